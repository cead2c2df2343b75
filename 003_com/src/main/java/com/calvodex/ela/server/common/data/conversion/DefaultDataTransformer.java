package com.calvodex.ela.server.common.data.conversion;

public class DefaultDataTransformer {
	
}
