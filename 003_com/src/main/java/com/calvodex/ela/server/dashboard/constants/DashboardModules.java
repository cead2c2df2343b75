/*
 * Maps each dashboard or report module name to its row in the ADSLayoutModules table and to the
 * settings that differ per module. Each constant looks up its MODULE_ID once, when the enum is
 * first loaded, so the database must be reachable by then. Callers can resolve a module from a
 * stored name, a module id or a report view type, then ask it for its pinned-report table and
 * columns, its client component path, or the reflective handler method for its report type. Only
 * some constants are covered by each of these switches, and the rest throw or return null.
 */
package com.calvodex.ela.server.dashboard.constants;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.lang.reflect.Method;

import org.json.JSONException;

public enum DashboardModules {
	DASHBOARD_GRAPH("dashboardGraph"),
	DASHBOARD_TABLE("dashboardTable"),
	MULTI_REPORT("reportsMultiReport"),
	REPORTS_SUMMARY("reportsSummary"),
	REPORTS_MATRIX("reportsMatrix"),
	REPORTS_TABLE("reportsTable"),
	HEADERWIDGETS("headerWidgets"),
	DASHBOARD_MATRIX_GRAPH("dashboardMatrixGraph"),
	DASHBOARD_MATRIX_SUMMARY("dashboardMatrixSummary"),
	DASHBOARD_MULTI_FIELD_SUMMARY("dashboardMultiFieldSummary"),
	DASHBOARD_EMBER_TABLE("emberTable"),
	DASHBOARD_DB_BASED_GRAPH("DBBasedReportGraph"),
	DASHBOARD_DB_BASED_TABLE("DBBasedReportTable"),
	DASHBOARD_MULTI_REPORT("dashboardMultiReport"),
	DASHBOARD_MULTI_REPORT_GRAPH("dashboardMultiReportGraph"),
	DASHBOARD_ADSTABLE("adsuiTable"),
	DASHBOARD_DB_BASED_TABLE_ONLY("DBBasedReportTableOnly");
	
	
	Long moduleId;
	String moduleDisplayName;
	String moduleName;


	public Long getModuleId() {
		return moduleId;
	}
	public String getModuleDisplayName() {
		return moduleDisplayName;
	}
	public String getModuleName() {
		return moduleName;
	}
	
	/**
	 * Only the graph, table, multi-report and three report constants have a column; any other
	 * constant throws IllegalArgumentException.
	 */
	public String getRequiredColumn() {
		switch(this) {
		case DASHBOARD_GRAPH :
			return "WIDGET_ID";
		case DASHBOARD_TABLE :
			return "TABLE_ID";
		case MULTI_REPORT :
		case REPORTS_TABLE :
		case REPORTS_MATRIX :
		case REPORTS_SUMMARY :
			return "UID";
		default:
			throw new IllegalArgumentException("Invalid module");
		}
	}
	
	/**
	 * Graph and table modules are matched on NAME, report modules on UID; the same six constants
	 * are covered as in getRequiredColumn.
	 */
	public String getCriteriaColumn() {
		switch(this) {
		case DASHBOARD_GRAPH :
			return "NAME";
		case DASHBOARD_TABLE :
			return "NAME";
		case MULTI_REPORT :
		case REPORTS_TABLE :
		case REPORTS_MATRIX :
		case REPORTS_SUMMARY :
			return "UID";
		default:
			throw new IllegalArgumentException("Invalid module");
		}
	}
	
	/**
	 * All six supported constants share one table, so the module, not the table, tells their rows
	 * apart.
	 */
	public String getModuleTableName() {
		switch(this) {
		case DASHBOARD_GRAPH :
		case DASHBOARD_TABLE :
		case MULTI_REPORT :
		case REPORTS_TABLE:
		case REPORTS_MATRIX:
		case REPORTS_SUMMARY :
			
			return "DashboardPinnedReports";
		default:
			throw new IllegalArgumentException("Invalid module");
		}
	}
	
	/**
	 * Linear scan comparing the stored name exactly, with case counted; an unknown name throws
	 * rather than returning null.
	 */
	public static DashboardModules getModule(String moduleName) {
		for(DashboardModules module : DashboardModules.class.getEnumConstants()) {
			if(module.moduleName.equals(moduleName)) {
				return module;
			}
		}
		throw new IllegalArgumentException("Invalid module name");
	}
	
	/**
	 * Constants whose database lookup failed have a null id and are skipped, so they can never be
	 * found by id.
	 */
	public static DashboardModules getModule(Long moduleId) {
		for(DashboardModules module : DashboardModules.class.getEnumConstants()) {
			if(module.moduleId != null && module.moduleId.equals(moduleId)) {
				return module;
			}
		}
		throw new IllegalArgumentException("Invalid module name");
		
	}
		
	/**
	 * Runs once per constant during enum initialisation and reads the id from the first
	 * ADSLayoutModules row whose NAME matches. If the query or row read throws, the trace is
	 * printed and moduleId stays null instead of failing class loading.
	 */
	DashboardModules(String moduleName) {
		try {
			this.moduleName = moduleName;
			// 0 is the equality comparator
			Criteria moduleNameCri = new Criteria(Column.getColumn("ADSLayoutModules", "NAME"), moduleName, QueryConstants.EQUAL);
			DataObject moduleDO = PersistenceDBUtil.getPersistenceLite().get("ADSLayoutModules", moduleNameCri);
			Row moduleRow = moduleDO.getFirstRow("ADSLayoutModules");		
			moduleId = (Long) moduleRow.get("MODULE_ID");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Groups constants by the client view that renders them, for example DASHBOARD_MATRIX_GRAPH
	 * gives chart-component; HEADERWIDGETS, DASHBOARD_EMBER_TABLE and DASHBOARD_ADSTABLE are not
	 * listed and throw.
	 */
	public String getDefaultClientComponentName() {
		switch(this) {
		case DASHBOARD_GRAPH :
		case DASHBOARD_MATRIX_GRAPH :
		case DASHBOARD_DB_BASED_GRAPH :
		case DASHBOARD_MULTI_REPORT_GRAPH :
			return "chart-component";
		case DASHBOARD_TABLE :
		case REPORTS_MATRIX :
		case REPORTS_SUMMARY :
		case DASHBOARD_MATRIX_SUMMARY :
		case DASHBOARD_MULTI_FIELD_SUMMARY :
		case DASHBOARD_DB_BASED_TABLE :
		case DASHBOARD_DB_BASED_TABLE_ONLY:
			return "reports/reports-view/summary-view";
		case MULTI_REPORT :
		case DASHBOARD_MULTI_REPORT :
			return "reports/reports-detail/summary";
		case REPORTS_TABLE :
			return "reports/reports-detail";
		default:
			throw new IllegalArgumentException("Invalid module");
		}
	}
	
	/**
	 * A null viewType makes the string switch throw NullPointerException; TABULAR and every
	 * unrecognised type fall back to REPORTS_TABLE.
	 */
	public static DashboardModules getReportDashboardModule(String viewType) {
		switch(viewType) {
			case "MATRIX" : return DashboardModules.REPORTS_MATRIX;
			case "SUMMARY" : return DashboardModules.REPORTS_SUMMARY;
			case "MULTI_REPORT" : return DashboardModules.MULTI_REPORT;
			case "TABULAR" :
			default : return DashboardModules.REPORTS_TABLE;
		}
	}
	
	/**
	 * Picks the handler name by module and looks it up with getDeclaredMethod, so only methods
	 * declared directly on handlerClass with exactly these parameter types are found; unlisted
	 * constants return null.
	 */
	public Method getReportModuleTypeHandlerMethod(Class<?> handlerClass, Class<?>... arguments)
			throws NoSuchMethodException, JSONException, DataAccessException {
		
		switch(this) {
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
			default :
				return null;
			}	
		}
}
