/*
 * Re-checks the network address of one stored device, taken from a queue of node IDs. Each ID is
 * loaded together with its IP configuration, hosts and host details. The device's NAME, then its
 * FQDN, is resolved by DNS. For a host in PING collection status the resolved addresses are probed
 * and the result is recorded. If refresh is enabled and the first resolved address differs from
 * the stored one, or the IP configuration row is written, the changed DataObject is persisted and
 * every host of the node gets an update request for the log collectors.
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
 * Queue processor named "IPValidatorProcessor" whose items carry node IDs (NODE_INFO_ID values)
 * wrapped in priority fields.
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
        // Any exception from one device is logged at FINE and swallowed, so it does not leave
        // process.
        try {
            processDevice(data);
        } catch (Exception exp) {
            LOGGER.log(Level.FINE, "Unable to process request for Device  " + data + "  details : " + exp.getMessage());
        }
    }

    private void processDevice(PriorityQueueField<Long> nodeID) throws DataAccessException {
        // Left joins keep the node row even when it has no IP configuration, host or host details,
        // so one fetch yields everything later steps read and modify.
        Criteria crit = new Criteria(Column.getColumn("ELANetworkNodeInfo", "NODE_INFO_ID"), nodeID.getData(), QueryConstants.EQUAL);
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELANetworkNodeInfo"));
        selectQuery.addJoin(new Join("ELANetworkNodeInfo", "ELANodeIPConfigurations", new String[]{"NODE_INFO_ID"}, new String[]{"NODE_INFO_ID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ELANetworkNodeInfo", "Hosts", new String[]{"NODE_INFO_ID"}, new String[]{"NODE_INFO_ID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("Hosts", "HostDetails", new String[]{"HOST_ID"}, new String[]{"HOST_ID"}, Join.LEFT_JOIN));
        selectQuery.setCriteria(crit);
        selectQuery.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "*"));
        selectQuery.addSelectColumn(Column.getColumn("ELANodeIPConfigurations", "*"));
        selectQuery.addSelectColumn(Column.getColumn("Hosts", "*"));
        selectQuery.addSelectColumn(Column.getColumn("HostDetails", "*"));
        DataObject dobj = PersistenceDBUtil.getPersistence().get(selectQuery);
        // An empty result means no node has this ID; only a FINE log follows.
        if (!dobj.isEmpty()) {
            Row deviceRow = dobj.getFirstRow("ELANetworkNodeInfo");
            String name = (String) deviceRow.get("NAME");
            String dnsName = (String) deviceRow.get("FQDN");
            Boolean isRefreshEnabled = (Boolean) deviceRow.get("IS_REFRESHENABLED");
            // Resolution happens once and the same array feeds both the reachability probe and the
            // refresh step; null means neither NAME nor FQDN resolved.
            InetAddress address[] = getInetAddress(name, dnsName);
            // The probe runs only when host details exist and the collection status is PING; other
            // statuses skip straight to the refresh step.
            if (dobj.containsTable("Hosts") && dobj.containsTable("HostDetails")) {
                Row deviceDetailsrow = dobj.getFirstRow("HostDetails");
                LogCollectionStatus collectionstatus = DeviceUtil.getLogCollectionStatus(deviceDetailsrow);
                if (collectionstatus == LogCollectionStatus.PING) {
                    boolean device_status = false;
                    if (address != null) {
                        for (InetAddress addr : address) {
                            try {
                                // Each address gets a 1000 ms isReachable check, then
                                // CommonUtil.isPingable as a fallback. The loop stops at the first
                                // reachable address, and a probe that throws only moves on to the
                                // next address.
                                if (addr.isReachable(1000) || CommonUtil.isPingable(addr)) {
                                    device_status = true;
                                    break;
                                }
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        }
                    }
                    // When nothing resolved or no resolved address answered, the IP string stored
                    // on the node is tried as a last chance before the status is saved.
                    if (!device_status) {
                        String ip = (String) deviceRow.get("IPADDRESS");
                        device_status = CommonUtil.isPingable(ip);
                    }
                    ExtendedDeviceActions.updatePingNowStatus(device_status, deviceDetailsrow, dobj);
                }
            }
            // The whole DataObject, including rows changed for other nodes by checkAndUpdateNewIP,
            // is written in one update call. Only after that write is each host announced as a
            // DEVICE UPDATE.
            if (isRefreshEnabled && checkAndupdateDeviceData(address, dobj, deviceRow, nodeID)) {
                PersistenceDBUtil.getPersistence().update(dobj);
                Iterator it = dobj.getRows("Hosts");
                while (it.hasNext()) {
                    try {
                        LCUpdateRequestManager.getInstance().handleUpdateRequest((Long) ((Row) it.next()).get("HOST_ID"), LCModifiedOperation.UPDATE, LCModifiedCategory.DEVICE);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            LOGGER.log(Level.FINE, "No such device found  " + nodeID.getData());
        }
    }

    private boolean checkAndupdateDeviceData(InetAddress[] address, DataObject dobj, Row deviceRow, PriorityQueueField<Long> nodeID) throws DataAccessException {
        // Result is true when something changed. A new primary IP sets it, and the configuration
        // step can also set it through the OR below.
        boolean status = true;
        String existingIP = (String) deviceRow.get("IPADDRESS");
        if (address != null) {
            if ((address[0].getHostAddress() != null && (existingIP == null || (!existingIP.equals(address[0].getHostAddress()))))) {
                checkAndUpdateNewIP(dobj, deviceRow, address[0].getHostAddress());

            } else {
                status = false;
            }
            // OR keeps a true from the IP change even when the configuration step reports nothing
            // changed.
            status |= checkAndupdateConfiguration(nodeID.getData(), dobj, address, existingIP);
            LOGGER.log(Level.FINE, "IP address successfully updated for device {0}", deviceRow.get("NAME"));
        } else {
            status = false;
            LOGGER.log(Level.FINE, "Unable to resolve DNS for device {0}", deviceRow.get("NAME"));
        }
        return status;
    }

    private boolean checkAndupdateConfiguration(Long nodeid, DataObject dobj, InetAddress[] address, String oldIP) {
        boolean status = true;
        try {
            DeviceIP ipaddress = new DeviceIP(address);
            // When the node already has a configuration row it is overwritten and a history row is
            // added. Otherwise a new row is created, and its history row is added too.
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
            // Failures here are logged and the status gathered so far is returned, so the
            // primary-IP change can still be persisted.
            LOGGER.log(Level.FINE, "Unable to process configuration updates for device  " + nodeid);
        }
        return status;
    }

    private boolean compareWithExistingData(Row firstRow, DeviceIP ipaddress) {
        return false;
    }

    private void checkAndupdateHistory(DataObject dobj, Long nodeId, DeviceIP ipaddress) {
        // Appends one history row per write, stamped with the current epoch milliseconds and
        // holding the same JSON strings written to the configuration row.
        Row row = new Row("ELANodeIPHistory");
        row.set("ENTRY_TIME", System.currentTimeMillis());
        row.set("NODE_ID", nodeId);
        row.set("IPV4", ipaddress.getIPV4Address());
        row.set("IPV6", ipaddress.getIPV6Address());
        try {
            // A failure to add history is only logged, so the configuration change it belongs to
            // still goes ahead.
            dobj.addRow(row);
        } catch (Exception exp) {
            LOGGER.log(Level.FINE, "Unable to add history for device: " + nodeId + " Exception details : " + exp.getMessage());
        }
    }

    // Returns the addresses of the first name that resolves, or null if none does
    private InetAddress[] getInetAddress(String... names) {
        // Names are tried in argument order, so NAME is preferred over FQDN; a failure on one name
        // is logged and the next is tried.
        for (String name : names) {
            try {
                InetAddress address[] = InetAddress.getAllByName(name);
                return address;
            } catch (Exception exp) {
                LOGGER.log(Level.FINE, "Unable to resolve device : " + name + " Exception details : " + exp.getMessage());
            }
        }
        return null;
    }

    private void checkAndUpdateNewIP(DataObject dobjOrg, Row deviceRow, String newIPAddress) throws DataAccessException {
        // Looks for another node in the same site that already holds the new IP, so the address
        // does not end up on two nodes.
        Criteria crit = new Criteria(Column.getColumn("ELANetworkNodeInfo", "SITE_ID"), deviceRow.get("SITE_ID"), QueryConstants.EQUAL);
        crit = crit.and(new Criteria(Column.getColumn("ELANetworkNodeInfo", "IPADDRESS"), newIPAddress, QueryConstants.EQUAL));
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELANetworkNodeInfo"));
        selectQuery.addJoin(new Join("ELANetworkNodeInfo", "Hosts", new String[]{"NODE_INFO_ID"}, new String[]{"NODE_INFO_ID"}, Join.LEFT_JOIN));
        selectQuery.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "*"));
        selectQuery.addSelectColumn(Column.getColumn("Hosts", "*"));
        selectQuery.setCriteria(crit);
        DataObject existingDetailsDO = PersistenceDBUtil.getPersistence().get(selectQuery);
        boolean mergeDO = false;
        if (!existingDetailsDO.isEmpty()) {
            if (existingDetailsDO.containsTable("ELANetworkNodeInfo")) {
                Row existingRow = existingDetailsDO.getFirstRow("ELANetworkNodeInfo");
                // The other node gives up the address by taking its NAME as IPADDRESS; its hosts
                // likewise take HOST_NAME as HOST_IPADDRESS below.
                existingRow.set("IPADDRESS", existingRow.get("NAME"));
                existingDetailsDO.updateRow(existingRow);
                mergeDO = true;
            }
            if (existingDetailsDO.containsTable("Hosts")) {
                Iterator it = existingDetailsDO.getRows("Hosts");
                while (it.hasNext()) {
                    Row existingRow = (Row) it.next();
                    existingRow.set("HOST_IPADDRESS", existingRow.get("HOST_NAME"));
                    existingDetailsDO.updateRow(existingRow);
                    mergeDO = true;
                }
            }
        }
        // This node and every one of its hosts take the new address.
        deviceRow.set("IPADDRESS", newIPAddress);
        Iterator it = dobjOrg.getRows("Hosts");
        while (it.hasNext()) {
            Row hostRow = (Row) it.next();
            hostRow.set("HOST_IPADDRESS", newIPAddress);
            dobjOrg.updateRow(hostRow);

        }
        // Merging adds the other node's changed rows into this DataObject, so the single
        // persistence update in processDevice writes both nodes.
        if (mergeDO) {
            dobjOrg.merge(existingDetailsDO);
        }
        dobjOrg.updateRow(deviceRow);
    }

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
                if (addr instanceof Inet4Address) {
                    ipv4.put(addr.getHostAddress());
                } else if (addr instanceof Inet6Address) {
                    ipv6.put(addr.getHostAddress());
                }
            }
        }

        public String getIPV4Address() {
            // An empty array gives null rather than "[]", so a family with no address is stored as
            // null.
            return ipv4.length() > 0 ? ipv4.toString() : null;
        }

        public void setIPV4Address(String address) {
            // Appends to the array rather than replacing its contents.
            ipv4.put(address);
        }

        public void setIPV6Address(String address) {
            ipv6.put(address);
        }

        public String getIPV6Address() {
            return ipv6.length() > 0 ? ipv6.toString() : null;
        }
    }

}
