// Stand-in for the maker's persistence framework: the UPDATE query written as SQL for H2; with joins,
// the rows to change are picked by a sub-select on their row ids.
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UpdateQueryImpl implements UpdateQuery {
    private final String tableName;
    private final LinkedHashMap<String, Object> updateColumns = new LinkedHashMap<>();
    private final List<Join> joins = new ArrayList<>();
    private Criteria criteria;

    public UpdateQueryImpl(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public void setUpdateColumn(String columnName, Object value) {
        updateColumns.put(columnName, value);
    }

    @Override
    public Map<String, Object> getUpdateColumns() {
        return updateColumns;
    }

    @Override
    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    @Override
    public Criteria getCriteria() {
        return criteria;
    }

    @Override
    public void addJoin(Join join) {
        joins.add(join);
    }

    public List<Join> getJoins() {
        return joins;
    }

    @Override
    public void appendSQL(StringBuilder sb, List<Object> params) {
        sb.append("UPDATE ").append(tableName).append(" SET ");
        int i = 0;
        for (Map.Entry<String, Object> e : updateColumns.entrySet()) {
            sb.append(i++ == 0 ? "" : ", ").append(Column.sqlName(e.getKey())).append(" = ");
            if (e.getValue() instanceof Column) {
                ((Column) e.getValue()).appendSQL(sb, params);
            } else {
                sb.append('?');
                params.add(e.getValue() instanceof Character ? e.getValue().toString() : e.getValue());
            }
        }
        appendWhere(sb, params, tableName, joins, criteria);
    }

    static void appendWhere(StringBuilder sb, List<Object> params, String tableName, List<Join> joins, Criteria criteria) {
        if (joins.isEmpty()) {
            if (criteria != null) {
                sb.append(" WHERE ");
                criteria.toSQL(sb, params);
            }
            return;
        }
        sb.append(" WHERE _ROWID_ IN (SELECT ").append(tableName).append("._ROWID_ FROM ").append(tableName);
        for (Join j : joins) {
            j.appendSQL(sb, params);
        }
        if (criteria != null) {
            sb.append(" WHERE ");
            criteria.toSQL(sb, params);
        }
        sb.append(')');
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        List<Object> params = new ArrayList<>();
        appendSQL(sb, params);
        return sb + " " + params;
    }
}
