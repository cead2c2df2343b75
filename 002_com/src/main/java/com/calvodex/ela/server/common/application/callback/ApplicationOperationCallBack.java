/*
 * Routes an application change notification to one of three abstract handlers, chosen by the
 * ApplicationOperation stored under the OPERATION key. ApplicationUtil.sendAppCallBack fills the
 * arguments under all three keys declared here before calling callBack.
 */
package com.calvodex.ela.server.common.application.callback;

import com.calvodex.ela.server.common.application.ApplicationConstants;
import com.calvodex.ela.server.common.callback.CallBackArguments;
import com.calvodex.ela.server.common.callback.CommonCallBack;

public abstract class ApplicationOperationCallBack implements CommonCallBack {

    public static final String HOST_ID = "HOST_ID";
    public static final String OPERATION = "OPERATION";
    public static final String APP_ID = "APP_ID";


    @Override
    public void callBack(CallBackArguments args) {
        // The cast throws ClassCastException if OPERATION holds another type. A null value makes
        // the call do nothing, since no handler is invoked.
        ApplicationConstants.ApplicationOperation operation = (ApplicationConstants.ApplicationOperation) args.get(ApplicationOperationCallBack.OPERATION);
        if (operation != null) {
            switch (operation) {
                case ADD:
                    onAddition(args);
                    break;
                case UPDATE:
                    onUpdate(args);
                    break;
                case DELETE:
                    onDelete(args);
                    break;
                default:
                    break;
            }
        }
    }

    protected abstract void onAddition(CallBackArguments args);
    protected abstract void onUpdate(CallBackArguments args);
    protected abstract void onDelete(CallBackArguments args);
}
