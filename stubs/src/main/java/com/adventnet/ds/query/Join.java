// Stand-in for the maker's persistence framework: an INNER or LEFT join of two tables, on column pairs or a criteria.
package com.adventnet.ds.query;

import java.io.Serializable;
import java.util.List;

public class Join implements Serializable, Cloneable {
    public static final int LEFT_JOIN = 1;
    public static final int INNER_JOIN = 2;

    private final Table baseTable;
    private final Table referencedTable;
    private String[] baseTableColumns;
    private String[] referencedTableColumns;
    private Criteria criteria;
    private final int joinType;

    public Join(Table baseTable, Table referencedTable, String[] baseTableColumns, String[] referencedTableColumns, int joinType) {
        this.baseTable = baseTable;
        this.referencedTable = referencedTable;
        this.baseTableColumns = baseTableColumns;
        this.referencedTableColumns = referencedTableColumns;
        this.joinType = joinType;
    }

    public Join(String baseTable, String referencedTable, String[] baseTableColumns, String[] referencedTableColumns, int joinType) {
        this(Table.getTable(baseTable), Table.getTable(referencedTable), baseTableColumns, referencedTableColumns, joinType);
    }

    public Join(Table baseTable, Table referencedTable, Criteria criteria, int joinType) {
        this.baseTable = baseTable;
        this.referencedTable = referencedTable;
        this.criteria = criteria;
        this.joinType = joinType;
    }

    public Join(String baseTable, String referencedTable, Criteria criteria, int joinType) {
        this(Table.getTable(baseTable), Table.getTable(referencedTable), criteria, joinType);
    }

    public Table getBaseTable() {
        return baseTable;
    }

    public Table getReferencedTable() {
        return referencedTable;
    }

    public String getBaseTableName() {
        return baseTable.getTableName();
    }

    public String getReferencedTableName() {
        return referencedTable.getTableName();
    }

    public String[] getBaseTableColumns() {
        return baseTableColumns;
    }

    public String[] getReferencedTableColumns() {
        return referencedTableColumns;
    }

    public Criteria getCriteria() {
        return criteria;
    }

    public int getJoinType() {
        return joinType;
    }

    /** The condition of this join as a criteria. */
    public Criteria getJoinCriteria() {
        if (criteria != null) {
            return criteria;
        }
        Criteria c = null;
        for (int i = 0; i < baseTableColumns.length; i++) {
            Criteria one = new Criteria(Column.getColumn(baseTable.getTableAlias(), baseTableColumns[i]), Column.getColumn(referencedTable.getTableAlias(), referencedTableColumns[i]), QueryConstants.EQUAL);
            c = c == null ? one : c.and(one);
        }
        return c;
    }

    /** Appends " INNER|LEFT JOIN ref ON ..." to sb. */
    public void appendSQL(StringBuilder sb, List<Object> params) {
        sb.append(joinType == LEFT_JOIN ? " LEFT JOIN " : " INNER JOIN ");
        referencedTable.appendSQL(sb, params);
        sb.append(" ON ");
        getJoinCriteria().toSQL(sb, params);
    }

    @Override
    public String toString() {
        return (joinType == LEFT_JOIN ? "LEFT JOIN " : "INNER JOIN ") + baseTable + " -> " + referencedTable;
    }
}
