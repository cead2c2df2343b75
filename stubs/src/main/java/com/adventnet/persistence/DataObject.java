// Stand-in for the maker's persistence framework: rows of several tables, loaded or to be stored together.
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SortColumn;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public interface DataObject extends Serializable, Cloneable {
    Iterator getRows(String tableName) throws DataAccessException;

    Iterator getRows(String tableName, Criteria criteria) throws DataAccessException;

    Iterator getRows(String tableName, Row condition) throws DataAccessException;

    Iterator getRows(String tableName, Criteria criteria, Join join) throws DataAccessException;

    Row getRow(String tableName) throws DataAccessException;

    Row getRow(String tableName, Criteria criteria) throws DataAccessException;

    Row getRow(String tableName, Row condition) throws DataAccessException;

    Row getFirstRow(String tableName) throws DataAccessException;

    Row getFirstRow(String tableName, Row condition) throws DataAccessException;

    Object getFirstValue(String tableName, String columnName) throws DataAccessException;

    Object getValue(String tableName, String columnName, Criteria criteria) throws DataAccessException;

    Row findRow(Row row) throws DataAccessException;

    void set(String tableName, String columnName, Object value) throws DataAccessException;

    DataObject getDataObject(List tableNames, Row row) throws DataAccessException;

    void addRow(Row row) throws DataAccessException;

    void updateRow(Row row) throws DataAccessException;

    void deleteRow(Row row) throws DataAccessException;

    void deleteRows(String tableName, Criteria criteria) throws DataAccessException;

    void deleteRows(String tableName, Row condition) throws DataAccessException;

    void merge(DataObject dataObject) throws DataAccessException;

    void append(DataObject dataObject) throws DataAccessException;

    void sortRows(String tableName, SortColumn... sortColumns) throws DataAccessException;

    boolean containsTable(String tableName) throws DataAccessException;

    List<String> getTableNames() throws DataAccessException;

    boolean isEmpty();

    int size(String tableName);

    Object clone();
}
