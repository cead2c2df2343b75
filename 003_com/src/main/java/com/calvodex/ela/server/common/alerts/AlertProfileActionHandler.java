package com.calvodex.ela.server.common.alerts;

public class AlertProfileActionHandler {
	
}
