/*
 * Static helpers for log forwarding. The append helpers write fields of a log JSON into a caller's
 * StringBuilder, in the order they are called, with a placeholder for missing fields.
 * priorityCalculator gives a syslog priority from the log's SEVERITY. The converters turn a
 * Hashtable, JSON arrays or string arrays into JSON or Long arrays. populateSourceCheckedList
 * fills a profile's selected devices and groups into a response.
 */
package com.calvodex.ela.server.common.logforwarder;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogForwarderUtils
{
    private static final Logger LOGGER = Logger.getLogger(LogForwarderUtils.class.getName());

    /**
     * The value must be a String or absent, because of the cast. For example, "abc" appends " abc"
     * and a missing field appends " -".
     */
    public static void appendStringFieldDefault(JSONObject log, String fieldName, StringBuilder retString)
    {
        String fieldVal = (String) log.opt(fieldName);
        if (fieldVal != null) retString.append(" ").append(fieldVal);
        else
            retString.append(" ").append("-");
    }


    /**
     * hostType must be non-null and is compared without regard to case. IIS counts only for event
     * 29, so ("IIS_W3CWEB", 29) gives true and ("IIS_W3CWEB", 30) gives false.
     */
    public static boolean isApplicationOrWindows(String hostType, int eventid)
    {
        if (hostType.equalsIgnoreCase("Windows") || hostType.equalsIgnoreCase("MSSQL") || hostType.equalsIgnoreCase("Printer") || (hostType.equalsIgnoreCase("iis_w3cweb") && eventid == 29) || hostType.equalsIgnoreCase("Terminal") || hostType.equalsIgnoreCase("Oracle"))
            return true;
        else
            return false;
    }

    /**
     * The uppercase key wins when both keys are present. When neither is present, " -" is
     * appended.
     */
    public static void appendHostNameField(JSONObject log, StringBuilder retString)
    {
        String hostname = (String) log.opt("HOSTNAME");
        String hostnameSmall = (String) log.opt("hostname");

        if (hostname != null) retString.append(" ").append(hostname);
        else
            if (hostnameSmall != null) retString.append(" ").append(hostnameSmall);
        else
            retString.append(" ").append("-");
    }

    /**
     * Unlike the other append helpers, this one adds no leading space and ends with a tab. The
     * caller supplies the value used for a missing field.
     */
    public static void appendStringFieldWindows(JSONObject log, String fieldName, String defaultVal, StringBuilder retString)
    {
        String fieldVal = (String) log.opt(fieldName);
        if (fieldVal != null)
        {
            retString.append(fieldVal).append("\t");
        }
        else
            retString.append(defaultVal).append("\t");
    }

    // syslog priority = facility * 8 + severity; 110 when the log has no severity
    public static int priorityCalculator(JSONObject log)
    {
        // The facility is fixed at 16, so any priority with a severity is 128 plus the mapped
        // value. Input codes 0, 1 and 4 map to error, warning and emergency. Codes 2 and 3, and
        // any other number, map to information.
        int def_fac = 16;
        int priority = 110;
        Object sevObj = log.opt("SEVERITY");
        String sev = sevObj != null ? sevObj.toString() : null;
        if (sev != null)
        {
            // A non-numeric SEVERITY throws NumberFormatException, which is not caught here.
            int severity = Integer.parseInt(sev);
            switch (severity)
            {
                case 0:
                    severity = LogForwarderConstants.SYSLOGSEVERITYMAP.get("error").intValue();
                    break;
                case 1:
                    severity = LogForwarderConstants.SYSLOGSEVERITYMAP.get("warning").intValue();
                    break;
                case 2:
                    severity = LogForwarderConstants.SYSLOGSEVERITYMAP.get("information").intValue();
                    break;
                case 3:
                    severity = LogForwarderConstants.SYSLOGSEVERITYMAP.get("information").intValue();
                    break;
                case 4:
                    severity = LogForwarderConstants.SYSLOGSEVERITYMAP.get("emergency").intValue();
                    break;
                default:
                    severity = LogForwarderConstants.SYSLOGSEVERITYMAP.get("information").intValue();
                    break;
            }
            priority = def_fac * 8 + severity;
        }
        return priority;
    }

    /**
     * Keys must be Strings. If an exception occurs, copying stops and the partly filled object is
     * still returned.
     */
    public static JSONObject convertHashtoJson(Hashtable log)
    {
        JSONObject message = new JSONObject();
        try
        {
            Set<String> keys = log.keySet();
            Iterator<String> itr = keys.iterator();
            while (itr.hasNext())
            {
                String key = itr.next();
                message.put(key, log.get(key));
            }
        }
        catch (Exception e)
        {
           LOGGER.log(Level.INFO, "LogForwarderAPI.convertHashtoJson", e);
        }
        return message;
    }

    /**
     * The result has the input's length. At the first entry that fails to parse, the error is
     * logged and the array is returned with the remaining slots null. For example, ["5","x","7"]
     * gives [5, null, null].
     */
    public static Long[] jsonArrayToLongarray(JSONArray array) throws JSONException
    {
        Long result[] = new Long[array.length()];
        try
        {
            for (int index = 0; index < array.length(); index++)
            {
                result[index] = Long.parseLong(array.optString(index));
            }
            return result;
        }

        catch (Exception e)
        {
            LOGGER.log(Level.INFO, "LogForwarderUtils.jsonArrayToLongarray", e);
            return result;
        }
    }


    /**
     * Parsing stops at the first bad entry in the same way, and a null element also counts as bad.
     * The partly filled array is returned.
     */
    public static Long[] stringArrayToLongarray(String array[])
    {
        Long result[] = new Long[array.length];
        try
        {
            for (int index = 0; index < array.length; index++)
            {
                result[index] = Long.parseLong(array[index]);
            }
            return result;
        }
        catch (Exception e)
        {
            LOGGER.log(Level.INFO, "LogForwarderUtils.stringArrayToLongarray", e);
            return result;
        }
    }

    public static void populateSourceCheckedList(JSONObject responsejson, long configid)
    {
        try
        {
            DataObject devicemapDO = LogForwarderFilterhandler.getSourceHostDeviceDO(configid);
            DataObject groupmapDO = LogForwarderFilterhandler.getSourceHostGroupDO(configid);
            JSONArray groupList = new JSONArray();
            JSONArray deviceList = new JSONArray();
            JSONArray displayText = new JSONArray();
            JSONObject countObject = new JSONObject();
            if (!devicemapDO.isEmpty())
            {
                // Selected devices are read from the Hosts rows of the data object, which supply
                // ID and display name.
                Iterator<?> devices = devicemapDO.getRows("Hosts");
                while (devices.hasNext())
                {
                    Row row = (Row) devices.next();
                    Long hostID = Long.parseLong((row.get("HOST_ID")).toString());
                    deviceList.put(hostID);
                    displayText.put((row.get("DISPLAY_NAME")).toString());
                    // Counts selected devices per group ID, keyed as a string. For example, two
                    // hosts in group 3 and one in group 4 give {"3":2,"4":1}.
                    Long groupID = LogForwarderFilterhandler.getGroupID(hostID);
                    if (countObject.has(groupID + ""))
                    {
                        int count = countObject.getInt(groupID + "");
                        countObject.remove(groupID + ""); // updating the count
                        countObject.put(groupID + "", count + 1);
                    }
                    else
                    {
                        countObject.put(groupID + "", 1);
                    }
                }
            }
            if (!groupmapDO.isEmpty())
            {
                // Selected groups come from the HostGroup rows. Their names follow the device
                // names in displayText.
                Iterator<?> groups = groupmapDO.getRows("HostGroup");
                while (groups.hasNext())
                {
                    Row row = (Row) groups.next();
                    groupList.put(row.get("ID"));
                    displayText.put((row.get("NAME")).toString());
                }
            }
            // The four keys are added only after both loops finish. An exception while reading
            // rows is logged and leaves none of them in the response.
            responsejson.put("devices", deviceList);
            responsejson.put("groups", groupList);
            responsejson.put("displayText", displayText);
            responsejson.put("deviceGroupCount", countObject);
        }
        catch (Exception e)
        {
            LOGGER.log(Level.INFO, "LogForwarderOperationHandler.getSourceCheckedList", e);
        }
    }


}
