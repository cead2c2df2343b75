package com.calvodex.ela.server.importlog.parser;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.parser.Attribute;
import com.adventnet.sa.server.parser.AttributesTransform;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The enabled parser rules of a log format, highest PRIORITY first, in three lists by
 * Parser_Rules.RULE_CATEGORY: PRIMARY rules (run first, one may stop the others), SKIP rules and
 * the other (non-skip) rules. The format is given by Parser_LogFormats.FORMAT_ID or by the
 * LOCALEMAP_ID of one of its locales.
 */
public class ImportParserRuleSet {

    private final ArrayList<ParserRule> primaryParserRuleList = new ArrayList<ParserRule>();
    private final ArrayList<ParserRule> skipParserRuleList = new ArrayList<ParserRule>();
    private final ArrayList<ParserRule> nonSkipParserRuleList = new ArrayList<ParserRule>();

    public ImportParserRuleSet(Long formatId) throws DataAccessException {
        for (ParserRule rule : loadRules(formatId, new HashSet<Long>(), primaryParserRuleList, skipParserRuleList)) {
            nonSkipParserRuleList.add(rule);
        }
    }

    public ArrayList<ParserRule> getPrimaryParserRuleList() {
        return primaryParserRuleList;
    }

    public ArrayList<ParserRule> getSkipParserRuleList() {
        return skipParserRuleList;
    }

    public ArrayList<ParserRule> getNonSkipParserRuleList() {
        return nonSkipParserRuleList;
    }

    private static List<Long> getLocaleMapIds(Long formatId) throws DataAccessException {
        List<Long> ids = new ArrayList<Long>();
        DataObject mapping = PersistenceDBUtil.getPersistence().get("Parser_Locale2FormatMapping",
                new Criteria(Column.getColumn("Parser_Locale2FormatMapping", "FORMAT_ID"), formatId, QueryConstants.EQUAL));
        Iterator<?> rows = mapping.getRows("Parser_Locale2FormatMapping");
        while (rows.hasNext()) {
            ids.add((Long) ((Row) rows.next()).get("LOCALEMAP_ID"));
        }
        if (ids.isEmpty()) {
            ids.add(formatId);
        }
        return ids;
    }

    /**
     * The rules of the format: primary and skip rules go to their lists when those are given,
     * the others are returned. A format is not read again inside its own rules (a loop of
     * sub-formats); another rule that names it again gets its rules.
     */
    private static List<ParserRule> loadRules(Long formatId, Set<Long> visited, List<ParserRule> primary, List<ParserRule> skip) throws DataAccessException {
        List<ParserRule> others = new ArrayList<ParserRule>();
        if (!visited.add(formatId)) {
            return others;
        }
        SelectQuery query = new SelectQueryImpl(Table.getTable("Parser_Rules"));
        query.addSelectColumn(Column.getColumn("Parser_Rules", "*"));
        query.setCriteria(new Criteria(Column.getColumn("Parser_Rules", "LOCALEMAP_ID"), getLocaleMapIds(formatId).toArray(new Long[0]), QueryConstants.IN)
                .and(new Criteria(Column.getColumn("Parser_Rules", "IS_ENABLE"), Boolean.TRUE, QueryConstants.EQUAL)));
        query.addSortColumn(new SortColumn(Column.getColumn("Parser_Rules", "PRIORITY"), false));
        DataObject rules = PersistenceDBUtil.getPersistence().get(query);
        Iterator<?> rows = rules.getRows("Parser_Rules");
        while (rows.hasNext()) {
            Row ruleRow = (Row) rows.next();
            ParserRule rule = buildRule(ruleRow, visited);
            String category = (String) ruleRow.get("RULE_CATEGORY");
            if ("PRIMARY".equalsIgnoreCase(category) && primary != null) {
                primary.add(rule);
            } else if ("SKIP".equalsIgnoreCase(category) && skip != null) {
                skip.add(rule);
            } else {
                others.add(rule);
            }
        }
        visited.remove(formatId);
        return others;
    }

    private static ParserRule buildRule(Row ruleRow, Set<Long> visited) throws DataAccessException {
        Long ruleId = (Long) ruleRow.get("RULE_ID");
        Criteria byRule = new Criteria(Column.getColumn("Parser_RuleType", "RULE_ID"), ruleId, QueryConstants.EQUAL);
        DataObject typeDO = PersistenceDBUtil.getPersistence().get("Parser_RuleType", byRule);
        ParserRuleType ruleType;
        if (typeDO.isEmpty()) {
            ruleType = new ParserRuleType(ParserRuleType.PARSER_TYPE.NORULETYPE, null, null, null);
        } else {
            Row typeRow = typeDO.getFirstRow("Parser_RuleType");
            ParserRuleType.PARSER_TYPE type = ParserRuleType.PARSER_TYPE.valueOf(String.valueOf(typeRow.get("RULE_TYPE")).toUpperCase());
            ArrayList<ParserRule> subRules = null;
            if (type == ParserRuleType.PARSER_TYPE.LOGFORMAT) {
                subRules = new ArrayList<ParserRule>();
                List<ParserRule> primary = new ArrayList<ParserRule>();
                List<ParserRule> skip = new ArrayList<ParserRule>();
                List<ParserRule> others = loadRules((Long) typeRow.get("SUB_FORMAT_ID"), visited, primary, skip);
                subRules.addAll(primary);
                subRules.addAll(skip);
                subRules.addAll(others);
            }
            ruleType = new ParserRuleType(type, (String) typeRow.get("PATTERN"), (String) typeRow.get("KEY_SEPARATOR"), subRules);
        }
        ParserRule rule = new ParserRule(ruleId, ruleType, (String) ruleRow.get("APPLY_ON"), Boolean.TRUE.equals(ruleRow.get("IS_USER_DEFINED")));

        Iterator<?> attributes = PersistenceDBUtil.getPersistence()
                .get("Parser_Attributes", new Criteria(Column.getColumn("Parser_Attributes", "RULE_ID"), ruleId, QueryConstants.EQUAL)).getRows("Parser_Attributes");
        while (attributes.hasNext()) {
            Row row = (Row) attributes.next();
            rule.getAttributes().add(new Attribute(((Number) row.get("GROUP_NUMBER")).intValue(), (String) row.get("GROUP_NAME")));
        }
        Iterator<?> transforms = PersistenceDBUtil.getPersistence()
                .get("Parser_Attributes_Transform", new Criteria(Column.getColumn("Parser_Attributes_Transform", "RULE_ID"), ruleId, QueryConstants.EQUAL))
                .getRows("Parser_Attributes_Transform");
        while (transforms.hasNext()) {
            Row row = (Row) transforms.next();
            rule.getAttributesTransform().add(new AttributesTransform((String) row.get("GROUP_TYPE"), (String) row.get("GROUP_KEY"), (String) row.get("GROUP_VALUE")));
        }
        Iterator<?> conditions = PersistenceDBUtil.getPersistence()
                .get("Parser_ApplyWhen", new Criteria(Column.getColumn("Parser_ApplyWhen", "RULE_ID"), ruleId, QueryConstants.EQUAL)).getRows("Parser_ApplyWhen");
        while (conditions.hasNext()) {
            Row row = (Row) conditions.next();
            rule.getApplyWhenCondition().add(new ParserApplyWhenCondition((String) row.get("FIELD_NAME"), (String) row.get("OPERATOR"), (String) row.get("VALUE")));
        }
        return rule;
    }
}
