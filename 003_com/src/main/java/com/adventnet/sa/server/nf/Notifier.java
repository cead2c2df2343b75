package com.adventnet.sa.server.nf;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One delivery channel. NotificationHandler treats STATUS_CODE 0 in the JSON returned by notify as
 * success.
 */
public abstract interface Notifier
{
  public abstract boolean processNotification(Hashtable paramHashtable);

  public abstract JSONObject notify(NotificationProfile paramNotificationProfile, Hashtable paramHashtable)
    throws JSONException;

  public abstract void updateNotificationStatus(NotificationProfile paramNotificationProfile, Hashtable paramHashtable, JSONObject paramJSONObject);
}
