package com.calvodex.ela.server.common.client.adapters;

public class ADSClientIndexTableDataAdapter {
	
}
