package com.calvodex.ela.server.common.handlers.workgroup;

public class WorkgroupHandler {
	
}
