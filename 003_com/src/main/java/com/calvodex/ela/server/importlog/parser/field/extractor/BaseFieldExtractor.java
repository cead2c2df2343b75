package com.calvodex.ela.server.importlog.parser.field.extractor;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Turns one log line of a format into fields. The time zone is the one the file's times are in.
 */
public abstract class BaseFieldExtractor {

    protected final Long formatId;
    protected String headerLine;
    protected TimeZone timeZone = TimeZone.getDefault();

    protected BaseFieldExtractor(Long formatId) {
        this.formatId = formatId;
    }

    public abstract void extractFields(Map<String, Object> fields, String line) throws Exception;

    /** The fields of the line in a new map. */
    public Map<String, Object> getFieldsAsMap(String line) throws Exception {
        Map<String, Object> fields = new HashMap<String, Object>();
        extractFields(fields, line);
        return fields;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone == null ? TimeZone.getDefault() : timeZone;
    }

    /** The header line that named the columns of the file, once one was seen. */
    public String getHeaderLine() {
        return headerLine;
    }
}
