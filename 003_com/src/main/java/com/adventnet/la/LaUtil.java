package com.adventnet.la;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.importlog.datasource.FormatUtil;
import com.calvodex.ela.server.common.delegation.info.RoleInfoUtil;
import com.calvodex.ela.server.common.settings.notification.util.NotificationSettingsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * Common look-ups of the server: the devices and applications a user may see, mail server
 * settings, working hour ranges and product paths.
 */
public class LaUtil {

	private static final Logger LOGGER = Logger.getLogger(LaUtil.class.getName());
	private static LaUtil instance;

	public static synchronized LaUtil getInstance() {
		if (instance == null) {
			instance = new LaUtil();
		}
		return instance;
	}

	/** Access map of the user logged in on this session (its USER_ID attribute). */
	public static Map<String, Collection<?>> getAccessMap(HttpSession session) {
		Object userId = session != null ? session.getAttribute("USER_ID") : null;
		return getAccessMap(userId == null ? null : Long.valueOf(userId.toString()));
	}

	/**
	 * HOSTID: the devices of the user's system generated view (every device for a full access
	 * view, none without a view), APPID and INSTANCEID: the applications on those devices.
	 */
	public static Map<String, Collection<?>> getAccessMap(Long userId) {
		Map<String, Collection<?>> accessMap = new HashMap<String, Collection<?>>();
		Set<Long> hostIds = new HashSet<Long>();
		Set<Long> groupIds = new HashSet<Long>();
		try {
			DataObject view = userId == null ? null : RoleInfoUtil.getSystemGeneratedViewInformation(userId);
			Row viewRow = view == null || view.isEmpty() ? null : view.getFirstRow("ELATechnicianViewConfig");
			if (viewRow != null && Boolean.TRUE.equals(viewRow.get("IS_FULLACCESS"))) {
				DataObject hosts = DataAccess.get("Hosts", (Criteria) null);
				addValues(hosts, "Hosts", "HOST_ID", hostIds);
			} else if (viewRow != null) {
				addValues(view, "HostGroupMapping", "HOSTID", hostIds);
				addValues(view, "ELAViewDeviceMapping", "HOST_ID", hostIds);
				addValues(view, "ELAViewGroupMapping", "GROUP_ID", groupIds);
			}
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Unable to build the access map of user " + userId, e);
		}
		accessMap.put("HOSTID", hostIds);
		accessMap.put("GROUPID", groupIds);
		Set<Long> appIds = getDistinctAppIDsFor(hostIds);
		accessMap.put("APPID", appIds);
		accessMap.put("INSTANCEID", getInstanceIDs(appIds));
		return accessMap;
	}

	private static void addValues(DataObject dobj, String table, String column, Set<Long> values) throws DataAccessException {
		if (!dobj.containsTable(table)) {
			return;
		}
		Iterator<?> rows = dobj.getRows(table);
		while (rows.hasNext()) {
			Object value = ((Row) rows.next()).get(column);
			if (value != null) {
				values.add(((Number) value).longValue());
			}
		}
	}

	/** APPIDs of the applications (AppResources) collected from the given devices. */
	public static Set<Long> getDistinctAppIDsFor(Set<Long> hostIds) {
		return getAppResourceValues(hostIds, "APPID");
	}

	/** Each application is one instance: the instance ids are the application ids. */
	public static Set<Long> getInstanceIDs(Set<Long> appIds) {
		return appIds == null ? new HashSet<Long>() : new HashSet<Long>(appIds);
	}

	/** Those of the given devices that also host an application. */
	public static Set<Long> getDualHostIds(Set<Long> hostIds) {
		return getAppResourceValues(hostIds, "HOSTID");
	}

	private static Set<Long> getAppResourceValues(Set<Long> hostIds, String column) {
		Set<Long> values = new HashSet<Long>();
		if (hostIds == null || hostIds.isEmpty()) {
			return values;
		}
		try {
			Criteria criteria = new Criteria(Column.getColumn("AppResources", "HOSTID"), hostIds.toArray(new Long[0]), QueryConstants.IN);
			addValues(DataAccess.get("AppResources", criteria), "AppResources", column, values);
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Unable to read the applications of " + hostIds, e);
		}
		return values;
	}

	/** FORMATID of the application log format with this name (e.g. ADAP). */
	public static Long getappHostFormatId(String formatName) {
		try {
			return FormatUtil.getReportID(formatName);
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Unable to read the format id of " + formatName, e);
		}
		return null;
	}

	/** The hours from start up to end, wrapping past midnight: 22,2 gives 22,23,0,1. */
	public static ArrayList<Integer> getHoursFromStartEnd(Integer start, Integer end) {
		ArrayList<Integer> hours = new ArrayList<Integer>();
		int hour = start;
		while (hour != end) {
			hours.add(hour);
			hour = (hour + 1) % 24;
		}
		return hours;
	}

	/** Hours as ranges: [9,10,11,14] gives "9:00-12:00, 14:00-15:00". */
	public static String getRanges(List<Integer> hours) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < hours.size()) {
			int start = hours.get(i);
			int end = start;
			while (i + 1 < hours.size() && hours.get(i + 1) == end + 1) {
				end = hours.get(++i);
			}
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(start).append(":00-").append(end + 1).append(":00");
			i++;
		}
		return sb.toString();
	}

	/** Settings of the mail server under the names the mail senders read. */
	public static Map<String, String> getMailAttributes() throws DataAccessException {
		Hashtable<String, String> attributes = new Hashtable<String, String>();
		DataObject dobj = NotificationSettingsUtil.getMailServerSettingsDO();
		if (dobj == null || dobj.isEmpty()) {
			return attributes;
		}
		Row mailRow = dobj.getFirstRow("ADSMailSettings");
		put(attributes, "SmtpServer", mailRow.get("SERVER_NAME"));
		put(attributes, "SmtpServerPort", mailRow.get("PORT"));
		put(attributes, "uName", mailRow.get("USER_NAME"));
		put(attributes, "pWord", mailRow.get("PASSWORD"));
		put(attributes, "fromId", mailRow.get("FROM_MAIL_ID"));
		if (dobj.containsTable("ADSConnectionSecurity")) {
			Row conRow = dobj.getRow("ADSConnectionSecurity", new Criteria(new Column("ADSConnectionSecurity", "CONNECTION_SECURITY_ID"), mailRow.get("CONNECTION_SECURITY_ID"), QueryConstants.EQUAL));
			if (conRow != null) {
				put(attributes, "tls", conRow.get("NAME"));
			}
		}
		return attributes;
	}

	private static void put(Map<String, String> map, String key, Object value) {
		if (value != null) {
			map.put(key, value.toString().trim());
		}
	}

	/** Folders of the product: database and rawIndex. */
	public static String getPath(String name) {
		String home = System.getProperty("server.home");
		if ("rawIndex".equals(name)) {
			return CommonUtil.getIndexLocation(home);
		}
		if ("database".equals(name)) {
			return home + File.separator + System.getProperty("DBType", "mysql");
		}
		return home + File.separator + name;
	}

	/** Mail address of the user (AaaContactInfo), null when none is stored. */
	public String getUserMailId(Long userId) {
		try {
			SelectQuery query = new SelectQueryImpl(new Table("AaaUserContactInfo"));
			query.addSelectColumn(new Column("AaaUserContactInfo", "*"));
			query.addSelectColumn(new Column("AaaContactInfo", "*"));
			query.addJoin(new Join(new Table("AaaUserContactInfo"), new Table("AaaContactInfo"), new String[] {"CONTACTINFO_ID"}, new String[] {"CONTACTINFO_ID"}, Join.INNER_JOIN));
			query.setCriteria(new Criteria(new Column("AaaUserContactInfo", "USER_ID"), userId, QueryConstants.EQUAL));
			DataObject dobj = DataAccess.get(query);
			if (!dobj.isEmpty()) {
				return (String) dobj.getFirstValue("AaaContactInfo", "EMAILID");
			}
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Unable to read the mail id of user " + userId, e);
		}
		return null;
	}

	/** Criteria and the translated labels of the PDF of a scheduled report. */
	public Map<String, String> getCriteriaMap(Long reportId, Map<?, ?> params, boolean isEmail) {
		Map<String, String> criterias = new HashMap<String, String>();
		ProductBundle bundle = ProductBundle.getInstance();
		if (params.get("criteria") != null) {
			criterias.put("criteria", params.get("criteria").toString());
		}
		String[] labels = {"pdfHome_ReportName", "pdfHome_GroupName", "pdfHome_GenTime", "pdfHome_FromTime", "pdfHome_ToTime", "pdfHome_ReportList",
				"pdf_NoData", "pdf_To", "pdf_Of", "pdf_Applicable", "pdf_LogType", "pdf_Compliance", "pdf_RFM"};
		for (String label : labels) {
			criterias.put(label, bundle.getString(label));
		}
		return criterias;
	}
}
