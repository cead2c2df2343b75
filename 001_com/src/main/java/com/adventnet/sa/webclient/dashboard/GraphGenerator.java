/*
 * Builds one dashboard chart component. It runs a named report with the request's report context,
 * draws the result as a JFreeChart pie, area or bar chart, and writes a PNG and an HTML image map
 * into a chart folder under the server's webapps directory. generate reads its settings from the
 * incoming data model and, for one report, first limits the context to accessible application IDs.
 * It then writes the result JSON, the dataset model, the image path and the image-map markup back
 * into that same data model and returns it. resolveAlertName rewrites alert rows in place,
 * swapping flagged names for bundle text.
 */
package com.adventnet.sa.webclient.dashboard;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.ChartUtil;
import com.adventnet.la.LaUtil;
import com.adventnet.la.RSDatasetModel;
import com.adventnet.la.SQLConstructor;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.i18n.ADSResourceBundle;
import com.calvodex.ads.fw.layout.ComponentGenerator;
import com.calvodex.ela.server.common.util.JSONUtil;

import java.awt.Color;
import java.awt.Paint;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.imagemap.ImageMapUtilities;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.AbstractCategoryItemRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.PieDataset;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphGenerator implements ComponentGenerator {

	/**
	 * Changes the passed dataModel in place and returns it, or returns null when the report yields
	 * no dataset model. RBBNAME, reportCtxt, graphtype and componentId must be present. Any
	 * exception is printed, then rethrown wrapped in a new Exception.
	 */
	public JSONObject generate(JSONObject dataModel, ADSResourceBundle... rb) throws Exception {
		try {

			String rbbName = dataModel.optString("RBBNAME", null);

			String xcolumn = dataModel.optString("XCOLUMN", null);
			String ycolumn = dataModel.optString("YCOLUMN", null);
			String source = dataModel.optString("SOURCE", null);
			Map reportCtxt = JSONUtil.jsonToHashMap((JSONObject) dataModel.get("reportCtxt"));
			String graphtype = (String) dataModel.get("graphtype");
			Long graphId = (Long)dataModel.getLong("componentId");
			String imageMap ="";
			String readLine = "";
			
			// For example, RBBNAME "AppGroupOverview" with componentId 12 gives chartId
			// "AppGroupOverview_12" and the files "AppGroupOverview_12_Data.png" and
			// "AppGroupOverview_12_Data.html".
			String chartId = rbbName+"_"+graphId;
			String chartName = chartId+"_Data" ;
			String dirName = System.getProperty("server.home");
			
			// Resolves to server.home/webapps/<context>/cewolf_charts, where the context system
			// property defaults to "event".
			String baseChartDirectory = dirName + File.separator +"webapps" + File.separator + System.getProperty("context","event")+File.separator+"cewolf_charts";
			File htmlFileName = new File(baseChartDirectory+File.separator+chartName+".html");
			
			reportCtxt.put("chartId", chartId);
			
			// Only this report gets the accessible-application filter. Callers that send
			// adminHostIDs get the filter from hosts, and all others get it from the user's access
			// map.
			if(rbbName.equals("AppGroupOverview")) {
				String appIDsStr;
				if(dataModel.has("adminHostIDs")) {
					JSONArray adminHostIDs = new JSONArray(dataModel.get("adminHostIDs").toString());
					Set<Long> adminHostIdsSet = new HashSet<Long>();
					for(int i=0;i<adminHostIDs.length();i++) {
						adminHostIdsSet.add(Long.parseLong(adminHostIDs.get(i).toString()));
					}
					// The given admin host IDs are widened to dual host IDs, and the distinct
					// application IDs on those hosts are collected.
					Set<Long> dualHostIDs = LaUtil.getDualHostIds(adminHostIdsSet);
					Set<Long> appIds = LaUtil.getDistinctAppIDsFor(dualHostIDs);
					if(appIds.isEmpty()) {
						appIds.add(-1L); // nothing is accessible
					}
					// Turns the set's text into an SQL-style list, e.g. [3, 7] becomes (3, 7). The
					// -1 placeholder keeps an empty set from becoming "()".
					appIDsStr = appIds.toString().replaceAll("\\[", "\\(").replaceAll("\\]", "\\)");
				}
				else {
					Long userId = dataModel.getLong("userId");
					Map<String, Collection<?>> accessMap = LaUtil.getAccessMap(userId);
					 HashSet appIDs = new HashSet();
					Collection appIDsCollections = accessMap.get("APPID");
					if(appIDsCollections!=null && appIDsCollections.size()>0) {
						appIDs.addAll(appIDsCollections);
					}
					else {
						appIDs.add(-1);  // nothing is accessible
					}
					appIDsStr = appIDs.toString().replaceAll("\\[", "\\(").replaceAll("\\]", "\\)");
				}
				reportCtxt.put("accessibleAppIDs", appIDsStr);
			}
			
			RSDatasetModel data = (RSDatasetModel) SQLConstructor.generateReport(rbbName,
					reportCtxt);
			
			if(data == null){
				return null;
			}
			
			JSONObject DATAJSON = data.getResultSetAsJSON();
			// Alert names are resolved before DATAJSON is stored, so the stored JSON carries the
			// translated names and the IS_KEY and ACTUAL_VALUE fields.
			if(rbbName.equals("AlertCountOverview")) {
				resolveAlertName(DATAJSON);
			}
			dataModel.put("DATAJSON", DATAJSON);
			dataModel.put("XCOLUMN", xcolumn);
			
			// The columns, type and context are set on the model before produceDataset, which
			// takes the context as well.
			data.setXYColumn(xcolumn, ycolumn);
			data.setType(graphtype);
			data.setReportContext(reportCtxt);
			Object dataset = data.produceDataset(reportCtxt);
			dataModel.put("DATA",data);
			
			JFreeChart chart = null;
			// Any graphtype that contains "vertical" is drawn vertically, and every other type
			// horizontally.
			PlotOrientation plotOrient = (graphtype.indexOf("vertical")>-1)?PlotOrientation.VERTICAL:PlotOrientation.HORIZONTAL;
			// "pie" makes a pie chart, "area" an area chart, and any other value a bar chart. The
			// produced dataset must be of the matching Pie or Category type for the cast to work.
			chart = "pie".equals(graphtype)?ChartFactory.createPieChart("", (PieDataset)dataset, false, true, true):
				"area".equals(graphtype)?ChartFactory.createAreaChart("", "", "", (CategoryDataset)dataset, plotOrient,  false, true, true):
					ChartFactory.createBarChart("", "", "", (CategoryDataset)dataset,plotOrient, false, true, true);                    

			chart.setBackgroundPaint(Color.white);
			
			DashboardGraphs dashgraph = (DashboardGraphs)DashboardGraphs.getDashGraphs().get(rbbName);
			// Only area and verticalBar charts get renderer styling here. Other bar types keep the
			// factory defaults.
			if("area".equals(graphtype) || "verticalBar".equals(graphtype)) {

				CategoryPlot plot = chart.getCategoryPlot(); 
				ChartUtil.process(chart, graphtype, rbbName);
				plot.setNoDataMessage(data.getNoDataMessage());
				Map itMap = data.getColorMap();

				AbstractCategoryItemRenderer renderer = (AbstractCategoryItemRenderer) plot.getRenderer(); 
				renderer.setToolTipGenerator(dashgraph); 
				// For these two sources, item links come from the generator registered under
				// AllHourlyTrendOverview instead of this report's own generator.
				if("LOG360".equals(source) || "INTEGRATED_SOLUTIONS".equals(source)) {
					DashboardGraphs graph =  (DashboardGraphs)DashboardGraphs.getDashGraphs().get("AllHourlyTrendOverview");
					renderer.setItemURLGenerator(graph);
				} else {
					renderer.setItemURLGenerator(dashgraph);
				}

				// Colour keys are series indexes written as strings, and only indexes below the
				// map size are tried. For example, {"0":"#FF0000","2":"#00FF00"} has size 2, so
				// indexes 0 and 1 are checked and only series 0 is coloured.
				for(int i=0;i<itMap.size();i++) {

					String colorStr =  (String)itMap.get(String.valueOf(i));
					if(colorStr != null) {
						Paint paint = Color.decode(colorStr);
						renderer.setSeriesPaint(i, paint);
					}
				}
			}
			else if("pie".equals(graphtype)) {
							Map itMap = data.getColorMap();			
				PiePlot plot = (PiePlot) chart.getPlot();
				ChartUtil.process(chart, graphtype);
				plot.setURLGenerator(dashgraph);
				for(int i=0;i<itMap.size();i++) {
					String colorStr =  (String)itMap.get(String.valueOf(i));
					if(colorStr != null) {
						// Each coloured section gets a gradient fill and a solid outline of the
						// same colour.
						plot.setSectionPaint(i, new RoundGradientPaint(Color.decode(colorStr)));
						plot.setSectionOutlinePaint(i, Color.decode(colorStr));
					}
				}
			}
			
			File chartDir = new File(baseChartDirectory);
			if(!chartDir.exists()){
				chartDir.mkdirs();
			}
			
			if(!chartDir.exists()){
				chartDir.mkdirs();
			}
			
			File imageFile = new File(baseChartDirectory+File.separator+chartName+".png");
			// The entity collection records item areas while the chart is drawn. The image map
			// below is built from them, so the PNG must be saved first.
			ChartRenderingInfo info = new ChartRenderingInfo(new StandardEntityCollection());
			/* Write PNG image to a file */
			try {
				ChartUtilities.saveChartAsPNG(imageFile, chart, 450, 270, info);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			/* Write HTML Image Map to file */
			String htmlName = chartName+".html";
			File htmlFile = new File (baseChartDirectory+File.separator+htmlName);
			OutputStream outStream = new BufferedOutputStream(new FileOutputStream(htmlFile));
			PrintWriter writer = new PrintWriter(outStream);
						
			// The map is named with chartId, the same value returned as IMAGE_NAME.
			imageMap = ImageMapUtilities.getImageMap(chartId, info);
			writer.println(imageMap);
			writer.close();
			// htmlFileName is the same path as htmlFile, so this reads back the map just written
			// and joins its lines without line breaks.
			if(htmlFileName.exists()) {
				imageMap = "";
				try (BufferedReader br=new BufferedReader(new FileReader(htmlFileName))) {
					while((readLine=br.readLine())!=null){
						imageMap += readLine;
						 }
				}
				// IMAGE_SRC is a web path relative to the context, not a file path.
				dataModel.put("IMAGE_SRC", "cewolf_charts/"+chartName+".png");
				dataModel.put("IMAGE_TOOLTIP", imageMap);
				
			}
			dataModel.put("IMAGE_NAME", chartId);
			return dataModel;
			}
		catch (Exception e) {
			e.printStackTrace();
			throw new Exception(e);
		}
	}

	
	private void resolveAlertName(JSONObject data) {
		try {
			JSONArray results = data.getJSONArray("Results");
			String nameColumn = "NAME";
			try {
				// Finds the real spelling of the NAME column, ignoring case, and adds the IS_KEY
				// and ACTUAL_VALUE column names. If this step fails, the rows are still processed
				// with "NAME".
				List<String> columns = com.calvodex.ads.fw.util.JSONUtil
						.convertJSONArrayToList((JSONArray) data.get("columns"));
				for (int i = 0; i < columns.size(); i++) {
					if (columns.get(i).equalsIgnoreCase(nameColumn)) {
						nameColumn = columns.get(i);
						break;
					}
				}
				columns.add("IS_KEY");
				columns.add("ACTUAL_VALUE");
				data.put("columns", columns);
			}catch(Exception exp) {
				exp.printStackTrace();
			}
			String arr[] = new String[results.length()];

			for (int i = 0; i < results.length(); i++) {
				JSONObject obj = results.getJSONObject(i);
				arr[i] = obj.optString(nameColumn, null);
			}

			// A single IN query fetches the notification types for every row name. Each row is
			// then matched against this fetched DataObject rather than the database.
			Criteria criteria = new Criteria(Column.getColumn(
					"NotificationType", "NOTIFNAME"), arr,
					QueryConstants.IN);
			DataObject dobj = PersistenceDBUtil.getPersistence().get(
					"NotificationType", criteria);

			for (int i = 0; i < results.length(); i++) {
				try {
					JSONObject obj = results.getJSONObject(i);
					Criteria criteria1 = new Criteria(Column.getColumn(
							"NotificationType", "NOTIFNAME"), obj.optString(
							nameColumn, null), QueryConstants.EQUAL);
					Row row = dobj.getRow("NotificationType", criteria1);
					// When the matched type needs resolving, the raw name is kept in ACTUAL_VALUE,
					// the row is flagged IS_KEY, and the name is replaced by its ProductBundle
					// text. An exception on one row is printed, and the loop moves on to the next
					// row.
					if ((Boolean) row.get("ISRESOLVENEEDED")) {
						obj.put("IS_KEY", true);
						obj.put("ACTUAL_VALUE",
								obj.optString(nameColumn, null));
						obj.put(nameColumn, ProductBundle.getInstance()
								.getString(obj.optString(nameColumn, null)));
					}
				}catch(Exception exp) {
					exp.printStackTrace();
				}

			}
		} catch (JSONException | DataAccessException ex) {
			// JSON or data-access failures are printed, not thrown. The data keeps whatever
			// changes were made before the failure.
			ex.printStackTrace();
		}
	}
}
