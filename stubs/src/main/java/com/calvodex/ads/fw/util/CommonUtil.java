// Stand-in for the maker's shared framework: product-registry and general helpers. The products and
// their settings are read from ADSProducts (PRODUCT_ID, PRODUCT_NAME, TAG_NAME, DISPLAY_NAME),
// ADSProductDetails (PRODUCT_ID, SEQUENCE_ID, PROTOCOL, HOST, PORT) and ADSProductParams
// (PRODUCT_ID, PARAM_NAME, PARAM_VALUE); this program is the ADSProducts row whose TAG_NAME is the
// system property ads.product.tag (ELA when unset).
package com.calvodex.ads.fw.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class CommonUtil {

	private static final Logger LOGGER = Logger.getLogger(CommonUtil.class.getName());

	public static Persistence getPersistence() {
		return PersistenceDBUtil.getPersistence();
	}

	/** The lite persistence when the flag is true. */
	public static Persistence getPersistence(boolean... isLite) {
		return isLite.length > 0 && isLite[0] ? getPersistenceLite() : getPersistence();
	}

	public static Persistence getPersistenceLite() {
		return PersistenceDBUtil.getPersistenceLite();
	}

	public static String getProductTagName() {
		return System.getProperty("ads.product.tag", "ELA");
	}

	private static Row getProductRow(String column, Object value) {
		try {
			DataObject dobj = DataAccess.get("ADSProducts", new Criteria(Column.getColumn("ADSProducts", column), value, QueryConstants.EQUAL));
			return dobj.isEmpty() ? null : dobj.getFirstRow("ADSProducts");
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Unable to read ADSProducts", e);
			return null;
		}
	}

	/** The ADSProducts row of a product given by id, name or tag. */
	private static Row findProduct(String product) {
		if (product == null) {
			return null;
		}
		if (product.matches("\\d+")) {
			Row row = getProductRow("PRODUCT_ID", Long.valueOf(product));
			if (row != null) {
				return row;
			}
		}
		Row row = getProductRow("PRODUCT_NAME", product);
		return row != null ? row : getProductRow("TAG_NAME", product);
	}

	private static Row getCurrentProduct() {
		return getProductRow("TAG_NAME", getProductTagName());
	}

	public static Long getProductId() {
		Row row = getCurrentProduct();
		return row == null ? null : (Long) row.get("PRODUCT_ID");
	}

	/** The id, as text, of the product given by name; null when it is not registered. */
	public static String getProductId(String productName) {
		Row row = findProduct(productName);
		return row == null ? null : String.valueOf(row.get("PRODUCT_ID"));
	}

	public static String getProductIdByTagName(String tagName) {
		Row row = tagName == null ? null : getProductRow("TAG_NAME", tagName);
		return row == null ? null : String.valueOf(row.get("PRODUCT_ID"));
	}

	public static String getProductName() {
		Row row = getCurrentProduct();
		return row == null ? null : (String) row.get("PRODUCT_NAME");
	}

	public static String getProductDisplayName() {
		Row row = getCurrentProduct();
		return row == null ? null : (String) row.get("DISPLAY_NAME");
	}

	/** The product this one is integrated under, kept as its PARENT_APP_NAME parameter. */
	public static String getParentAppName() {
		return getProductParamValue("PARENT_APP_NAME");
	}

	/** The ADSProducts columns of the product with its ADSProductDetails columns when it has them. */
	public static JSONObject getADSProductDetails(String productName) {
		JSONObject details = new JSONObject();
		Row row = findProduct(productName);
		if (row == null) {
			return details;
		}
		for (Object col : row.getColumns()) {
			details.put((String) col, row.get((String) col));
		}
		Row productRow = getProductDetailsRow(row.get("PRODUCT_ID"));
		if (productRow != null) {
			for (Object col : productRow.getColumns()) {
				details.put((String) col, productRow.get((String) col));
			}
		}
		return details;
	}

	private static Row getProductDetailsRow(Object productId) {
		try {
			DataObject dobj = DataAccess.get("ADSProductDetails", new Criteria(Column.getColumn("ADSProductDetails", "PRODUCT_ID"), productId, QueryConstants.EQUAL));
			return dobj.isEmpty() ? null : dobj.getFirstRow("ADSProductDetails");
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Unable to read ADSProductDetails", e);
			return null;
		}
	}

	/** True when the product (id, name or tag) is registered with its server details. */
	public static boolean isProductIntegrated(String product) {
		Row row = findProduct(product);
		return row != null && getProductDetailsRow(row.get("PRODUCT_ID")) != null;
	}

	/** protocol://host:port/ of an integrated product; null when it is not integrated. */
	public static String getProductURL(String productName) {
		Row row = findProduct(productName);
		Row details = row == null ? null : getProductDetailsRow(row.get("PRODUCT_ID"));
		if (details == null) {
			return null;
		}
		return details.get("PROTOCOL") + "://" + details.get("HOST") + ":" + details.get("PORT") + "/";
	}

	private static Criteria paramCriteria(Object productId, String paramName) {
		return new Criteria(Column.getColumn("ADSProductParams", "PRODUCT_ID"), productId, QueryConstants.EQUAL)
				.and(new Criteria(Column.getColumn("ADSProductParams", "PARAM_NAME"), paramName, QueryConstants.EQUAL));
	}

	/** The value of a parameter of this product; null when unset. */
	public static String getProductParamValue(String paramName) {
		try {
			DataObject dobj = DataAccess.get("ADSProductParams", paramCriteria(getProductId(), paramName));
			return dobj.isEmpty() ? null : (String) dobj.getFirstValue("ADSProductParams", "PARAM_VALUE");
		} catch (DataAccessException e) {
			LOGGER.log(Level.WARNING, "Unable to read product parameter " + paramName, e);
			return null;
		}
	}

	public static void setProductParamValue(String productId, String paramName, String value) throws DataAccessException {
		Long id = Long.valueOf(productId);
		DataObject dobj = DataAccess.get("ADSProductParams", paramCriteria(id, paramName));
		if (dobj.isEmpty()) {
			Row row = new Row("ADSProductParams");
			row.set("PRODUCT_ID", id);
			row.set("PARAM_NAME", paramName);
			row.set("PARAM_VALUE", value);
			dobj.addRow(row);
		} else {
			Row row = dobj.getFirstRow("ADSProductParams");
			row.set("PARAM_VALUE", value);
			dobj.updateRow(row);
		}
		DataAccess.update(dobj);
	}

	public static void removeProductParam(Long productId, String paramName) throws DataAccessException {
		DataAccess.delete(paramCriteria(productId, paramName));
	}

	/** The AaaLogin domain of the program's own accounts, kept as its APPLICATION_DOMAIN_NAME parameter. */
	public static String getApplicationDomainName() {
		return getProductParamValue("APPLICATION_DOMAIN_NAME");
	}

	private static Row getLoginRow(Criteria criteria) throws DataAccessException {
		DataObject dobj = DataAccess.get("AaaLogin", criteria);
		return dobj.isEmpty() ? null : dobj.getFirstRow("AaaLogin");
	}

	/** USER_ID of the account; null when there is none. */
	public static Long getUserId(String loginName, String domainName) throws DataAccessException {
		Row row = getLoginRow(new Criteria(Column.getColumn("AaaLogin", "NAME"), loginName, QueryConstants.EQUAL, false)
				.and(new Criteria(Column.getColumn("AaaLogin", "DOMAINNAME"), domainName, QueryConstants.EQUAL, false)));
		return row == null ? null : (Long) row.get("USER_ID");
	}

	/** LOGIN_ID of the user's account in the domain; null when there is none. */
	public static Long getLoginId(Long userId, String domainName) throws DataAccessException {
		Row row = getLoginRow(new Criteria(Column.getColumn("AaaLogin", "USER_ID"), userId, QueryConstants.EQUAL)
				.and(new Criteria(Column.getColumn("AaaLogin", "DOMAINNAME"), domainName, QueryConstants.EQUAL, false)));
		return row == null ? null : (Long) row.get("LOGIN_ID");
	}

	/** buildnumber of troubleshooting/build.properties under the server home. */
	public static String getBuildNumber() {
		Properties props = new Properties();
		File file = new File(System.getProperty("server.home"), "troubleshooting" + File.separator + "build.properties");
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Unable to read " + file, e);
		}
		return props.getProperty("buildnumber");
	}

	public static boolean isDemo() {
		return "true".equals(System.getProperty("demo"));
	}

	public static boolean isRequestFromReverseProxy(HttpServletRequest request) {
		return request.getHeader("X-Forwarded-For") != null || request.getHeader("X-Forwarded-Host") != null;
	}

	public static void setResponseText(HttpServletResponse response, String text) {
		write(response, "text/plain;charset=UTF-8", text);
	}

	public static void setResponseJSON(HttpServletResponse response, String json) {
		write(response, "application/json;charset=UTF-8", json);
	}

	private static void write(HttpServletResponse response, String contentType, String text) {
		response.setContentType(contentType);
		try {
			PrintWriter writer = response.getWriter();
			writer.write(text);
			writer.flush();
		} catch (IOException e) {
			LOGGER.log(Level.INFO, "Unable to write the response", e);
		}
	}
}
