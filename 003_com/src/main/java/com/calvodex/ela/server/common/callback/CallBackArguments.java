package com.calvodex.ela.server.common.callback;

import java.util.HashMap;

/**
 * The named values handed to a CommonCallBack.
 */
public class CallBackArguments extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;
}
