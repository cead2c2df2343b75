/*
 * Selects the dashboard data source for a numeric SQL type and defines the calls every source
 * answers: counts with optional comparison, graph data, table data and request preparation.
 * getInstance converts the id through SqlType and returns one of three shared instances, so
 * callers choose a source once and then pass a request JSON to its methods.
 */
package com.calvodex.ela.server.dashboard.data;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.dashboard.constants.SqlType;
import com.calvodex.ela.server.dashboard.data.handlers.db.GetDBDashBoardData;
import com.calvodex.ela.server.dashboard.data.handlers.es.GetESDashBoardData;
import com.calvodex.ela.server.dashboard.data.handlers.es.GetESDashBoardDataWithoutReport;

import org.json.JSONObject;

public interface GetDashboardData {

    Long getCount(JSONObject requestJson, Long queryId) throws Exception;

    JSONObject getCountJson(JSONObject requestJson, Long queryId) throws Exception;

    JSONObject getGraphData(JSONObject requestJson) throws Exception;

    JSONObject getTableData(JSONObject requestJson) throws Exception;

    JSONObject getRequestJson(JSONObject userJson, DataObject dataObject, Row queryRow) throws Exception;

    static GetDashboardData getInstance(int sqlTypeId) {

        SqlType sqlType = SqlType.getSqlType(sqlTypeId);

        switch (sqlType) {

            case DB:
                return GetDBDashBoardData.getInstance();

            case ES:
                return GetESDashBoardData.getInstance();

            case ESWITHOUTREPORT:
                return GetESDashBoardDataWithoutReport.getInstance();

        }

        // Reached only for a SqlType constant that none of the three cases lists.
        throw new IllegalArgumentException("Invalid sql type");
    }
}
