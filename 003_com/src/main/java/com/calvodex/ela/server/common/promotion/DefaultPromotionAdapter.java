/*
 * Loads promotion details from ELAPromotionDetails, caches them per promotion id, and chooses the
 * adapter for each promotion. When the row names an ADAPTER class, that class is instantiated by
 * reflection once per id and then reused; otherwise a single shared default instance is returned.
 * getPromotionDetails hands out a copy of the cached details marked visible. Both caches are plain
 * HashMaps with no eviction, so the first load for an id lasts for the life of the process.
 */
package com.calvodex.ela.server.common.promotion;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DefaultPromotionAdapter {
	
	/**
	 * Entries are never removed, so later database changes to a promotion are not seen.
	 */
	protected static Map<Long,JSONObject> promotionDetailsCache = new HashMap<Long,JSONObject>();
	private static DefaultPromotionAdapter instance = null;
	
	/**
	 * If instantiation fails, the lambda returns null and computeIfAbsent stores nothing, so the
	 * next call tries again.
	 */
	private static Map<Long,DefaultPromotionAdapter> promotionHandlerInstance = new HashMap<Long,DefaultPromotionAdapter>();
	
	public static DefaultPromotionAdapter getInstance(Long promotionID) {
		// An unknown id yields an empty object, and that empty object is cached too.
		JSONObject promotionDetails = promotionDetailsCache.computeIfAbsent(promotionID, DefaultPromotionAdapter::getPromotionDetailsFromDB);
		// org.json drops a key that is put with a null value, so a missing or null
		// PROMOTION_ADAPTER leads to the default instance.
		String className = promotionDetails.optString("ADAPTER", null);
		if(className != null) {
			DefaultPromotionAdapter childInstance = promotionHandlerInstance.computeIfAbsent(promotionID, key -> {
				DefaultPromotionAdapter adapter = null;
				try {
					adapter =  (DefaultPromotionAdapter) Class.forName(className).newInstance();
				} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
					e.printStackTrace();
				}
				return adapter;
			});
			if(childInstance!=null)return childInstance; 
		}

		// Created lazily and shared by every promotion that has no working custom adapter.
		if(instance == null) {
			instance = new DefaultPromotionAdapter();
		}
		return instance;
	}

	/**
	 * Reads the first matching row; an id with no row gives an empty object. Any failure,
	 * including a null IS_PROMO_NEEDED failing the boolean cast, becomes IllegalArgumentException.
	 */
	public static JSONObject getPromotionDetailsFromDB(Long promotionID) {
		JSONObject promotionDetails = new JSONObject();
		try {
			Criteria promoCrit = new Criteria(new Column("ELAPromotionDetails", "PROMOTION_ID"),promotionID, QueryConstants.EQUAL);
			
			DataObject promoDataObj = PersistenceDBUtil.getPersistence().get("ELAPromotionDetails", promoCrit);
			if(!promoDataObj.isEmpty()) {
				Row row = promoDataObj.getRow("ELAPromotionDetails");
				promotionDetails.put("IS_NEEDED", (boolean)row.get("IS_PROMO_NEEDED"));
				promotionDetails.put("ICONCLASS", row.get("PROMO_ICON_CLASS"));
				promotionDetails.put("DESC", row.get("PROMO_TEXT"));
				promotionDetails.put("ADAPTER", row.get("PROMOTION_ADAPTER"));
				promotionDetails.put("ANCHOR", row.get("PROMO_ANCHORTAG"));
				promotionDetails.put("LINKURL", row.get("PROMO_LINKURL"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Invalid promotion id");
		}
		return promotionDetails;
	}
	
	/**
	 * The id comes from the PROMOTION_ID field of the argument, which must be present or getLong
	 * throws.
	 */
	public JSONObject getPromotionDetails(JSONObject promotion) throws Exception {
		JSONObject promotionDetails =  copyOfCachedDetails(promotion.getLong("PROMOTION_ID"));
		promotionDetails.put("IS_VISIBLE", true);
		return promotionDetails;
	}

	/** A copy of the promotion's cached details: IS_VISIBLE is written into it, so the cached object shared by every caller of this id is left as read. */
	protected static JSONObject copyOfCachedDetails(Long promotionID) {
		// The toString round trip builds an independent tree, so nested values are copied as well.
		return new JSONObject(promotionDetailsCache.computeIfAbsent(promotionID, DefaultPromotionAdapter::getPromotionDetailsFromDB).toString());
	}

}
