/*
 * A thread that, when run, re-sends the server's web protocol, web port and database type to every
 * remote native collector. One query loads collectors of category REMOTENATIVECOLLECTOR with their
 * node, extended-info and type rows. For each collector it recomputes the two-way communication
 * flag and saves it, and only if the flag is true does it call RLCBaseCommandHandler.updateAgent.
 * A failed agent update is logged and the loop continues, but a DataAccessException from the query
 * or a save ends the run.
 */
package com.calvodex.ela.server.logcollection.logcollector;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.LAClientUtil;
import com.adventnet.la.util.LAInstallUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sym.linaccess.LinFimHandler;
import com.calvodex.ela.server.logcollection.logcollector.config.remote.RLCBaseCommandHandler;

import java.io.File;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LCUpdateTask extends Thread {

    private static final Logger LOGGER = Logger.getLogger(LCUpdateTask.class.getName());

    public void run() {
        // Called before anything else in the run, ahead of building the query and reading the
        // server settings.
        LinFimHandler.initServerDetails();
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELALogCollectors"));
        // All three joins are inner joins, so a collector missing its node, extended-info or type
        // row is left out entirely.
        selectQuery.addJoin(new Join("ELALogCollectors", "ELANetworkNodeInfo", new String[]{"MACHINE_IDENTITY"}, new String[]{"NODE_INFO_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ELALogCollectors", "ELALogCollectorExtndInfo", new String[]{"COLLECTOR_ID"}, new String[]{"COLLECTOR_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ELALogCollectors", "ELALogCollectorType", new String[]{"TYPE_ID"}, new String[]{"TYPE_ID"}, Join.INNER_JOIN));
        Criteria criteria = new Criteria(Column.getColumn("ELALogCollectorType", "CATEGORY_IDENTITY"), "REMOTENATIVECOLLECTOR", QueryConstants.EQUAL);
        selectQuery.addSelectColumn(Column.getColumn("ELALogCollectors", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ELALogCollectorType", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ELALogCollectorExtndInfo", "*"));
        selectQuery.setCriteria(criteria);
        String serverProtocol = LAClientUtil.getWebProtocol();
        // Falls back to "postgresql" when the DBType system property is unset.
        String serverDbType = System.getProperty("DBType","postgresql");
        String serverPort = getWebPort();
        LOGGER.log(Level.INFO,"Going to update server details for Windows agents, serverProtocol: {0}, serverPort: {1}, serverDbType: {2}",new Object[]{serverProtocol, serverPort, serverDbType});
        try {
            DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
            Iterator<?> collectorRows = dataObject.getRows("ELALogCollectors");
            while (collectorRows.hasNext()) {
                Row collectorRow = (Row) collectorRows.next();
                Long colId = (Long) collectorRow.get("COLLECTOR_ID");
                // Takes this collector's extended-info row from the same fetched DataObject, so no
                // extra query is needed.
                Row collectorExtendedRow = dataObject.getRow("ELALogCollectorExtndInfo", collectorRow);
                LogCollectorDetails lcDetails= LogCollectorUtil.getCollectorDetails(colId);
                // The returned flag is both stored as TWOWAY_COM_ENABLED and used below to decide
                // whether the agent is contacted.
                boolean is2WayCommAllowed = LogCollectorUtil.updateCollectorCommunicationStatus(lcDetails);
                collectorExtendedRow.set("TWOWAY_COM_ENABLED", is2WayCommAllowed);
                dataObject.updateRow(collectorExtendedRow);
                // Persists the whole DataObject on each pass, so a collector's flag is saved
                // before its agent is contacted; a DataAccessException here skips the remaining
                // collectors.
                PersistenceDBUtil.getPersistence().update(dataObject);
                if (is2WayCommAllowed) {
                    try {
                        RLCBaseCommandHandler.updateAgent(serverProtocol, serverPort, serverDbType, lcDetails);
                    } catch (Exception e) {
                        // Only the message is logged, at INFO, and the loop moves on to the next
                        // collector.
                        LOGGER.log(Level.INFO, "Exception occurred while updating the agent {0}", e.getMessage());
                    }
                }
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the port from conf/server.xml under the server.home system property, e.g.
     * server.home=/opt/app gives /opt/app/conf/server.xml. If the property is unset, the path
     * begins with "null".
     */
    private String getWebPort(){
        String serverXmlPath = System.getProperty("server.home") + File.separator + "conf" + File.separator + "server.xml";
        int port=LAInstallUtil.getWebServerPort(serverXmlPath);
        return Integer.toString(port);
    }
}
