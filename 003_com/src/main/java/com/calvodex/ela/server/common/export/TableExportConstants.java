/*
 * String keys for the parameter map that TableExportParams fills for a table export. Most keys
 * equal their own names, but the four font, user, format and updater keys use shorter values. The
 * I18N_ keys hold translated labels, while the matching plain keys hold the data those labels
 * describe.
 */
package com.calvodex.ela.server.common.export;

public class TableExportConstants {
    /**
     * The constructor of TableExportParams stores the value behind each of these keys, and the
     * setters there overwrite them later.
     */
    public static final String PDF_IMAGE_URL = "PDF_IMAGE_URL";
    public static final String REPORT_NAME = "REPORT_NAME";
    public static final String REPORT_CONTENT_START_DATE = "REPORT_CONTENT_START_DATE";
    public static final String REPORT_CONTENT_END_DATE = "REPORT_CONTENT_END_DATE";
    public static final String REPORT_FORMAT = "REPORT_FORMAT";
    /**
     * These four keys receive the High, Medium, Low and All counts of the request's widget data,
     * in that order.
     */
    public static final String CRITICAL_ALERTS = "CRITICAL_ALERTS";
    public static final String TROUBLE_ALERTS = "TROUBLE_ALERTS";
    public static final String ATTENTION_ALERTS = "ATTENTION_ALERTS";
    public static final String ALL_ALERTS = "ALL_ALERTS";
    public static final String FILTER_VALUES = "FILTER_VALUES";
    public static final String REPORT_DEVICE_GROUP = "REPORT_DEVICE_GROUP";
    public static final String REPORT_CONTENT_LIST = "REPORT_CONTENT_LIST";
    public static final String BRAND_NAME = "BRAND_NAME";
    public static final String TABLE_REPORT_REQUEST = "TABLE_REPORT_REQUEST";
    public static final String REPORT_GENERTATED_TIME = "REPORT_GENERTATED_TIME";
    public static final String SINGLE_ROW_TEMPLATE = "SINGLE_ROW_TEMPLATE";
    /**
     * Each I18N_ key holds a label read from the bundle for the report locale.
     */
    public static final String I18N_REPORT_NAME = "I18N_REPORT_NAME";
    public static final String I18N_GROUP_NAME = "I18N_GROUP_NAME";
    public static final String I18N_REPORT_GENERATED_TIME = "I18N_REPORT_GENERATED_TIME";
    public static final String I18N_CONTENT_FROM = "I18N_CONTENT_FROM";
    public static final String I18N_CONTENT_TO = "I18N_CONTENT_TO";
    public static final String I18N_REPORT_CONTENTS_LIST = "I18N_REPORT_CONTENTS_LIST";
    public static final String I18N_OF = "I18N_OF";
    public static final String I18N_CRITICAL_ALERTS = "I18N_CRITICAL_ALERTS";
    public static final String I18N_TROUBLE_ALERTS = "I18N_TROUBLE_ALERTS";
    public static final String I18N_ATTENTION_ALERTS = "I18N_ATTENTION_ALERTS";
    public static final String I18N_ALL_ALERTS = "I18N_ALL_ALERTS";
    public static final String I18N_FILTER_DATA = "I18N_FILTER_DATA";

    /**
     * The stored key is the value on the right, so code that reads the map must use these strings,
     * not the constant names.
     */
    public static final String REPORT_FONT = "JFONTDEFAULT";
    public static final String REPORT_USER_ID = "JSREPORTUSERID";
    public static final String EXPORT_FORMAT = "JREPORTFORMAT";
    public static final String REPORT_UPDATER = "STATUSUPDATER";

    /**
     * Only the locale is set by the constructor; the dynamic-generation flag is set later through
     * setDynamicallyGenerated.
     */
    public static final String DYNAMIC_TEMPLATE = "DYNAMIC_TEMPLATE";
    public static final String IS_DYNAMICALLY_GENERATED = "IS_DYNAMICALLY_GENERATED";
    public static final String REPORT_LOCALE = "REPORT_LOCALE";
}
