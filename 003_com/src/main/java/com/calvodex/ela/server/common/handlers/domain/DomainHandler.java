package com.calvodex.ela.server.common.handlers.domain;

public class DomainHandler {
	
}
