package com.calvodex.ela.server.importlog.parser;

import com.adventnet.sa.server.parser.Attribute;
import com.adventnet.sa.server.parser.AttributesTransform;

import java.util.ArrayList;

/**
 * One rule of a log format's parser: how it matches, the conditions under which it runs, the
 * field it applies to (the whole line when none), and the fields it sets.
 */
public class ParserRule {

    private final Long ruleId;
    private final ParserRuleType parserRuleType;
    private final String applyOn;
    private final boolean userDefined;
    private final ArrayList<ParserApplyWhenCondition> applyWhenCondition = new ArrayList<ParserApplyWhenCondition>();
    private final ArrayList<Attribute> attributes = new ArrayList<Attribute>();
    private final ArrayList<AttributesTransform> attributesTransform = new ArrayList<AttributesTransform>();

    public ParserRule(Long ruleId, ParserRuleType parserRuleType, String applyOn, boolean userDefined) {
        this.ruleId = ruleId;
        this.parserRuleType = parserRuleType;
        this.applyOn = applyOn;
        this.userDefined = userDefined;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public ParserRuleType getParserRuleType() {
        return parserRuleType;
    }

    public String getApplyOn() {
        return applyOn;
    }

    public boolean isUserDefined() {
        return userDefined;
    }

    public ArrayList<ParserApplyWhenCondition> getApplyWhenCondition() {
        return applyWhenCondition;
    }

    public ArrayList<Attribute> getAttributes() {
        return attributes;
    }

    public ArrayList<AttributesTransform> getAttributesTransform() {
        return attributesTransform;
    }
}
