/*
 * A thread that rechecks, for each remote native collector, whether two-way communication works
 * and stores that flag in its extended-info row. For collectors where it works, it pushes an agent
 * update with the server's web protocol, port and database type. The inner joins skip collectors
 * that lack a node-info, extended-info or type row.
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

public class LCUpdateTask extends Thread{
	
	private static final Logger LOGGER = Logger.getLogger(LCUpdateTask.class.getName());
    @Override
    public void run() {
         LinFimHandler.initServerDetails();           
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELALogCollectors"));
	selectQuery.addJoin(new Join("ELALogCollectors", "ELANetworkNodeInfo", new String[]{"MACHINE_IDENTITY"}, new String[]{"NODE_INFO_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ELALogCollectors", "ELALogCollectorExtndInfo", new String[]{"COLLECTOR_ID"}, new String[]{"COLLECTOR_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ELALogCollectors", "ELALogCollectorType", new String[]{"TYPE_ID"}, new String[]{"TYPE_ID"}, Join.INNER_JOIN));
        Criteria criteria = new Criteria(Column.getColumn("ELALogCollectorType", "CATEGORY_IDENTITY"),"REMOTENATIVECOLLECTOR", QueryConstants.EQUAL);
        selectQuery.addSelectColumn(Column.getColumn("ELALogCollectors", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ELALogCollectorType", "*"));
	selectQuery.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ELALogCollectorExtndInfo", "*"));
        selectQuery.setCriteria(criteria);
        String serverProtocol=LAClientUtil.getWebProtocol();
        // Falls back to "postgresql" when the DBType system property is unset.
        String serverDbType = System.getProperty("DBType", "postgresql");
        // Read once before the loop from conf/server.xml under the server.home system property,
        // and shared by every update call.
        String serverPort = getWebPort();
      try {
              DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
               Iterator<?> collectorRows = dataObject.getRows("ELALogCollectors");
               while(collectorRows.hasNext()) {
                    Row collectorRow = (Row)collectorRows.next();
                     Long colId = (Long)collectorRow.get("COLLECTOR_ID");
                     // Passing the collector row makes getRow return the extended-info row joined
                     // to this collector.
                     Row collectorExtendedRow = dataObject.getRow("ELALogCollectorExtndInfo",collectorRow);
                    LogCollectorDetails lcDetails = LogCollectorUtil.getCollectorDetails(colId);
                     boolean is2WayCommAllowed = LogCollectorUtil.updateCollectorCommunicationStatus(lcDetails);
                     collectorExtendedRow.set("TWOWAY_COM_ENABLED", is2WayCommAllowed);
                     dataObject.updateRow(collectorExtendedRow);
                     // The update runs once per collector, so flags already written stay stored; a
                     // DataAccessException ends the loop for the remaining collectors.
                     PersistenceDBUtil.getPersistence().update(dataObject);
                     // A failed agent update is only logged at INFO, and the loop goes on to the
                     // next collector.
                     if(is2WayCommAllowed) {
                          try{
                                RLCBaseCommandHandler.updateAgent(serverProtocol, serverPort, serverDbType,lcDetails);
                          } catch (Exception e) {
                              LOGGER.log(Level.INFO, "Exception occurred while updating the agent {0}", e.getMessage());
                         }
                     }
               }
       } 
       catch(DataAccessException e) {e.printStackTrace();}       
    }
    
    private String getWebPort(){
        String serverXmlPath = System.getProperty("server.home") + File.separator + "conf" + File.separator + "server.xml";
        int port = LAInstallUtil.getWebServerPort(serverXmlPath);
        return Integer.toString(port);
    }
}
