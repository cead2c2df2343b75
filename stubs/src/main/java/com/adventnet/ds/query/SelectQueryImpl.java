// Stand-in for the maker's persistence framework: the SELECT query written as SQL for H2.
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

public class SelectQueryImpl extends BaseQuery implements SelectQuery {
    private Table baseTable;
    private ArrayList<Column> selectColumns = new ArrayList<>();
    private ArrayList<SortColumn> sortColumns = new ArrayList<>();
    private Range range;
    private boolean distinct;
    private GroupByClause groupByClause;

    public SelectQueryImpl(Table baseTable) {
        this.baseTable = baseTable;
    }

    public Table getBaseTable() {
        return baseTable;
    }

    @Override
    public void addSelectColumn(Column column) {
        selectColumns.add(column);
    }

    @Override
    public void addSelectColumns(List columns) {
        for (Object c : columns) {
            selectColumns.add((Column) c);
        }
    }

    @Override
    public List<Column> getSelectColumns() {
        return selectColumns;
    }

    @Override
    public void removeSelectColumn(Column column) {
        selectColumns.remove(column);
    }

    @Override
    public List<Table> getTableList() {
        List<Table> tables = new ArrayList<>();
        tables.add(baseTable);
        for (Join j : joins) {
            if (!tables.contains(j.getBaseTable())) {
                tables.add(j.getBaseTable());
            }
            if (!tables.contains(j.getReferencedTable())) {
                tables.add(j.getReferencedTable());
            }
        }
        return tables;
    }

    @Override
    public void addSortColumn(SortColumn sortColumn) {
        sortColumns.add(sortColumn);
    }

    @Override
    public void addSortColumns(List sortColumns) {
        for (Object s : sortColumns) {
            this.sortColumns.add((SortColumn) s);
        }
    }

    @Override
    public List<SortColumn> getSortColumns() {
        return sortColumns;
    }

    @Override
    public void setRange(Range range) {
        this.range = range;
    }

    @Override
    public Range getRange() {
        return range;
    }

    @Override
    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    @Override
    public boolean isDistinct() {
        return distinct;
    }

    @Override
    public void setGroupByClause(GroupByClause groupByClause) {
        this.groupByClause = groupByClause;
    }

    @Override
    public void addGroupByColumn(Column column) {
        if (groupByClause == null) {
            groupByClause = new GroupByClause(new ArrayList<Column>());
        }
        groupByClause.getGroupByColumns().add(new GroupByColumn(column, true));
    }

    @Override
    public GroupByClause getGroupByClause() {
        return groupByClause;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() {
        try {
            SelectQueryImpl q = (SelectQueryImpl) super.clone();
            q.selectColumns = (ArrayList<Column>) selectColumns.clone();
            q.joins = (ArrayList<Join>) joins.clone();
            q.sortColumns = (ArrayList<SortColumn>) sortColumns.clone();
            return q;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void appendSQL(StringBuilder sb, List<Object> params) {
        appendSQL(sb, params, selectColumns);
    }

    @Override
    public void appendSQL(StringBuilder sb, List<Object> params, List<Column> columns) {
        sb.append("SELECT ");
        if (distinct) {
            sb.append("DISTINCT ");
        }
        if (columns.isEmpty()) {
            sb.append('*');
        }
        for (int i = 0; i < columns.size(); i++) {
            Column c = columns.get(i);
            if (i > 0) {
                sb.append(", ");
            }
            c.appendSQL(sb, params);
            if (c.getSelectAlias() != null && !"*".equals(c.getColumnName())) {
                sb.append(" AS ").append(c.getSelectAlias());
            }
        }
        sb.append(" FROM ");
        baseTable.appendSQL(sb, params);
        for (Join j : joins) {
            j.appendSQL(sb, params);
        }
        appendCriteria(sb, params);
        if (groupByClause != null && !groupByClause.getGroupByColumns().isEmpty()) {
            groupByClause.appendSQL(sb, params);
        }
        for (int i = 0; i < sortColumns.size(); i++) {
            SortColumn s = sortColumns.get(i);
            sb.append(i == 0 ? " ORDER BY " : ", ");
            Column c = s.getColumn();
            sb.append(c.getFunction() == null && c.getTableAlias() == null && c.getColumnAlias() == null ? Column.sqlName(c.getColumnName()) : c.toSQL());
            sb.append(s.isAscending() ? " ASC" : " DESC");
        }
        if (range != null) {
            sb.append(" LIMIT ").append(range.getNumberOfObjects()).append(" OFFSET ").append(Math.max(range.getStartIndex() - 1, 0));
        }
    }
}
