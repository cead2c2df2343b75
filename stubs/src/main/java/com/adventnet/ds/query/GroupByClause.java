// Stand-in for the maker's persistence framework: the GROUP BY part of a select.
package com.adventnet.ds.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupByClause implements Serializable {
    private final List<GroupByColumn> groupByColumns = new ArrayList<>();

    /** columns holds Column or GroupByColumn objects. */
    public GroupByClause(List columns) {
        for (Object o : columns) {
            groupByColumns.add(o instanceof GroupByColumn ? (GroupByColumn) o : new GroupByColumn((Column) o, true));
        }
    }

    public List<GroupByColumn> getGroupByColumns() {
        return groupByColumns;
    }

    void appendSQL(StringBuilder sb, List<Object> params) {
        for (int i = 0; i < groupByColumns.size(); i++) {
            sb.append(i == 0 ? " GROUP BY " : ", ").append(groupByColumns.get(i).getGroupByColumn().toSQL());
        }
    }
}
