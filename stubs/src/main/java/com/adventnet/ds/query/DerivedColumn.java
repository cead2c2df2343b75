// Stand-in for the maker's persistence framework: a column whose values come from a sub-select.
package com.adventnet.ds.query;

import java.util.List;

public class DerivedColumn extends Column {
    private final SelectQuery subQuery;

    public DerivedColumn(String columnAlias, SelectQuery subQuery) {
        super(null, columnAlias, columnAlias);
        this.subQuery = subQuery;
    }

    public SelectQuery getSubQuery() {
        return subQuery;
    }

    @Override
    public void appendSQL(StringBuilder sb, List<Object> params) {
        sb.append('(');
        subQuery.appendSQL(sb, params);
        sb.append(')');
    }
}
