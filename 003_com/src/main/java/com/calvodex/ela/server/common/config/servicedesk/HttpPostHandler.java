package com.calvodex.ela.server.common.config.servicedesk;

public class HttpPostHandler {
	
}
