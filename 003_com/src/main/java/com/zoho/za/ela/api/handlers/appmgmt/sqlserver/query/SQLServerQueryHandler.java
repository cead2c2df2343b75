package com.zoho.za.ela.api.handlers.appmgmt.sqlserver.query;

import com.zoho.za.ela.api.handlers.appmgmt.sqlserver.utils.SQLServerProperties;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * JDBC access to one SQL Server instance (Microsoft JDBC driver). Authentication type 1 is
 * Windows authentication (NTLM with the stored domain login), any other value SQL Server
 * authentication. The "LOG360_SQL_USERNAME" / "LOG360_SQL_PASSWORD" placeholders stored when no
 * login was given stand for no login.
 */
public class SQLServerQueryHandler {

	private static final Logger LOGGER = Logger.getLogger(SQLServerQueryHandler.class.getName());

	private static final int WINDOWS_AUTHENTICATION = 1;
	private static final String NO_USER = "LOG360_SQL_USERNAME"; //No I18N
	private static final String NO_PASSWORD = "LOG360_SQL_PASSWORD"; //No I18N
	private static final int LOGIN_TIMEOUT_SECONDS = 15;

	private final SQLServerProperties properties;

	public SQLServerQueryHandler(SQLServerProperties properties) {
		this.properties = properties;
	}

	/**
	 * A new connection to the instance's master database; the caller closes it.
	 */
	public Connection getConnection() throws SQLException {
		String host = properties.getHostname();
		if (host == null || host.isEmpty() || !host.matches("[A-Za-z0-9.\\-_:\\[\\]]+")) { //No I18N
			throw new SQLException("Invalid SQL Server host name : " + host); //No I18N
		}
		StringBuilder url = new StringBuilder("jdbc:sqlserver://").append(host); //No I18N
		if (properties.getPort() > 0) {
			url.append(':').append(properties.getPort());
		}
		url.append(";databaseName=master;encrypt=true;trustServerCertificate=true"); //No I18N
		Properties info = new Properties();
		info.setProperty("loginTimeout", String.valueOf(LOGIN_TIMEOUT_SECONDS)); //No I18N
		String user = properties.getUsername();
		String password = properties.getPassword();
		boolean hasLogin = user != null && !user.isEmpty() && !NO_USER.equals(user);
		if (properties.getAuth() == WINDOWS_AUTHENTICATION) {
			info.setProperty("integratedSecurity", "true"); //No I18N
			if (hasLogin) {
				info.setProperty("authenticationScheme", "NTLM"); //No I18N
				if (properties.getDomain() != null && !properties.getDomain().isEmpty()) {
					info.setProperty("domain", properties.getDomain()); //No I18N
				}
			}
		}
		if (hasLogin) {
			info.setProperty("user", user); //No I18N
			info.setProperty("password", password == null || NO_PASSWORD.equals(password) ? "" : password); //No I18N
		}
		return DriverManager.getConnection(url.toString(), info);
	}

	/**
	 * True when a login to the instance succeeds.
	 */
	public boolean verifyConnection() {
		try (Connection connection = getConnection()) {
			return connection.isValid(LOGIN_TIMEOUT_SECONDS);
		} catch (SQLException exception) {
			LOGGER.log(Level.INFO, "SQL Server login to {0}:{1} failed : {2}", new Object[] { properties.getHostname(), properties.getPort(), exception.getMessage() }); //No I18N
			return false;
		}
	}
}
