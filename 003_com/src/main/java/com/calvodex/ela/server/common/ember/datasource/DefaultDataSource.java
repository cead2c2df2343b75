package com.calvodex.ela.server.common.ember.datasource;

public class DefaultDataSource {
	
}
