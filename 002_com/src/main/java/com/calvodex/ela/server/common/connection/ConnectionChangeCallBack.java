/*
 * Starts a new LCUpdateTask on every connection-change callback and ignores the arguments it is
 * passed.
 */
package com.calvodex.ela.server.common.connection;

import com.calvodex.ela.server.common.callback.CallBackArguments;
import com.calvodex.ela.server.common.callback.CommonCallBack;
import com.calvodex.ela.server.logcollection.logcollector.LCUpdateTask;

public class ConnectionChangeCallBack implements CommonCallBack {

    @Override
    public void callBack(CallBackArguments args) {
        new LCUpdateTask().start();
    }
}
