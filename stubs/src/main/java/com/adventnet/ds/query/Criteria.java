// Stand-in for the maker's persistence framework: a WHERE condition (column, value, comparator from
// QueryConstants, combined with and/or/negate). Turned into SQL with parameters, or checked against
// in-memory rows of a DataObject.
package com.adventnet.ds.query;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;

public class Criteria implements Serializable, Cloneable {
    private Column column;
    private Object value;
    private int comparator;
    private boolean caseSensitive = true;
    private Criteria left;
    private Criteria right;
    private String operator;
    private boolean negated;

    public Criteria(Column column, Object value, int comparator) {
        this.column = column;
        this.value = value;
        this.comparator = comparator;
    }

    public Criteria(Column column, Object value, int comparator, boolean caseSensitive) {
        this(column, value, comparator);
        this.caseSensitive = caseSensitive;
    }

    private static final String[] OPS = {"=", "<>", "LIKE", "NOT LIKE", ">=", ">", "<=", "<", "IN", "NOT IN", "", "", "LIKE"};

    private Criteria(Criteria left, String operator, Criteria right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Criteria and(Criteria other) {
        return other == null ? this : new Criteria(this, "AND", other);
    }

    public Criteria or(Criteria other) {
        return other == null ? this : new Criteria(this, "OR", other);
    }

    public Criteria and(Column column, Object value, int comparator) {
        return and(new Criteria(column, value, comparator));
    }

    public Criteria or(Column column, Object value, int comparator) {
        return or(new Criteria(column, value, comparator));
    }

    public Criteria negate() {
        Criteria c = clone();
        c.negated = !negated;
        return c;
    }

    /**
     * With true, a null value matches rows whose column is null (and NOT_EQUAL null matches non-null ones).
     * This stand-in always compares null that way, so the flag changes nothing.
     */
    public void treatNullAsValue(boolean treatNullAsValue) {
    }

    public Column getColumn() {
        return column;
    }

    public Object getValue() {
        return value;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public Criteria getLeftCriteria() {
        return left;
    }

    public Criteria getRightCriteria() {
        return right;
    }

    @Override
    public Criteria clone() {
        try {
            return (Criteria) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The values of an array or collection value, else null. */
    static List<Object> asList(Object v) {
        if (v == null) {
            return null;
        }
        List<Object> out = new ArrayList<>();
        if (v instanceof Collection) {
            out.addAll((Collection<?>) v);
        } else if (v.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(v); i++) {
                out.add(Array.get(v, i));
            }
        } else {
            return null;
        }
        return out;
    }

    static String likePattern(Object v, int comparator) {
        String s = String.valueOf(v).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_").replace('*', '%');
        return comparator == QueryConstants.CONTAINS ? "%" + s + "%" : s;
    }

    private static Object param(Object v) {
        if (v instanceof Character) {
            return v.toString();
        }
        return v;
    }

    /** Appends the SQL of this criteria to sb, its values to params. */
    public void toSQL(StringBuilder sb, List<Object> params) {
        if (negated) {
            sb.append("NOT (");
        }
        if (left != null) {
            sb.append('(');
            left.toSQL(sb, params);
            sb.append(' ').append(operator).append(' ');
            right.toSQL(sb, params);
            sb.append(')');
        } else {
            leafSQL(sb, params);
        }
        if (negated) {
            sb.append(')');
        }
    }

    private void leafSQL(StringBuilder sb, List<Object> params) {
        List<Object> list = asList(value);
        boolean ci = !caseSensitive && (value instanceof String || list != null && !list.isEmpty() && list.get(0) instanceof String);
        String col = ci ? "UPPER(" + column.toSQL() + ")" : column.toSQL();
        String ph = ci ? "UPPER(?)" : "?";
        if (value instanceof Column) {
            sb.append(col).append(' ').append(OPS[comparator]).append(' ');
            sb.append(ci ? "UPPER(" : "");
            ((Column) value).appendSQL(sb, params);
            sb.append(ci ? ")" : "");
            return;
        }
        switch (comparator) {
        case QueryConstants.EQUAL:
        case QueryConstants.NOT_EQUAL:
            boolean eq = comparator == QueryConstants.EQUAL;
            if (value == null) {
                sb.append(column.toSQL()).append(eq ? " IS NULL" : " IS NOT NULL");
                return;
            }
            if (list != null) {
                inSQL(sb, params, col, ph, list, eq);
                return;
            }
            sb.append(col).append(eq ? " = " : " <> ").append(ph);
            break;
        case QueryConstants.IN:
        case QueryConstants.NOT_IN:
            inSQL(sb, params, col, ph, list != null ? list : asList(new Object[] {value}), comparator == QueryConstants.IN);
            return;
        case QueryConstants.LIKE:
        case QueryConstants.NOT_LIKE:
        case QueryConstants.CONTAINS:
            if (value == null) {
                sb.append(column.toSQL()).append(comparator == QueryConstants.NOT_LIKE ? " IS NOT NULL" : " IS NULL");
                return;
            }
            String c = ci ? col : "CAST(" + col + " AS VARCHAR)";
            sb.append(c).append(comparator == QueryConstants.NOT_LIKE ? " NOT LIKE " : " LIKE ").append(ph).append(" ESCAPE '\\'");
            params.add(likePattern(value, comparator));
            return;
        case QueryConstants.GREATER_EQUAL:
            sb.append(col).append(" >= ").append(ph);
            break;
        case QueryConstants.GREATER_THAN:
            sb.append(col).append(" > ").append(ph);
            break;
        case QueryConstants.LESS_EQUAL:
            sb.append(col).append(" <= ").append(ph);
            break;
        case QueryConstants.LESS_THAN:
            sb.append(col).append(" < ").append(ph);
            break;
        default:
            throw new IllegalArgumentException("Unknown comparator " + comparator);
        }
        params.add(param(value));
    }

    private static void inSQL(StringBuilder sb, List<Object> params, String col, String ph, List<Object> list, boolean in) {
        if (list.isEmpty()) {
            sb.append(in ? "1=0" : "1=1");
            return;
        }
        sb.append(col).append(in ? " IN (" : " NOT IN (");
        for (int i = 0; i < list.size(); i++) {
            sb.append(i == 0 ? ph : ", " + ph);
            params.add(param(list.get(i)));
        }
        sb.append(')');
    }

    /** Checks this criteria against one row; values gives the value of a column. */
    public boolean matches(Function<Column, Object> values) {
        boolean r;
        if (left != null) {
            r = "AND".equals(operator) ? left.matches(values) && right.matches(values) : left.matches(values) || right.matches(values);
        } else {
            r = leafMatches(values.apply(column), value instanceof Column ? values.apply((Column) value) : value);
        }
        return negated != r;
    }

    private boolean leafMatches(Object actual, Object expected) {
        List<Object> list = value instanceof Column ? null : asList(expected);
        switch (comparator) {
        case QueryConstants.EQUAL:
            if (expected == null) {
                return actual == null;
            }
            return list != null ? inList(actual, list) : actual != null && compare(actual, expected) == 0;
        case QueryConstants.NOT_EQUAL:
            if (expected == null) {
                return actual != null;
            }
            return actual != null && (list != null ? !inList(actual, list) : compare(actual, expected) != 0);
        case QueryConstants.IN:
            return inList(actual, list != null ? list : asList(new Object[] {expected}));
        case QueryConstants.NOT_IN:
            return actual != null && !inList(actual, list != null ? list : asList(new Object[] {expected}));
        case QueryConstants.LIKE:
        case QueryConstants.CONTAINS:
        case QueryConstants.NOT_LIKE:
            if (actual == null || expected == null) {
                return comparator == QueryConstants.NOT_LIKE ? actual != null : actual == null;
            }
            boolean m = likeRegex(expected).matcher(String.valueOf(actual)).matches();
            return comparator == QueryConstants.NOT_LIKE ? !m : m;
        case QueryConstants.GREATER_EQUAL:
            return actual != null && expected != null && compare(actual, expected) >= 0;
        case QueryConstants.GREATER_THAN:
            return actual != null && expected != null && compare(actual, expected) > 0;
        case QueryConstants.LESS_EQUAL:
            return actual != null && expected != null && compare(actual, expected) <= 0;
        case QueryConstants.LESS_THAN:
            return actual != null && expected != null && compare(actual, expected) < 0;
        default:
            throw new IllegalArgumentException("Unknown comparator " + comparator);
        }
    }

    private Pattern likeRegex(Object expected) {
        StringBuilder re = new StringBuilder();
        String[] parts = String.valueOf(expected).split("\\*", -1);
        for (int i = 0; i < parts.length; i++) {
            re.append(i == 0 ? "" : ".*").append(Pattern.quote(parts[i]));
        }
        String r = comparator == QueryConstants.CONTAINS ? ".*" + re + ".*" : re.toString();
        return Pattern.compile(r, caseSensitive ? Pattern.DOTALL : Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    }

    private boolean inList(Object actual, List<Object> list) {
        if (actual == null) {
            return false;
        }
        for (Object o : list) {
            if (o != null && compare(actual, o) == 0) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private int compare(Object a, Object b) {
        a = a instanceof Enum ? ((Enum<?>) a).name() : a;
        b = b instanceof Enum ? ((Enum<?>) b).name() : b;
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a instanceof Number || b instanceof Number || a instanceof Boolean || b instanceof Boolean) {
            try {
                if (a instanceof Boolean || b instanceof Boolean) {
                    return bool(a) == bool(b) ? 0 : 1;
                }
                return new BigDecimal(a.toString().trim()).compareTo(new BigDecimal(b.toString().trim()));
            } catch (NumberFormatException e) {
                return a.toString().compareTo(b.toString());
            }
        }
        if (a instanceof String || b instanceof String) {
            return caseSensitive ? a.toString().compareTo(b.toString()) : a.toString().compareToIgnoreCase(b.toString());
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        return a.equals(b) ? 0 : a.toString().compareTo(b.toString());
    }

    private static boolean bool(Object o) {
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        if (o instanceof Number) {
            return ((Number) o).intValue() != 0;
        }
        return "true".equalsIgnoreCase(o.toString().trim()) || "1".equals(o.toString().trim());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        List<Object> params = new ArrayList<>();
        toSQL(sb, params);
        return sb + " " + params;
    }
}
