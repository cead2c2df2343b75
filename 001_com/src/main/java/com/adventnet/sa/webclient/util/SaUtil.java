package com.adventnet.sa.webclient.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.LaUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * Helpers of the older web pages: request values, titles, and the devices and groups a user may
 * see.
 */
public class SaUtil {

    private static final Logger LOGGER = Logger.getLogger(SaUtil.class.getName());

    // A $NAME token in a title stands for the request value of that name.
    private static final Pattern TOKEN = Pattern.compile("\\$([A-Za-z_][A-Za-z0-9_]*)");

    public static Map getMailAttributes() {
        try {
            return LaUtil.getMailAttributes();
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Unable to read the mail settings", e);
            return null;
        }
    }

    /**
     * Replaces each $NAME token by the request parameter (or attribute) of that name; tokens with
     * no value stay as they are.
     */
    public static String replaceString(String title, HttpServletRequest request) {
        if (title == null) {
            return null;
        }
        Matcher matcher = TOKEN.matcher(title);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String name = matcher.group(1);
            Object value = request.getParameter(name);
            if (value == null) {
                value = request.getAttribute(name);
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value.toString()));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * The translated title with its tokens replaced; the stored title when there is no translation.
     */
    public static String replaceString_i18n(String i18nTitle, String title, HttpServletRequest request) {
        return replaceString((i18nTitle == null || i18nTitle.isEmpty()) ? title : i18nTitle, request);
    }

    public static String getDecodedString(HttpServletRequest request, String name) {
        String value = request.getParameter(name);
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    /**
     * The stored log rows of one host in the given log table.
     */
    public static DataObject getLogDataObject(String tableName, Long hostID) throws DataAccessException {
        return PersistenceDBUtil.getPersistence().get(tableName, new Criteria(Column.getColumn(tableName, "HOSTID"), hostID, QueryConstants.EQUAL));
    }

    /**
     * The given hosts grouped by the log collector (SLID) that serves them.
     */
    public static Map<Long, List<Long>> getSLIDMap(List<Long> hostIDs) {
        Map<Long, List<Long>> slidMap = new HashMap<>();
        if (hostIDs == null || hostIDs.isEmpty()) {
            return slidMap;
        }
        try {
            DataObject dobj = PersistenceDBUtil.getPersistence().get("HostDetails",
                    new Criteria(Column.getColumn("HostDetails", "HOST_ID"), hostIDs.toArray(new Long[hostIDs.size()]), QueryConstants.IN));
            Iterator<?> rows = dobj.getRows("HostDetails");
            while (rows.hasNext()) {
                Row row = (Row) rows.next();
                slidMap.computeIfAbsent((Long) row.get("SLID"), k -> new ArrayList<>()).add((Long) row.get("HOST_ID"));
            }
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Unable to read the collectors of the hosts", e);
        }
        return slidMap;
    }

    /**
     * The device groups of the user in the default view.
     */
    public static long[] getUserCompleteDeviceArray(Long userID) {
        return getUserCompleteDeviceArray(userID, null);
    }

    /**
     * The device groups of the user in the given view (the default view when null).
     */
    public static long[] getUserCompleteDeviceArray(Long userID, Long viewID) {
        try {
            UserAccessResource resource = (viewID == null) ? UserAccessResource.getUserAccessResource(userID) : UserAccessResource.getUserAccessResource(userID, viewID);
            return toArray(resource.getAllAllowedGroups());
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Unable to read the groups of the user", e);
            return new long[0];
        }
    }

    /**
     * The group IDs of a comma separated list; unreadable entries are left out.
     */
    public static long[] getUserDeviceArray(String hostGroups) {
        List<Long> groups = new ArrayList<>();
        if (hostGroups != null) {
            for (String group : hostGroups.split(",")) {
                try {
                    groups.add(Long.valueOf(group.trim()));
                } catch (NumberFormatException e) {
                    LOGGER.log(Level.FINE, "Skipping group {0}", group);
                }
            }
        }
        long[] result = new long[groups.size()];
        for (int index = 0; index < result.length; index++) {
            result[index] = groups.get(index);
        }
        return result;
    }

    /**
     * The HOST_ID of the first host matching the criteria, null when none does.
     */
    public static Long getHostID(Criteria criteria) throws DataAccessException {
        DataObject dobj = PersistenceDBUtil.getPersistence().get("Hosts", criteria);
        if (dobj.isEmpty()) {
            return null;
        }
        return (Long) dobj.getFirstRow("Hosts").get("HOST_ID");
    }

    /**
     * Host ID to display name (the host name when no display name is set) of the devices the user
     * may see.
     */
    public static Map<String, String> getDeviceProperties(UserAccessResource resource) {
        Map<String, String> devices = new LinkedHashMap<>();
        try {
            Criteria criteria = null;
            if (resource != null && !resource.checkItHasFullDataAccess()) {
                Set<Long> allowed = resource.getAllAllowedDevices();
                criteria = new Criteria(Column.getColumn("Hosts", "HOST_ID"), allowed.toArray(new Long[allowed.size()]), QueryConstants.IN);
            }
            DataObject dobj = PersistenceDBUtil.getPersistence().get("Hosts", criteria);
            Iterator<?> rows = dobj.getRows("Hosts");
            while (rows.hasNext()) {
                Row row = (Row) rows.next();
                Object name = row.get("DISPLAY_NAME");
                if (name == null || name.toString().isEmpty()) {
                    name = row.get("HOST_NAME");
                }
                devices.put(String.valueOf(row.get("HOST_ID")), String.valueOf(name));
            }
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Unable to read the devices", e);
        }
        return devices;
    }

    private static long[] toArray(Set<Long> values) {
        if (values == null) {
            return new long[0];
        }
        long[] result = new long[values.size()];
        int index = 0;
        for (Long value : values) {
            result[index++] = value;
        }
        return result;
    }
}
