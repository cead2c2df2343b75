// Stand-in for the maker's persistence framework: a DELETE from one table (criteria, joins).
package com.adventnet.ds.query;

public interface DeleteQuery extends Query {
    String getTableName();

    void setCriteria(Criteria criteria);

    Criteria getCriteria();

    void addJoin(Join join);
}
