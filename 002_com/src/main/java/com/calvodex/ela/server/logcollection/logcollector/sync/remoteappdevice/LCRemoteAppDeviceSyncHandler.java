/*
 * Records remote-application device changes for a log collector and hands them back as JSON sync
 * entries. addToDB turns one change holder into rows in a DataObject for that collector and saves
 * it in one update. collectSyncData reads the collector's REMOTE_APP_DEVICE rows selected by the
 * marker and builds one JSON object per row. Each object carries its TARGET, OPERATION and VALUE.
 */
package com.calvodex.ela.server.logcollection.logcollector.sync.remoteappdevice;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.logcollection.logcollector.request.RLCDataUtil;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.logcollection.logcollector.sync.base.LCBaseSyncDataHolder;
import com.calvodex.ela.server.logcollection.logcollector.sync.base.LCBaseSyncHandler;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LCRemoteAppDeviceSyncHandler extends LCBaseSyncHandler {

	/**
	 * Lazily created shared instance; getInstance builds it on first call.
	 */
	private static LCRemoteAppDeviceSyncHandler instance = null;

	public static LCRemoteAppDeviceSyncHandler getInstance() {
		if (instance == null) {
			instance = new LCRemoteAppDeviceSyncHandler();
		}
		return instance;
	}

	@Override
	public void addToDB(LCBaseSyncDataHolder data) throws DataAccessException {
		LCRemoteAppDeviceSyncDataHolder holder = (LCRemoteAppDeviceSyncDataHolder) data;
		// Limits the DataObject loaded by getDO to rows of this holder's collector.
		Criteria baseCriteria = new Criteria(Column.getColumn("LCSyncDataHolder", "COLLECTOR_ID"),
				holder.getCollectorId(), QueryConstants.EQUAL);

		Criteria addonCriteria = new Criteria(Column.getColumn("LCSyncDataHolder", "CATEGORY"),
				LCModifiedCategory.REMOTE_APP_DEVICE.getName(), QueryConstants.EQUAL);

		// Adds category and device to the collector limit, so a DELETE removes only this device's
		// remote-app rows and leaves the collector's other rows alone.
		addonCriteria = addonCriteria.and(new Criteria(Column.getColumn("LCRemoteAppDeviceSyncDataHolder", "DEVICE_ID"),
				holder.getDeviceId(), QueryConstants.EQUAL));

		DataObject currentDo = getDO(baseCriteria);
		switch (holder.getOperation()) {
			case ADD: {
				addOperation(currentDo, holder);
			}
			break;
			case DELETE: {
				// A DELETE first removes the device's earlier rows from currentDo and then adds
				// the new holder, so the same device never keeps both entries.
				deleteOperation(currentDo, baseCriteria.and(addonCriteria));
				addOperation(currentDo, holder);
			}
			break;
		}
		// Saves the removals and additions in one update; if that update throws, none of the
		// changes made to currentDo are stored.
		PersistenceDBUtil.getPersistence().update(currentDo);
	}

	@Override
	public JSONArray collectSyncData(Long colId, Long markerId) {
		// Selects rows of this category and collector, with the marker condition from
		// getMarkerCriteria applied to markerId.
		Criteria criteria = getCategoryCriteria(LCModifiedCategory.REMOTE_APP_DEVICE).and(getCollectorCriteria(colId))
				.and(getMarkerCriteria(markerId, true));
		SelectQuery selectQuery = getDefSelectQuery();
		selectQuery.setCriteria(criteria);
		JSONArray returnArray = new JSONArray();
		try {
			DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
			Iterator<?> rows = dataObject.getRows("LCSyncDataHolder");
			while (rows.hasNext()) {
				JSONObject resultJson = new JSONObject();
				Row baseSyncRow = (Row) rows.next();
				// Gets the device row that belongs to this base row, which supplies DEVICE_ID and
				// FORMAT_ID.
				Row deviceSyncRow = dataObject.getRow("LCRemoteAppDeviceSyncDataHolder", baseSyncRow);
				Long deviceId = (Long) deviceSyncRow.get("DEVICE_ID");
				Long formatId = (Long) deviceSyncRow.get("FORMAT_ID");
				LCModifiedOperation lcModifiedOperation = LCModifiedOperation
						.getOperation((String) baseSyncRow.get("OPERATION"));
				// An unknown OPERATION string leaves resultJson empty, but the empty object is
				// still added to the array.
				if (lcModifiedOperation != null) {
					resultJson.put("TARGET", LCModifiedCategory.REMOTE_APP_DEVICE.getName());
					resultJson.put("OPERATION", lcModifiedOperation.getName());
					switch (lcModifiedOperation) {
						case ADD: {
							JSONObject json = RLCDataUtil.getDeviceDetails(deviceId);
							JSONObject value = new JSONObject();
							// DEVICEIDENTITY holds a copy taken before addSysAppDetail runs, so
							// its changes show only in CONFIGUREDCOLLECTIONS.
							if (!JSONUtil.isEmpty(json)) {
								value.put("DEVICEIDENTITY", new JSONObject(json.toString()));
							}
							// Adds collection details to json in place, so the filter check below
							// sees the enriched object.
							RLCDataUtil.addSysAppDetail(colId, deviceId, json);

							if (!JSONUtil.isEmpty(json)) {
								value.put("CONFIGUREDCOLLECTIONS", json);
								JSONArray array = RLCDataUtil.getFilterForDevice(deviceId);
								if (!JSONUtil.isEmpty(array)) {
									value.put("FILTERS", array);
								}
							}
							// For device 42 the result is {"DEVICE":{"42":value}}, so the device
							// ID becomes the key.
							resultJson.put("VALUE",
									new JSONObject().put("DEVICE", new JSONObject().put(deviceId.toString(), value)));
						}
						break;
						case DELETE: {
							JSONObject deleteValue = new JSONObject();
							deleteValue.put("DEVICE_ID", deviceId);
							deleteValue.put("FORMAT_ID", formatId);
							// A delete sends only the IDs, with no device details.
							resultJson.put("VALUE", deleteValue);
						}
						break;
					}
				}
				returnArray.put(resultJson);
			}
		} catch (DataAccessException | JSONException e) {
			// Ends the loop early; the rows built up to this point are still returned.
			e.printStackTrace();
		}
		return returnArray;
	}

}
