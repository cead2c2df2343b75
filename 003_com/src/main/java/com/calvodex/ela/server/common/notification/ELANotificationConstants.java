/*
 * Constants for the build-update check and its notification: the release-feed query URL,
 * system-configuration keys, HTTP method names, status codes, timeouts and country values.
 */
package com.calvodex.ela.server.common.notification;

public class ELANotificationConstants {
    
    /**
     * getCreatorLink appends URL-encoded criteria and "&raw=true" to this string, so it has to end
     * with "criteria=".
     */
    public static final String BUILD_UPDATER_CREATOR_URL = "https://creator.zoho.com/api/json/robo-update-manager/view/Robo_Update_Manager_View1?authtoken=YOUR_AUTH_TOKEN&scope=creatorapi&zc_ownername=exampleowner&criteria=";
    public static final String LATEST_BUILD_DB = "LATEST_BUILD_VERSION"; //No I18N
    public static final int STATUS_CODE_OK = 200;
    public static final int STATUS_CODE_CREATED = 201;
    public static final String NOTIFIER_NAME = "NEW_BUILD_RELEASED";  //No I18N
    public static final String NOTIFIER_STATUS = "0";  //No I18N
    public static final String ACTION = "redirectToWebsite"; //No I18N
    /**
     * Country value matched against INCLUDED_COUNTRIES in the feed query when APP_LOCALE is ja_JP;
     * any other locale uses COMMON_LANGUAGE_CODE.
     */
    public static final String JAPANESE_LANGUAGE_CODE = "Japan"; //No I18N
    public static final String COMMON_LANGUAGE_CODE = "ALL"; //No I18N
    public static final String POST = "POST"; //No I18N
    public static final String GET = "GET"; //No I18N
    /**
     * Both timeouts are in milliseconds: 60 s to connect and 75 s to read.
     */
    public static final int CONNECTION_TIMEOUT = 60000;
    public static final int READ_TIMEOUT = 75000;
    public static final String TAG_NAME = "SystemConfigurations"; //No I18N
    public static final String APP_LOCALE = "APP_LOCALE"; //No I18N
    public static final String JAPAN_LOCALE = "ja_JP"; //No I18N
}
