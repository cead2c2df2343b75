package com.calvodex.ela.server.distributed.device;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.InheritedHostHandler;
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;
import com.calvodex.ela.server.distributed.DistributedSystemConstants.Tables;
import com.calvodex.ela.server.enterprise.startup.StartUPUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device allocation of this server: the device management in use, the device status kept for an
 * integrating parent product (DeviceStatus), and the criteria of the allocated devices view.
 */
public class Log360DeviceManagementUtil {

    private static final Logger LOGGER = Logger.getLogger(Log360DeviceManagementUtil.class.getName());

    private static final String FILTER_INHERITED = "INHERITED";
    private static final String FILTER_LOCAL = "LOCAL";
    private static final String FILTER_DISABLED = "DISABLED";

    private static final DeviceManagementInterface DEVICE_MANAGEMENT = new DeviceManagementSA();

    public static DeviceManagementInterface getDeviceManagementInstance() {
        return DEVICE_MANAGEMENT;
    }

    /**
     * Whether a parent product integrates this server (its sequence number is stored).
     */
    private static boolean isIntegrated() {
        try {
            return StartUPUtil.getParentProductSeqNumber() != null;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to read the parent product", e);
            return false;
        }
    }

    /**
     * Without an integrating product no device can stay inherited, so all become local.
     */
    public static void updateInheritDevicesIfNotInteg() {
        if (!isIntegrated()) {
            boolean status = getDeviceManagementInstance().convertAllInheritedDevicesToLocal();
            LOGGER.log(Level.INFO, "No integration, inherited devices made local : {0}", status);
        }
    }

    /**
     * For the devices a managed server is enabling ({sourceProduct: {domain: [host names]}}): per
     * source product the enabled inherited servers and workstations of this server, and per domain
     * the result of the source product for those hosts.
     */
    public static JSONObject getRemoteDeviceCount(JSONObject hostDetails) throws Exception {
        JSONObject counts = new JSONObject();
        Iterator products = hostDetails.keys();
        while (products.hasNext()) {
            String sourceProduct = (String) products.next();
            Integer servers = InheritedHostHandler.getEnabledInheritedHostCount(sourceProduct, true);
            Integer workstations = InheritedHostHandler.getEnabledInheritedHostCount(sourceProduct, false);
            JSONObject productCounts = new JSONObject();
            productCounts.put("INHERITED_SERVER_DEVICE_COUNT", servers);
            productCounts.put("INHERITED_WKS_DEVICE_COUNT", workstations);
            JSONObject domains = hostDetails.getJSONObject(sourceProduct);
            Iterator domainNames = domains.keys();
            while (domainNames.hasNext()) {
                String domain = (String) domainNames.next();
                JSONObject domainResult = new JSONObject();
                domainResult.put("RESULT_FROM_REMOTE_DEVICE",
                        InheritedHostHandler.getResultFromRemoteHost(sourceProduct, domain, domains.getJSONArray(domain), servers, workstations));
                productCounts.put(domain, domainResult);
            }
            counts.put(sourceProduct, productCounts);
        }
        return counts;
    }

    /**
     * Records (operation 1) or removes (operation 3) the device's allocation in DeviceStatus,
     * which the integrating product reads; false without an integrating product or on failure.
     */
    public static boolean updateDeviceStatusInLog360(int operation, String name, String dnsName, Long categoryId, String categoryName, String categoryType) {
        if (!isIntegrated()) {
            return false;
        }
        String table = Tables.DeviceStatus.TABLE_NAME;
        try {
            Criteria device = new Criteria(Column.getColumn(table, Tables.DeviceStatus.NAME), name, QueryConstants.EQUAL, false);
            if (categoryId != null) {
                device = device.and(new Criteria(Column.getColumn(table, Tables.DeviceStatus.CATEGORY_ID), categoryId, QueryConstants.EQUAL));
            }
            if (operation == 3) {
                PersistenceDBUtil.getPersistenceLite().delete(device);
                return true;
            }
            DataObject existing = PersistenceDBUtil.getPersistenceLite().get(table, device);
            if (!existing.isEmpty()) {
                return true;
            }
            Row row = new Row(table);
            row.set(Tables.DeviceStatus.NAME, name);
            row.set(Tables.DeviceStatus.CATEGORY_ID, categoryId);
            row.set(Tables.DeviceStatus.CATEGORY_NAME, categoryName);
            row.set(Tables.DeviceStatus.DEVICE_STATUS, Tables.DeviceStatus.ALLOCATED);
            existing.addRow(row);
            PersistenceDBUtil.getPersistenceLite().add(existing);
            LOGGER.log(Level.FINE, "Device {0} ({1}) of {2} {3} allocated", new Object[] {name, dnsName, categoryType, categoryName});
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to update the status of device " + name, e);
            return false;
        }
    }

    /**
     * The outcome of adding devices as shown by the allocation view.
     */
    public static JSONObject formStatusMessage(JSONObject responseJson, Locale locale) throws JSONException {
        JSONObject status = new JSONObject();
        status.put("STATUS", responseJson);
        status.put("MESSAGE", ProductBundle.getInstance().getString(locale, "ela.statuscode.displaytext.allocated"));
        return status;
    }

    /**
     * The devices of the named domain (categoryType DOMAIN) or workgroup; null without a name.
     */
    public static Criteria getCategoryCriteria(String categoryName, String categoryType) throws Exception {
        if (categoryName == null) {
            return null;
        }
        if ("DOMAIN".equalsIgnoreCase(categoryType)) {
            String table = Tables.ADSDomainConfiguration.TABLE_NAME;
            Object domainId = PersistenceDBUtil.getPersistence().get(table,
                    new Criteria(Column.getColumn(table, Tables.ADSDomainConfiguration.DOMAIN_NAME), categoryName, QueryConstants.EQUAL, false))
                    .getFirstValue(table, Tables.ADSDomainConfiguration.DOMAIN_ID);
            return new Criteria(Column.getColumn(Tables.ELANetworkNodeInfo.TABLE_NAME, Tables.ELANetworkNodeInfo.DOMAIN_ID), domainId, QueryConstants.EQUAL);
        }
        String table = Tables.WorkGroupConfig.TABLE_NAME;
        Object workgroupId = PersistenceDBUtil.getPersistence().get(table,
                new Criteria(Column.getColumn(table, Tables.WorkGroupConfig.WORKGROUP_NAME), categoryName, QueryConstants.EQUAL, false))
                .getFirstValue(table, Tables.WorkGroupConfig.WORKGROUP_ID);
        return new Criteria(Column.getColumn(Tables.ELANetworkNodeInfo.TABLE_NAME, Tables.ELANetworkNodeInfo.WORKGROUP_ID), workgroupId, QueryConstants.EQUAL);
    }

    /**
     * The status filters chosen (INHERITED, LOCAL, DISABLED), any of them; null for none.
     */
    public static Criteria getFilterCriteria(List<String> filters, Criteria categoryCriteria) {
        Criteria filter = null;
        if (filters == null) {
            return null;
        }
        for (String value : filters) {
            Criteria criteria = null;
            if (FILTER_INHERITED.equals(value)) {
                criteria = new Criteria(Column.getColumn("HostDetails", "ISINHERITED"), 1, QueryConstants.EQUAL);
            } else if (FILTER_LOCAL.equals(value)) {
                criteria = new Criteria(Column.getColumn("HostDetails", "ISINHERITED"), 0, QueryConstants.EQUAL);
            } else if (FILTER_DISABLED.equals(value)) {
                criteria = new Criteria(Column.getColumn("HostDetails", "LOG_COLLECTION_STATUS"), LogCollectionStatus.DISABLED.getStatus(), QueryConstants.EQUAL);
            }
            if (criteria != null) {
                filter = filter == null ? criteria : filter.or(criteria);
            }
        }
        return filter;
    }

    /**
     * Device names containing the searched text (key Devices_DEVICE_NAME); null without search.
     */
    public static Criteria getSearchCriteria(JSONObject searchCriteria, boolean caseSensitive) {
        if (searchCriteria == null) {
            return null;
        }
        String text = searchCriteria.optString("Devices_DEVICE_NAME", null);
        if (text == null || text.isEmpty()) {
            return null;
        }
        return new Criteria(Column.getColumn("Hosts", "DISPLAY_NAME"), "*" + text + "*", QueryConstants.LIKE, caseSensitive);
    }

    public static JSONArray getPredefinedStatusValues(ProductBundle bundle, Locale locale) throws JSONException {
        JSONArray statuses = new JSONArray();
        String[][] values = {{FILTER_INHERITED, "ads.admin.device_allocation.synced_from_adap"},
            {FILTER_LOCAL, "ela.statuscode.displaytext.allocated"}, {FILTER_DISABLED, "ela.statuscode.displaytext.threat.status.disabled"}};
        for (String[] value : values) {
            JSONObject status = new JSONObject();
            status.put("value", value[0]);
            status.put("title", bundle.getString(locale, value[1]));
            statuses.put(status);
        }
        return statuses;
    }
}
