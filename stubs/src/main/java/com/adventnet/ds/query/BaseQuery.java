// Stand-in for the maker's persistence framework: what the select, update and delete queries share (their
// joins, their criteria, their SQL as text).
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

abstract class BaseQuery implements Query {
    protected ArrayList<Join> joins = new ArrayList<>();
    protected Criteria criteria;

    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    public Criteria getCriteria() {
        return criteria;
    }

    public void addJoin(Join join) {
        joins.add(join);
    }

    public List<Join> getJoins() {
        return joins;
    }

    /** Appends " WHERE criteria" when there is a criteria. */
    void appendCriteria(StringBuilder sb, List<Object> params) {
        if (criteria != null) {
            sb.append(" WHERE ");
            criteria.toSQL(sb, params);
        }
    }

    /**
     * Appends the WHERE of an UPDATE or DELETE of a table; with joins, the rows are picked by a sub-select on their row ids,
     * from the table the joins start at (the table itself, or one that the joins lead from to it).
     */
    void appendWhere(StringBuilder sb, List<Object> params, String tableName) {
        if (joins.isEmpty()) {
            appendCriteria(sb, params);
            return;
        }
        sb.append(" WHERE _ROWID_ IN (SELECT ").append(tableName).append("._ROWID_ FROM ").append(joins.get(0).getBaseTableName());
        for (Join j : joins) {
            j.appendSQL(sb, params);
        }
        appendCriteria(sb, params);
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
