/*
 * Checks queued device node IDs against DNS and brings the stored records in line with the
 * addresses found. For each entry, a worker thread calls getData and then process, which hands the
 * entry to processDevice. processDevice loads the device row, its IP configuration, Hosts and
 * HostDetails into one DataObject and resolves NAME, then FQDN. It may record a ping status, then
 * lets checkAndupdateDeviceData edit that DataObject in memory. Only when that reports a change is
 * the DataObject written back and an update request raised per host. DeviceIP splits resolved
 * addresses into IPv4 and IPv6 JSON array strings.
 */
package com.calvodex.ela.server.logsource.device.monitors;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.executors.processor.CommonQueueProcessor;
import com.calvodex.ela.server.common.executors.queue.ConcurrentQueue;
import com.calvodex.ela.server.common.executors.queue.priority.PriorityQueueField;
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUpdateRequestManager;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.logsource.device.config.ExtendedDeviceActions;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;

/**
 * Queue worker that reads from the queue it is constructed with and registers under the processor
 * name IPValidatorProcessor.
 */
public class DeviceIPValidator extends CommonQueueProcessor<PriorityQueueField<Long>> {

    private static final Logger LOGGER = Logger.getLogger(DeviceIPValidator.class.getName());

    public DeviceIPValidator(ConcurrentQueue<PriorityQueueField<Long>> queue) throws IllegalArgumentException {
        super(queue, "IPValidatorProcessor");
    }

    @Override
    protected PriorityQueueField<Long> getData() throws InterruptedException {
        return queue.get();
    }

    @Override
    public void process(PriorityQueueField<Long> data) {
        // Any exception is logged at FINE, so one failing device does not end the worker, and the
        // entry is not queued again.
        try {
            processDevice(data);
        } catch (Exception exp) {
            LOGGER.log(Level.FINE, "Unable to process request for Device  " + data + "  details : " + exp.getMessage());
        }
    }

    private void processDevice(PriorityQueueField<Long> nodeID) throws DataAccessException {
        // Only devices with IS_REFRESHENABLED true match, so a disabled or unknown node yields an
        // empty DataObject and only a FINE log entry.
        Criteria crit = new Criteria(Column.getColumn("ELANetworkNodeInfo", "IS_REFRESHENABLED"), Boolean.TRUE, QueryConstants.EQUAL);
        crit = crit.and(new Criteria(Column.getColumn("ELANetworkNodeInfo", "NODE_INFO_ID"), nodeID.getData(), QueryConstants.EQUAL));
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELANetworkNodeInfo"));
        // Left joins keep the device row even when it has no IP configuration or host yet, which
        // lets later steps use containsTable to tell those cases apart.
        selectQuery.addJoin(new Join("ELANetworkNodeInfo", "ELANodeIPConfigurations", new String[]{"NODE_INFO_ID"}, new String[]{"NODE_INFO_ID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ELANetworkNodeInfo", "Hosts", new String[]{"NODE_INFO_ID"}, new String[]{"NODE_INFO_ID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("Hosts", "HostDetails", new String[]{"HOST_ID"}, new String[]{"HOST_ID"}, Join.LEFT_JOIN));

        selectQuery.setCriteria(crit);
        selectQuery.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ELANodeIPConfigurations", "*"));
        selectQuery.addSelectColumn(Column.getColumn("Hosts", "*"));
        selectQuery.addSelectColumn(Column.getColumn("HostDetails", "*"));
        DataObject dobj = PersistenceDBUtil.getPersistence().get(selectQuery);
        if (!dobj.isEmpty()) {
            Row deviceRow = dobj.getFirstRow("ELANetworkNodeInfo");
            String name = (String) deviceRow.get("NAME");
            String dnsName = (String) deviceRow.get("FQDN");
            // NAME is tried before FQDN; address is null when neither resolves.
            InetAddress[] address = getInetAddress(name, dnsName);
            
            // Ping status is recorded only when host details exist and the collection status is
            // PING. Each address is probed with isReachable on a 1000 ms timeout, then with
            // CommonUtil.isPingable, stopping at the first success; with a null address the status
            // stays false.
            if(dobj.containsTable("Hosts") && dobj.containsTable("HostDetails")){
                Row deviceDetailsrow = dobj.getFirstRow("HostDetails");
                LogCollectionStatus collectionstatus = DeviceUtil.getLogCollectionStatus(deviceDetailsrow);
                if(collectionstatus == LogCollectionStatus.PING){
                    boolean device_status = false;
                    if(address != null){
                        for (InetAddress addr : address) {
                            try {
                                if (addr.isReachable(1000) || CommonUtil.isPingable(addr)) {
                                    device_status = true;
                                    break;
                                }
                            } catch (Exception exp) {
                                // A probe that throws on one address is printed, and the loop goes
                                // on to the next address.
                                exp.printStackTrace();
                            }   
                        }
                    }
                    ExtendedDeviceActions.updatePingNowStatus(device_status, deviceDetailsrow, dobj);
                }
            }
            
            
            // Changes made by checkAndupdateDeviceData exist only in dobj until this update
            // persists them; a false result skips both the write and the host notifications.
            if (checkAndupdateDeviceData(address, dobj, deviceRow, nodeID)) {
                PersistenceDBUtil.getPersistence().update(dobj);
                // dobj may also hold host rows merged in by checkAndUpdateNewIP from another
                // device that held the new address, so those hosts get an update request as well.
                Iterator it = dobj.getRows("Hosts");
                while (it.hasNext()) {
                    try {
                        LCUpdateRequestManager.getInstance().handleUpdateRequest(((Long) ((Row) it.next()).get("HOST_ID")), LCModifiedOperation.UPDATE, LCModifiedCategory.DEVICE);
                    } catch (IllegalAccessException e) {
                        // A failure for one host is printed, and the remaining hosts are still
                        // notified.
                        e.printStackTrace();
                    }
                }
            }
        } else {
            LOGGER.log(Level.FINE, "No such device found  " + nodeID.getData());
        }

    }

    /**
     * Returns true if the first resolved address differs from the stored IPADDRESS or the IP
     * configuration changed. With no resolved addresses it returns false.
     */
    private boolean checkAndupdateDeviceData(InetAddress[] address, DataObject dobj, Row deviceRow, PriorityQueueField<Long> nodeID) throws DataAccessException {
        // Example: stored IPADDRESS A and first resolved address B means checkAndUpdateNewIP runs
        // and status stays true. If B equals A, status becomes false, yet the configuration result
        // can still turn it true.
        boolean status = true;
        String existingIP = (String) deviceRow.get("IPADDRESS");
        if (address != null) {
            // Only the first resolved address is compared with IPADDRESS and stored there; the
            // full address list goes to the configuration row.
            if (address[0].getHostAddress() != null && (existingIP == null || !existingIP.equals(address[0].getHostAddress()))) {
                checkAndUpdateNewIP(dobj, deviceRow, address[0].getHostAddress());
            } else {
                status = false;
            }
            // The OR keeps a true from an IP change even when the configuration step reports no
            // change.
            status |= checkAndupdateConfiguration(nodeID.getData(), dobj, address, existingIP);
            LOGGER.log(Level.FINE, "IP address successfully updated for device {0}", deviceRow.get("NAME"));
        } else {
            status = false;
            LOGGER.log(Level.FINE, "Unable to resolve DNS for device {0}", deviceRow.get("NAME"));
        }
       
        return status;
    }

    private boolean checkAndupdateConfiguration(Long nodeid, DataObject dobj, InetAddress[] address, String oldIP) {
        // Starts true so that adding a new configuration row counts as a change; an exception
        // caught below returns the value status held at that point.
        boolean status = true;
        try {
            DeviceIP ipaddress = new DeviceIP(address);
            if (dobj.containsTable("ELANodeIPConfigurations")) {
                Row row = dobj.getFirstRow("ELANodeIPConfigurations");
                if (compareWithExistingData(row, ipaddress)) {
                    row.set("NODE_INFO_ID", nodeid);
                    row.set("IPV4", ipaddress.getIPV4Address());
                    row.set("IPV6", ipaddress.getIPV6Address());
                    dobj.updateRow(row);
                    checkAndupdateHistory(dobj, nodeid, ipaddress);
                } else {
                    status = false;
                }
            } else {
                // With no stored configuration, a new row is added and a history entry recorded,
                // so the first validation of a device reports a change.
                Row row = new Row("ELANodeIPConfigurations");
                row.set("NODE_INFO_ID", nodeid);
                if (address != null) {
                    row.set("IPV4", ipaddress.getIPV4Address());
                    row.set("IPV6", ipaddress.getIPV6Address());
                } else {
                    ipaddress.setIPV4Address(oldIP);
                    row.set("IPV4", oldIP);
                    ipaddress.setIPV6Address(oldIP);
                }
                dobj.addRow(row);
                checkAndupdateHistory(dobj, nodeid, ipaddress);
            }
        } catch (Exception exp) {
            LOGGER.log(Level.FINE, "Unable to process configuration updates for device  " + nodeid);
        }

        return status;
    }

    private boolean compareWithExistingData(Row firstRow, DeviceIP ipaddress) {

        return false;
    }

    private void checkAndupdateHistory(DataObject dobj, Long nodeId, DeviceIP ipaddress) {

        // Each call appends a history row stamped with the current epoch milliseconds. The row is
        // only added to dobj and is persisted when processDevice calls update.
        Row row = new Row("ELANodeIPHistory");
        row.set("ENTRY_TIME", System.currentTimeMillis());
        row.set("NODE_ID", nodeId);
        row.set("IPV4", ipaddress.getIPV4Address());
        row.set("IPV6", ipaddress.getIPV6Address());
        try {
            dobj.addRow(row);
        } catch (Exception exp) {
            LOGGER.log(Level.FINE, "Unable to add history for device: " + nodeId + " Exception details : " + exp.getMessage());
        }
    }

    /**
     * Holds the addresses of one family as a JSON array, so several fit in one column. For
     * example, two IPv4 addresses become a two-element array text, and a family with no addresses
     * reads back as null rather than an empty array.
     */
    private class DeviceIP {

        private JSONArray ipv4 = new JSONArray();
        private JSONArray ipv6 = new JSONArray();

        public DeviceIP(InetAddress[] address) {
            if (address != null) {
                loadIPV6andV4Address(address);
            }
        }

        private void loadIPV6andV4Address(InetAddress[] address) {
            for (InetAddress addr : address) {
                // Addresses that are neither Inet4Address nor Inet6Address are ignored.
                if (addr instanceof Inet4Address) {
                    ipv4.put(addr.getHostAddress());
                } else if (addr instanceof Inet6Address) {
                    ipv6.put(addr.getHostAddress());
                }
            }
        }

        public String getIPV4Address() {
            return ipv4.length() > 0 ? ipv4.toString() : null;
        }

        public void setIPV4Address(String address) {
            ipv4.put(address);
        }

        public void setIPV6Address(String address) {
            ipv6.put(address);
        }

        public String getIPV6Address() {
            return ipv6.length() > 0 ? ipv6.toString() : null;
        }

    }

    // Returns the addresses of the first name that resolves, or null if none does
    private InetAddress[] getInetAddress(String... list) {
        // A name that fails to resolve is logged and the next name is tried. The first success
        // returns the resolver's array as it is, and later names are not consulted.
        for (String name : list) {
            try {
                InetAddress[] address = InetAddress.getAllByName(name);
                return address;
            } catch (Exception exp) {
                LOGGER.log(Level.FINE, "Unable to resolve device : " + name + " Exception details : " + exp.getMessage());
            }
        }
        return null;
    }

    /**
     * Before assigning the new address, looks for a device in the same site whose IPADDRESS
     * already equals it. That device's IPADDRESS and its hosts' HOST_IPADDRESS are reset to their
     * names, and the changed rows are merged into dobjOrg, so the caller's single update persists
     * both devices.
     */
    private void checkAndUpdateNewIP(DataObject dobjOrg, Row deviceRow, String newIPAddress) throws DataAccessException {
        Criteria crit = new Criteria(Column.getColumn("ELANetworkNodeInfo", "SITE_ID"), deviceRow.get("SITE_ID"), QueryConstants.EQUAL);
        crit = crit.and(new Criteria(Column.getColumn("ELANetworkNodeInfo", "IPADDRESS"), newIPAddress, QueryConstants.EQUAL));
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELANetworkNodeInfo"));
        selectQuery.addJoin(new Join("ELANetworkNodeInfo", "Hosts", new String[]{"NODE_INFO_ID"}, new String[]{"NODE_INFO_ID"}, Join.LEFT_JOIN));
        selectQuery.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "*"));
        selectQuery.addSelectColumn(Column.getColumn("Hosts", "*"));
        selectQuery.setCriteria(crit);

        DataObject existingDetailsDO = PersistenceDBUtil.getPersistence().get(selectQuery);
        if (!existingDetailsDO.isEmpty()) {
            boolean mergeDO = false;
            if (existingDetailsDO.containsTable("ELANetworkNodeInfo")) {
                    // getFirstRow resets only one matching device row even if several share the
                    // address, while every joined host row below is reset.
                    Row existingRow = existingDetailsDO.getFirstRow("ELANetworkNodeInfo");
                    existingRow.set("IPADDRESS",existingRow.get("NAME"));
                    existingDetailsDO.updateRow(existingRow);
                    mergeDO = true;
            }
            
            if(existingDetailsDO.containsTable("Hosts")){
                Iterator it = existingDetailsDO.getRows("Hosts");
                while(it.hasNext()) {
                    Row existingRow = (Row)it.next();
                    existingRow.set("HOST_IPADDRESS",existingRow.get("HOST_NAME"));
                    existingDetailsDO.updateRow(existingRow);
                    mergeDO = true;
                }
            }
            
            if(mergeDO){
                dobjOrg.merge(existingDetailsDO);
            }
        }
        // The current device takes the new address. Host rows are updated only when their
        // NODE_INFO_ID matches, which skips host rows merged in from the other device.
        deviceRow.set("IPADDRESS", newIPAddress);
        
        Iterator it = dobjOrg.getRows("Hosts");
        while(it.hasNext()) {
            Row hostRow = (Row)it.next();
            // equals is called on the device's NODE_INFO_ID, so that value must be non-null here.
            if (deviceRow.get("NODE_INFO_ID").equals(hostRow.get("NODE_INFO_ID"))) {
                hostRow.set("HOST_IPADDRESS", newIPAddress);
                dobjOrg.updateRow(hostRow);
            }
        }
        
        dobjOrg.updateRow(deviceRow);
    }

}
