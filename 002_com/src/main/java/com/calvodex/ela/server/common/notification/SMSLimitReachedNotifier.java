package com.calvodex.ela.server.common.notification;

import com.adventnet.sa.server.nf.NotifierUtil;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ela.server.common.notification.util.ELANotifier;

import org.json.JSONObject;

/**
 * Tells the users that no more alert SMS go out today because the daily SMS limit is reached.
 */
public class SMSLimitReachedNotifier extends ELANotifier {

    private static final String SMS_LIMIT_STATUS = "0";
    private static final String NOTIFICATION_NAME = "SMS_LIMIT_REACHED_NOTIFIER";

    @Override
    public Boolean isNotificationAvailable(Long userId) throws Exception {
        boolean reached = NotifierUtil.getInstance().isDailySmsLimitReached();
        JSONObject notification = new JSONObject();
        notification.put("ICON", NotificationConstants.Icon.CRITICAL);
        notification.put("MESSAGE", "ela.notification_center.daily_sms_limit_reached");
        notification.put("NOTIFICATION_NAME", NOTIFICATION_NAME);
        notification.put("NOTIFICATION_ID", Integer.parseInt(SMS_LIMIT_STATUS));
        notification.put("IS_DISMISSABLE", true);
        notification.put("IS_ENABLED", reached);
        notifications.put(SMS_LIMIT_STATUS, notification);
        return reached;
    }
}
