package com.adventnet.sa.webclient.dashboard;

import com.adventnet.ds.query.Criteria;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jfree.chart.labels.CategoryToolTipGenerator;
import org.jfree.chart.urls.CategoryURLGenerator;
import org.jfree.chart.urls.PieURLGenerator;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.PieDataset;

/**
 * Tool tips and drill-down links of a dashboard chart, one per report building block that has
 * graph options (RBBGraphOptions): a bar or pie section links to the graph details page of the
 * block's linking block (LINKINGRBBNAME, else LINKINGRBBGNAME), with the category and series it
 * shows.
 */
public class DashboardGraphs implements CategoryToolTipGenerator, CategoryURLGenerator, PieURLGenerator {

	private static final Logger LOGGER = Logger.getLogger(DashboardGraphs.class.getName());
	private static final String BASE_LINK = "index2.do?url=graphDetailsReport&tab=homeTab&";

	private static Map<String, DashboardGraphs> dashGraphs;

	private final String link;

	DashboardGraphs(String link) {
		this.link = link;
	}

	/** Generator of each block with graph options, by RBBNAME; read once. */
	public static synchronized Map getDashGraphs() {
		if (dashGraphs == null) {
			dashGraphs = new HashMap<String, DashboardGraphs>();
			try {
				DataObject dobj = PersistenceDBUtil.getPersistence().get("RBBGraphOptions", (Criteria) null);
				Iterator<?> rows = dobj.getRows("RBBGraphOptions");
				while (rows.hasNext()) {
					Row row = (Row) rows.next();
					String linkingRbb = (String) row.get("LINKINGRBBNAME");
					String linkingRbbg = (String) row.get("LINKINGRBBGNAME");
					String link = linkingRbb != null ? "RBBNAME=" + encode(linkingRbb) : linkingRbbg != null ? "RBBGNAME=" + encode(linkingRbbg) : null;
					dashGraphs.put((String) row.get("RBBNAME"), new DashboardGraphs(link));
				}
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Unable to read the graph options", e);
			}
		}
		return dashGraphs;
	}

	private static String encode(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String generateToolTip(CategoryDataset data, int series, int category) {
		return data.getColumnKey(category) + " : " + data.getValue(series, category);
	}

	@Override
	public String generateURL(CategoryDataset data, int series, int category) {
		if (link == null) {
			return null;
		}
		return BASE_LINK + link + "&category=" + encode(data.getColumnKey(category)) + "&series=" + encode(data.getRowKey(series));
	}

	@Override
	public String generateURL(PieDataset data, Comparable key, int pieIndex) {
		if (link == null) {
			return null;
		}
		return BASE_LINK + link + "&category=" + encode(key);
	}
}
