/*
 * Contract for one notification channel: notify sends an alert for a profile and returns a JSON
 * status that updateNotificationStatus then records.
 */
package com.adventnet.sa.server.nf;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract interface Notifier
{
  public abstract boolean processNotification(Hashtable log);

  public abstract JSONObject notify(NotificationProfile profile, Hashtable log)
    throws JSONException;

  public abstract void updateNotificationStatus(NotificationProfile profile, Hashtable log, JSONObject status);
}
