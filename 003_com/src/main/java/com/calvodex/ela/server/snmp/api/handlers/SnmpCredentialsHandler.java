/*
 * Routes each request by its "operation" parameter to add, read, list, update or delete rows of
 * ZA_SNMP_CREDENTIALS, which are keyed by CREDENTIAL_NAME, or to a lookup that sorts hosts into
 * Unix and other by HostDetails TYPE. Write operations return the plain strings "success" or
 * "failure". Read operations return JSON text, or an object carrying STATUS FAILURE when an error
 * occurs. Inserts go through the lite persistence instance held in a static field, while the other
 * operations use DataAccess. Exceptions are logged and turned into these results instead of being
 * rethrown. The JSONArray used here is the simple JSON type, which collects values with add.
 */
package com.calvodex.ela.server.snmp.api.handlers;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;

import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONArray;

/**
 * Handles the SNMP credential operations
 */
public class SnmpCredentialsHandler implements APIHandler
{

    private static final String SNMPTABLE = "ZA_SNMP_CREDENTIALS";
    private static final String HOSTDETAILS = "HostDetails";
    private static final String HOST = "Hosts";
    /**
     * Obtained once when the class loads. Only insertRow uses it.
     */
    private static final Persistence PERSISTENCELITE = PersistenceDBUtil.getPersistenceLite();
    private static final Logger LOGGER = Logger.getLogger(SnmpCredentialsHandler.class.getName());

    @Override
    public Object getResult(Map<String, String[]> requestMap)
    {
        // Operation names are matched case-insensitively. An unknown operation, or an
        // addCredentials whose insert returns false, falls through to "failure".
        String operation = requestMap.get("operation")[0];
        if (operation.equalsIgnoreCase("addCredentials"))
        {
            if (insertRow(requestMap))
            {
                return "success";
            }
        } else if (operation.equalsIgnoreCase("getCredentials"))
        {
            return getCredentials(requestMap);
        } else if (operation.equalsIgnoreCase("getAllRows"))
        {
            return getAllRows(requestMap);
        } else if (operation.equalsIgnoreCase("deleteCredentials"))
        {
            return deleteRows(requestMap);
        } else if (operation.equalsIgnoreCase("update"))
        {
            return updateRow(requestMap);
        } else if (operation.equalsIgnoreCase("getUnixHost"))
        {
            return getUnixHost(requestMap);
        }
        return "failure";
    }

    /**
     * Gets the IPs of the given hosts, split into Unix and other hosts
     * @param requestMap
     * @return hosts IPS
     */
    private String getUnixHost(Map<String, String[]> requestMap)
    {
        JSONObject resultObj = new JSONObject();
        // The syslogIps value is split on commas and matched against HostDetails.HOST_ID, so it
        // carries host ids. For example, "3,7" selects the hosts with ids 3 and 7.
        String hostIds = requestMap.get("syslogIps")[0];
        String[] hostList = hostIds.split(",");
        Criteria criteria = new Criteria(Column.getColumn(HOSTDETAILS, "HOST_ID"), hostList, QueryConstants.IN);
        String[] hId =
        {
            "HOST_ID"
        };
        SelectQueryImpl sql = new SelectQueryImpl(Table.getTable(HOST));
        sql.addSelectColumn(Column.getColumn(HOST, "*"));
        sql.addSelectColumn(Column.getColumn(HOSTDETAILS, "*"));
        sql.addJoin(new Join(Table.getTable(HOST), Table.getTable(HOSTDETAILS), hId, hId, Join.INNER_JOIN));
        sql.setCriteria(criteria);
        try
        {
            DataObject dataObject = DataAccess.get(sql);
            Iterator rows = dataObject.getRows("HostDetails");
            Row row;
            JSONArray unixArr = new JSONArray();
            JSONArray otherArr = new JSONArray();
            while (rows.hasNext())
            {
                row = (Row) rows.next();
                // The inner join guarantees that each HostDetails row has a Hosts row with the
                // same HOST_ID, which supplies the IP address.
                Iterator hostRows = dataObject.getRows("Hosts", new Criteria(new Column("Hosts", "HOST_ID"), row.get("HOST_ID"), QueryConstants.EQUAL));
                Row hostRow = (Row) hostRows.next();
                // TYPE is compared with "Unix" case-insensitively. Every other type, including
                // Cisco Device, goes into otherHost.
                if (((String) row.get("TYPE")).equalsIgnoreCase("Unix"))
                {
                    unixArr.add(hostRow.get("HOST_IPADDRESS"));
                } else
                {
                    otherArr.add(hostRow.get("HOST_IPADDRESS"));
                }
            }
            resultObj.put("unixHost", unixArr);
            resultObj.put("otherHost", otherArr);
            return resultObj.toString();
        } catch (Exception ex)
        {
            try
            {
                // resultObj is filled only after the loop, so on failure the reply contains
                // nothing but STATUS FAILURE.
                resultObj.put("STATUS", "FAILURE");
            } catch (JSONException ex1)
            {
                ex1.printStackTrace();
            }
            LOGGER.info("Exception occurred while gettingUnixhostIPS , exception details : " + ex.getMessage());
            ex.printStackTrace();
        }
        return resultObj.toString();
    }

    /**
     * Updating the row of a table
     * @param requestMap
     * @return success or failure
     */
    private String updateRow(Map<String, String[]> requestMap)
    {
        String result = "failure";
        String credentialName = requestMap.get("CREDENTIAL_NAME")[0];
        String type = requestMap.get("CREDENTIAL_TYPE")[0];
        // The PASSWORD request value is stored in the SNMP_READ column.
        String snmpRead = requestMap.get("PASSWORD")[0];
        // The port is parsed outside the try, so a non-numeric SNMP_PORT throws to the caller
        // instead of producing "failure".
        Long snmpPort = Long.parseLong(requestMap.get("SNMP_PORT")[0]);
        // DESCRIPTION is optional. A missing key or a null first entry becomes an empty string.
        String description = requestMap.get("DESCRIPTION") == null || requestMap.get("DESCRIPTION")[0] == null ? "" : requestMap.get("DESCRIPTION")[0];
        Criteria crit = new Criteria(new Column(SNMPTABLE, "CREDENTIAL_NAME"), credentialName, QueryConstants.EQUAL);
        try
        {
            DataObject d = DataAccess.get(SNMPTABLE, crit);
            // Only the first row that matches the name is changed. updateRow marks the change in
            // the data object, and DataAccess.update writes it to the database.
            Row row = d.getFirstRow(SNMPTABLE);
            row.set("CREDENTIAL_TYPE", type);
            row.set("SNMP_READ", snmpRead);
            row.set("SNMP_PORT", snmpPort);
            row.set("DESCRIPTION", description);
            d.updateRow(row);
            DataAccess.update(d);
            result = "success";
        } catch (Exception ex)
        {
            LOGGER.info("Exception occurred while gettingSnmpCredentials , exception details : " + ex.getMessage());
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Deleting a row
     * @param requestMap
     * @return success or failure
     */
    private String deleteRows(Map<String, String[]> requestMap)
    {
        String result = "failure";
        // Several names can be deleted together: for example, "a,b" builds an IN criterion on both
        // names and deletes them in one call.
        String[] credentialName = requestMap.get("CREDENTIAL_NAME")[0].split(",");
        Criteria crit = new Criteria(new Column(SNMPTABLE, "CREDENTIAL_NAME"), credentialName, QueryConstants.IN);
        try
        {
            DataAccess.delete(SNMPTABLE, crit);
            result = "success";
        } catch (Exception ex)
        {
            LOGGER.info("Exception occurred while gettingSnmpCredentials , exception details : " + ex.getMessage());
            ex.printStackTrace();
        }
        return result;

    }

    /**
     * Adding new row in a table
     * @param requestMap
     * @return true or false
     */
    private boolean insertRow(Map<String, String[]> requestMap)
    {
        boolean result = false;
        String name = requestMap.get("CREDENTIAL_NAME")[0];
        String type = requestMap.get("CREDENTIAL_TYPE")[0];
        String snmpRead = requestMap.get("PASSWORD")[0];
        Long snmpPort = Long.parseLong(requestMap.get("SNMP_PORT")[0]);
        // DESCRIPTION defaults to an empty string in the same way as in updateRow.
        String description = requestMap.get("DESCRIPTION") == null || requestMap.get("DESCRIPTION")[0] == null ? "" : requestMap.get("DESCRIPTION")[0];
        try
        {
            Row row = new Row(SNMPTABLE);
            row.set("CREDENTIAL_NAME", name);
            row.set("CREDENTIAL_TYPE", type);
            row.set("SNMP_READ", snmpRead);
            row.set("SNMP_PORT", snmpPort);
            row.set("DESCRIPTION", description);
            // The row is wrapped in a new data object from the lite persistence instance, and add
            // writes it. Any exception leaves result false.
            DataObject dataObject = PERSISTENCELITE.constructDataObject();
            dataObject.addRow(row);
            PERSISTENCELITE.add(dataObject);
            result = true;
        } catch (Exception ex)
        {
            ex.printStackTrace();
            LOGGER.info("Exception occurred while addNewSnmpCredentials , exception details : " + ex.getMessage());
        }
        return result;
    }

    /**
     * gettingCrendentials details of the credential name
     * @param requestMap
     * @return the credential details, or a failure status
     */
    private String getCredentials(Map<String, String[]> requestMap)
    {
        JSONObject resultObj = new JSONObject();
        String credentialName = requestMap.get("CREDENTIAL_NAME")[0];
        Table snmpTable = new Table(SNMPTABLE);
        SelectQueryImpl sql = new SelectQueryImpl(snmpTable);
        sql.addSelectColumn(new Column(SNMPTABLE, "*"));
        Criteria crit = new Criteria(new Column(SNMPTABLE, "CREDENTIAL_NAME"), credentialName, QueryConstants.EQUAL);
        sql.setCriteria(crit);
        try
        {
            DataObject dataObject = DataAccess.get(sql);
            Row row;
            // Only the first matching row is returned. CREDENTIAL_NAME is echoed back together
            // with the stored type, SNMP_READ value, port and description.
            row = dataObject.getFirstRow(SNMPTABLE);
            resultObj.put("CREDENTIAL_NAME", row.get("CREDENTIAL_NAME"));
            resultObj.put("CREDENTIAL_TYPE", row.get("CREDENTIAL_TYPE"));
            resultObj.put("SNMP_READ", row.get("SNMP_READ"));
            resultObj.put("SNMP_PORT", row.get("SNMP_PORT"));
            resultObj.put("DESCRIPTION", row.get("DESCRIPTION"));

        } catch (Exception ex)
        {
            try
            {
                resultObj.put("STATUS", "FAILURE");
            } catch (JSONException ex1)
            {
                ex1.printStackTrace();
            }
            LOGGER.info("Exception occurred while gettingSnmpCredentials , exception details : " + ex.getMessage());
            ex.printStackTrace();
        }

        return resultObj.toString();
    }

    /**
     * Gets the details of all the stored credentials
     * @param requestMap
     * @return The details of indivual credentials
     */
    private String getAllRows(Map<String, String[]> requestMap)
    {
        JSONArray resultArr = new JSONArray();
        Table snmpTable = new Table(SNMPTABLE);
        SelectQueryImpl sql = new SelectQueryImpl(snmpTable);
        sql.addSelectColumn(new Column(SNMPTABLE, "*"));
        // A null criteria puts no condition on the select, so every credential row is returned.
        sql.setCriteria(null);
        try
        {
            DataObject dataObject = DataAccess.get(sql);
            Iterator rows = dataObject.getRows("ZA_SNMP_CREDENTIALS");
            Row row;
            while (rows.hasNext())
            {
                JSONObject resultObj = new JSONObject();
                row = (Row) rows.next();
                resultObj.put("CREDENTIAL_NAME", row.get("CREDENTIAL_NAME"));
                resultObj.put("CREDENTIAL_TYPE", row.get("CREDENTIAL_TYPE"));
                resultObj.put("SNMP_READ", row.get("SNMP_READ"));
                resultObj.put("SNMP_PORT", row.get("SNMP_PORT"));
                resultObj.put("DESCRIPTION", row.get("DESCRIPTION"));
                resultArr.add(resultObj);
            }
            // The simple JSONArray serialises as a JSON array of one object per credential.
            return resultArr.toString();
        } catch (Exception ex)
        {
            JSONObject resultObj = new JSONObject();
            try
            {
                resultObj.put("STATUS", "FAILURE");
            } catch (JSONException ex1)
            {
                ex1.printStackTrace();
            }
            LOGGER.info("Exception occurred while gettingSnmpCredentials , exception details : " + ex.getMessage());
            ex.printStackTrace();
            return resultObj.toString();
        }

    }
}
