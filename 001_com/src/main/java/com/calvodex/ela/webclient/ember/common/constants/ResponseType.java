package com.calvodex.ela.webclient.ember.common.constants;

/**
 * Content types the ember servlets answer with.
 */
public enum ResponseType {
    APPLICATIONJSON("application/json"),
    PLAINORHTML("text/html");

    private final String responseType;

    ResponseType(String responseType) {
        this.responseType = responseType;
    }

    public String getResponseType() {
        return this.responseType;
    }

    /**
     * Matches the mime type only, so a content type with a charset still finds its constant.
     * An unknown or null content type gives null.
     */
    public static ResponseType get(String contentType) {
        if (contentType == null) {
            return null;
        }
        String mime = contentType.split(";")[0].trim();
        for (ResponseType type : values()) {
            if (type.responseType.equalsIgnoreCase(mime)) {
                return type;
            }
        }
        return null;
    }
}
