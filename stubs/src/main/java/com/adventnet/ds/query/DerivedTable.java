// Stand-in for the maker's persistence framework: a sub-select used as a table under an alias.
package com.adventnet.ds.query;

import java.util.List;

public class DerivedTable extends Table {
    private final Query subQuery;

    public DerivedTable(String tableAlias, Query subQuery) {
        super(tableAlias, tableAlias);
        this.subQuery = subQuery;
    }

    public Query getSubQuery() {
        return subQuery;
    }

    @Override
    public void appendSQL(StringBuilder sb, List<Object> params) {
        sb.append('(');
        subQuery.appendSQL(sb, params);
        sb.append(") ").append(getTableAlias());
    }
}
