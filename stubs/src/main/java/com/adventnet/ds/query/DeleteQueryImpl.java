// Stand-in for the maker's persistence framework: the DELETE query written as SQL for H2; with joins,
// the rows to delete are picked by a sub-select on their row ids.
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

public class DeleteQueryImpl implements DeleteQuery {
    private final String tableName;
    private final List<Join> joins = new ArrayList<>();
    private Criteria criteria;

    public DeleteQueryImpl(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public String getTableName() {
        return tableName;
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

    @Override
    public void appendSQL(StringBuilder sb, List<Object> params) {
        sb.append("DELETE FROM ").append(tableName);
        UpdateQueryImpl.appendWhere(sb, params, tableName, joins, criteria);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        List<Object> params = new ArrayList<>();
        appendSQL(sb, params);
        return sb + " " + params;
    }
}
