// Stand-in for the maker's persistence framework: the GROUP BY (and HAVING) part of a select.
package com.adventnet.ds.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupByClause implements Serializable {
    private final List<GroupByColumn> groupByColumns = new ArrayList<>();
    private Criteria havingCriteria;

    /** columns holds Column or GroupByColumn objects. */
    public GroupByClause(List columns) {
        for (Object o : columns) {
            groupByColumns.add(o instanceof GroupByColumn ? (GroupByColumn) o : new GroupByColumn((Column) o, true));
        }
    }

    public GroupByClause(List columns, Criteria havingCriteria) {
        this(columns);
        this.havingCriteria = havingCriteria;
    }

    public List<GroupByColumn> getGroupByColumns() {
        return groupByColumns;
    }

    public Criteria getCriteriaForHavingClause() {
        return havingCriteria;
    }

    void appendSQL(StringBuilder sb, List<Object> params) {
        for (int i = 0; i < groupByColumns.size(); i++) {
            sb.append(i == 0 ? " GROUP BY " : ", ").append(groupByColumns.get(i).getGroupByColumn().toSQL());
        }
        if (havingCriteria != null) {
            sb.append(" HAVING ");
            havingCriteria.toSQL(sb, params);
        }
    }
}
