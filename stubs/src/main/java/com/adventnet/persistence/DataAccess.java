// Stand-in for the maker's persistence framework: static access to the persistence bean.
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.UpdateQuery;

public class DataAccess {
    private static final PersistenceImpl PERSISTENCE = PersistenceImpl.getInstance();

    public static DataObject get(String tableName, Criteria criteria) throws DataAccessException {
        return PERSISTENCE.get(tableName, criteria);
    }

    public static DataObject get(String tableName, Row condition) throws DataAccessException {
        return PERSISTENCE.get(tableName, condition);
    }

    public static DataObject get(java.util.List tableNames, Criteria criteria) throws DataAccessException {
        return PERSISTENCE.get(tableNames, criteria);
    }

    public static DataObject get(SelectQuery query) throws DataAccessException {
        return PERSISTENCE.get(query);
    }

    public static DataObject add(DataObject dataObject) throws DataAccessException {
        return PERSISTENCE.add(dataObject);
    }

    public static DataObject update(DataObject dataObject) throws DataAccessException {
        return PERSISTENCE.update(dataObject);
    }

    public static int update(UpdateQuery query) throws DataAccessException {
        return PERSISTENCE.update(query);
    }

    public static int delete(Criteria criteria) throws DataAccessException {
        return PERSISTENCE.delete(criteria);
    }

    public static int delete(DeleteQuery query) throws DataAccessException {
        return PERSISTENCE.delete(query);
    }

    public static int delete(String tableName, Criteria criteria) throws DataAccessException {
        return PERSISTENCE.delete(tableName, criteria);
    }

    public static int update(java.util.List<UpdateQuery> queries) throws DataAccessException {
        return PERSISTENCE.update(queries);
    }

    public static void delete(Row row) throws DataAccessException {
        PERSISTENCE.delete(row);
    }

    public static DataObject constructDataObject() throws DataAccessException {
        return PERSISTENCE.constructDataObject();
    }

    public static void dropTable(String tableName) throws DataAccessException, java.sql.SQLException {
        PERSISTENCE.dropTable(tableName);
    }

    /** Fills the generated id columns of a row not stored yet, so other rows can refer to them. */
    public static void generateValues(Row row) throws DataAccessException {
        PersistenceImpl.generateValues(row);
    }

    public static void generateValues(DataObject dataObject) throws DataAccessException {
        for (Row r : ((WritableDataObject) dataObject).allRows()) {
            PersistenceImpl.generateValues(r);
        }
    }
}
