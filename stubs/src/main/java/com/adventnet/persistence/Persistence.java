// Stand-in for the maker's persistence framework: the persistence bean that loads and stores DataObjects.
package com.adventnet.persistence;

import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.UpdateQuery;

public interface Persistence {
    DataObject get(String tableName, Criteria criteria) throws DataAccessException;

    DataObject get(String tableName, Row condition) throws DataAccessException;

    DataObject get(java.util.List tableNames, Criteria criteria) throws DataAccessException;

    DataObject get(SelectQuery query) throws DataAccessException;

    DataObject add(DataObject dataObject) throws DataAccessException;

    DataObject update(DataObject dataObject) throws DataAccessException;

    int update(UpdateQuery query) throws DataAccessException;

    int delete(Criteria criteria) throws DataAccessException;

    int delete(DeleteQuery query) throws DataAccessException;

    int delete(String tableName, Criteria criteria) throws DataAccessException;

    void delete(Row row) throws DataAccessException;

    DataObject constructDataObject() throws DataAccessException;

    void createTable(String moduleName, TableDefinition tableDefinition) throws DataAccessException;

    void dropTable(String tableName) throws DataAccessException;
}
