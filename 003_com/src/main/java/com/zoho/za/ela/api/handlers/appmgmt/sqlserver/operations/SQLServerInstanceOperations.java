package com.zoho.za.ela.api.handlers.appmgmt.sqlserver.operations;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.calvodex.ela.server.common.database.actions.DataBaseReqestProcessor;
import com.zoho.za.ela.api.handlers.appmgmt.sqlserver.query.SQLServerQueryHandler;
import com.zoho.za.ela.api.handlers.appmgmt.sqlserver.reports.SQLServerReportsHandler;
import com.zoho.za.ela.api.handlers.appmgmt.sqlserver.utils.SQLServerProperties;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Turns auditing of a SQL Server instance on and off. Auditing is a server audit writing to the
 * Windows Application log (where the agent on the host collects it) with a server audit
 * specification of the login, permission, role and object change groups; both carry fixed names
 * so they can be found again.
 */
public final class SQLServerInstanceOperations {

	private static final Logger LOGGER = Logger.getLogger(SQLServerInstanceOperations.class.getName());

	private static final String AUDIT = "ELA_SQLServer_Audit"; //No I18N
	private static final String SPECIFICATION = "ELA_SQLServer_Audit_Specification"; //No I18N

	private static final String[] AUDIT_GROUPS = { "SUCCESSFUL_LOGIN_GROUP", "FAILED_LOGIN_GROUP", "LOGOUT_GROUP", //No I18N
			"SERVER_ROLE_MEMBER_CHANGE_GROUP", "DATABASE_ROLE_MEMBER_CHANGE_GROUP", "SERVER_PERMISSION_CHANGE_GROUP", //No I18N
			"DATABASE_PERMISSION_CHANGE_GROUP", "SERVER_PRINCIPAL_CHANGE_GROUP", "DATABASE_PRINCIPAL_CHANGE_GROUP", //No I18N
			"SERVER_OBJECT_CHANGE_GROUP", "DATABASE_OBJECT_CHANGE_GROUP", "SCHEMA_OBJECT_CHANGE_GROUP", "AUDIT_CHANGE_GROUP" }; //No I18N

	private SQLServerInstanceOperations() {
	}

	/**
	 * Creates (or re-creates) the audit and its specification on the instance and switches both on.
	 */
	public static boolean enableAudit(long serverID, SQLServerProperties properties) {
		try (Connection connection = new SQLServerQueryHandler(properties).getConnection(); Statement statement = connection.createStatement()) {
			dropAudit(statement);
			statement.execute("CREATE SERVER AUDIT [" + AUDIT + "] TO APPLICATION_LOG WITH (ON_FAILURE = CONTINUE)"); //No I18N
			StringBuilder specification = new StringBuilder("CREATE SERVER AUDIT SPECIFICATION [").append(SPECIFICATION).append("] FOR SERVER AUDIT [").append(AUDIT).append(']'); //No I18N
			for (int i = 0; i < AUDIT_GROUPS.length; i++) {
				specification.append(i == 0 ? " " : ", ").append("ADD (").append(AUDIT_GROUPS[i]).append(')'); //No I18N
			}
			specification.append(" WITH (STATE = ON)"); //No I18N
			statement.execute(specification.toString());
			statement.execute("ALTER SERVER AUDIT [" + AUDIT + "] WITH (STATE = ON)"); //No I18N
			LOGGER.log(Level.INFO, "Auditing enabled on SQL Server instance {0}", serverID); //No I18N
			return true;
		} catch (SQLException exception) {
			LOGGER.log(Level.WARNING, "Auditing could not be enabled on SQL Server instance " + serverID, exception); //No I18N
			return false;
		}
	}

	/**
	 * Switches off and removes the audit and its specification from the instance.
	 */
	public static boolean disableAudit(long serverID, SQLServerProperties properties) {
		try (Connection connection = new SQLServerQueryHandler(properties).getConnection(); Statement statement = connection.createStatement()) {
			dropAudit(statement);
			LOGGER.log(Level.INFO, "Auditing disabled on SQL Server instance {0}", serverID); //No I18N
			return true;
		} catch (SQLException exception) {
			LOGGER.log(Level.WARNING, "Auditing could not be disabled on SQL Server instance " + serverID, exception); //No I18N
			return false;
		}
	}

	private static void dropAudit(Statement statement) throws SQLException {
		statement.execute("IF EXISTS (SELECT 1 FROM sys.server_audit_specifications WHERE name = '" + SPECIFICATION + "') BEGIN " //No I18N
				+ "ALTER SERVER AUDIT SPECIFICATION [" + SPECIFICATION + "] WITH (STATE = OFF); DROP SERVER AUDIT SPECIFICATION [" + SPECIFICATION + "] END"); //No I18N
		statement.execute("IF EXISTS (SELECT 1 FROM sys.server_audits WHERE name = '" + AUDIT + "') BEGIN " //No I18N
				+ "ALTER SERVER AUDIT [" + AUDIT + "] WITH (STATE = OFF); DROP SERVER AUDIT [" + AUDIT + "] END"); //No I18N
	}

	/**
	 * Records whether the instance is audited (SQLServerDetails.IS_AUDITING_ENABLED) and keeps the
	 * report feed in step.
	 */
	public static void changeStatus(long serverID, SQLServerProperties properties, boolean isAuditEnabled) throws Exception {
		Criteria criteria = new Criteria(Column.getColumn("SQLServerDetails", "SERVER_ID"), serverID, QueryConstants.EQUAL);
		DataBaseReqestProcessor.executeUpdateQuery("SQLServerDetails", "IS_AUDITING_ENABLED", Boolean.valueOf(isAuditEnabled), criteria);
		if (isAuditEnabled) {
			SQLServerReportsHandler.getInstance().add(serverID);
		} else {
			SQLServerReportsHandler.getInstance().remove(java.util.Collections.singletonList(serverID));
		}
	}

	/**
	 * Removes the instances from the report feed before they are deleted, so no report is raised
	 * for them any more.
	 */
	public static void deleteTriggersForThisInstance(List<Long> serverIDs) {
		SQLServerReportsHandler.getInstance().remove(serverIDs);
	}
}
