package com.calvodex.ela.webclient.ember.servlet.data.table.es.request.handler;

import com.calvodex.ads.fw.common.table.request.handler.BaseClientTableRequestHandler;
import com.calvodex.ela.server.common.client.datasource.FieldInfo;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.webclient.ember.servlet.data.table.es.datasource.ClientESDataFormatter;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Table request of the log store exports: the common table request plus the table's index fields.
 */
public class ClientTableESRequestHandler extends BaseClientTableRequestHandler {

    public ClientTableESRequestHandler(JSONObject request, Locale locale) throws BaseStatusCode {
        super(request, locale);
    }

    public Map<String, ArrayList<FieldInfo<String>>> getAllNOSQLColumns() throws BaseStatusCode {
        return ClientESDataFormatter.getInstance().getAllColumns(getTableIdentifier());
    }
}
