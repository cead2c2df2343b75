// Stand-in for the maker's shared framework: the notification-centre constants shared by the product's notifiers.
package com.calvodex.ads.fw.common.notifications;

public interface NotificationConstants {

	/** The icon a notification entry is shown with. */
	enum Icon {
		NORMAL, WARNING, CRITICAL
	}
}
