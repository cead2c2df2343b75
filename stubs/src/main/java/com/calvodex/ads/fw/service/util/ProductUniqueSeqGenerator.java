// Stand-in for the maker's shared framework: the sequence number that tells this product's
// installation apart from others (SEQUENCE_ID of its ADSProductDetails row).
package com.calvodex.ads.fw.service.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.calvodex.ads.fw.util.CommonUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ProductUniqueSeqGenerator {

	private static final Logger LOGGER = Logger.getLogger(ProductUniqueSeqGenerator.class.getName());
	private static volatile String currentSeqNumber;

	/** This product's sequence number as text; null when the product has no details row. */
	public static String getCurrentSeqNumber() {
		if (currentSeqNumber == null) {
			try {
				DataObject dobj = DataAccess.get("ADSProductDetails", new Criteria(Column.getColumn("ADSProductDetails", "PRODUCT_ID"), CommonUtil.getProductId(), QueryConstants.EQUAL));
				if (!dobj.isEmpty()) {
					currentSeqNumber = String.valueOf(dobj.getFirstValue("ADSProductDetails", "SEQUENCE_ID"));
				}
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Unable to read the product sequence number", e);
			}
		}
		return currentSeqNumber;
	}
}
