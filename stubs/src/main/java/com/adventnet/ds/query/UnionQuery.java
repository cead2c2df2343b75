// Stand-in for the maker's persistence framework: the UNION of two queries.
package com.adventnet.ds.query;

public interface UnionQuery extends Query {
    Query getLeftQuery();

    Query getRightQuery();
}
