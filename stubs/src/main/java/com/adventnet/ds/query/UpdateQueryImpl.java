// Stand-in for the maker's persistence framework: the UPDATE query written as SQL for H2; with joins,
// the rows to change are picked by a sub-select on their row ids.
package com.adventnet.ds.query;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UpdateQueryImpl extends BaseQuery implements UpdateQuery {
    private final String tableName;
    private final LinkedHashMap<String, Object> updateColumns = new LinkedHashMap<>();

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
        appendWhere(sb, params, tableName);
    }
}
