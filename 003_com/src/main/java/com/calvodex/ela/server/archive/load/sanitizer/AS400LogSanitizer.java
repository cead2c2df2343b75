package com.calvodex.ela.server.archive.load.sanitizer;

/**
 * Cleans an archived IBM AS/400 log line before it is parsed: the control characters its
 * export leaves are dropped and runs of blanks become one.
 */
public class AS400LogSanitizer {

    private static final AS400LogSanitizer INSTANCE = new AS400LogSanitizer();

    public static AS400LogSanitizer getInstance() {
        return INSTANCE;
    }

    public String sanitizeReadLog(String data) {
        if (data == null) {
            return null;
        }
        return data.replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F\\x7F]", "").replaceAll("[ \\t]+", " ").trim();
    }
}
