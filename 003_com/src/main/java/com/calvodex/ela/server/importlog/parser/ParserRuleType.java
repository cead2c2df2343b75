package com.calvodex.ela.server.importlog.parser;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * How a parser rule matches: a regular expression, a separator that splits the line (with a key
 * separator, a header line that names the columns), the rules of another log format, or no match
 * at all (the rule only sets fields).
 */
public class ParserRuleType {

    public enum PARSER_TYPE {
        REGEX,
        LOGFORMAT,
        SEPARATOR,
        NORULETYPE
    }

    private final PARSER_TYPE parserType;
    private final String pattern;
    private final String keySeparator;
    private final Matcher matcher;
    private final ArrayList<ParserRule> parserRules;

    public ParserRuleType(PARSER_TYPE parserType, String pattern, String keySeparator, ArrayList<ParserRule> parserRules) {
        this.parserType = parserType;
        this.pattern = pattern;
        this.keySeparator = keySeparator;
        this.matcher = pattern == null ? null : Pattern.compile(pattern).matcher("");
        this.parserRules = parserRules == null ? new ArrayList<ParserRule>() : parserRules;
    }

    public PARSER_TYPE getParserType() {
        return parserType;
    }

    public String getPattern() {
        return pattern;
    }

    public String getKeySeparator() {
        return keySeparator;
    }

    /** The matcher of the pattern, reset by the caller for each line. */
    public Matcher getMatcher() {
        return matcher;
    }

    /** For LOGFORMAT: the rules of that format. */
    public ArrayList<ParserRule> getParserRules() {
        return parserRules;
    }
}
