package com.calvodex.ela.server.common.callback;

/**
 * Called back when an operation (a discovery, a connection change, an application change) is done.
 */
public interface CommonCallBack {

	void callBack(CallBackArguments args);
}
