// Stand-in for the maker's persistence framework: a query that can be written as SQL with parameters.
package com.adventnet.ds.query;

import java.io.Serializable;
import java.util.List;

public interface Query extends Serializable, Cloneable {
    /** Appends the SQL of this query to sb, its values to params. */
    void appendSQL(StringBuilder sb, List<Object> params);
}
