/*
 * Supplies the export framework with a user's export password by reading it through
 * Utils.getExportPasswordForUser for the given user id.
 */
package com.calvodex.ela.server.common.export;

import com.calvodex.ads.fw.common.export.adapter.ExportPasswordAdapter;
import com.zoho.za.ela.utils.Utils;

public class ExportPasswordImpl implements ExportPasswordAdapter {

    @Override
    public String getPassword(long userId) throws Exception {
        return Utils.getExportPasswordForUser(userId);
    }

    @Override
    public void createOrUpdatePassword(long userId, String hashedPassword) throws Exception {

    }

    @Override
    public void deletePassword(long userId) throws Exception {

    }
}
