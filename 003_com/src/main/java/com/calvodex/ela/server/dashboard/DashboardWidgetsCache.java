package com.calvodex.ela.server.dashboard;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The definitions of the dashboard widgets, read once each: body widgets with their graph and
 * query (DashboardBodyWidgets, DashboardBodyWidgetGraphs, DashBoardQueries) and header widgets
 * with their data, graph and icons.
 */
public class DashboardWidgetsCache {

    private static final Logger LOGGER = Logger.getLogger(DashboardWidgetsCache.class.getName());
    private static final Map<Long, DataObject> WIDGETS = new ConcurrentHashMap<Long, DataObject>();
    private static final Map<Long, DataObject> HEADER_WIDGETS = new ConcurrentHashMap<Long, DataObject>();

    /** The body widget's definition; null when there is no such widget. */
    public static DataObject getWidgetDetails(Long widgetId) {
        DataObject dobj = WIDGETS.get(widgetId);
        if (dobj == null) {
            SelectQuery query = new SelectQueryImpl(Table.getTable("DashboardBodyWidgets"));
            query.addJoin(new Join("DashboardBodyWidgets", "DashboardBodyWidgetGraphs", new String[] {"WIDGET_ID"}, new String[] {"WIDGET_ID"}, Join.INNER_JOIN));
            query.addJoin(new Join("DashboardBodyWidgetGraphs", "DashBoardQueries", new String[] {"QUERY_ID"}, new String[] {"QUERY_ID"}, Join.INNER_JOIN));
            query.addSelectColumn(Column.getColumn(null, "*"));
            query.setCriteria(new Criteria(Column.getColumn("DashboardBodyWidgets", "WIDGET_ID"), widgetId, QueryConstants.EQUAL));
            dobj = load(query);
            if (dobj != null) {
                WIDGETS.put(widgetId, dobj);
            }
        }
        return dobj;
    }

    /** The header widget's definition; null when there is no such widget. */
    public static DataObject getHeaderDetails(Long headerWidgetId) {
        DataObject dobj = HEADER_WIDGETS.get(headerWidgetId);
        if (dobj == null) {
            SelectQuery query = new SelectQueryImpl(Table.getTable("DashboardHeaderWidgetDetails"));
            String[] id = {"HEADER_WIDGET_ID"};
            query.addJoin(new Join("DashboardHeaderWidgetDetails", "DashboardHeaderWidgetData", id, id, Join.LEFT_JOIN));
            query.addJoin(new Join("DashboardHeaderWidgetDetails", "DashboardHeaderWidgetGraphs", id, id, Join.LEFT_JOIN));
            query.addJoin(new Join("DashboardHeaderWidgetDetails", "DashboardHeaderWidgetDynamicIcons", id, id, Join.LEFT_JOIN));
            query.addSelectColumn(Column.getColumn(null, "*"));
            query.setCriteria(new Criteria(Column.getColumn("DashboardHeaderWidgetDetails", "HEADER_WIDGET_ID"), headerWidgetId, QueryConstants.EQUAL));
            dobj = load(query);
            if (dobj != null) {
                HEADER_WIDGETS.put(headerWidgetId, dobj);
            }
        }
        return dobj;
    }

    /** The client component that shows the widget; null when the widget names none. */
    public static String getClientComponentName(Long componentId) {
        DataObject dobj = getWidgetDetails(componentId);
        try {
            return dobj == null ? null : (String) dobj.getFirstValue("DashboardBodyWidgets", "CLIENT_COMPONENT_NAME");
        } catch (Exception e) {
            return null;
        }
    }

    private static DataObject load(SelectQuery query) {
        try {
            DataObject dobj = PersistenceDBUtil.getPersistenceLite().get(query);
            return dobj.isEmpty() ? null : dobj;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Unable to read a dashboard widget", e);
            return null;
        }
    }
}
