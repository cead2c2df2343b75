package com.calvodex.ela.server.dashboard.constants;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.dashboard.constants.tables.DASHBOARDBODYWIDGETS;
import com.calvodex.ela.server.dashboard.constants.tables.DASHBOARDPINNEDREPORTS;

import java.lang.reflect.Method;

import org.json.JSONException;

/**
 * This enum represents the modules (a type of query functionality around a widget or a component) in Dashboard.
 */
public enum DashboardModules {
    /**
     * Each constant runs a database lookup in its constructor, so the first use of any constant
     * builds all fifteen and needs the persistence layer to be ready by then. A new constant also
     * needs a matching NAME row in ADSLayoutModules.
     */
    DASHBOARD_GRAPH ("dashboardGraph"),
    DASHBOARD_TABLE ("dashboardTable"),
    MULTI_REPORT ("reportsMultiReport"),
    REPORTS_SUMMARY ("reportsSummary"),
    REPORTS_MATRIX ("reportsMatrix"),
    REPORTS_TABLE ("reportsTable"),
    HEADERWIDGETS ("headerWidgets"),
    DASHBOARD_MATRIX_GRAPH ("dashboardMatrixGraph"),
    DASHBOARD_MATRIX_SUMMARY ("dashboardMatrixSummary"),
    DASHBOARD_MULTI_FIELD_SUMMARY ("dashboardMultiFieldSummary"),
    DASHBOARD_EMBER_TABLE ("emberTable"),
    DASHBOARD_DB_BASED_GRAPH ("DBBasedReportGraph"),
    DASHBOARD_DB_BASED_TABLE ("DBBasedReportTable"),
    DASHBOARD_MULTI_REPORT ( "dashboardMultiReport"),
    DASHBOARD_MULTI_REPORT_GRAPH ( "dashboardMultiReportGraph");
    ;

    // Represents the id of the module
    Long moduleId;

    // Represents the display name of the module
    String moduleDisplayName;

    /**
     * Key matched against ADSLayoutModules.NAME at load time and by getModule(String), both as
     * exact, case-sensitive strings.
     */
    String moduleName;

    /**
     * Returns the id reference of the module
     * @return id of module
     */
    public Long getModuleId () {
        return moduleId;
    }

    /**
     * Returns display name of module
     * @return module display name
     */
    public String getModuleDisplayName () {
        return moduleDisplayName;
    }

    public String getModuleName () { return moduleName; }

    /**
     * Returns required UID association column based on the module.
     * This is used as it represents the mapping between module table and actual Entity table (Reports, Widgets, etc)
     * @return required UID association part column
     * @throws IllegalArgumentException if the module is invalid
     */
    public String getRequiredColumn () {
        // Only the graph, table and four report modules have an association column. Header,
        // matrix-graph and the other modules throw here.
        switch (this) {
            case DASHBOARD_GRAPH : return DASHBOARDBODYWIDGETS.WIDGET_ID;
            case DASHBOARD_TABLE : return "TABLE_ID";
            case MULTI_REPORT : return DASHBOARDPINNEDREPORTS.UID;
            case REPORTS_TABLE : return DASHBOARDPINNEDREPORTS.UID;
            case REPORTS_MATRIX : return DASHBOARDPINNEDREPORTS.UID;
            case REPORTS_SUMMARY : return DASHBOARDPINNEDREPORTS.UID;
            default     :
                throw new IllegalArgumentException("Invalid module");
        }
    }

    /**
     * Returns column which is used to store the name of the object/report in the tables
     * @return criteria column
     * @throws IllegalArgumentException if the module is invalid
     */
    public String getCriteriaColumn() {
        // For the report modules the name column is the UID, the same column getRequiredColumn
        // returns.
        switch (this) {
            case DASHBOARD_GRAPH : return DASHBOARDBODYWIDGETS.NAME;
            case DASHBOARD_TABLE : return "NAME";
            case MULTI_REPORT : return DASHBOARDPINNEDREPORTS.UID;
            case REPORTS_TABLE : return DASHBOARDPINNEDREPORTS.UID;
            case REPORTS_MATRIX : return DASHBOARDPINNEDREPORTS.UID;
            case REPORTS_SUMMARY : return DASHBOARDPINNEDREPORTS.UID;
            default: throw new IllegalArgumentException("Invalid module");
        }
    }

    /**
     * Returns table name which is used to store the report-related info about the widgets/report
     * @return table name
     * @throws IllegalArgumentException if the module is invalid
     */
    public String getModuleTableName() {
        // Only these six modules have a backing table. All others throw.
        switch(this) {
            case DASHBOARD_GRAPH : return DASHBOARDPINNEDREPORTS.TABLE;
            case DASHBOARD_TABLE : return DASHBOARDPINNEDREPORTS.TABLE;
            case MULTI_REPORT : return DASHBOARDPINNEDREPORTS.TABLE;
            case REPORTS_TABLE : return DASHBOARDPINNEDREPORTS.TABLE;
            case REPORTS_MATRIX : return DASHBOARDPINNEDREPORTS.TABLE;
            case REPORTS_SUMMARY : return DASHBOARDPINNEDREPORTS.TABLE;
            default: throw new IllegalArgumentException("Invalid module");
        }
    }

    /**
     * Returns DashBoardModules enum based on the module name, i.e, based on the name present in DB
     * @param moduleName name of module
     * @return Dashboard module
     * @throws IllegalArgumentException if the module name is invalid
     */
    public static DashboardModules getModule (String moduleName) {
        // Exact comparison on the stored name, so a null or unknown name, or one differing only in
        // case, throws.
        for (DashboardModules dashboardModule : DashboardModules.class.getEnumConstants()) {
            if (dashboardModule.moduleName.equals(moduleName)) {
                return dashboardModule;
            }
        }

        throw new IllegalArgumentException("Invalid module name");
    }

    /**
     * Returns DashBoardModules enum based on the module id, i.e, based on the id present in DB
     * @param moduleId id of module
     * @return Dashboard module
     * @throws IllegalArgumentException if the module id is invalid
     */
    public static DashboardModules getModule (Long moduleId) {
        // Long.equals compares by value, so ids outside the small boxed-Long cache still match.
        for (DashboardModules dashboardModule : DashboardModules.class.getEnumConstants()) {
            if (dashboardModule.moduleId != null && dashboardModule.moduleId.equals(moduleId)) {
                return dashboardModule;
            }
        }

        throw new IllegalArgumentException("Invalid module name");
    }

    /**
     * This initializes the moduleName and moduleId for respective module
     * @param moduleName the name key for the particular module, based on this make the query to database to fetch the details of module
     */
    DashboardModules(String moduleName) {
        // making a query to fetch the details about the moduleName from DB
        try {
            // Set before the query so the name is kept even when the lookup below fails.
            this.moduleName = moduleName;
            Criteria criteria = new Criteria(Column.getColumn("ADSLayoutModules", "NAME"), moduleName, QueryConstants.EQUAL);
            DataObject dataObject = PersistenceDBUtil.getPersistenceLite().get("ADSLayoutModules", criteria);
            Row moduleRow = dataObject.getFirstRow("ADSLayoutModules");

            // assigning the moduleId value based on query result
            this.moduleId = (Long) moduleRow.get("MODULE_ID");
        }
        catch (Exception e) {
           // Failures are only printed. The constant then loads with a null moduleId instead of
           // stopping class initialization.
           e.printStackTrace();
        }
    }

    /**
     * Returns Default client component name based on the module.
     * This is used to render the particular component related to the module.
     * @return component name
     * @throws IllegalArgumentException if the module is invalid
     */
    public String getDefaultClientComponentName () {
        // HEADERWIDGETS and DASHBOARD_EMBER_TABLE have no default component and throw.
        switch (this) {
            case DASHBOARD_GRAPH:
            case DASHBOARD_MATRIX_GRAPH:
            case DASHBOARD_DB_BASED_GRAPH:
            case DASHBOARD_MULTI_REPORT_GRAPH:
                return "chart-component";

            case DASHBOARD_TABLE :
            case REPORTS_MATRIX :
            case REPORTS_SUMMARY :
            case DASHBOARD_MATRIX_SUMMARY :
            case DASHBOARD_MULTI_FIELD_SUMMARY :
            case DASHBOARD_DB_BASED_TABLE :
                return "reports/reports-view/summary-view";

            case MULTI_REPORT :
            case DASHBOARD_MULTI_REPORT :
                return "reports/reports-detail/summary";

            case REPORTS_TABLE : return "reports/reports-detail";
            default:
                throw new IllegalArgumentException("Invalid module");
        }
    }

    /**
     * Returns the dashboard module that is chosen based on reportType
     * @param viewType view type of report
     * @return Dashboard module
     */
    public static DashboardModules getReportDashboardModule (String viewType) {
        // Matching is case-sensitive. A null viewType throws NullPointerException from the string
        // switch, while "TABLE" or any unknown value maps to REPORTS_TABLE.
        switch (viewType) {
            case "MATRIX" : return DashboardModules.REPORTS_MATRIX;
            case "SUMMARY" : return DashboardModules.REPORTS_SUMMARY;
            case "MULTI_REPORT" : return DashboardModules.MULTI_REPORT;
            default:
                // the normal log table, charts report are organized under following module
                return DashboardModules.REPORTS_TABLE;
        }
    }

    /**
     * Returns handler method based on moduleType, i.e, based on what modules are associated with the element having handlerId.
     * This way, we can utilise generic method query functionality based on modules. This is used to support Elastic search query.
     * @param handlerClass contains ES based definition method
     * @param arguments method arguments
     * @return handler method based on module and on its element (widget/report) ID, or null if the module has no handler
     * @throws NoSuchMethodException if the handler class does not declare the required method
     */
    public Method  getReportModuleTypeHandlerMethod (Class<?> handlerClass, Class<?>... arguments) throws NoSuchMethodException, JSONException, DataAccessException {
        // getDeclaredMethod finds only methods declared on handlerClass itself, not inherited
        // ones, and the parameter types must equal arguments exactly. For example, REPORTS_SUMMARY
        // needs summaryTypeHandler declared with that exact signature.
        switch (this) {
            case DASHBOARD_GRAPH :
            case DASHBOARD_TABLE :
            case REPORTS_SUMMARY :
            case DASHBOARD_MULTI_FIELD_SUMMARY :
                return handlerClass.getDeclaredMethod("summaryTypeHandler", arguments);

            case MULTI_REPORT :
            case DASHBOARD_MULTI_REPORT_GRAPH :
            case DASHBOARD_MULTI_REPORT :
                return handlerClass.getDeclaredMethod("multiReportTypeHandler", arguments);

            case REPORTS_TABLE :
                return handlerClass.getDeclaredMethod("reportTypeHandler", arguments);

            case REPORTS_MATRIX :
            case DASHBOARD_MATRIX_GRAPH :
            case DASHBOARD_MATRIX_SUMMARY :
                return handlerClass.getDeclaredMethod("matrixTypeHandler", arguments);

            case HEADERWIDGETS : return null;
        }

        // Reached for DASHBOARD_EMBER_TABLE and the two DB-based modules, so callers get null for
        // them as for HEADERWIDGETS.
        return null;
    }
}
