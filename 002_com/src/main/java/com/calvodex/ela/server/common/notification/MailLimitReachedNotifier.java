package com.calvodex.ela.server.common.notification;

import com.adventnet.sa.server.nf.NotifierUtil;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ela.server.common.notification.util.ELANotifier;

import org.json.JSONObject;

/**
 * Tells the users that no more alert mails go out today because the daily mail limit is reached.
 */
public class MailLimitReachedNotifier extends ELANotifier {

    private static final String MAIL_LIMIT_STATUS = "0";
    private static final String NOTIFICATION_NAME = "MAIL_LIMIT_REACHED_NOTIFIER";

    private static MailLimitReachedNotifier instance = null;

    public static synchronized MailLimitReachedNotifier getInstance() {
        if (instance == null) {
            instance = new MailLimitReachedNotifier();
        }
        return instance;
    }

    @Override
    public Boolean isNotificationAvailable(Long userId) throws Exception {
        boolean reached = NotifierUtil.getInstance().isDailyEmailLimitReached();
        JSONObject notification = new JSONObject();
        notification.put("ICON", NotificationConstants.Icon.CRITICAL);
        notification.put("MESSAGE", "ela.notification_center.daily_mail_limit_reached");
        notification.put("NOTIFICATION_NAME", NOTIFICATION_NAME);
        notification.put("NOTIFICATION_ID", Integer.parseInt(MAIL_LIMIT_STATUS));
        notification.put("IS_DISMISSABLE", true);
        notification.put("IS_ENABLED", reached);
        notifications.put(MAIL_LIMIT_STATUS, notification);
        return reached;
    }
}
