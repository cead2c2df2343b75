// Stand-in for the maker's shared framework: the REST APIs products offer each other, kept in
// ADSProductAPIs (API_ID, PRODUCT_ID, API_NAME, API_URL).
package com.calvodex.ads.fw.api;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class RestAPIUtil {

	private static final String TABLE = "ADSProductAPIs";

	private static Row getAPIRow(Object productId, String apiName) throws DataAccessException {
		DataObject dobj = DataAccess.get(TABLE, new Criteria(Column.getColumn(TABLE, "PRODUCT_ID"), productId, QueryConstants.EQUAL)
				.and(new Criteria(Column.getColumn(TABLE, "API_NAME"), apiName, QueryConstants.EQUAL)));
		return dobj.isEmpty() ? null : dobj.getFirstRow(TABLE);
	}

	/** The id of the product's API; null when the product has no API of that name. */
	public static Long getAPIId(Long productId, String apiName) throws DataAccessException {
		Row row = getAPIRow(productId, apiName);
		return row == null ? null : (Long) row.get("API_ID");
	}

	/** The API's columns; empty when there is no such API. */
	public static JSONObject getAPIDetails(Long productId, String apiName) {
		JSONObject details = new JSONObject();
		try {
			Row row = getAPIRow(productId, apiName);
			if (row != null) {
				details.put("API_ID", row.get("API_ID"));
				details.put("PRODUCT_ID", row.get("PRODUCT_ID"));
				details.put("API_NAME", row.get("API_NAME"));
				details.put("API_URL", row.get("API_URL"));
			}
		} catch (DataAccessException e) {
			java.util.logging.Logger.getLogger(RestAPIUtil.class.getName()).log(java.util.logging.Level.WARNING, "Unable to read API " + apiName, e);
		}
		return details;
	}

	public static String getString(InputStream in) throws IOException {
		try (InputStream stream = in) {
			return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
