/*
 * Reconciles a base table with its staging copy for one object type. The staging table holds the
 * latest discovery result, and the three handle methods bring the base table in line with it while
 * optionally recording each change through DiscoveryChangesHandler. getTableForObjectType and
 * getPKList turn the object type code into the table name and the key columns used for joins,
 * sorting and row matching. createTempTable builds the staging table from the base table schema,
 * deleteData empties it and dropTempTable removes it. Each handle method works in pages of 50
 * rows, catches and prints any exception, and ends by flushing the shared change buffer.
 */
package com.calvodex.ela.server.common.handlers;

import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.PrimaryKeyDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.ela.server.common.handlers.DiscoveryChangesConstant.ChangeType;
import com.calvodex.ela.server.common.handlers.DiscoveryChangesConstant.DomainComputerDetails;
import com.calvodex.ela.server.common.handlers.DiscoveryChangesConstant.DomainOUDetails;
import com.calvodex.ela.server.common.handlers.DiscoveryChangesConstant.ObjectType;
import com.calvodex.ela.server.common.handlers.DiscoveryChangesConstant.WorkGroupComputers;
import com.calvodex.ela.server.common.handlers.DiscoveryChangesConstant.WorkGroupConfig;
import com.calvodex.ela.server.common.handlers.domain.DomainDiscoveryChangesHandler;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

import static com.calvodex.ela.server.common.handlers.DiscoveryChangesConstant.DISCOVERY_TEMP_TABLE_SUFFIX;
import static com.calvodex.ela.server.common.handlers.DiscoveryChangesConstant.DiscoveryChanges.DISCOVERY_SYNC_CHANGES;
import static com.calvodex.ela.server.common.handlers.DiscoveryChangesConstant.DomainDiscoveryProperties.DOMAIN_ID;
import static com.calvodex.ela.server.common.handlers.DiscoveryChangesConstant.DomainDiscoveryProperties.OBJECT_GUID;
import static com.calvodex.ela.server.common.handlers.DiscoveryChangesConstant.ObjectType.COMPUTER;
import static com.calvodex.ela.server.common.handlers.DiscoveryChangesConstant.ObjectType.DOMAIN_ORGANIZATIONALUNITS;
import static com.calvodex.ela.server.common.handlers.DiscoveryChangesConstant.ObjectType.DOMAIN_OUCONTAINER;
import static com.calvodex.ela.server.common.handlers.DiscoveryChangesConstant.ObjectType.WORKGROUP;
import static com.calvodex.ela.server.common.handlers.DiscoveryChangesConstant.ObjectType.WORKGROUP_COMPUTER;
import static com.calvodex.ela.server.common.handlers.DiscoveryChangesConstant.WorkGroupComputers.NAME;
import static com.calvodex.ela.server.common.handlers.DiscoveryChangesConstant.WorkGroupComputers.WORKGROUP_ID;

public class DiscoveryChangesUtil {


    /**
     * Page size for the select queries here, separate from the 500-row threshold of the change
     * buffer.
     */
    private static final int BATCH_SIZE = 50;

    private static final Logger LOGGER = Logger.getLogger(DiscoveryChangesHandler.class.getName());


    /**
     * A null criteria deletes every row of the table.
     */
    static void deleteData(String tableName) throws DataAccessException {
        DataAccess.delete(tableName, (Criteria) null);
    }

    /**
     * Copies every column of the base table with its name, description, type and length but makes
     * each one nullable. The copy gets a primary key over the same key columns, named after the
     * old key with _temp appended. The base table must already have a definition and a primary
     * key, because both are read without a null check.
     */
    static void createTempTable(String baseTableName,String newTableName) throws MetaDataException, DataAccessException, SQLException {
        TableDefinition tableDef = MetaDataUtil.getTableDefinitionByName(baseTableName);
        TableDefinition tempDef = new TableDefinition();
        tempDef.setTableName(newTableName);
        PrimaryKeyDefinition oldPK = tableDef.getPrimaryKey();
        List<String> primaryCols = oldPK.getColumnList();
        PrimaryKeyDefinition newPK = new PrimaryKeyDefinition();
        newPK.setName(oldPK.getName() + "_temp");
        ColumnDefinition colDef;
        ColumnDefinition tempColDef;
        for (Object columnName : tableDef.getColumnNames()) {
            colDef = tableDef.getColumnDefinitionByName(columnName.toString());
            tempColDef = new ColumnDefinition();
            tempColDef.setColumnName(colDef.getColumnName());
            tempColDef.setDescription(colDef.getDescription());
            tempColDef.setDataType(colDef.getDataType());
            tempColDef.setMaxLength(colDef.getMaxLength());
            tempColDef.setNullable(true);
            tempDef.addColumnDefinition(tempColDef);
            if (primaryCols.contains(tempColDef.getColumnName())) {
                newPK.addColumnName(tempColDef.getColumnName());
            }
        }
        newPK.setTableName(newTableName);
        tempDef.setPrimaryKey(newPK);
        PersistenceDBUtil.getPersistenceLite().createTable("EventLogAnalyzer", tempDef);
    }


    /**
     * Removes base-table rows that discovery no longer reports. For domain types a row qualifies
     * when its GUID is in DomainDiscoveryChangesHandler.deletedGuids; when that collection is
     * empty no criteria is built, and nothing is recorded or deleted. For workgroup types a row
     * qualifies when the left-joined staging key columns are null.
     */
    public static void handleDeletes(int objectType, boolean addChangesToDiscoveryChangesTable) {
        try {
            String temptable = getTableForObjectType(objectType) + DISCOVERY_TEMP_TABLE_SUFFIX;
            String objectTable = getTableForObjectType(objectType);
            LOGGER.info("Handling Deletes for the objectType : " + objectTable);
            ArrayList<String> pkey = getPKList(objectType);
            DeleteQuery deleteQuery = new DeleteQueryImpl(objectTable);
            // The left join keeps every base row. Key columns have the same names in both tables,
            // so one array serves both sides.
            Join join = new Join(objectTable, temptable, pkey.toArray(new String[0]), pkey.toArray(new String[0]), Join.LEFT_JOIN);
            deleteQuery.addJoin(join);
            Criteria criteria;
            Criteria finalCriteria = null;
            Criteria finalCriteria2 = null;
            Long criteriaValue = null;
            if (objectType == ObjectType.DOMAIN_ORGANIZATIONALUNITS || objectType == COMPUTER || objectType == DOMAIN_OUCONTAINER) {
                if (DomainDiscoveryChangesHandler.deletedGuids.size() > 0) {
                    finalCriteria = new Criteria(Column.getColumn(temptable, OBJECT_GUID), DomainDiscoveryChangesHandler.deletedGuids.toArray(), QueryConstants.IN);
                }
            } else {
                // rows with no match in the temp table are no longer present
                for (String columnName : pkey) {
                    criteria = new Criteria(Column.getColumn(temptable, columnName), criteriaValue, QueryConstants.EQUAL);
                    finalCriteria = (finalCriteria == null) ? criteria : finalCriteria.or(criteria);
                    finalCriteria2 = (finalCriteria2 == null) ? criteria : finalCriteria2.and(criteria);
                }
                finalCriteria = (finalCriteria == null) ? finalCriteria2 : finalCriteria.and(finalCriteria2);
            }
            deleteQuery.setCriteria(finalCriteria);
            // Recording runs before the delete and pages through the qualifying rows 50 at a time,
            // sorted by key, adding each as a DELETE record. With 120 qualifying rows the pages
            // start at 1, 51 and 101 and return 50, 50 and 20 rows, and the short last page ends
            // the loop. When the count is a multiple of 50, one extra empty page is read.
            if (addChangesToDiscoveryChangesTable && finalCriteria != null) {
                boolean hasNext = true;
                int start = 1;
                while (hasNext) {
                    SelectQuery selectQuery = new SelectQueryImpl(Table.getTable(objectTable));
                    selectQuery.addJoin(join);
                    selectQuery.addSelectColumn(Column.getColumn(objectTable, "*"));
                    selectQuery.setCriteria(finalCriteria);
                    for (String columnName : pkey) {
                        selectQuery.addSortColumn(new SortColumn(Column.getColumn(objectTable, columnName), true));
                    }
                    selectQuery.setRange(new Range(start, BATCH_SIZE));
                    DataObject deleterows = CommonUtil.getPersistence().get(selectQuery);
                    Iterator iter = deleterows.getRows(objectTable);
                    Row row;
                    while (iter.hasNext()) {
                        row = (Row) iter.next();
                        DiscoveryChangesHandler.addToDiscoveryChangesTable(row.getAsJSON(), ChangeType.DELETE, objectType);
                    }
                    if (deleterows.size(objectTable) < BATCH_SIZE) {
                        hasNext = false;
                    }
                    start += BATCH_SIZE;
                }
            }
            // The delete uses the same join and criteria as the selection above, so it targets the
            // rows that selection matched.
            if (finalCriteria != null)
                CommonUtil.getPersistence().delete(deleteQuery);

            // Writes the remaining buffered change records so they do not wait for the 500-row
            // threshold.
            if (DiscoveryChangesHandler.discoveryChangesDo.size(DISCOVERY_SYNC_CHANGES) > -1) {
                DiscoveryChangesHandler.flushDO(DiscoveryChangesHandler.discoveryChangesDo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies staging rows whose key has no match in the base table into the base table, 50 at a
     * time, optionally recording each copy as an INSERT.
     */
    public static void handleInserts(int objectType, boolean addChangesToDiscoveryChangesTable) {
        try {
            String temptable = getTableForObjectType(objectType) + DISCOVERY_TEMP_TABLE_SUFFIX;
            String objectTable = getTableForObjectType(objectType);
            LOGGER.info("Handling Inserts for the objectType : " + objectTable);
            ArrayList<String> pkey = getPKList(objectType);
            boolean hasNext = true;
            // The range always starts at 1 because rows added in one pass then have a base match
            // and drop out of the next query. The loop ends when a pass adds fewer than 50 rows,
            // so 120 new rows are added as 50, 50 and 20.
            while (hasNext) {
                SelectQuery selectQuery = new SelectQueryImpl(Table.getTable(temptable));
                selectQuery.addSelectColumn(Column.getColumn(temptable, "*"));
                Join join = new Join(temptable, objectTable, pkey.toArray(new String[0]), pkey.toArray(new String[0]), Join.LEFT_JOIN);
                selectQuery.addJoin(join);
                Criteria criteria;

                Criteria finalCriteria = null;

                for (String columnName : pkey) {
                    // A null base-side key column means the left join found no base row for this
                    // staging row.
                    criteria = new Criteria(Column.getColumn(objectTable, columnName), null, QueryConstants.EQUAL);
                    finalCriteria = (finalCriteria == null) ? criteria : finalCriteria.or(criteria);
                    selectQuery.addSortColumn(new SortColumn(Column.getColumn(temptable, columnName), true));
                }
                selectQuery.setCriteria(finalCriteria);
                Row row;
                selectQuery.setRange(new Range(1, BATCH_SIZE));
                DataObject obj = CommonUtil.getPersistence().get(selectQuery);
                DataObject dataObject = new WritableDataObject();
                Iterator iter = obj.getRows(temptable);
                while (iter.hasNext()) {
                    row = (Row) iter.next();
                    Row newRow = new Row(objectTable);
                    // Copies each staging column into the new base row by name, which relies on
                    // both tables sharing column names.
                    for (int i = 0; i < row.getColumns().size(); i++) {
                        String columnName = (String) row.getColumns().get(i);
                        newRow.set(columnName, row.get(columnName));
                    }
                    if (addChangesToDiscoveryChangesTable)
                        DiscoveryChangesHandler.addToDiscoveryChangesTable(newRow.getAsJSON(), ChangeType.INSERT, objectType);
                    dataObject.addRow(newRow);
                }
                CommonUtil.getPersistence().add(dataObject);
                if (dataObject.size(objectTable) < BATCH_SIZE) {
                    hasNext = false;
                }
            }

            if (DiscoveryChangesHandler.discoveryChangesDo.size(DISCOVERY_SYNC_CHANGES) > -1) {
                DiscoveryChangesHandler.flushDO(DiscoveryChangesHandler.discoveryChangesDo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the staging and base tables in pages of 50 at the same offset, both sorted by key. For
     * each staging row it looks for the base row with equal key values inside the base page just
     * fetched. Staging rows with no such row in that page are not updated in this pass.
     */
    public static void handleUpdates(int objectType, boolean addChangesToDiscoveryChangesTable) {
        try {
            String temptable = getTableForObjectType(objectType) + DISCOVERY_TEMP_TABLE_SUFFIX;
            String objectTable = getTableForObjectType(objectType);
            LOGGER.info("Handling Updates for the objectType : " + objectTable);
            int start = 1;
            ArrayList<String> pkey = getPKList(objectType);
            boolean hasNext = true;
            UpdateQuery upd;
            while (hasNext) {
                DataObject tempTableDO = getTableDO(temptable, start, pkey);
                DataObject mainTableDO = getTableDO(objectTable, start, pkey);
                Iterator itr = tempTableDO.getRows(temptable);
                Row row;
                Row oldRow;
                ArrayList<UpdateQuery> updatelist = new ArrayList<>();
                while (itr.hasNext()) {
                    row = (Row) itr.next();
                    Criteria rowCriteria = null;
                    Criteria criteria;
                    for (String columnName : pkey) {
                        criteria = new Criteria(Column.getColumn(objectTable, columnName), row.get(columnName), QueryConstants.EQUAL);
                        rowCriteria = (rowCriteria == null) ? criteria : rowCriteria.and(criteria);
                    }
                    oldRow = mainTableDO.getRow(objectTable, rowCriteria);
                    if (oldRow != null) {
                        upd = null;
                        for (int i = 0; i < row.getColumns().size(); i++) {
                            String colname = (String) row.getColumns().get(i);
                            // Only non-null staging values that differ from the base value are
                            // written, so a null in the staging table never clears a base column.
                            // Each changed row gets one UpdateQuery holding the key criteria and
                            // one update column per changed value.
                            if (!Objects.isNull(row.get(colname)) && !Objects.equals(row.get(colname), oldRow.get(colname))) {
                                if (upd == null) {
                                    upd = new UpdateQueryImpl(objectTable);
                                }
                                upd.setCriteria(rowCriteria);
                                upd.setUpdateColumn(colname, row.get(colname));
                            }
                        }
                        if (upd != null) {
                            updatelist.add(upd);
                            // The recorded JSON is the base row as it was before the update, not
                            // the new values.
                            if (addChangesToDiscoveryChangesTable)
                                DiscoveryChangesHandler.addToDiscoveryChangesTable(oldRow.getAsJSON(), ChangeType.UPDATE, objectType);
                        }
                    }
                }
                // All updates for the page go in one call, and the list is empty when nothing in
                // the page changed.
                DataAccess.update(updatelist);
                // Paging is driven by the size of the staging page only.
                if (tempTableDO.size(temptable) < BATCH_SIZE) {
                    hasNext = false;
                }
                start += BATCH_SIZE;
            }

            if (DiscoveryChangesHandler.discoveryChangesDo.size(DISCOVERY_SYNC_CHANGES) > -1) {
                DiscoveryChangesHandler.flushDO(DiscoveryChangesHandler.discoveryChangesDo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads one page of any table, staging or base, starting at row position start (callers begin
     * at 1). It sorts ascending by every key column so successive pages do not overlap.
     */
    private static DataObject getTableDO(String temptable, int start, ArrayList<String> pkey) throws DataAccessException {
        SelectQuery query = new SelectQueryImpl(Table.getTable(temptable));
        query.addSelectColumn(Column.getColumn(temptable, "*"));
        query.setRange(new Range(start, BATCH_SIZE));
        for (String columnName : pkey) {
            query.addSortColumn(new SortColumn(Column.getColumn(temptable, columnName), true));
        }
        return CommonUtil.getPersistence().get(query);
    }


    /**
     * Domain types use OBJECT_GUID and DOMAIN_ID, and workgroup types use NAME and WORKGROUP_ID.
     * Any other code gets an empty list.
     */
    private static ArrayList<String> getPKList(int objectType) {
        ArrayList<String> PKList = new ArrayList<>();
        switch (objectType) {
            case DOMAIN_ORGANIZATIONALUNITS:
            case COMPUTER:
            case DOMAIN_OUCONTAINER:
                PKList.add(OBJECT_GUID);
                PKList.add(DOMAIN_ID);
                return PKList;
            case WORKGROUP_COMPUTER:
            case WORKGROUP:
                PKList.add(NAME);
                PKList.add(WORKGROUP_ID);
                return PKList;
        }

        return PKList;
    }


    /**
     * Organizational units and OU containers share one table. Codes without a case, such as
     * WINDOWS_SERVERS, return null, which the handle methods here concatenate into a table name
     * without checking.
     */
    public static String getTableForObjectType(int objectType) {

        switch (objectType) {
            case ObjectType.DOMAIN_ORGANIZATIONALUNITS:
            case ObjectType.DOMAIN_OUCONTAINER:
                return DomainOUDetails.DOMAIN_OU_DETAILS;
            case ObjectType.COMPUTER:
                return DomainComputerDetails.DOMAIN_COMPUTER_DETAILS;
            case ObjectType.WORKGROUP_COMPUTER:
                return WorkGroupComputers.WORK_GROUP_COMPUTERS;
            case ObjectType.WORKGROUP:
                return WorkGroupConfig.WORKGROUPCONFIG;
        }
        return null;
    }


    /**
     * Drops the table only when a definition exists, so calling it for a missing or already
     * dropped table does nothing.
     */
    public static void dropTempTable(String tempTableName) throws DataAccessException, SQLException, MetaDataException {
        if(MetaDataUtil.getTableDefinitionByName(tempTableName) != null) {
            PersistenceDBUtil.getPersistenceLite().dropTable(tempTableName);
            LOGGER.info("Successfully dropped tempTable : "+tempTableName);
        }
    }
}
