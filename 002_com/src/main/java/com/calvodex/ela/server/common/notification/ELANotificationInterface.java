/*
 * Implements TechnicianInterface by collecting the ROLE_ID values from the AaaRole rows of the
 * technician data object that TechnicianUtil loads for the given user.
 */
package com.calvodex.ela.server.common.notification;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.delegation.TechnicianInterface;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;

import java.util.Iterator;

import org.json.JSONArray;

public class ELANotificationInterface implements TechnicianInterface {

    @Override
    public JSONArray getDelegatedRoles(Long userId) {
        JSONArray roles = new JSONArray();
        try {
            DataObject technicianObject = TechnicianUtil.getTechinicianDetailsDO(userId);
            // If the data object is empty or has no AaaRole table, the returned array stays empty.
            if(!technicianObject.isEmpty() && technicianObject.containsTable("AaaRole")){
                Iterator<?> roleIterator = technicianObject.getRows("AaaRole");
                while (roleIterator.hasNext()) {
                    Row r = (Row) roleIterator.next();
                    roles.put((Long) r.get("ROLE_ID"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return roles;
    }
}
