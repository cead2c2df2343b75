/*
 * Serves report-export jobs to the web client: it lists job status, clears or force-stops jobs,
 * and streams a finished export file inline or as an attachment. Each public action first calls
 * shouldRequestRemoteMachines. On an admin server it rebuilds a query string, sends it over HTTP
 * to a managed server through connectRemoteServer, and relays the reply as text or binary.
 * Otherwise the matching local method works on the ReportExportHashImpl singleton, always passing
 * the caller's user ID and admin flag. A download resolves either a live report ID or a
 * scheduled-history row, writes an audit entry, and sets a REPORT_FILEPATH header that the
 * relaying side reads back to rebuild its own headers.
 */
package com.adventnet.sa.webclient;

import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.Reports.ReportDetails;
import com.adventnet.la.Reports.ReportExportHashImpl;
import com.adventnet.la.Reports.ReportStatusUpdater;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataObject;
import com.adventnet.sa.filter.AdminServerFilter;
import com.adventnet.sa.webclient.util.ReportUtils;
import com.calvodex.ela.server.common.license.ProductsAndComponents;
import com.calvodex.ela.server.distributed.ManagedServerProperties;
import com.calvodex.ela.server.enterprise.EnterpriseException;
import com.calvodex.ela.server.enterprise.HTTPUtil;
import com.calvodex.ela.server.technician.audit.AuditEntry;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every action returns null, so Struts forwards nowhere and whatever was written to the response
 * is the whole reply.
 */
public class ReportExportListener extends DispatchAction {

	private static final Logger LOGGER = Logger.getLogger(ReportExportListener.class.getName());

	public ActionForward updateStatus(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws JSONException, ServletException {
		if (shouldRequestRemoteMachines(request)) {
			// The limit is appended raw, so a missing limit is sent as "limit=null", which
			// checkForNullstatus on the receiving side treats as absent, so the default of 10
			// applies there.
			requestRemoteMachines(request, response, "method=updateStatus&limit=" + request.getParameter("limit"), null);
		} else {
			updateStatusLocal(mapping, form, request, response);
		}
		return null;
	}

	/**
	 * Builds a JSON array with one status object per visible job, capped by the limit (default
	 * 10). A non-numeric limit is ignored silently. An empty store answers the plain text
	 * "no_data_found", and any exception leaves the response empty.
	 */
	public ActionForward updateStatusLocal(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws JSONException, ServletException {
		ClientRequestHandler requestH = new ClientRequestHandler(request, response);
		long listLimit = 10;
		try {
			ReportExportHashImpl instance = ReportExportHashImpl.getInstance();
			String exportLimit = request.getParameter("limit");
			if (checkForNullstatus(exportLimit)) {
				try {
					listLimit = Long.parseLong(exportLimit);
				} catch (Exception ex) {

				}
			}
			if (!instance.isEmpty()) {
				JSONArray json = new JSONArray();
				// Filtering by owner and admin flag is done by the store, not here.
				Map<Long, ReportStatusUpdater> reportsData = instance.getReportsData(requestH.getUserID(), listLimit, requestH.isAdministrator());
				reportsData.forEach((key, value) -> {
					collectReportDetails(value, json);
				});
				setResponseText(response, "application/json", json);
			} else {
				setResponseText(response, "text/plain", "no_data_found");
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		return null;
	}

	/**
	 * A reportid takes precedence over clearall. With neither, "method=clear&" is sent with
	 * nothing after it, and the remote clears nothing.
	 */
	public ActionForward clear(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		try {
			if (shouldRequestRemoteMachines(request)) {
				String param = request.getParameter("reportid");
				if (checkForNullstatus(param)) {
					param = "reportid=" + param;
				} else {
					param = request.getParameter("clearall");
					if (checkForNullstatus(param)) {
						param = "clearall=" + param;
					} else {
						param = "";
					}
				}
				requestRemoteMachines(request, response, "method=clear&" + param, null);
			} else {
				clearAction(mapping, form, request, response);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return null;
	}

	/**
	 * Any non-null clearall value, even "false", clears every entry the user may see. Otherwise
	 * reportid is a colon-separated list. The success message is sent even when nothing was
	 * removed.
	 */
	public ActionForward clearAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		ClientRequestHandler requestH = new ClientRequestHandler(request, response);
		ResourceBundle rb = ProductBundle.getInstance().getBundle();
		String selection = request.getParameter("clearall");
		ReportExportHashImpl instance = ReportExportHashImpl.getInstance();
		if (checkForNullstatus(selection)) {
			instance.removeAll(requestH.getUserID(), requestH.isAdministrator());
		} else {
			selection = request.getParameter("reportid");
			if (checkForNullstatus(selection)) {
				// For example, "12:15:x" removes 12 and 15. The "x" fails Long.valueOf and is
				// skipped without a message.
				for (String id : selection.split(":")) {
					try {
						instance.remove(Long.valueOf(id), requestH.getUserID(), requestH.isAdministrator());
					} catch (Exception ex) {

					}
				}
			}
		}
		setResponseText(response, "text/plain", rb.getString("eventlog.report.export.status.remove.entries.success"));
		return null;
	}

	public ActionForward stop(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		try {
			if (shouldRequestRemoteMachines(request)) {
				String param = request.getParameter("reportid");
				if (checkForNullstatus(param)) {
					param = "reportid=" + param;
				} else {
					param = "";
				}
				requestRemoteMachines(request, response, "method=stop&" + param, null);
			} else {
				stopLocal(mapping, form, request, response);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return null;
	}

	/**
	 * Only flags the job. A successful stop and a missing reportid both write no response body. A
	 * non-numeric reportid throws here and is only caught when this is reached through stop.
	 */
	public ActionForward stopLocal(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		ClientRequestHandler requestH = new ClientRequestHandler(request, response);
		String selection = request.getParameter("reportid");
		if (checkForNullstatus(selection)) {
			Long reportId = Long.valueOf(selection);
			ReportDetails details = ReportExportHashImpl.getInstance().get(reportId, requestH.getUserID(), requestH.isAdministrator());
			if (details == null) {
				setResponseText(response, "text/plain", "no_data_found");
			} else {
				// This flag is what updateStatus later reports as ISFORCESTOP.
				details.setForceStop(true);
			}
		}
		return null;
	}

	public ActionForward downLoadFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		try {
			// Log360 requests are relayed even when this is not an admin server. Both identifiers
			// are forwarded, and the non-null type makes requestRemoteMachines relay the bytes
			// when the remote marks a file.
			if (shouldRequestRemoteMachines(request) || ReportUtils.isLog360Request(request)) {
				String param = request.getParameter("reportid");
				if (checkForNullstatus(param)) {
					param = "&reportid=" + param;
				} else {
					param = "";
				}
				String param2 = request.getParameter("scheduledHistoryID");
				if (checkForNullstatus(param2)) {
					param2 = "&scheduledHistoryID=" + param2;
				} else {
					param2 = "";
				}
				requestRemoteMachines(request, response, "method=downLoadFile" + param + param2, "attachment");
			} else {
				downLoadFileLocal(mapping, form, request, response);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return null;
	}

	/**
	 * Unlike downLoadFile, only reportid is forwarded, so scheduled-history files are served
	 * inline only on the local path.
	 */
	public ActionForward loadFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		try {
			if (shouldRequestRemoteMachines(request)) {
				String param = request.getParameter("reportid");
				if (checkForNullstatus(param)) {
					param = "reportid=" + param;
				} else {
					param = "";
				}
				requestRemoteMachines(request, response, "method=loadFile&" + param, "inline");
			} else {
				loadFileLocal(mapping, form, request, response);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return null;
	}

	/**
	 * Differs from loadFileLocal only in the disposition type. A null file means
	 * getOutputFilefromreportID has already written any error text.
	 */
	public ActionForward downLoadFileLocal(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		ClientRequestHandler requestH = new ClientRequestHandler(request, response);
		File file = getOutputFilefromreportID(request, response, requestH.getUserID(), requestH.isAdministrator());
		if (file != null) {
			handleServletResponse(file, "attachment", request, response);
		}
		return null;
	}

	public ActionForward loadFileLocal(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws FileNotFoundException, ServletException {
		ClientRequestHandler requestH = new ClientRequestHandler(request, response);
		File file = getOutputFilefromreportID(request, response, requestH.getUserID(), requestH.isAdministrator());
		if (file != null) {
			handleServletResponse(file, "inline", request, response);
		}
		return null;
	}

	/**
	 * Headers and length are set before any bytes are copied, because they cannot change once the
	 * body starts and the response is committed.
	 */
	private void handleServletResponse(File file, String type, HttpServletRequest request, HttpServletResponse response) {
		setResponseHeaders(file, request, response, type);
		response.setContentLength((int) file.length());
		try {
			// Copy response from the file to the servlet response stream...
			fillServletresponse(file, response);
		} catch (IOException exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * Looks up a live job by reportid first and uses scheduledHistoryID only when reportid is
	 * absent. A missing job, missing file or failed access check writes an error text and returns
	 * null. A parse or database failure, or neither parameter, returns null with nothing written.
	 */
	private File getOutputFilefromreportID(HttpServletRequest request, HttpServletResponse response, Long userID, boolean isAdmin) {
		String selection = request.getParameter("reportid");
		if (checkForNullstatus(selection)) {
			Long reportId = Long.valueOf(selection);
			ReportDetails details = ReportExportHashImpl.getInstance().get(reportId, userID, isAdmin);
			if (details == null) {
				setResponseText(response, "text/plain", "no_data_found");
			} else {
				File file = new File(details.getFilePath());
				if (file.exists()) {
					// An audit entry is recorded only when an existing file is handed out.
					new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.EXPORT, AuditEntry.ActionType.DOWNLOADED), details.getFilePath()).commitEntry();
					return file;
				}
				setResponseText(response, "text/plain", "file Not found");
				LOGGER.info("File Not found : " + details.getFilePath());
			}
		} else {
			String historyID = request.getParameter("scheduledHistoryID");
			if (checkForNullstatus(historyID)) {
				try {
					Table table = new Table("ELATableExportScheduleHistory");
					SelectQueryImpl query = new SelectQueryImpl(table);
					query.addSelectColumn(Column.getColumn("ELATableExportScheduleHistory", "HISTORY_ID"));
					query.addSelectColumn(Column.getColumn("ELATableExportScheduleHistory", "DOWNLOAD_PATH"));
					query.addSelectColumn(Column.getColumn("ELATableExportScheduleHistory", "EXPORT_ID"));
					// Long.parseLong throws on a non-numeric ID, which lands in the catch below
					// and produces an empty response.
					Criteria criteria = new Criteria(Column.getColumn("ELATableExportScheduleHistory", "HISTORY_ID"), Long.valueOf(Long.parseLong(historyID)), QueryConstants.EQUAL);
					query.setCriteria(criteria);
					DataObject dObj = PersistenceDBUtil.getPersistence().get(query);
					// As with report IDs, only the schedule's author or an administrator gets the file.
					Object author = PersistenceDBUtil.getPersistence().get("ELATableExportSchedules", new Criteria(Column.getColumn("ELATableExportSchedules", "EXPORT_ID"), dObj.getFirstValue("ELATableExportScheduleHistory", "EXPORT_ID"), QueryConstants.EQUAL)).getFirstValue("ELATableExportSchedules", "AUTHOR");
					// Long.equals only matches when AUTHOR comes back as a Long with the same
					// value.
					if (!isAdmin && !userID.equals(author)) {
						setResponseText(response, "text/plain", "no_data_found");
						return null;
					}
					String filePath = dObj.getFirstValue("ELATableExportScheduleHistory", "DOWNLOAD_PATH").toString();
					File file = new File(filePath);
					if (!file.exists()) {
						setResponseText(response, "text/plain", "file Not found");
						LOGGER.info("File Not found : " + filePath);
						return null;
					}
					new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.EXPORT, AuditEntry.ActionType.DOWNLOADED), filePath).commitEntry();
					return file;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Copies the file to the servlet output in 4096-byte chunks. Both streams are closed in
	 * finally, even when a read or write fails partway.
	 */
	private void fillServletresponse(File file, HttpServletResponse response) throws IOException {
		OutputStream outStream = null;
		FileInputStream inStream = null;
		try {
			outStream = response.getOutputStream();
			inStream = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int bytesRead = -1;
			while ((bytesRead = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, bytesRead);
			}
		} finally {
			closeOutputsTream(inStream, outStream);
		}
	}

	private void setResponseHeaders(File file, HttpServletRequest request, HttpServletResponse response, String type) {
		try {
			// The filename is URL-encoded as UTF-8, so "My Report.csv" is sent as "My+Report.csv".
			response.setHeader("Content-Disposition", type + ";filename=" + URLEncoder.encode(file.getName(), "UTF-8"));
			ServletContext context = request.getSession().getServletContext();
			String mimeType = context.getMimeType(file.getAbsolutePath());
			LOGGER.info("MIME type from ServletContext : " + mimeType);
			// The absolute path is what requestRemoteMachines on the admin server reads to decide
			// that a reply is a file and to rebuild these headers.
			response.setHeader("REPORT_FILEPATH", file.getAbsolutePath());
			// The container maps the file extension to a MIME type; an unknown extension falls
			// back to a generic binary type.
			if (mimeType == null) {
				response.setContentType("application/octet-stream");
			} else {
				response.setContentType(mimeType);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}

	}

	/**
	 * Writes value.toString() and closes the writer, which commits the response, so nothing
	 * written afterwards reaches the client. Closing again in finally has no further effect.
	 */
	private void setResponseText(HttpServletResponse response, String type, Object value) {
		response.setContentType(type);
		PrintWriter PW = null;
		try {
			PW = response.getWriter();
			PW.write(value.toString());
			PW.close();
		} catch (IOException exp) {
			exp.printStackTrace();
			return;
		} finally {
			if (PW != null) {
				PW.close();
			}
		}

	}

	/**
	 * Null entries are skipped and return false. If filling the object throws JSONException, the
	 * partly filled object is still added to the array.
	 */
	private boolean collectReportDetails(ReportStatusUpdater details, JSONArray json) {
		if (details != null) {
			JSONObject data = new JSONObject();
			try {
				loadJsonObjectData(details, data);
			} catch (JSONException ex) {
			}
			json.put(data);
			return true;
		}
		return false;
	}

	/**
	 * "-" stands in for a missing report ID or name in the JSON.
	 */
	private Object skipNullvalue(Object object) {
		if (object != null) {
			return object;
		}
		return "-";
	}

	/**
	 * Rejects null and the literal text "null" in any case, which is what string-built forwarded
	 * queries carry for absent values. An empty string still counts as present, so "" is true and
	 * "NULL" is false.
	 */
	private boolean checkForNullstatus(Object object) {
		if (object != null && !object.toString().equalsIgnoreCase("null")) {
			return true;
		}
		return false;
	}

	/**
	 * Relays only when the session marks an admin server ("TRUE" in any case) and the first
	 * centralizedArchive value is not "true". Such a request is then served locally even on an
	 * admin server.
	 */
	private boolean shouldRequestRemoteMachines(HttpServletRequest request) {
		String isAdminserver = (String) request.getSession().getAttribute("ISADminServer");
		Map map = request.getParameterMap();
		String centralizedArchive = map.containsKey("centralizedArchive") ? ((String[]) map.get("centralizedArchive"))[0] : "";
		return "TRUE".equalsIgnoreCase(isAdminserver) && !"true".equalsIgnoreCase(centralizedArchive);
	}

	/**
	 * The binary path runs only when a type is given and the remote reply carries REPORT_FILEPATH.
	 * A remote "no_data_found" text therefore falls through to the text relay. The File is built
	 * only to derive the name and MIME type, so the path need not exist on this machine. A null
	 * reply or an exception writes nothing.
	 */
	public ActionForward requestRemoteMachines(HttpServletRequest request, HttpServletResponse response, String parameters, String type) throws JSONException {
		try {
			HTTPResponse rsp = connectRemoteServer(request, parameters);
			if (rsp != null) {
				if (type != null && rsp.getHeader("REPORT_FILEPATH") != null) {
					File file = new File(rsp.getHeader("REPORT_FILEPATH"));
					setResponseHeaders(file, request, response, type);
					procesResponseBinaryContent(response, rsp);
				} else {
					procesResponseContent(response, rsp);
				}
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return null;
	}

	/**
	 * readLine drops line breaks, so a remote body "a\nb" is relayed as "ab". That is harmless for
	 * single-line JSON or status text. The writer is left open for the container to close.
	 */
	private void procesResponseContent(HttpServletResponse response, HTTPResponse rsp) throws UnsupportedEncodingException, IOException, ModuleException {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(rsp.getInputStream(), "UTF-8"));
			String line = null;
			PrintWriter writer = response.getWriter();
			while ((line = br.readLine()) != null) {
				writer.write(line);
			}
		} finally {
			if (br != null) {
				br.close();
			}
		}
	}

	/**
	 * Relays the remote body byte for byte, so file downloads are not altered by character
	 * decoding.
	 */
	private void procesResponseBinaryContent(HttpServletResponse response, HTTPResponse rsp) throws UnsupportedEncodingException, IOException, ModuleException {
		OutputStream outPut = null;
		InputStream input = null;
		try {
			input = rsp.getInputStream();
			int intNextByte = -1;
			byte[] buffer = new byte[4096];
			outPut = response.getOutputStream();
			while ((intNextByte = input.read(buffer)) != -1) {
				outPut.write(buffer, 0, intNextByte);
			}
		} finally {
			closeOutputsTream(input, outPut);
		}
	}

	/**
	 * Output is closed before input, and each close has its own try block, so a failure closing
	 * one does not skip the other.
	 */
	private void closeOutputsTream(InputStream input, OutputStream outPut) {
		if (outPut != null) {
			try {
				outPut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The base URL comes from the session's ManagedServerURL. For Log360 it instead comes from the
	 * selected product component's properties with the context path removed, and the form fields
	 * are sent as name-value pairs. Returns null when no base URL is known or Log360 setup fails.
	 */
	private HTTPResponse connectRemoteServer(HttpServletRequest request, String parameters) throws EnterpriseException {
		String localeSetInHeader = request.getHeader("Accept-Language");
		NVPair[] formArr = null;
		if (localeSetInHeader == null) {
			localeSetInHeader = "en-us";
		}
		String basicUrl = (String) request.getSession().getAttribute("ManagedServerURL");
		if (ReportUtils.isLog360Request(request)) {
			try {
				formArr = new AdminServerFilter().getNVPairArrOfForm(null, request);
				// A missing or non-numeric log360SelectedProdComp makes new Long throw, which is
				// logged below and returns null.
				basicUrl = ManagedServerProperties.getManagedServerProperties(new Long(request.getParameter("log360SelectedProdComp"))).getBaseURL().replaceFirst(request.getContextPath(), "");// No I18N
			} catch (Exception e) {
				LOGGER.severe("Exception occurred while processing export request from log360 to MS  : "+ e.getMessage()); //No I18N
				return null;
			}
		}
		if (basicUrl == null) {
			return null;
		}
		// For example, a request URI of "/RestAPI/exportlistener" turns the suffix into
		// "/exportlistener", and the check below makes it "/exportlistener.do".
		basicUrl = basicUrl + request.getRequestURI();
		basicUrl = basicUrl.replaceFirst("/RestAPI", ""); // No I18N
		if(!basicUrl.contains("/exportlistener.do")) { //No I18N
		    basicUrl = basicUrl.replaceFirst("/exportlistener", "/exportlistener.do");
		}
		// When PRODUCT_NAME names Log360, the built parameter string is not appended, so only the
		// form pairs reach the remote.
		if (!ProductsAndComponents.LOG360.getProductName().equalsIgnoreCase(request.getParameter("PRODUCT_NAME"))) {
			basicUrl = basicUrl + "?" + parameters;
		}
		// The caller's locale is forwarded so remote text comes back in the same language,
		// defaulting to "en-us" when the header is absent.
		NVPair headerList = new NVPair("Accept-Language", localeSetInHeader);
		NVPair headers[] = { headerList };
		return HTTPUtil.getInstance().Get((Long) null, basicUrl, formArr, headers);
	}

	private void loadJsonObjectData(ReportDetails details, JSONObject data) throws JSONException {
		String filePath = details.getFilePath();
		data.put("REPORT_SERIALID", details.getReportSerialID());
		data.put("REPORTID", skipNullvalue(details.getReportID()));
		data.put("REPORT_NAME", skipNullvalue(details.getReportName()));
		data.put("IS_COMPLETED", details.isCompleted());
		data.put("STARTED_TIME", details.getStartedTime());
		data.put("COMPLETED_TIME", details.getCompletedTime());
		data.put("TOTAL_ENTRIES", details.getTotalEntries());
		data.put("COMPLETED_ENTRIES", details.getCompletedEntries());
		data.put("AVGTIME_TAKEN", details.getAvgTimetaken());
		// Done in float, so 37 of 40 gives 92.5, which rounds to 93. With zero total, 0/0 is NaN
		// and rounds to 0, while 5/0 is infinity, rounds to Integer.MAX_VALUE and is capped to 100
		// below.
		float temp = ((float) details.getCompletedEntries() / (float) details.getTotalEntries()) * 100;
		int percentageValue = Math.round(temp);
		data.put("COMPLETED_INPER", (percentageValue >= 100) ? 100 : percentageValue);
		// Remaining entries times average time per entry, converted from nanoseconds to seconds
		long TimeRemaining = ((details.getTotalEntries() - details.getCompletedEntries()) * details.getAvgTimetaken() / 1000000000L);
		// Integer division truncates, so 300 entries left at 5,000,000 ns each gives 1,500,000,000
		// / 1,000,000,000 = 1 second.
		data.put("REMAINING_TIME", TimeRemaining);
		data.put("ISFORCESTOP", details.isForceStop());
		data.put("REPORT_STATUS", details.getStatus());
		data.put("FILE_TYPE", skipNullvalue(details.getFileType().toLowerCase()));
		// The key is left out rather than set to null, so clients must test for its presence.
		if (filePath != null) {
			data.put("DOWNLOAD_PATH", details.getFilePath());
		}
	}
	
}
