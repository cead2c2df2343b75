/*
 * Reads columns of IISLogFileDetails rows. One lookup finds a FORMAT_ID from the encoding,
 * rotation type, format name and custom-field flag. The other getters read PREFIX, SUFFIX or
 * ROTATION_TYPE from the row with a given FORMAT_ID. getFilePattern and
 * getDefaultFileNameForFileSizeRollover build log file name patterns on top of getPrefix and
 * getSuffix. Each getter runs its own query, so building one pattern queries the table twice.
 */
package com.calvodex.ela.server.application.webserver.iis;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import org.json.JSONException;
import org.json.JSONObject;

public class IISFormatUtil {
    /**
     * All four values must match, because the criteria are joined with AND.
     */
    public static Long getIISFormatId(String encoding, int rotationtype, String formatName, boolean isHttpCustomFields) throws DataAccessException {
        Criteria cri = new Criteria(Column.getColumn("IISLogFileDetails", "ENCODING"), encoding, QueryConstants.EQUAL);
        cri = cri.and(new Criteria(Column.getColumn("IISLogFileDetails", "ROTATION_TYPE"), rotationtype, QueryConstants.EQUAL));
        cri = cri.and(new Criteria(Column.getColumn("IISLogFileDetails", "FORMAT_NAME"), formatName, QueryConstants.EQUAL));
        cri = cri.and(new Criteria(Column.getColumn("IISLogFileDetails", "IS_HTTP_CUSTOM_FIELDS"), isHttpCustomFields, QueryConstants.EQUAL));
        DataObject dobj = PersistenceDBUtil.getPersistenceLite().get("IISLogFileDetails", cri);
        Row row = dobj.getRow("IISLogFileDetails");
        // FORMAT_ID is cast to Long, so the column must hold a Long value.
        return (Long) row.get("FORMAT_ID");
    }

    public static String getSuffix(Long formatId) throws DataAccessException {
        Criteria cri = new Criteria(Column.getColumn("IISLogFileDetails", "FORMAT_ID"), formatId, QueryConstants.EQUAL);
        DataObject dobj = PersistenceDBUtil.getPersistenceLite().get("IISLogFileDetails", cri);
        Row row = dobj.getRow("IISLogFileDetails");
        return (String) row.get("SUFFIX");
    }

    public static JSONObject getPrefixAndSuffix(Long formatId) throws DataAccessException {
        Criteria cri = new Criteria(Column.getColumn("IISLogFileDetails", "FORMAT_ID"), formatId, QueryConstants.EQUAL);
        DataObject dobj = PersistenceDBUtil.getPersistenceLite().get("IISLogFileDetails", cri);
        Row row = dobj.getRow("IISLogFileDetails");
        // A JSONException is printed and rethrown as an unchecked IllegalArgumentException, so the
        // only checked exception callers see is DataAccessException.
        try {
            return new JSONObject()
                    .put("PREFIX", row.get("PREFIX"))
                    .put("SUFFIX", row.get("SUFFIX"));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("JSONException occurred while creating jsonObject");
        }
    }

    public static String getPrefix(Long formatId) throws DataAccessException {
        Criteria cri = new Criteria(Column.getColumn("IISLogFileDetails", "FORMAT_ID"), formatId, QueryConstants.EQUAL);
        DataObject dobj = PersistenceDBUtil.getPersistenceLite().get("IISLogFileDetails", cri);
        Row row = dobj.getRow("IISLogFileDetails");
        return (String) row.get("PREFIX");
    }

    public static int getRotationType(Long formatId) throws DataAccessException {
        Criteria cri = new Criteria(Column.getColumn("IISLogFileDetails", "FORMAT_ID"), formatId, QueryConstants.EQUAL);
        DataObject dobj = PersistenceDBUtil.getPersistenceLite().get("IISLogFileDetails", cri);
        Row row = dobj.getRow("IISLogFileDetails");
        // ROTATION_TYPE is unboxed to int, so a null column value raises NullPointerException
        // here.
        return (Integer) row.get("ROTATION_TYPE");
    }

    public static String getFilePattern(Long formatId, String rollover) throws DataAccessException {
        String prefix = getPrefix(formatId);
        String suffix = getSuffix(formatId);
        String filePostFix = "";
        // A null rollover throws NullPointerException from the string switch. Any unlisted value,
        // including differently cased names such as "daily", falls through to the numbered
        // placeholder.
        switch (rollover) {
            case "Daily":
                filePostFix = "${yy}${MM}${dd}";
                break;
            case "Weekly":
                filePostFix = "${yy}${MM}${WW}";
                break;
            case "Hourly":
                filePostFix = "${yy}${MM}${dd}${HH}";
                break;
            case "Monthly":
                filePostFix = "${yy}${MM}";
                break;
            default:
                filePostFix = "${{NUMBER_1}}";
        }
        // Example: with prefix "p" and suffix ".s", "Hourly" gives "p${yy}${MM}${dd}${HH}.s", and
        // any other unlisted value gives "p${{NUMBER_1}}.s".
        return prefix + filePostFix + suffix;
    }

    public static String getDefaultFileNameForFileSizeRollover(Long formatId) throws DataAccessException {
        String prefix = getPrefix(formatId);
        String suffix = getSuffix(formatId);
        // Puts a fixed index 0 between prefix and suffix; for example, prefix "p" and suffix ".s"
        // give "p0.s".
        return prefix + "0" + suffix;
    }
}
