package com.calvodex.ela.server.common.exportimporthandler.importprofile.alert;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.calvodex.ela.server.common.alerts.AlertProfileActionHandler;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Imports alert profiles from a file: a JSON object {"IMPORTSOURCE": "AlertProfileImport",
 * "PROFILES": [profile, ...]}, each profile in the form the alert profile page saves
 * (alertName, criticality, devices, groups, mail settings...). The result's "status" tells the
 * outcome: success, failed (with differentimportsource when the file is of another kind),
 * invalidprofile, invalidname, existingprofile (a profile of that name exists; the request's
 * OVERWRITE replaces it), or invalidAlerts when only some profiles could be added.
 */
public class AlertProfileImportActionHandler {

    private static final Logger LOGGER = Logger.getLogger(AlertProfileImportActionHandler.class.getName());

    public static JSONObject importAlertProfile(Long userID, Long viewID, boolean isAdmin, String filePath, JSONObject request) {
        JSONObject result = new JSONObject();
        JSONObject content;
        try {
            if (filePath == null || !new File(filePath).isFile()) {
                return result.put("status", "failed");
            }
            content = new JSONObject(new String(Files.readAllBytes(new File(filePath).toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "The import file is not a profile export", e);
            return result.put("status", "invalidprofile");
        }
        String source = request.optString("IMPORTSOURCE", "AlertProfileImport");
        if (!source.equals(content.optString("IMPORTSOURCE", source))) {
            return result.put("status", "failed").put("differentimportsource", true);
        }
        if (!"AlertProfileImport".equals(source)) {
            // Only alert profiles are imported here; correlation rules go through their own import.
            return result.put("status", "unabletoaddrule");
        }
        JSONArray profiles = content.optJSONArray("PROFILES");
        if (profiles == null || profiles.length() == 0) {
            return result.put("status", "invalidprofile");
        }
        boolean overwrite = request.optBoolean("OVERWRITE", false);
        JSONArray imported = new JSONArray();
        JSONArray skipped = new JSONArray();
        // All names are checked before any profile is saved, so a conflict leaves nothing of the file imported.
        for (int index = 0; index < profiles.length(); index++) {
            String name = profiles.getJSONObject(index).optString("alertName", "").trim();
            if (name.isEmpty()) {
                return result.put("status", "invalidname");
            }
            try {
                if (!overwrite && getProfileID(name) != null) {
                    return result.put("status", "existingprofile").put("PROFILE_NAME", name);
                }
            } catch (Exception e) {
                // the import below skips and logs a profile whose name cannot be looked up
            }
        }
        for (int index = 0; index < profiles.length(); index++) {
            JSONObject profile = new JSONObject(profiles.getJSONObject(index).toString());
            profile.remove("NOTIFID");
            String name = profile.optString("alertName", "").trim();
            if (name.isEmpty()) {
                return result.put("status", "invalidname");
            }
            try {
                Long existing = getProfileID(name);
                if (existing != null) {
                    if (!overwrite) {
                        return result.put("status", "existingprofile").put("PROFILE_NAME", name);
                    }
                    profile.put("NOTIFID", existing);
                }
                ResponseBuilder responseBuilder = new ResponseBuilder();
                AlertProfileActionHandler.getInstance().saveAlert(profile, responseBuilder, userID, isAdmin, Locale.getDefault());
                imported.put(name);
            } catch (Exception e) {
                LOGGER.log(Level.INFO, "Unable to import the alert profile " + name, e);
                skipped.put(name);
            }
        }
        result.put("IMPORTED", imported);
        result.put("SKIPPED", skipped);
        if (imported.length() == 0) {
            return result.put("status", "failed");
        }
        return result.put("status", skipped.length() == 0 ? "success" : "invalidAlerts");
    }

    private static Long getProfileID(String name) throws Exception {
        DataObject dobj = PersistenceDBUtil.getPersistence().get("NotificationType",
                new Criteria(Column.getColumn("NotificationType", "NOTIFNAME"), name, QueryConstants.EQUAL));
        return dobj.isEmpty() ? null : (Long) dobj.getFirstValue("NotificationType", "NOTIFID");
    }
}
