/*
 * Routes log-source configuration requests to the handler that owns a device category or a log
 * format. The addNewDevice overloads build or complete what a handler needs, namely a device JSON
 * and a user access resource, and then call category.getDeviceConfigHandler(). The ResponseBuilder
 * variants return a success flag, while the others return a LogSourceInfo through
 * configureSingleSource. Any overload without a user falls back to the default admin user ID. The
 * format methods pick a handler singleton by switching on ELALogFormats, and the add path also
 * writes the format string into the request JSON first.
 */
package com.calvodex.ela.server.logsource;

import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logsource.addon.config.VCenterConfigHandler;
import com.calvodex.ela.server.logsource.application.config.ADAPAppConfigHandler;
import com.calvodex.ela.server.logsource.application.config.IISAppConfigHandler;
import com.calvodex.ela.server.logsource.application.config.MSSQLAppConfigHandler;
import com.calvodex.ela.server.logsource.application.config.MySqlAppConfigHandler;
import com.calvodex.ela.server.logsource.application.config.OPMAppConfigHandler;
import com.calvodex.ela.server.logsource.application.config.OracleAppConfigHandler;
import com.calvodex.ela.server.logsource.application.config.PMPAppConfigHandler;
import com.calvodex.ela.server.logsource.application.config.PrinterAppConfigHandler;
import com.calvodex.ela.server.logsource.application.config.SyslogAppConfigHandler;
import com.calvodex.ela.server.logsource.application.config.SysmonAppConfigHandler;
import com.calvodex.ela.server.logsource.application.config.TerminalAppConfigHandler;
import com.calvodex.ela.server.logsource.base.config.LSConfigActions;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.server.logsource.fim.config.FIMConfigHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static entry points and no fields, so each call depends only on its arguments and the
 * handlers it reaches.
 */
public class LogSourceConfigHandler {

    public static boolean addNewDevice(final JSONObject deviceINfo,
                                      final ResponseBuilder response, final DeviceCategory category,
                                      final UserAccessResource accessResource) throws BaseStatusCode {
        // The category alone decides which handler configures the device, and the caller's access
        // resource is passed through as given.
        return category.getDeviceConfigHandler().configure(deviceINfo, response, category, accessResource);
    }

    public static boolean addNewDevice(final JSONObject deviceINfo,
                                      final ResponseBuilder response, final DeviceCategory category,
                                      final Long userID) throws BaseStatusCode {
        // The user ID is turned into an access resource before delegating, so callers that hold
        // only an ID need not look one up.
        return category.getDeviceConfigHandler().configure(deviceINfo, response, category, UserAccessResource.getUserAccessResource(userID));
    }

    public static boolean addNewDevice(final JSONObject deviceINfo,
                                      final ResponseBuilder response, final DeviceCategory category) throws BaseStatusCode {
        // With no user given, the work is done under the default admin user's access resource.
        return category.getDeviceConfigHandler().configure(deviceINfo, response, category, UserAccessResource.getUserAccessResource(TechnicianUtil.getDefaultAdminUserID()));
    }

    public static LogSourceInfo addNewDevice(final String name,
                                            final int identity, final DeviceCategory category) throws BaseStatusCode,
            JSONException {
        // Same path as the userID overload below, run as the default admin user.
        return addNewDevice(name, identity, category,
                TechnicianUtil.getDefaultAdminUserID());
    }

    public static LogSourceInfo addNewDevice(final String name)
            throws BaseStatusCode, JSONException {
        // A bare name is registered with source ID 6 and the UNKNOWN category, as the default
        // admin user.
        return addNewDevice(name, 6, DeviceCategory.UNKNOWN);
    }

    public static LogSourceInfo addNewDevice(final String name,
                                            final int identity, final DeviceCategory category,
                                            final Long userID) throws BaseStatusCode, JSONException {
        // Builds {"DEVICE_SOURCE_ID": identity, "LOGSOURCE_INFO": [{"NAME": name, ...}]}, a
        // one-element array, which is the same shape the credential overload builds.
        final JSONArray array = new JSONArray();
        JSONObject json = new JSONObject().put("NAME", name);
        // Runs on the entry before it goes into the array, so any fields it sets travel with the
        // device.
        DeviceUtil.fillDiscoveredDomainInfo(json);
        array.put(json);
        final JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("DEVICE_SOURCE_ID", identity);
        deviceInfo.put("LOGSOURCE_INFO", array);
        return addNewDevice(deviceInfo, category, userID);
    }

    public static LogSourceInfo addNewDevice(final String name, final HostCredential credential,
                                             final int identity, final DeviceCategory category, final Long userID)
            throws BaseStatusCode, JSONException {
        final JSONArray array = new JSONArray();
        JSONObject json = new JSONObject().put("NAME", name);
        DeviceUtil.fillDiscoveredDomainInfo(json);
        array.put(json);
        final JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("DEVICE_SOURCE_ID", identity);
        deviceInfo.put("LOGSOURCE_INFO", array);
        // Credentials are optional. When one is given, a null user name or password is sent as an
        // empty string rather than left out, so USERNAME and PASSWORD are always added together.
        if (credential != null) {
            deviceInfo.put("USERNAME", credential.getUserName() != null ? credential
                    .getUserName() : "");
            deviceInfo.put("PASSWORD", credential.getPassword() != null ? credential
                    .getPassword() : "");
        }
        return addNewDevice(deviceInfo, category, userID);
    }

    public static LogSourceInfo addNewDevice(final JSONObject deviceInfo,
                                            final DeviceCategory category, final Long userID)
            throws BaseStatusCode, JSONException {
        final UserAccessResource access = UserAccessResource
                .getUserAccessResource(userID);
        // Returns the handler's LogSourceInfo for the single source. Unlike the boolean overloads,
        // no ResponseBuilder is involved, so failures reach the caller only as thrown exceptions.
        return category.getDeviceConfigHandler().configureSingleSource(
                deviceInfo, category, access);
    }

    public static boolean updateDevice(final JSONObject deviceINfo,
                                      final ResponseBuilder response, final DeviceCategory category)
            throws BaseStatusCode {
        // Updates go through the same category handler as adds, with no user or access resource
        // passed.
        return category.getDeviceConfigHandler().updateSingleSource(deviceINfo,
                response, category);
    }

    public static boolean addNewFormatConfig(final JSONObject deviceINfo,
                                            final ResponseBuilder response,
                                            final DeviceCategory category, final String format,
                                            final Long userID) throws BaseStatusCode, JSONException {
        // This changes the caller's object: LOG_FORMAT is written into deviceINfo before the
        // handler sees it.
        deviceINfo.put("LOG_FORMAT", format);
        // The format string is converted to an ELALogFormats value only to choose the handler, and
        // the handler then configures the device as the given user.
        return getFormatConfigHandler(category, ELALogFormats.getFormat(format))
                .configure(deviceINfo, response, category,
                        UserAccessResource.getUserAccessResource(userID));
    }

    public static boolean updateFormatConfig(final JSONObject deviceINfo,
                                            final ResponseBuilder response,
                                            final DeviceCategory category, final String format)
            throws BaseStatusCode {
        // Unlike the add path, this writes no LOG_FORMAT key and passes no user access.
        return getFormatConfigHandler(category, ELALogFormats.getFormat(format))
                .updateSingleSource(deviceINfo, response, category);
    }

    /**
     * Returns the singleton handler for a supported format. Only the format decides the choice.
     */
    public static LSConfigActions getFormatConfigHandler(DeviceCategory category, ELALogFormats format) throws BaseStatusCode
    {
        switch (format)
        {
            case MSSQL:
                return MSSQLAppConfigHandler.getInstance();
            case ORACLE:
                return OracleAppConfigHandler.getInstance();
            case TERMINAL:
                return TerminalAppConfigHandler.getInstance();
            case IISCONFIGURATION:
                return IISAppConfigHandler.getInstance();
            case PRINTER:
                return PrinterAppConfigHandler.getInstance();
            case PMP:
                return PMPAppConfigHandler.getInstance();
            case OPM:
                return OPMAppConfigHandler.getInstance();
            case SYSLOGAPP:
                return SyslogAppConfigHandler.getInstance();
            case ADAP:
                return ADAPAppConfigHandler.getInstance();
            case MYSQL:
                return MySqlAppConfigHandler.getInstance();
            case SYSMON:
                return SysmonAppConfigHandler.getInstance();
            case FIM:
                return FIMConfigHandler.getInstance();
            case VCENTER:
                return VCenterConfigHandler.getInstance();
            default:
                // Formats not listed above are rejected by throwing INVALID_PARAMETERS, which the
                // add and update methods pass up to their callers.
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }
}
