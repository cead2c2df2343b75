/*
 * Turns one log line into a map of named fields using the parser rules stored for one log format.
 * Each extractFields call runs the steps in a fixed order: primary rules, which can stop early
 * through a flag field; syslog priority and header-column normalization; skip and non-skip rules
 * gated by their apply-when conditions; and finally the event time. Every step reads and writes
 * the same instance field map, so later rules can use earlier results as input text, as conditions
 * or in derived templates. OPEN transforms add date formats to a shared list that resolveTime
 * reads. Matchers and a SimpleDateFormat are reused on the instance, so calls on one instance must
 * not overlap.
 */
package com.calvodex.ela.server.importlog.parser.field.extractor;

import com.adventnet.la.univlogparser.TimeUtil;
import com.adventnet.la.univlogparser.UniversalLogParserConstants;
import com.adventnet.sa.server.parser.Attribute;
import com.adventnet.sa.server.parser.AttributesTransform;
import com.adventnet.sa.server.util.CommonUtil;
import com.google.code.regexp.NamedMatcher;
import com.google.code.regexp.NamedPattern;
import com.google.common.base.Strings;
import com.calvodex.ela.server.importlog.datasource.Constants;
import com.calvodex.ela.server.importlog.datasource.FormatUtil;
import com.calvodex.ela.server.importlog.parser.ImportParserRuleSet;
import com.calvodex.ela.server.importlog.parser.ParserApplyWhenCondition;
import com.calvodex.ela.server.importlog.parser.ParserRule;
import com.calvodex.ela.server.importlog.parser.ParserRuleType;
import com.calvodex.itsf.common.settings.customparser.matcher.StateFulCharSequence;
import com.calvodex.itsf.common.settings.customparser.matcher.TimedPatternValidator;

import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.math.NumberUtils;

public class LogFieldExtractor extends BaseFieldExtractor {

    private static final Logger LOGGER = Logger.getLogger(LogFieldExtractor.class.getName());
    /**
     * Non-greedy capture of the name inside each "_(NAME)" token, so "_(A)_(B)" yields A and B
     * separately rather than one long match.
     */
    private static final Pattern SUB_PATTERN = Pattern.compile("_\\((.*?)\\)");

    /**
     * Read once at class load from system configuration, with "40" as the default; a non-numeric
     * setting makes class initialization fail with NumberFormatException.
     */
    private static int customRegexMatchTimeOut = Integer.parseInt((String) CommonUtil.optSysConfiguration("customRegexMatchTimeOut", "40"));

    private Matcher subMatcher = SUB_PATTERN.matcher("");
    /**
     * Header column names and the separator used to split data lines; they are set when a
     * SEPARATOR rule with a key separator matches a header, and they persist across later lines.
     */
    private List<String> dynamicFields = null;
    private String keySeparator = null;

    /**
     * Formats the hour bucket in the JVM default time zone; resolveTime zeroes the calendar's
     * minutes, seconds and milliseconds before using it.
     */
    private final SimpleDateFormat hourDf = new SimpleDateFormat("yyyy-MM-dd HH:00:00");

    private final ArrayList<ParserRule> primaryParserRules;
    private final ArrayList<ParserRule> skipParserRules;
    private final ArrayList<ParserRule> nonSkipParserRules;
    /**
     * Replaced by the caller's map on every extractFields call, so all rule methods write into
     * that map.
     */
    private Map<String, Object> fields = new HashMap<>();
    /**
     * Filled by OPEN transforms whose key starts with DATE_FORMAT_ and cleared at the start of
     * each extractFields call.
     */
    private ArrayList<String> dateFormatSet = new ArrayList<>();

    private Set<String> previousLogFieldSet = new TreeSet<>();
    /**
     * Stays null unless the format's prefix pattern contains "<", which is taken to mean it has
     * named groups.
     */
    private NamedMatcher namedDatePrefixMatcher = null;

    /**
     * Loads the three rule lists for the format. When a header line is given, it runs a full
     * extraction on it into the instance map so a header rule can record the column names for
     * later lines.
     */
    public LogFieldExtractor(Long formatId, String headerLine) throws Exception {
        super(formatId);
        ImportParserRuleSet importParserRuleSet = new ImportParserRuleSet(formatId);
        primaryParserRules = importParserRuleSet.getPrimaryParserRuleList();
        skipParserRules = importParserRuleSet.getSkipParserRuleList();
        nonSkipParserRules = importParserRuleSet.getNonSkipParserRuleList();

        String prefixDatePattern = FormatUtil.getFormatLogPrefix(formatId);
        if (!Strings.isNullOrEmpty(prefixDatePattern) && prefixDatePattern.contains("<")) {
            NamedPattern namedPatternDatePrefix = NamedPattern.compile(prefixDatePattern);
            namedDatePrefixMatcher = namedPatternDatePrefix.matcher("");
        }

        if (!Strings.isNullOrEmpty(headerLine)) {
            this.headerLine = headerLine;
            extractFields(fields, headerLine);
        }

        previousLogFieldSet.add("DATE_STRING");
    }

    /**
     * This replaces each "_(NAME)" token with the value of field NAME. Names that are not in the
     * map stay as written, so "_(HOST):_(PORT)" with HOST=a and PORT=80 gives "a:80". Names whose
     * value is null also stay as written, and other values are inserted in their string form.
     */
    private String getDerivedValue(String pattern, Map fields) {
        // Names are gathered from the untouched template first and replaced afterwards; replace
        // swaps every occurrence, so a name listed twice finds nothing left the second time.
        subMatcher = subMatcher.reset(pattern);
        String returnValue = pattern;
        List<String> matchList = new ArrayList<>();
        while (subMatcher.find()) {
            matchList.add(subMatcher.group(1));
        }
        for (String s : matchList) {
            if (fields.get(s) != null) {
                returnValue = returnValue.replace("_(" + s + ")", String.valueOf(fields.get(s)));
            }
        }
        return returnValue;
    }

    @Override
    public void extractFields(Map<String, Object> fieldsMap, String line) throws Exception {
        if (Strings.isNullOrEmpty(line)) {
            return;
        }

        this.fields = fieldsMap;
        // Prevents date formats collected from the previous line from being tried on this one.
        dateFormatSet.clear();

        for (ParserRule primaryParserRule : primaryParserRules) {
            matchAndSetAttribute(primaryParserRule, line);
            // computeIfAbsent writes "0" when the flag is missing, so after any primary rule runs,
            // the map holds SKIP_OTHER_PRIMARY_RULES. A rule that sets it to "1" stops only the
            // remaining primary rules.
            if (fields.computeIfAbsent("SKIP_OTHER_PRIMARY_RULES", key -> "0").equals("1")) {
                break;
            }
        }

        // Runs before the skip and non-skip rules so their apply-when conditions can test
        // FACILITY, SEVERITY and the header columns.
        normalizeFields(line);

        for (ParserRule skipParserRule : skipParserRules) {
            ArrayList<ParserApplyWhenCondition> applyWhenCondition = skipParserRule.getApplyWhenCondition();
            // Every condition must hold for the rule to run; a null or empty condition list means
            // the rule always runs.
            if (applyWhenCondition != null && applyWhenCondition.size() > 0) {
                Iterator itr = applyWhenCondition.iterator();
                boolean applyWhenSatisfied = true;
                while (itr.hasNext()) {
                    ParserApplyWhenCondition applyWhen = (ParserApplyWhenCondition) itr.next();
                    if (!applyWhen.isConditionSatisfied(fields)) {
                        applyWhenSatisfied = false;
                        break;
                    }
                }
                if (applyWhenSatisfied) {
                    matchAndSetAttribute(skipParserRule, line);
                }
                // Skips the unconditional call below so a conditional rule is never applied twice.
                continue;
            }
            matchAndSetAttribute(skipParserRule, line);
        }

        applyNonSkipRules(line);

        // Runs last so that it sees DATE_STRING, TIME_STRING and the date formats set by every
        // rule.
        resolveTime(line);
    }

    private void applyNonSkipRules(String line) {
        for (ParserRule nonSkipParserRule : nonSkipParserRules) {
            ArrayList<ParserApplyWhenCondition> applyWhenCondition = nonSkipParserRule.getApplyWhenCondition();
            if (applyWhenCondition != null && applyWhenCondition.size() > 0) {
                Iterator itr = applyWhenCondition.iterator();
                boolean applyWhenSatisfied = true;
                while (itr.hasNext()) {
                    ParserApplyWhenCondition applyWhen = (ParserApplyWhenCondition) itr.next();
                    if (!applyWhen.isConditionSatisfied(fields)) {
                        applyWhenSatisfied = false;
                        break;
                    }
                }
                if (applyWhenSatisfied) {
                    matchAndSetAttribute(nonSkipParserRule, line);
                }
                continue;
            }
            matchAndSetAttribute(nonSkipParserRule, line);
        }
    }

    /**
     * Runs only the non-skip rules on a caller-supplied map. It neither clears the date formats
     * nor resolves time, so formats added here join those left from the last extractFields call.
     */
    public void applyUserDefiedPatterns(Map<String, Object> fields, String line) {
        this.fields = fields;
        applyNonSkipRules(line);
    }

    private void normalizeFields(String line) {
        if (fields.containsKey("_NORMALIZE_PRI")) {
            // Non-numeric input becomes 0. For example, PRI 34 gives facility 34/8 = 4 and
            // severity 34%8 = 2.
            Integer priVal = NumberUtils.toInt(String.valueOf(fields.remove("_NORMALIZE_PRI")));
            Integer facility = priVal / 8;
            Integer severity = priVal % 8;
            fields.put("FACILITY", Constants.SYS_LOG_FACILITY_LIST.get(facility));
            fields.put("COMMON_SEVERITY", Constants.UNIX_SEVERITY_LIST.get(severity));
            fields.put("SEVERITY", severity);
        }

        // Drops PID when it only repeats PROCESSID.
        if (fields.containsKey("PID")
                && fields.get("PID") != null
                && fields.containsKey("PROCESSID")
                && fields.get("PROCESSID") != null
                && fields.get("PID").equals(fields.get("PROCESSID"))) {
            fields.remove("PID");
        }

        // Splits data lines by the remembered header columns, but never the header line itself,
        // which is marked by PARSER_KEY "HEADER".
        if (dynamicFields != null
                && dynamicFields.size() > 0
                && keySeparator != null
                && fields.get("PARSER_KEY") != null
                && !fields.get("PARSER_KEY").equals("HEADER")) {
            // split treats the separator as a regex and drops trailing empty strings. With columns
            // [a, b] and "," the line "1,2,3" gives a=1 and b=2, while extra values are ignored
            // and missing columns stay unset.
            List values = Arrays.asList(line.split(keySeparator));
            for (int index = 0; index < values.size() && index < dynamicFields.size(); index++) {
                fields.put(dynamicFields.get(index), values.get(index));
            }
        }
    }

    private void matchAndSetAttribute(ParserRule parserRule, String line) {
        ParserRuleType parserRuleType = parserRule.getParserRuleType();
        ParserRuleType.PARSER_TYPE parserType = parserRuleType.getParserType();
        // Rule types not listed here do nothing.
        switch (parserType) {
            case REGEX:
                regexMatchAndSet(parserRule, parserRuleType, line);
                break;
            case LOGFORMAT:
                // Nested rules are applied recursively with the same condition gating, so each one
                // sees fields set by its earlier siblings.
                ArrayList<ParserRule> subParserRules = parserRuleType.getParserRules();
                for (ParserRule subParserRule : subParserRules){
                    ArrayList<ParserApplyWhenCondition> applyWhenCondition = subParserRule.getApplyWhenCondition();
                    if (applyWhenCondition != null && applyWhenCondition.size() > 0) {
                        Iterator itr = applyWhenCondition.iterator();
                        boolean applyWhenSatisfied = true;
                        while (itr.hasNext()) {
                            ParserApplyWhenCondition applyWhen = (ParserApplyWhenCondition) itr.next();
                            if (!applyWhen.isConditionSatisfied(fields)) {
                                applyWhenSatisfied = false;
                                break;
                            }
                        }
                        if (applyWhenSatisfied) {
                            matchAndSetAttribute(subParserRule, line);
                        }
                        continue;
                    }
                    matchAndSetAttribute(subParserRule, line);
                }
                break;
            case SEPARATOR:
                if (Strings.isNullOrEmpty(parserRuleType.getKeySeparator())) {
                    // With no key separator, the line is split into the rule's attributes, and its
                    // transforms apply whether or not any separator was found.
                    separatorMatchAndSet(parserRule, parserRuleType, line);
                    ArrayList<AttributesTransform> attributesTransforms = parserRule.getAttributesTransform();
                    setAttributes(attributesTransforms);
                } else {
                    // Header line: remember the column names used to split later lines
                    Matcher matcher = parserRuleType.getMatcher().reset(line);
                    if (matcher.find()) {
                        headerLine = line;
                        String extractedHeader = matcher.group(1);
                        keySeparator = parserRuleType.getKeySeparator();
                        // Only capture group 1 supplies the column list. Hyphens become
                        // underscores, so "user-id" is stored as "user_id"; replaceAll works on
                        // the fixed-size list because it only sets elements.
                        dynamicFields = Arrays.asList(extractedHeader.split(parserRuleType.getKeySeparator()));
                        dynamicFields.replaceAll(field -> field.replace('-', '_'));
                    }
                }
                break;
            case NORULETYPE:
                // Applies only the transforms, such as fixed or derived values, with no matching.
                ArrayList<AttributesTransform> attributesTransforms = parserRule.getAttributesTransform();
                setAttributes(attributesTransforms);
                break;
        }
    }

    private void regexMatchAndSet(ParserRule parserRule, ParserRuleType parserRuleType, String line) {
        ArrayList<Attribute> attributes = parserRule.getAttributes();
        ArrayList<AttributesTransform> attributesTransforms = parserRule.getAttributesTransform();
        Matcher matcher = parserRuleType.getMatcher();

        String applyOnLine = line;

        // Lets a rule parse an earlier extracted field instead of the raw line. A present key with
        // a null value is parsed as the text "null".
        if (parserRule.getApplyOn() != null && fields.containsKey(parserRule.getApplyOn())) {
            applyOnLine = String.valueOf(fields.get(parserRule.getApplyOn()));
        }

        boolean isMatched = false;
        // User-defined patterns run under the configured timeout; on timeout isMatched stays
        // false, so the rule sets nothing.
        if (parserRule.isUserDefined()) {
            StateFulCharSequence stateFulCharSequence = new StateFulCharSequence(applyOnLine);
            matcher.reset(stateFulCharSequence);
            try {
                isMatched = TimedPatternValidator.isPatternMatchedUsingStateFullCharSequence(matcher,stateFulCharSequence, customRegexMatchTimeOut);
            } catch (TimeoutException e) {
                LOGGER.log(Level.INFO, "Pattern match timeout exception for ruleId={0}, Pattern={1}", new Object[]{parserRule.getRuleId(), parserRuleType.getPattern()});
            }
        }else {
            matcher.reset(applyOnLine);
            // find(0) resets the matcher and searches from the start for any match, not a
            // whole-line match.
            isMatched = matcher.find(0);
        }
        if (isMatched) {
            for (Attribute attribute : attributes) {
                // Groups numbered 0 or less are skipped; an empty or unmatched group is stored as
                // "-" so the key is always present after a match.
                if (attribute.getGroupNumber() > 0) {
                    String value = matcher.group(attribute.getGroupNumber());
                    if (Strings.isNullOrEmpty(value)) {
                        value = "-";
                    }
                    fields.put(attribute.getGroupName(), value);
                }
            }
            // Transforms run only when the pattern matched.
            setAttributes(attributesTransforms);
        }
    }

    /**
     * Each attribute takes the text up to the next separator match, and the last one reached takes
     * the rest. With separator "\|", attributes A, B and C and the line "x|y", this gives A="x",
     * then no further match so B="y", and C is unset. Text after the last attribute's separator is
     * dropped.
     */
    private void separatorMatchAndSet(ParserRule parserRule, ParserRuleType parserRuleType, String line) {
        Matcher matcher = parserRuleType.getMatcher();
        String applyOnLine = line;
        if (parserRule.getApplyOn() != null && fields.containsKey(parserRule.getApplyOn())) {
            applyOnLine = String.valueOf(fields.get(parserRule.getApplyOn()));
        }
        matcher.reset(applyOnLine);
        ArrayList<Attribute> attributes = parserRule.getAttributes();
        int index = 0;
        for (Attribute attribute : attributes) {
            if (!matcher.find()) {
                fields.put(attribute.getGroupName(), applyOnLine.substring(index));
                break;
            }
            fields.put(attribute.getGroupName(), applyOnLine.substring(index, matcher.start()));
            index = matcher.end();
        }
    }

    private void resolveTime(String line) {
        // TIME is left unset only when no field was extracted and there is no prefix matcher.
        if (fields.isEmpty() && namedDatePrefixMatcher == null) {
            return;
        }

        // Starts at the current time, so a line with no time information gets now.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        if (!dateFormatSet.isEmpty()) {
            // Each distinct format tries to parse DATE_STRING, and a later successful format
            // overwrites an earlier one. A failure is logged at FINE and leaves the calendar
            // unchanged.
            dateFormatSet.stream().distinct().forEach(dateFormat -> {
                try {
                    Date date = null;
                    // SimpleDateFormat reads "SSSSSS" as a millisecond count, so this microsecond
                    // pattern is parsed with java.time.
                    if(dateFormat.equals("yyyy-MM-dd'T'HH:mm:ss.SSSSSSXXX")) {
                        DateTimeFormatter dateTimeFormat = DateTimeFormatter.ofPattern(dateFormat).withZone(timeZone.toZoneId());
                        OffsetDateTime offsetDateTime = OffsetDateTime.parse((String) fields.get("DATE_STRING"), dateTimeFormat);
                        date = Date.from(offsetDateTime.toInstant());
                    }else {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
                        simpleDateFormat.setTimeZone(timeZone);
                        date = simpleDateFormat.parse((String) fields.get("DATE_STRING"));
                    }
                    calendar.setTime(date);
                    // Changing the zone after setTime keeps the instant and only changes how
                    // fields such as YEAR are read.
                    calendar.setTimeZone(TimeZone.getDefault());
                    // Formats without a year parse to 1970; use the current year instead
                    if (calendar.get(Calendar.YEAR) < 1980 || fields.containsKey("NO_YEAR")) {
                        calendar.set(Calendar.YEAR, year);
                    }
                } catch (Exception e) {
                    LOGGER.fine("IMPLOG : Exception while parsing date");
                }

            });
        } else {
            // TIME_STRING is read as epoch milliseconds; non-numeric text becomes 0, which the
            // range check below replaces with the current time.
            if (fields.get("TIME_STRING") != null && fields.get("TIME_STRING").toString().length() > 0) {
                calendar.setTimeInMillis(NumberUtils.toLong(fields.get("TIME_STRING").toString()));
            }
        }

        // A prefix match overrides any time taken from the date formats or TIME_STRING.
        if (namedDatePrefixMatcher != null) {
            namedDatePrefixMatcher.reset(line);
            if (namedDatePrefixMatcher.find(0) && namedDatePrefixMatcher.groupCount() > 0) {
                Long time = TimeUtil.generateParsedTime(namedDatePrefixMatcher.namedGroups());
                calendar.setTimeInMillis(time);
            }
        }

        // Times more than a day ahead or about ten years back fall back to now
        if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis() + UniversalLogParserConstants.ONE_DAY_IN_MILLIS
                || calendar.getTimeInMillis() < Calendar.getInstance().getTimeInMillis() - 315569520000L) {
            calendar.setTimeInMillis(Calendar.getInstance().getTimeInMillis());
        }

        // Stored before truncation, so TIME keeps millisecond precision while HOUR is rounded
        // down.
        fields.put("TIME", calendar.getTimeInMillis());

        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);

        fields.put("HOUR", hourDf.format(calendar.getTime()));
        // HOUROFDAY is stored as a string, such as "14", read in the calendar's default time zone.
        fields.put("HOUROFDAY", calendar.get(Calendar.HOUR_OF_DAY) + "");
    }

    /**
     * OPEN stores a literal value, or collects it as a date format when the key starts with
     * DATE_FORMAT_. DERIVED fills "_(NAME)" tokens from the current fields. Any other type is
     * ignored, and the types are compared case-insensitively.
     */
    private void setAttributes(ArrayList<AttributesTransform> attributesTransforms) {
        for (AttributesTransform attributesTransform : attributesTransforms) {
            String groupType = attributesTransform.getGroupType();
            String groupKey = attributesTransform.getGroupKey();
            String groupValue = attributesTransform.getGroupValue();
            if (groupType.equalsIgnoreCase("OPEN")) {
                if (groupKey.startsWith("DATE_FORMAT_")) {
                    dateFormatSet.add(groupValue);
                } else {
                    fields.put(groupKey, groupValue);
                }
            } else if (groupType.equalsIgnoreCase("DERIVED")) {
                String value = getDerivedValue(groupValue, fields);
                // The key log_msg, in any case, is stored as MESSAGE.
                if (groupKey.equalsIgnoreCase("log_msg")) {
                    groupKey = "MESSAGE";
                }
                fields.put(groupKey, value);
            }
        }
    }
}
