/*
 * Builds the PDF pages of an incident export with iText. fillFullData walks the evidence rows and
 * returns three table lists. A row with configuredThreshold becomes a summary header/value table
 * pair plus one detail table per threshold document, while any other row becomes a single detail
 * table. Participant tables are built from all rows at once. handleFullData then adds the
 * threshold pairs, the detail tables and the actor tables in that order. Each summary link and
 * each INCIDENT_TIME link targets a string that is also set as the destination property of a
 * table.
 */
package com.calvodex.ela.server.incident.export.design;

import com.adventnet.la.util.DateFormatUtil;
import com.itextpdf.kernel.colors.DeviceRgb;
import com.itextpdf.kernel.events.IEventHandler;
import com.itextpdf.kernel.pdf.action.PdfAction;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.borders.SolidBorder;
import com.itextpdf.layout.element.AreaBreak;
import com.itextpdf.layout.element.Cell;
import com.itextpdf.layout.element.Link;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.element.Table;
import com.itextpdf.layout.property.AreaBreakType;
import com.itextpdf.layout.property.UnitValue;
import com.calvodex.ads.fw.common.export.itext.design.DefaultHeaderEventHandler;
import com.calvodex.ads.fw.common.incident.data.formatter.IncidentTabParticipantDataFormatter;
import com.calvodex.ads.fw.common.incident.export.design.IncidentITextDesign;
import com.calvodex.ela.server.common.alerts.AlertEditAndUpdateHandler;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.zoho.za.dae.utils.ElasticUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ELAIncidentITextDesign extends IncidentITextDesign {

	@Override
	protected Map<String, ArrayList<Table>> fillFullData(JSONArray data, JSONObject paramDetails, Document document) throws Exception {
		ArrayList<Table> fullDataTableList = new ArrayList<>();
		ArrayList<Table> thresholdTableList = new ArrayList<>();
		// When detailFields is absent, fillSingleData lists every remaining field of the row;
		// otherwise it lists only the named fields.
		Object params = paramDetails.opt("detailFields");
		Locale locale = (Locale) paramDetails.opt("LOCALE");
		for(int i = 0; i < data.length(); i++) {
			JSONObject tabData = data.getJSONObject(i);
			String uuid = tabData.optString("INCIDENT_UUID");
			if(tabData.has("configuredThreshold")) {
				// thresholdData holds a JSON string whose "id" array names the threshold documents
				// to fetch.
				JSONArray thresholdIdArr = new JSONObject(tabData.optString("thresholdData")).optJSONArray("id");
				Long notifId = Long.parseLong(tabData.optString("thresholdAlertId"));
				// The zero-based row index is passed here, and fillThresholdData adds one, so the
				// first row is shown as evidence 1.
				Map<String, Object> result = fillThresholdData(thresholdIdArr, paramDetails.optJSONObject("details"), uuid, notifId, i);
				fullDataTableList.addAll((ArrayList<Table>) result.get("fullData"));
				thresholdTableList.addAll((ArrayList<Table>)result.get("thresholdData"));
			} else {
				JSONObject details = paramDetails.optJSONObject("details");
				// thresholdCount -1 selects the single-number heading. For example, the third row
				// (i = 2) is headed as evidence detail 3.
				fullDataTableList.add(fillSingleData(params, tabData, uuid, -1, i+1, Long.valueOf(details.optLong("USER_ID")), (TimeZone) details.opt("TIMEZONE"), locale));
			}
		}
		Map<String, ArrayList<Table>> resultMap = new HashMap<String, ArrayList<Table>>();
		resultMap.put("fullData", fullDataTableList);
		resultMap.put("thresholdData", thresholdTableList);
		// Runs after every row has been processed, so it reads the rows with the field removals
		// made by fillSingleData.
		resultMap.put("participantData", getParticipantsData(data, paramDetails.optJSONObject("details")));
		return resultMap;
	}
	private Map<String, Object> fillThresholdData(JSONArray thresholdIdArr, JSONObject paramDetails, String uuid, Long notifId, int count) throws Exception{
		ArrayList<Table> fullDataTableList = new ArrayList<>();
		ArrayList<Table> thresholdTableList = new ArrayList<>();
		Long userId= paramDetails.optLong("USER_ID");
		TimeZone timeZone = (TimeZone) paramDetails.opt("TIMEZONE");
		Locale locale = (Locale) paramDetails.opt("LOCALE");
		// The two column widths add up to 492.2 pt, the same total as the value table built below.
		Table thresholdHeaderTable = new Table(2).setFont(getFont()).setBackgroundColor(new DeviceRgb(53, 68, 76)).useAllAvailableWidth();
		// 17: link destination property
		thresholdHeaderTable.setProperty(17, uuid);
		thresholdHeaderTable
		.addCell(getCell(8, getResolvedText("MESSAGE"), UnitValue.createPointValue(344.75f), new DeviceRgb(255, 255, 255)));
		thresholdHeaderTable
		.addCell(getCell(8, getResolvedText("INCIDENT_TIME"), UnitValue.createPointValue(147.45f), new DeviceRgb(255, 255, 255)));
		thresholdTableList.add(thresholdHeaderTable);
		Table thresholdValueTable = new Table(2).setFont(getFont()).useAllAvailableWidth();
		for(int i = 0; i < thresholdIdArr.length(); i++) {
			String thId = thresholdIdArr.optString(i);
			// Each threshold document is fetched separately by its id.
			JSONObject thresholdData = AlertEditAndUpdateHandler.getSingleDocDataForExport(userId, thId, notifId, timeZone, DateFormatUtil.getDisplayDateformat(), locale);
			// Tabs become four spaces, and the text is cut to 70 characters plus "...".
			Cell cell = getCell(trimExportData(thresholdData.optString("FORMATTED_MESSAGE").replaceAll("\t", "    "), 70), UnitValue.createPointValue(344.75f));
			Paragraph linkText = new Paragraph(trimExportData(thresholdData.optString("MESSAGE").replaceAll("\t", "    "), 70));
			linkText.setFontSize(7f);
			linkText.setFontColor(new DeviceRgb(102, 102, 102));
			// The link label and its target share the index. For row count 0 and i = 1, the label
			// reads "# <evidence> 1 <detail> 2" and points at thId + "1", the destination given to
			// that detail table below.
			Link link = new Link("   # " + getResolvedText("ads.incident.export.link.evidence") + " " + (count+1) +" "+getResolvedText("ads.incident.export.link.detail")+" "+(i+1) , PdfAction.createGoTo(thId + i));
			linkText.add(link.setFontColor(new DeviceRgb(20,135,182)));
			cell.add(linkText);
			thresholdValueTable.addCell(cell.setBorder(new SolidBorder(new DeviceRgb(228, 228, 228), 1)));
			thresholdValueTable.addCell(getCell(thresholdData.optString("TIME"), UnitValue.createPointValue(147.45f)).setBorder(new SolidBorder(new DeviceRgb(228, 228, 228), 1)));
			// Removed so FORMATTED_MESSAGE is not listed again as an ordinary field in the detail
			// table.
			thresholdData.remove("FORMATTED_MESSAGE");
			// Passing null params makes the detail table list every field of the fetched document.
			fullDataTableList.add(fillSingleData(null, thresholdData, thId + i, count+1, i+1, userId, timeZone, locale));
		}
		thresholdTableList.add(thresholdValueTable);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("fullData", fullDataTableList);
		result.put("thresholdData", thresholdTableList);
		return result;
	}

	private Table fillSingleData(Object params, JSONObject tabData, String destination, int thresholdCount, int docCount, Long userId, TimeZone timeZone, Locale locale) throws Exception{
		Table singleTable = new Table(4).setFont(getFont()).useAllAvailableWidth();
		String heading = "";
		// A value below 1 marks a plain row. Threshold documents carry the row number and their
		// own index in the heading.
		if(thresholdCount < 1) {
			heading = getResolvedText("ads.incident.export.link.evidence_detail") + " : " + docCount;
		}
		else {
			heading = getResolvedText("ads.incident.export.link.evidence") + " : " + thresholdCount + "  " + getResolvedText("ads.incident.export.link.detail") + " : "+docCount;
		}
		// The heading cell spans all four columns.
		singleTable.addCell(getCell(1, 4, 9, heading, UnitValue.createPercentValue(100f), 20f, 5f, 5f, 5f, new DeviceRgb(0, 0, 0), null, null, null));
		// 17: link destination property
		singleTable.setProperty(17, destination);
		// This removes the field from the caller's row object itself, not from a copy.
		tabData.remove("FORMATTED_MESSAGE");
		if(params == null) {
			// tabData is replaced by the result, and the message is read from that new object.
			tabData = AlertEditAndUpdateHandler.removeInDataFields(userId, JSONUtil.jsonToMap(tabData), timeZone, DateFormatUtil.getDisplayDateformat(), locale);
			String message = tabData.optString("MESSAGE").replaceAll("\t", "    ");
			// Drops the default message fields so they are not repeated among the field pairs; the
			// message gets its own row at the end.
			for(int i=0;i < ElasticUtils.DEFAULT_MESSAGE_FIELDS.length;i++) {
				String msgField = ElasticUtils.DEFAULT_MESSAGE_FIELDS[i];
				tabData.remove(msgField);
			}
			Iterator it = tabData.keys();
			// two key/value pairs per row; a lone last pair spans the row
			while(it.hasNext()) {
				String key = it.next().toString();
				String value = tabData.optString(key);
				// A full row holds two pairs: 82.5 + 148.75 + 82.5 + 148.75 = 462.5 pt. A lone
				// last pair uses 82.5 + 410 and spans three columns.
				float keyWidth = 82.50f, valueWidth = 410f;
				// With three keys, for example, the first row holds a and b, and the second row
				// holds c with its value spanning three columns.
				if(it.hasNext()) {
					valueWidth = 148.75f;
					singleTable.addCell(getCell(getResolvedText(key),UnitValue.createPointValue(keyWidth)).setBorder(new SolidBorder(new DeviceRgb(228, 228, 228), 1)).setBackgroundColor(new DeviceRgb(225, 225, 225)));
					singleTable.addCell(getCell(value, UnitValue.createPointValue(valueWidth)).setBorder(new SolidBorder(new DeviceRgb(228, 228, 228), 1)));
				}
				else {
					singleTable.addCell(getCell(getResolvedText(key),UnitValue.createPointValue(keyWidth)).setBorder(new SolidBorder(new DeviceRgb(228, 228, 228), 1)).setBackgroundColor(new DeviceRgb(225, 225, 225)));
					singleTable.addCell(getCell(1, 3, 8, value, UnitValue.createPointValue(valueWidth), 10f, 5f, 5f, 5f, new DeviceRgb(0, 0, 0), null, null, null).setBorder(new SolidBorder(new DeviceRgb(228, 228, 228), 1)));
				}
				if(it.hasNext()) {
					String key2 = it.next().toString();
					String value2 = tabData.optString(key2);
					singleTable.addCell(getCell(getResolvedText(key2),UnitValue.createPointValue(keyWidth)).setBorder(new SolidBorder(new DeviceRgb(228, 228, 228), 1)).setBackgroundColor(new DeviceRgb(225, 225, 225)));
					singleTable.addCell(getCell(value2, UnitValue.createPointValue(valueWidth)).setBorder(new SolidBorder(new DeviceRgb(228, 228, 228), 1)));
				}
			}
			// The message row always comes last, with its value spanning three columns.
			singleTable.addCell(getCell(getResolvedText("MESSAGE"),UnitValue.createPointValue(82.50f)).setBorder(new SolidBorder(new DeviceRgb(228, 228, 228), 1)).setBackgroundColor(new DeviceRgb(225, 225, 225)));
			singleTable.addCell(getCell(1, 3, 8, message, UnitValue.createPointValue(400f), 10f, 5f, 5f, 5f, new DeviceRgb(0, 0, 0), null, null, null).setBorder(new SolidBorder(new DeviceRgb(228, 228, 228), 1)));
			tabData.put("MESSAGE", message);
		}
		else {
			// Each listed key adds two cells, so in the four-column table two keys share a row.
			JSONArray paramsArr = (JSONArray) params;
			for(int j = 0; j < paramsArr.length(); j++) {
				String key = paramsArr.optString(j);
				String value = tabData.optString(key);
				singleTable.addCell(getCell(getResolvedText(key),UnitValue.createPointValue(147.5f)).setBorder(new SolidBorder(new DeviceRgb(228, 228, 228), 1)));
				singleTable.addCell(getCell(value, UnitValue.createPointValue(345f)).setBorder(new SolidBorder(new DeviceRgb(228, 228, 228), 1)));
			}
		}
		return singleTable;
	}
	private ArrayList<Table> getParticipantsData(JSONArray data, JSONObject paramDetails) throws Exception {
		ArrayList<Table> participantTableList = new ArrayList<>();
		Long userId = paramDetails.optLong("USER_ID");
		Locale locale = (Locale) paramDetails.opt("LOCALE");
		String tabName = paramDetails.optString("TAB");
		JSONObject formatData = new JSONObject();
		// The formatter reads the rows under the tab name and writes an ACTORS array into
		// formatData.
		formatData.put(tabName, data);
		IncidentTabParticipantDataFormatter.getInstance().formatParticipantData(userId, locale, tabName, formatData);
		JSONArray actors = formatData.optJSONArray("ACTORS");
		// With no ACTORS, the method returns an empty list.
		if (actors != null){
			for (int i = 0; i < actors.length(); i++) {
				JSONObject participantData = actors.optJSONObject(i);
				Table participantTable = new Table(1).setFont(getFont()).useAllAvailableWidth().setBorder(new SolidBorder(new DeviceRgb(228, 228, 228), 1));
				String title = participantData.optString("TITLE");
				participantTable.addCell(getCell(getResolvedText(title), UnitValue.createPercentValue(100)));
				JSONArray valueArr = participantData.optJSONArray("VALUE");
				if(valueArr != null) {
					for(int j=0;j < valueArr.length();j++) {
						String valueName = valueArr.optJSONObject(j).optString("NAME");
						// Value names are indented by 18 pt to sit under their title.
						participantTable.addCell(getCell(valueName, UnitValue.createPercentValue(100)).setPaddingLeft(18));
					}
				}
				participantTableList.add(participantTable);
			}
		}
		return participantTableList;
	}

	protected void handleFullData(Map<String, ArrayList<Table>> fullDataTable, Document document) {
		int detailCount = 1;
		if(fullDataTable.size() > 0) {
			ArrayList<Table> thresholdData = fullDataTable.get("thresholdData");
			ArrayList<Table> fullData = fullDataTable.get("fullData");
			ArrayList<Table> participantData = fullDataTable.get("participantData");
			try {
				// threshold tables come in header/value pairs
				for(int i = 0; i < thresholdData.size(); i += 2) {
					document.add(new AreaBreak(AreaBreakType.NEXT_PAGE));
					addTitle(document, getResolvedText("ads.incident.export.threshold_heading") + " " + detailCount++);
					document.add(thresholdData.get(i));
					document.add(thresholdData.get(i + 1));
				}
				// Detail tables start on a new page even when there are no threshold tables.
				document.add(new AreaBreak(AreaBreakType.NEXT_PAGE));
				for(Table table : fullData) {
					document.add(table);
					// An empty paragraph separates consecutive detail tables.
					document.add(new Paragraph());
				}
				addTitle(document, getResolvedText("ads.incident.export.actors_heading"));
				for(Table table : participantData) {
					document.add(table);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    public Cell handleValueExport(String key, String value, String tab, JSONObject tabData, JSONObject widthObj, int count) throws Exception {
		// Only INCIDENT_TIME on the EVIDENCE tab gets a link. It targets INCIDENT_UUID, the
		// destination property set on tables for that row.
		if(ExportType.EVIDENCE.name().equals(tab)) {
			switch (key){
				case "INCIDENT_TIME":
					return getCell(8, value, getCellWidth(key, widthObj), 10f, 5f, 5f, 5f, new DeviceRgb(0, 0, 0), tabData.optString("INCIDENT_UUID"), null, "  #" + getResolvedText("ads.incident.export.link.evidence_detail") +" "+(count+1)).setBorder(new SolidBorder(new DeviceRgb(228, 228, 228), 1));
			}
		}
		return getCell(value, getCellWidth(key,widthObj)).setBorder(new SolidBorder(new DeviceRgb(228, 228, 228), 1));
	}
	public IEventHandler getHeaderEventHandler(String heading) {
		String productName = "";
		// If the product name cannot be resolved, the header uses an empty string instead.
		try {
			productName = getResolvedText("ads.common.text.product_name");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new DefaultHeaderEventHandler(getFont(), heading, productName);
	}
	private String trimExportData(String value, int size) {
		// For example, a 75-character value with size 70 becomes its first 70 characters plus
		// "..." (73 in all).
		if(value.length() > size) {
			value = value.substring(0, size) + "...";
		}
		return value;
	}
}
