package com.adventnet.la.fieldgen;

import com.google.code.regexp.NamedMatcher;
import com.google.code.regexp.NamedPattern;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds parsing patterns for a custom log type from a sample log line and the fields the user
 * marked in it: each field (FNAME) is the text EXTRACTION of the line, and the pattern captures it
 * as a named group, with the text around the fields kept literally or loosened.
 */
public class MultiFieldRegexGenerator {

    private static final Logger LOGGER = Logger.getLogger(MultiFieldRegexGenerator.class.getName());

    private static final TimedPatternValidator VALIDATOR = new TimedPatternValidator();

    private static final Pattern IP = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");

    private static final Pattern NUMBER = Pattern.compile("-?\\d+");

    private static final Pattern WORD = Pattern.compile("\\S+");

    public static TimedPatternValidator getTimedPatternValidatorObj() {
        return VALIDATOR;
    }

    /**
     * Input {"LOG": line, "FIELDS": [{"FNAME", "EXTRACTION"}]}; result {"GEN_PATTERN": [patterns,
     * strictest first]} or {"ERROR": reason} when a field's text is not in the line (after the
     * previous field).
     */
    public String getPreparedJSONResult(String input) {
        JSONObject request = new JSONObject(input);
        String log = request.optString("LOG");
        JSONArray fields = request.optJSONArray("FIELDS");
        JSONObject result = new JSONObject();
        if (fields == null || fields.length() == 0) {
            return result.put("ERROR", "No field is selected.").toString();
        }
        List<String> literals = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<String> values = new ArrayList<>();
        int position = 0;
        for (int index = 0; index < fields.length(); index++) {
            JSONObject field = fields.getJSONObject(index);
            String value = field.optString("EXTRACTION");
            int found = value.isEmpty() ? -1 : log.indexOf(value, position);
            if (found < 0) {
                return result.put("ERROR", "The value of field " + field.optString("FNAME") + " is not in the log.").toString();
            }
            literals.add(log.substring(position, found));
            names.add(field.optString("FNAME").replaceAll("[^A-Za-z0-9]", ""));
            values.add(value);
            position = found + value.length();
        }
        Set<String> patterns = new LinkedHashSet<>();
        patterns.add(build(literals, names, values, true, true));
        patterns.add(build(literals, names, values, false, true));
        patterns.add(build(literals, names, values, false, false));
        JSONArray generated = new JSONArray();
        for (String pattern : patterns) {
            try {
                NamedPattern compiled = NamedPattern.compile(pattern);
                if (VALIDATOR.matchPatternWithTimeOut(log, compiled, 800L)) {
                    generated.put(pattern);
                }
            } catch (RuntimeException e) {
                LOGGER.log(Level.FINE, "Generated pattern does not compile: {0}", pattern);
            }
        }
        if (generated.length() == 0) {
            return result.put("ERROR", "No pattern matches the log.").toString();
        }
        return result.put("GEN_PATTERN", generated).toString();
    }

    /**
     * literal: text between fields kept as is (else runs of blanks match any blanks); typed: field
     * values matched by their kind (IP address, number, word), else lazily up to the next text.
     */
    private static String build(List<String> literals, List<String> names, List<String> values, boolean literal, boolean typed) {
        StringBuilder pattern = new StringBuilder();
        for (int index = 0; index < names.size(); index++) {
            pattern.append(text(literals.get(index), literal));
            pattern.append("(?<").append(names.get(index)).append('>').append(typed ? kind(values.get(index)) : ".+?").append(')');
        }
        return pattern.toString();
    }

    private static String text(String text, boolean literal) {
        if (literal) {
            return Pattern.quote(text).replace("\\Q\\E", "");
        }
        StringBuilder loose = new StringBuilder();
        String[] parts = text.split("\\s+", -1);
        for (int index = 0; index < parts.length; index++) {
            String part = parts[index];
            if (index > 0) {
                loose.append("\\s+");
            }
            if (!part.isEmpty()) {
                loose.append(Pattern.quote(part));
            }
        }
        return loose.toString();
    }

    private static String kind(String value) {
        if (IP.matcher(value).matches()) {
            return "\\d{1,3}(?:\\.\\d{1,3}){3}";
        }
        if (NUMBER.matcher(value).matches()) {
            return "-?\\d+";
        }
        if (WORD.matcher(value).matches()) {
            return "\\S+";
        }
        return ".+?";
    }

    /**
     * Matches a named pattern within a time limit, so that a pattern that backtracks without end
     * cannot hold a request thread: the match runs on a worker thread and is interrupted when the
     * limit passes (the text must then be an interruptible sequence to stop it).
     */
    public static class TimedPatternValidator {

        private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "TimedPatternValidator");
            thread.setDaemon(true);
            return thread;
        });

        /**
         * True when the pattern finds a match in the text within the limit.
         */
        public boolean matchPatternWithTimeOut(CharSequence text, NamedPattern pattern, long timeoutMillis) {
            return matchPatternWithTimeOut(pattern, pattern.matcher(text), timeoutMillis);
        }

        /**
         * Runs find() once on the matcher; on success the matcher holds the match for the caller.
         */
        public boolean matchPatternWithTimeOut(NamedPattern pattern, NamedMatcher matcher, long timeoutMillis) {
            Future<Boolean> result = this.executor.submit(() -> Boolean.valueOf(matcher.find()));
            try {
                return result.get(timeoutMillis, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                result.cancel(true);
                LOGGER.log(Level.INFO, "Pattern match timed out: {0}", pattern.standardPattern());
                return false;
            } catch (Exception e) {
                LOGGER.log(Level.FINE, "Pattern match failed", e);
                return false;
            }
        }
    }
}
