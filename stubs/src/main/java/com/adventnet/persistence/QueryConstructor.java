// Stand-in for the maker's persistence framework: builds the select of several related tables, each joined
// to an earlier one by their foreign key (or shared key columns); a personality is a named list of such
// tables, read from /conf/personalities.properties on the classpath (name=Table1,Table2,...). A table that only the
// criteria name is joined as well.
package com.adventnet.persistence;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class QueryConstructor {
    private static Properties personalities;

    /** All columns of the tables, each table after the first LEFT joined to an earlier related one. */
    public static SelectQuery get(List tableNames, Criteria criteria) throws DataAccessException {
        boolean[] left = new boolean[tableNames.size()];
        Arrays.fill(left, true);
        return get(tableNames, left, criteria);
    }

    /** As get(tableNames, criteria); isLeftJoins[i] tells whether table i is LEFT (else INNER) joined. */
    public static SelectQuery get(List tableNames, boolean[] isLeftJoins, Criteria criteria) throws DataAccessException {
        List<String> tables = new ArrayList<>();
        for (Object t : tableNames) {
            tables.add((String) t);
        }
        SelectQuery q = new SelectQueryImpl(Table.getTable(tables.get(0)));
        q.addSelectColumn(Column.getColumn(tables.get(0), "*"));
        for (int i = 1; i < tables.size(); i++) {
            String t = tables.get(i);
            Join join = joinTo(tables.subList(0, i), t, isLeftJoins[i] ? Join.LEFT_JOIN : Join.INNER_JOIN);
            if (join == null) {
                throw new DataAccessException("No relation from " + t + " to any of " + tables.subList(0, i));
            }
            q.addJoin(join);
            q.addSelectColumn(Column.getColumn(t, "*"));
        }
        // A table the criteria names that is not listed is joined too (to the last related listed table), unselected.
        for (String t : criteriaTables(criteria, new ArrayList<>())) {
            Join join = tables.stream().anyMatch(t::equalsIgnoreCase) ? null : joinTo(tables, t, Join.LEFT_JOIN);
            if (join != null) {
                q.addJoin(join);
                tables.add(t);
            }
        }
        q.setCriteria(criteria);
        return q;
    }

    /** The join of table t to the last of the tables that it relates to; null when it relates to none. */
    private static Join joinTo(List<String> tables, String t, int joinType) throws DataAccessException {
        for (int j = tables.size() - 1; j >= 0; j--) {
            String[][] rel = PersistenceImpl.relation(tables.get(j), t);
            if (rel != null) {
                return new Join(tables.get(j), t, rel[0], rel[1], joinType);
            }
        }
        return null;
    }

    /** The tables whose columns the criteria compares. */
    private static List<String> criteriaTables(Criteria c, List<String> out) {
        if (c == null) {
            return out;
        }
        if (c.getLeftCriteria() != null) {
            criteriaTables(c.getLeftCriteria(), out);
            return criteriaTables(c.getRightCriteria(), out);
        }
        for (Object o : new Object[] {c.getColumn(), c.getValue()}) {
            if (o instanceof Column && ((Column) o).getTableAlias() != null && !out.contains(((Column) o).getTableAlias())) {
                out.add(((Column) o).getTableAlias());
            }
        }
        return out;
    }

    public static SelectQuery getForPersonality(String personality, Criteria criteria) throws DataAccessException {
        return get(personalityTables(personality), criteria);
    }

    /** The personality's tables whose rows relate to the rows matching the given row's values. */
    public static SelectQuery getForPersonality(String personality, Row row) throws DataAccessException {
        return get(personalityTables(personality), PersistenceImpl.criteria(row.getTableName(), row));
    }

    private static synchronized List<String> personalityTables(String personality) throws DataAccessException {
        if (personalities == null) {
            Properties p = new Properties();
            try (InputStream in = QueryConstructor.class.getResourceAsStream("/conf/personalities.properties")) {
                if (in != null) {
                    p.load(in);
                }
            } catch (IOException e) {
                throw new DataAccessException("Cannot read /conf/personalities.properties", e);
            }
            personalities = p;
        }
        String tables = personalities.getProperty(personality);
        if (tables == null) {
            throw new DataAccessException("Unknown personality " + personality);
        }
        List<String> out = new ArrayList<>();
        for (String t : tables.split(",")) {
            out.add(t.trim());
        }
        return out;
    }
}
