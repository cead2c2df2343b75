package com.calvodex.ela.server.common.alerts.util;

public class AlertUtil {
	
}
