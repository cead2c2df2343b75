package com.calvodex.ela.server.common.schedule.criteria;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Conditions a scheduled report's criteria may use on a field.
 */
public class ScheduleCriteria {

    public static final List<String> SUPPORTED_OPERATIONS = Collections.unmodifiableList(Arrays.asList("=", "!=", "<", ">", "<=", ">=", "contains", "starts with", "ends with"));
}
