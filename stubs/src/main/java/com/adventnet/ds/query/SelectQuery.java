// Stand-in for the maker's persistence framework: a SELECT (columns, joins, criteria, grouping, order, range).
package com.adventnet.ds.query;

import java.util.List;

public interface SelectQuery extends Query {
    void addSelectColumn(Column column);

    void addSelectColumns(List columns);

    List<Column> getSelectColumns();

    void removeSelectColumn(Column column);

    void setCriteria(Criteria criteria);

    Criteria getCriteria();

    void addJoin(Join join);

    List<Join> getJoins();

    List<Table> getTableList();

    void addSortColumn(SortColumn sortColumn);

    void addSortColumns(List sortColumns);

    List<SortColumn> getSortColumns();

    void setRange(Range range);

    Range getRange();

    void setDistinct(boolean distinct);

    boolean isDistinct();

    void setGroupByClause(GroupByClause groupByClause);

    void addGroupByColumn(Column column);

    GroupByClause getGroupByClause();

    Object clone();

    /** Appends the SQL of this query to sb, selecting the given columns in place of its own. */
    void appendSQL(StringBuilder sb, List<Object> params, List<Column> selectColumns);
}
