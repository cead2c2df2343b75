/*
 * Turns an Elasticsearch aggregation search into a grouped summary report, either as a JSON table
 * for the client or as a Jasper export made of a data source, a template path and parameters. Both
 * public entry points form a query from the request's criteria, attach a nested terms aggregation
 * named "topaggterms", run it, and walk the nested buckets depth-first with a stack of iterators,
 * emitting one row per leaf bucket. Each row holds one cell per row field, an optional trend key,
 * a value cell and, for the client only, a percentage of total hits. A parent key is written only
 * on the first row of its group, and later rows get blanks in its place. Export parameters need
 * the data source to be set on the response details first, because the chart is drawn from its
 * rows.
 */
package com.calvodex.ela.server.reports.views;

import com.adventnet.la.Reports.ReportStatusUpdater;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.ProductBundle;
import com.calvodex.ela.server.reports.chart.ChartDetails;
import com.calvodex.ela.server.reports.chart.ChartGenerator;
import com.calvodex.ela.server.reports.chart.ChartType;
import com.calvodex.ela.server.reports.export.jasper.JasperResponseDetails;
import com.calvodex.ela.server.reports.export.jasper.ReportDataSource;
import com.calvodex.ela.server.reports.export.jasper.SearchQueryParams;
import com.calvodex.ela.server.reports.query.AggregationHandler;
import com.calvodex.ela.server.reports.query.BucketHandler;
import com.calvodex.ela.server.reports.query.ReportsQueryBuilder;
import com.calvodex.ela.server.reports.query.ReportsQueryExecutor;
import com.calvodex.ela.server.reports.utils.DataField;
import com.calvodex.ela.server.reports.utils.DataRepresentation;
import com.calvodex.ela.server.reports.utils.FieldDetails;
import com.calvodex.ela.server.reports.utils.ReportsFieldInfo;
import com.calvodex.ela.server.reports.utils.ReportsUtil;
import com.zoho.za.dae.schedule.ArchiveManager;

import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.TimeZone;
import java.util.logging.Logger;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.search.aggregations.AbstractAggregationBuilder;
import org.elasticsearch.search.aggregations.Aggregations;
import org.elasticsearch.search.aggregations.metrics.InternalNumericMetricsAggregation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance fields, only the static logger, so every call builds its own query, response
 * and output.
 */
public class SummaryReportView implements ReportView
{
	private static final Logger LOGGER = Logger.getLogger(SummaryReportView.class.getName());
	
	/**
	 * Forms the query and top aggregation from the request and hands row building to the private
	 * overload. A query that cannot be formed gives an empty JSONObject rather than an exception,
	 * and the aggregation is added only when one was built.
	 */
	@Override
	public JSONObject getClientReport(SearchQueryParams sqp)
	{
		String formedQuery = null;
		List<AbstractAggregationBuilder> list = null;
		
		AbstractAggregationBuilder topAggregation = ReportsQueryBuilder.getTopAggregation(sqp,"topaggterms");
		list = new ArrayList<AbstractAggregationBuilder>();
		if(topAggregation!=null)
		{
			list.add(topAggregation);
		}
		
		try
		{
			formedQuery = ReportsQueryBuilder.getFormedQuery(sqp.getCriteria(), sqp);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return new JSONObject();
		}
		
		String reportName = null;
		// The report name given to the executor is the whole criteria string followed by the title
		// when the criteria mention HOSTTYPE. For example, title "Logons" becomes "<criteria>
		// Logons"; otherwise the name is just the title.
		if ((sqp.getCriteria() != null) && (sqp.getCriteria().contains("HOSTTYPE")))
		{
			reportName = (sqp.getCriteria() + " " + sqp.getTitle());
		}
		else
		{
			reportName = sqp.getTitle();
		}
		
		LOGGER.info("FORMED_QUERY:::: "+formedQuery);
		SearchResponse response = ReportsQueryExecutor.executeQuery(formedQuery, list, sqp.getStartTime(), sqp.getEndTime(), 0, 0, sqp.getSessionID(),sqp.getIsCancellable(), reportName);
		
		return getClientReport(response, sqp.getFields(), sqp.isWindowsQuery(),sqp.getTimeZone());
	}
	
	/**
	 * Order matters here: the data source must be set on jrd before getParams runs, because
	 * getChartDetails reads its rows through jrd.getReportDS(). The status updater is attached to
	 * the data source only when isEnableStatus is true, but status is still read for the template
	 * choice and FORMAT. Any failure while building the parameters becomes an
	 * IllegalStateException.
	 */
	@Override
	public JasperResponseDetails getExportData(SearchQueryParams sqp, ReportStatusUpdater status, boolean isEnableStatus)
	{
		JasperResponseDetails jrd = new JasperResponseDetails();
		
		ReportDataSource rds = getExportReport(sqp);
		if(isEnableStatus)
		{
			rds.setStatusUpdater(status);
		}
		jrd.setReportDS(rds);
		jrd.setReportJasperXML(getJasperXML(sqp.getFields(),status));
		
		try
		{
			jrd.setReportParam(getParams(sqp,jrd,status));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new IllegalStateException("Unable to build the export parameters", e);
		}
		
		return jrd;
	}
	/**
	 * Fills COLUMN with localized headers, ROWS with one array of cell objects per leaf bucket,
	 * and HITS with the total hit count. With no data field the aggregation type defaults to
	 * COUNT. An exception is printed and the partly filled object is returned, so ROWS and HITS
	 * can be missing.
	 */
	private JSONObject getClientReport(SearchResponse response , FieldDetails fieldsDetails,boolean isWindows, TimeZone timeZone)
	{
		DecimalFormat twoDigit = new DecimalFormat("0.00");
		JSONObject data = new JSONObject();
		
		try
		{
			String aggType ="COUNT";
			ReportsFieldInfo<?> dataField = null;
			DataField df = null;
			if(fieldsDetails.getDataField()!=null)
			{
				df = fieldsDetails.getDataField();
				aggType = df.getAggregationType();
				dataField = df.getDataField();
			}
			
			Long hits = response.getHits().getTotalHits();
			ProductBundle i18n = ProductBundle.getInstance();
			
			JSONArray column = new JSONArray();
			List<ReportsFieldInfo<?>> fieldsList = fieldsDetails.getRowFieldList();
			
			int fieldCount = fieldsList.size();
			// showFields is null when there are no row fields. The leaf branch checks for this,
			// and the nested branch is never reached then because fieldIndex < -1 is false.
			String[] showFields = (fieldCount != 0) ?new String[fieldCount]:null;
			
			for(int fieldNo=0 ; fieldNo<fieldsList.size() ; fieldNo++)
			{
				ReportsFieldInfo<?> field = fieldsList.get(fieldNo);
				showFields[fieldNo] = (String) field.getFieldKey();
				column.put(i18n.getString((String)field.getFieldKey()));
			}
			
			// Header layout, for example with two row fields: COUNT gives [f1, f2, COUNT,
			// PERCENTAGE]. A trend type inserts the data field name before COUNT, and any other
			// type ends with only the data field name.
			if("COUNT".equals(aggType))
			{
				column.put(i18n.getString("COUNT"));
				column.put(i18n.getString("PERCENTAGE"));
			}
			else if(ReportsUtil.TREND_REPORT_TYPE.contains(aggType))
			{
				column.put(i18n.getString(dataField.getDisplayName()));
				column.put(i18n.getString("COUNT"));
				column.put(i18n.getString("PERCENTAGE"));
			}
			else
			{
				column.put(i18n.getString(dataField.getDisplayName()));
			}
			
			data.put("COLUMN", column);
			
			Stack<Iterator<?>> st = new Stack<Iterator<?>>();
			AggregationHandler terms;
			Aggregations aggrs = response.getAggregations();
			JSONArray jrows = new JSONArray();
			if (null != aggrs)
			{				
				terms= new AggregationHandler(aggrs.get("topaggterms"));
				Collection<?> buckets = terms.getBuckets();
				JSONArray eachRow = null;
				JSONObject temp = null;
				Iterator<?> it = buckets.iterator();
				
				
				// Walk the nested term buckets depth-first, keeping parent iterators on the stack
				int itcount = 0;
				// itcount is the current depth, meaning the number of parent iterators on the
				// stack. fieldIndex is the row field that the next key cell belongs to, and it is
				// reset to 0 after every finished or dropped row.
				int fieldIndex = 0;
				while (it.hasNext() || !st.empty())
				{
					// The current level is exhausted, so the walk resumes the parent iterator.
					// eachRow is cleared so that the next leaf starts a fresh row padded with
					// blank parent cells.
					if (!it.hasNext() && !st.isEmpty())
					{
						it = st.pop();
						itcount--;
						eachRow = null;
						if(fieldIndex!=0)
						fieldIndex--;
						continue;
					}
					
					BucketHandler bucket = new BucketHandler(it.next());
					aggrs = bucket.getAggregations();
					terms= new AggregationHandler(aggrs.get("topaggterms"));
					// A bucket is descended into only while it has a non-empty sub-aggregation and
					// the last row field has not been reached. A bucket of the last row field is
					// always handled as a leaf.
					if (!terms.isEmpty() && fieldIndex < fieldCount-1)
					{
						// A parent bucket with zero documents is skipped, so neither it nor its
						// children produce cells.
						if(((Long)bucket.getDocCount()) == 0)
						{
							continue;
						}
						terms= new AggregationHandler(aggrs.get("topaggterms"));
						// A row started after an earlier row of the same group gets one blank cell
						// per ancestor level. For example, host A with events x and y gives [A, x,
						// n] and then ["", y, m].
						if (null == eachRow)
						{
							eachRow = new JSONArray();
							for (int j = 0; j < itcount; j++)
							{
								temp = new JSONObject();
								temp.put("FIELD",showFields[fieldIndex]);
								temp.put("VALUE", "");
								eachRow.put(temp);
								fieldIndex++;
							}
						}
						temp = new JSONObject();
						if (ReportsUtil.isClickableField(showFields[fieldIndex])) 
						{
							temp.put("FIELD",showFields[fieldIndex]);
						}
						
						temp.put("KEY", i18n.getString(showFields[fieldIndex]));
						temp.put("VALUE",fieldsList.get(fieldIndex).covertData(bucket.getKeyAsString(), isWindows, timeZone));
						
						buckets = terms.getBuckets();
						eachRow.put(temp);
						fieldIndex++;
						// The parent iterator is pushed before switching to the children, so the
						// walk resumes at the next sibling once the children are done.
						st.push(it);
						itcount++;
						it = buckets.iterator();
						// A parent whose child list is empty drops its half-built row, so its key
						// does not appear. The next pass of the loop pops back to the parent
						// level.
						if(!it.hasNext())
						{
							fieldIndex=0;
							eachRow=null;
						}
					}
					else
					{
						if (null == eachRow)
						{
							eachRow = new JSONArray();
							for (int j = 0; j < itcount; j++)
							{
								temp = new JSONObject();
								temp.put("FIELD",showFields[fieldIndex]);
								temp.put("VALUE", "");
								eachRow.put(temp);
								fieldIndex++;
							}
						}
						temp = new JSONObject();
						if(null != showFields)
						{
							if (ReportsUtil.isClickableField(showFields[fieldIndex])) 
							{
								temp.put("FIELD",showFields[fieldIndex]);
							}
							temp.put("KEY", i18n.getString(showFields[fieldIndex]));
							temp.put("VALUE",fieldsList.get(fieldIndex).covertData(bucket.getKeyAsString(), isWindows,timeZone));
							eachRow.put(temp);
						}
						
						// For trend types the bucket key becomes an extra cell. WEEKLY keys are
						// read as day numbers 1 to 7 and shown as DayOfWeek names, so "3" becomes
						// WEDNESDAY. Any other number makes DayOfWeek.of throw, which ends the
						// walk in the outer catch.
						if(ReportsUtil.TREND_REPORT_TYPE.contains(aggType))
						{
							temp = new JSONObject();
							temp.put("KEY", i18n.getString(dataField.getDisplayName()));
							if("WEEKLY".equals(aggType))
							{
								temp.put("VALUE", DayOfWeek.of(Integer.parseInt(bucket.getKey())));
							}
							else
							{
								temp.put("VALUE", bucket.getKey());
							}
							eachRow.put(temp);
						}
						
						aggrs = bucket.getAggregations();
						terms = new AggregationHandler(aggrs.get("topaggterms"));
						
						// The value cell is chosen in this order. A hits aggregation gives the
						// data field value, mapped to a representation's display name (plus an
						// image when it has one). A single-value numeric metric is truncated to a
						// long, so 41.9 becomes 41. Anything else gives the bucket's document
						// count.
						if(terms.isHits())
						{
							DataRepresentation dataRepresentation = df.getDataRepresentation((String)dataField.covertData(terms.getValue(), isWindows, timeZone));
							if(dataRepresentation != null)
							{
								temp = new JSONObject();
								temp.put("VALUE",dataRepresentation.getDisplayName());
								if(dataRepresentation.getImage()!=null)
								temp.put("IMAGE", dataRepresentation.getImage());
								eachRow.put(temp);
							}
							else
							{
								temp = new JSONObject();
								temp.put("VALUE", (String)dataField.covertData(terms.getValue(), isWindows, timeZone));
								eachRow.put(temp);
							}
						}
						else if((Object) aggrs.get("topaggterms") instanceof InternalNumericMetricsAggregation.SingleValue)
						{
							temp = new JSONObject();
							Double value = Double.parseDouble(terms.getValue());
							temp.put("VALUE",value.longValue());
							eachRow.put(temp);
						}
						else
						{
							temp = new JSONObject();
							temp.put("VALUE",bucket.getDocCount());
							eachRow.put(temp);
						}
						
						// The percentage is the bucket's share of total hits with two decimals; 25
						// documents out of 200 hits gives "12.50". It is stored under both VALUE
						// and PERCENT.
						if("COUNT".equals(aggType)||ReportsUtil.TREND_REPORT_TYPE.contains(aggType))
						{
							temp = new JSONObject();
							String value = twoDigit.format(((Long)bucket.getDocCount()/(double)hits)*100d);
							temp.put("VALUE",value);
							temp.put("PERCENT",value);
							eachRow.put(temp);
						}
						
						jrows.put(eachRow);
						// Resetting here makes the next leaf begin a new row with blank parent
						// cells.
						fieldIndex=0;
						eachRow = null;
					}
				}
			}
			data.put("ROWS", jrows);
			data.put("HITS", hits);	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return data;
	}
	/**
	 * Runs the same depth-first walk as the client overload but adds plain values to a list per
	 * row, with no cell metadata and no percentage column. Rows are added to the data source as
	 * they finish. An exception is printed and the data source is returned with the rows added so
	 * far.
	 */
	private ReportDataSource getExportReport(SearchResponse response , FieldDetails fields,boolean isWindows, TimeZone timeZone)
	{
		ReportDataSource rds = new ReportDataSource();
		try
		{
			List<ReportsFieldInfo<?>> fieldsList = fields.getRowFieldList();
			String aggType = "COUNT";
			ReportsFieldInfo<?> dataField = null;
			DataField df = null;
			
			if(fields.getDataField()!=null)
			{
				df = fields.getDataField();
				dataField = df.getDataField();
				aggType = df.getAggregationType();
			}
			
			int fieldCount = fieldsList.size();
			Stack<Iterator<?>> st = new Stack<Iterator<?>>();
			AggregationHandler terms;
			Aggregations aggrs = response.getAggregations();
			
			if (null != aggrs)
			{				
				terms= new AggregationHandler(aggrs.get("topaggterms"));
				Collection<?> buckets = terms.getBuckets();
				ArrayList<Object> eachRow = null;
				Iterator<?> it = buckets.iterator();
				
				// Walk the nested term buckets depth-first, keeping parent iterators on the stack
				int itcount = 0;
				int fieldIndex = 0;
				while (it.hasNext() || !st.empty())
				{
					// Unlike the client walk, fieldIndex is not decremented on pop.
					if (!it.hasNext() && !st.isEmpty())
					{
						it = st.pop();
						itcount--;
						eachRow = null;
						continue;
					}
					
					BucketHandler bucket = new BucketHandler(it.next());
					aggrs = bucket.getAggregations();
					terms= new AggregationHandler(aggrs.get("topaggterms"));
					if (!terms.isEmpty() && fieldIndex < fieldCount-1)
					{
						if(((Long)bucket.getDocCount()) == 0)
						{
							continue;
						}
						terms= new AggregationHandler(aggrs.get("topaggterms"));
						if (null == eachRow)
						{
							eachRow = new ArrayList<Object>();
							for (int j = 0; j < itcount; j++)
							{
								eachRow.add("");
								fieldIndex++;
							}
						}
						buckets = terms.getBuckets();
						eachRow.add(fieldsList.get(fieldIndex).covertData(bucket.getKeyAsString(), isWindows, timeZone));
						fieldIndex++;
						st.push(it);
						itcount++;
						it = buckets.iterator();
						if(!it.hasNext())
						{
							fieldIndex=0;
							eachRow=null;
						}
					}
					else
					{
						if (null == eachRow)
						{
							eachRow = new ArrayList<Object>();
							for (int j = 0; j < itcount; j++)
							{
								eachRow.add("");
								fieldIndex++;
							}
						}
						// With no row fields the row holds only the optional trend key and the
						// value cell.
						if(fieldCount!=0)
							eachRow.add(fieldsList.get(fieldIndex).covertData(bucket.getKeyAsString(), isWindows, timeZone));
						
						if(ReportsUtil.TREND_REPORT_TYPE.contains(aggType))
						{
							if("WEEKLY".equals(aggType))
							{
								eachRow.add(DayOfWeek.of(Integer.parseInt(bucket.getKey())));
							}
							else
							{
								eachRow.add(bucket.getKey());
							}
						}
						
						if(terms.isHits())
						{
							DataRepresentation dataRepresentation = df.getDataRepresentation((String)dataField.covertData(terms.getValue(), isWindows, timeZone));
							if(dataRepresentation != null)
							{
								eachRow.add(dataRepresentation.getDisplayName());
							}
							else
							{
								eachRow.add((String)dataField.covertData(terms.getValue(), isWindows, timeZone));
							}
						}
						else if((Object) aggrs.get("topaggterms") instanceof InternalNumericMetricsAggregation.SingleValue)
						{
							Double value = Double.parseDouble(terms.getValue());
							eachRow.add(value.longValue());
						}
						else
						{
							eachRow.add(bucket.getDocCount());
						}
						rds.addRow(eachRow);
						fieldIndex=0;
						eachRow = null;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return rds;
	}
	
	/**
	 * Sets header1..headerN to the row field names localized for the user's locale. i keeps its
	 * value after the loop, so header N+1 is the data field name, or COUNT when there is no data
	 * field. A trend report also sets header N+2 to COUNT. For example, two row fields and no data
	 * field give header3 = "COUNT".
	 */
	private HashMap<String, Object> getParams(SearchQueryParams sqp, JasperResponseDetails jrd, ReportStatusUpdater status) throws Exception
	{
		HashMap<String, Object> param = new HashMap<String, Object>();
		String[] showFields = sqp.getFields().getRowFieldsAsString();
		ProductBundle i18n = ProductBundle.getInstance();
		Locale locale = ResourceBundleMgr.getInstance().getUserLocale(sqp.getUserID());
		int i;
		for(i=0 ;i<showFields.length ; i++)
		{
			param.put("header"+(i+1), i18n.getString(locale, showFields[i]));
		}
		
		FieldDetails fields = sqp.getFields();
		ReportsFieldInfo<?> dataField = null;
		DataField df = null;
		String aggType ="";
		boolean isTrendReport = false;
		if (fields.getDataField() != null)
		{
			df = fields.getDataField();
			dataField = df.getDataField();
			aggType = df.getAggregationType();
			
			isTrendReport = ReportsUtil.TREND_REPORT_TYPE.contains(aggType);
			param.put("header" + (i + 1),i18n.getString(locale, dataField.getDisplayName()));
			
			if (isTrendReport)
			{
				param.put("header" + (i + 2),i18n.getString(locale, "COUNT"));
			}
		}
		else
		{
			param.put("header" + (i + 1),i18n.getString(locale, "COUNT"));
		}
		
		param.put("title", sqp.getTitle());
		
		// A chart image is made only for exactly one row field or a trend report. It is built from
		// the rows of jrd's data source.
		if (showFields.length == 1 || isTrendReport)
		{
			ChartDetails cd = getChartDetails(sqp,jrd);
			ChartGenerator cg = new ChartGenerator(cd);
			BufferedImage image = cg.createImage();
			param.put("imageName", image);
		}
		
		param.put("FORMAT", status.getFileType().toUpperCase());
		
		// The no-data text depends on whether ArchiveManager reports free space for the period
		// with the "logs_" prefix. Otherwise a fixed English message is used.
		if (ArchiveManager.isFreeSpaceAvailable(sqp.getStartTime(), sqp.getEndTime(), "logs_"))
		{
			param.put("pdf_NoData", i18n.getString(locale, "pdf_NoData"));
		}
		else
		{
			param.put("pdf_NoData", "No Drive Space available for unarchiving from");
		}
		
		param.put("pdf_To", i18n.getString(locale, "pdf_To"));
		
		// Start and end times are formatted with the display date format in the request's time
		// zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());
		dateFormat.setTimeZone(sqp.getTimeZone());
		
		param.put("startDate",dateFormat.format(sqp.getStartTime()));
		param.put("endDate",dateFormat.format(sqp.getEndTime()));
		
		return param;
	}
	
	/**
	 * Builds a bar chart. Axis labels come from the first row field, or from the data field for a
	 * trend report with no row fields; otherwise the labels stay unset. Each usable row adds one
	 * value to a single series named after the first row field or the data field's display name.
	 */
	private ChartDetails getChartDetails(SearchQueryParams sqp, JasperResponseDetails jrd)
	{
		ChartDetails cd = new ChartDetails();
		ProductBundle i18n = ProductBundle.getInstance();
		Locale locale = ResourceBundleMgr.getInstance().getUserLocale(sqp.getUserID());
		cd.setChartType(ChartType.BAR);
		
		String[] showFields = sqp.getFields().getRowFieldsAsString();
		ReportsFieldInfo<?> dataField = null;
		if(showFields.length>0)
		{
			cd.setXLabel(i18n.getString(locale, showFields[0]));
			cd.setYLabel(i18n.getString(locale, "COUNT"));
		}
		else
		{
			DataField df = sqp.getFields().getDataField();
			dataField = df.getDataField();
			String aggType = df.getAggregationType();
			if (ReportsUtil.TREND_REPORT_TYPE.contains(aggType))
			{
				cd.setXLabel(i18n.getString(locale, dataField.getDisplayName()));
				cd.setYLabel(i18n.getString(locale, "COUNT"));
			}
		}
		
		ReportDataSource rds = jrd.getReportDS();
		ArrayList<?> list = rds.getDataList();
		
		DefaultCategoryDataset ds = new DefaultCategoryDataset();
		for (int i = 0; i < list.size(); i++)
		{
			List<?> subList = (List<?>) list.get(i);
			Comparable<?> xColumn = (Comparable<?>) subList.get(0);
			// The chart treats each row's first cell as the category and its second as the number.
			// getParams only asks for a chart when there is one row field or a trend report, which
			// gives rows that start with two such cells. Rows whose second cell is not a Number
			// (a hits aggregation gives text) are left out of the chart.
			if (!(subList.get(1) instanceof Number))
			{
				continue;
			}
			Number yColumn = (Number) subList.get(1);
			if(showFields.length>0)
			{
				ds.addValue(yColumn, showFields[0], xColumn);
			}
			else
			{
				ds.addValue(yColumn, dataField.getDisplayName(), xColumn);
			}
		}
		cd.setDataSet(ds);
		
		return cd;
	}
	
	/**
	 * The column count is the row fields plus one. One row field selects the two-column template,
	 * and so does a trend type. Otherwise a table template numbered by columns is used, so three
	 * row fields give /reports/preReport4_table.jasper. A CSV export with 8 or more columns (7 or
	 * more row fields) overrides any earlier choice.
	 */
	private String getJasperXML(FieldDetails fields, ReportStatusUpdater status)
	{
		int columns =(fields.getRowFieldList().size()+1);
		DataField df = fields.getDataField();
		String aggType= df != null ? df.getAggregationType() : "";
		String jasperXML = null;
		
		if (columns == 2)
		{
			jasperXML="/reports/preReport" + columns + ".jasper";
		}
		else if (ReportsUtil.TREND_REPORT_TYPE.contains(aggType))
		{
			jasperXML="/reports/preReport2" + ".jasper";
		}
		else
		{
			jasperXML="/reports/preReport" + columns + "_table.jasper";
		}
		String fileType = status.getFileType().toLowerCase();
		if(fileType.equals("csv") && (columns >=8))
		{
			jasperXML = "/reports/PreReports_Extra_Columns_csv.jasper";
		}
		
		LOGGER.info("GETTING XML: " + jasperXML );
		
		return jasperXML;
	}
	
	/**
	 * Sets the duration on the request from its start and end times before forming the query, so
	 * the passed object is changed. Unlike the client path, a query that cannot be formed throws
	 * IllegalStateException, and the top aggregation is added to the list without a null check.
	 */
	private ReportDataSource getExportReport(SearchQueryParams sqp)
	{
		Long startTime = sqp.getStartTime();
		Long endTime = sqp.getEndTime();
		
		sqp.setDuration(startTime, endTime);
		
		String formedQuery = null;
		try
		{
			formedQuery = ReportsQueryBuilder.getFormedQuery(sqp.getCriteria(), sqp);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			throw new IllegalStateException("Unable to form the export query", e);
		}
		
		String reportName = null;
		if ((sqp.getCriteria() != null) && (sqp.getCriteria().contains("HOSTTYPE")))
		{
			reportName = (sqp.getCriteria() + " " + sqp.getTitle());
		}
		else
		{
			reportName = sqp.getTitle();
		}
		
		List<AbstractAggregationBuilder> list = null;
		AbstractAggregationBuilder topAggregation = ReportsQueryBuilder.getTopAggregation(sqp, "topaggterms");
		list = new ArrayList<AbstractAggregationBuilder>();
		list.add(topAggregation);
		
		LOGGER.info("FORMED_QUERY:::: "+formedQuery);
		SearchResponse response = ReportsQueryExecutor.executeQuery(formedQuery, list, startTime, endTime, 0, 0, sqp.getSessionID(),sqp.getIsCancellable(), reportName);
		
		return getExportReport(response, sqp.getFields(),sqp.isWindowsQuery(),sqp.getTimeZone());
	}
}
