// Stand-in for the maker's shared framework: the sequence number that tells this product's
// installation apart from others (SEQUENCE_ID of its ADSProductDetails row).
package com.calvodex.ads.fw.service.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.util.CommonUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ProductUniqueSeqGenerator {

	private static final Logger LOGGER = Logger.getLogger(ProductUniqueSeqGenerator.class.getName());
	private static volatile String currentSeqNumber;

	/**
	 * This product's sequence number as text: that of its details row, made (from the time of
	 * its first use) and stored when the product has none yet; null when it cannot be read.
	 */
	public static synchronized String getCurrentSeqNumber() {
		if (currentSeqNumber == null) {
			try {
				Long productId = CommonUtil.getProductId();
				DataObject dobj = DataAccess.get("ADSProductDetails", new Criteria(Column.getColumn("ADSProductDetails", "PRODUCT_ID"), productId, QueryConstants.EQUAL));
				if (dobj.isEmpty() && productId != null) {
					Row row = new Row("ADSProductDetails");
					row.set("PRODUCT_ID", productId);
					row.set("SEQUENCE_ID", System.currentTimeMillis());
					dobj.addRow(row);
					DataAccess.update(dobj);
				}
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
