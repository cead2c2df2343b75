// Stand-in for the maker's persistence framework: the DELETE query written as SQL for H2; with joins,
// the rows to delete are picked by a sub-select on their row ids.
package com.adventnet.ds.query;

import java.util.List;

public class DeleteQueryImpl extends BaseQuery implements DeleteQuery {
    private final String tableName;

    public DeleteQueryImpl(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public void appendSQL(StringBuilder sb, List<Object> params) {
        sb.append("DELETE FROM ").append(tableName);
        appendWhere(sb, params, tableName);
    }
}
