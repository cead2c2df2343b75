package com.adventnet.sa.server;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * State of the behaviour analysis (NBA) rule engine. When a trial licence becomes a registered
 * one without that add-on, the engine is blocked: the state is kept in SystemConfigurations
 * (NbaEngineStatus = Blocked) so that it stays blocked over restarts, and the system property
 * nbaEngineBlocked is set for the running server.
 */
public final class NbaServiceUtil {

	private static final Logger LOGGER = Logger.getLogger(NbaServiceUtil.class.getName());

	private static final String CONF_NAME = "NbaEngineStatus"; //No I18N
	private static final String BLOCKED = "Blocked"; //No I18N

	private NbaServiceUtil() {
	}

	/**
	 * @return true when the blocked state was stored
	 */
	public static boolean blockNbaEngine() {
		try {
			Criteria criteria = new Criteria(Column.getColumn("SystemConfigurations", "CONF_NAME"), CONF_NAME, QueryConstants.EQUAL);
			DataObject dobj = PersistenceDBUtil.getPersistence().get("SystemConfigurations", criteria);
			if (dobj.isEmpty()) {
				DataObject newDO = new WritableDataObject();
				Row row = new Row("SystemConfigurations");
				row.set("CONF_NAME", CONF_NAME);
				row.set("CONF_VALUE", BLOCKED);
				newDO.addRow(row);
				PersistenceDBUtil.getPersistence().add(newDO);
			} else {
				Row row = dobj.getRow("SystemConfigurations");
				row.set("CONF_VALUE", BLOCKED);
				dobj.updateRow(row);
				PersistenceDBUtil.getPersistence().update(dobj);
			}
			System.setProperty("nbaEngineBlocked", "true"); //No I18N
			LOGGER.log(Level.INFO, "NBA engine blocked"); //No I18N
			return true;
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "Exception while blocking the NBA engine", exception); //No I18N
			return false;
		}
	}
}
