package com.zoho.za.ela.api.handlers.appmgmt.sqlserver.reports;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The SQL Server instances whose audit events feed the SQL Server reports: those enabled with
 * auditing on (SQLServerDetails), loaded on first use and kept up to date as instances are
 * audited or removed.
 */
public final class SQLServerReportsHandler {

	private static final Logger LOGGER = Logger.getLogger(SQLServerReportsHandler.class.getName());

	private static final SQLServerReportsHandler INSTANCE = new SQLServerReportsHandler();

	private final Set<Long> auditedServers = ConcurrentHashMap.newKeySet();
	private volatile boolean loaded = false;

	private SQLServerReportsHandler() {
	}

	public static SQLServerReportsHandler getInstance() {
		INSTANCE.load();
		return INSTANCE;
	}

	private synchronized void load() {
		if (loaded) {
			return;
		}
		try {
			Criteria criteria = new Criteria(Column.getColumn("SQLServerDetails", "IS_AUDITING_ENABLED"), Boolean.TRUE, QueryConstants.EQUAL)
					.and(new Criteria(Column.getColumn("SQLServerDetails", "IS_ENABLED"), Boolean.TRUE, QueryConstants.EQUAL));
			DataObject dobj = PersistenceDBUtil.getPersistence().get("SQLServerDetails", criteria);
			Iterator<?> rows = dobj.getRows("SQLServerDetails");
			while (rows.hasNext()) {
				auditedServers.add((Long) ((Row) rows.next()).get("SERVER_ID"));
			}
			loaded = true;
		} catch (Exception exception) {
			LOGGER.log(Level.WARNING, "Audited SQL Server instances could not be read", exception); //No I18N
		}
	}

	public void add(Long serverID) {
		if (serverID != null) {
			auditedServers.add(serverID);
		}
	}

	public void remove(Collection<Long> serverIDs) {
		auditedServers.removeAll(serverIDs);
	}
}
