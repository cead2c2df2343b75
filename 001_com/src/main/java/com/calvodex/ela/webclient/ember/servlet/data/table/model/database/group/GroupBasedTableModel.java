package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.group;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base of the tables that list either device groups (no GROUP_ID in the request) or the devices of
 * one group (GROUP_ID given), each limited to what the user may see.
 */
public class GroupBasedTableModel extends BaseClientDBTableModel {

    private static final Logger LOGGER = Logger.getLogger(GroupBasedTableModel.class.getName());

    @Override
    protected SortColumn getDefaultSortColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
        if (requestHandler.containsParameter("GROUP_ID")) {
            return new SortColumn(Column.getColumn("Hosts", "HOST_NAME"), true);
        }
        return new SortColumn(Column.getColumn("HostGroup", "NAME"), true);
    }

    /**
     * The device view is never null: it holds the group's devices (none when the group is empty or
     * not readable). The group view is null for users with full data access.
     */
    @Override
    protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
        boolean fullAccess = EmberRequestValidator.checkItHasFullDataAccess(elarequestHandler);
        if (requestHandler.containsParameter("GROUP_ID")) {
            List<Long> devices = new ArrayList<>();
            try {
                Long groupID = requestHandler.getLong("GROUP_ID");
                DataObject mapping = PersistenceDBUtil.getPersistence().get("HostGroupMapping",
                        new Criteria(Column.getColumn("HostGroupMapping", "GROUPID"), groupID, QueryConstants.EQUAL));
                Set<Long> allowed = fullAccess ? null : EmberRequestValidator.getAllAllowedDevices(elarequestHandler);
                Iterator<?> rows = mapping.getRows("HostGroupMapping");
                while (rows.hasNext()) {
                    Long deviceID = (Long) ((Row) rows.next()).get("HOSTID");
                    if (allowed == null || allowed.contains(deviceID)) {
                        devices.add(deviceID);
                    }
                }
            } catch (Exception exp) {
                LOGGER.log(Level.INFO, "Unable to read the devices of the group", exp);
            }
            return new Criteria(Column.getColumn("Hosts", "HOST_ID"), devices.toArray(new Long[devices.size()]), QueryConstants.IN);
        }
        if (fullAccess) {
            return null;
        }
        Set<Long> groups = EmberRequestValidator.getAllAllowedGroups(elarequestHandler);
        return new Criteria(Column.getColumn("HostGroup", "ID"), groups.toArray(new Long[groups.size()]), QueryConstants.IN);
    }
}
