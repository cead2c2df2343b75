// Stand-in for the maker's shared framework: runs a table export for the signed-in user and sends
// the file. The request parameter "request" holds EXPORT_CLASS (a ClientTableExportData class),
// EXPORT_ID and EXPORT_DETAILS.
package com.calvodex.ads.fw.common.export.servlet;

import com.adventnet.authentication.Credential;
import com.calvodex.ads.fw.common.export.table.ClientTableExportData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class ExportServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(ExportServlet.class.getName());

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		Object credential = request.getSession().getAttribute("com.adventnet.authentication.Credential");
		if (!(credential instanceof Credential)) {
			response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			return;
		}
		try {
			JSONObject params = new JSONObject(request.getParameter("request"));
			Class<?> exportClass = Class.forName(params.getString("EXPORT_CLASS"));
			if (!ClientTableExportData.class.isAssignableFrom(exportClass)) {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST);
				return;
			}
			JSONObject details = params.getJSONObject("EXPORT_DETAILS");
			details.put("USER_ID", ((Credential) credential).getUserId());
			ClientTableExportData export = (ClientTableExportData) exportClass.getDeclaredConstructor().newInstance();
			export.init(params.getLong("EXPORT_ID"), details);
			File file = export.export();
			String contentType = "csv".equals(export.getType()) ? "text/csv" : "application/octet-stream";
			try (InputStream in = new FileInputStream(file)) {
				fillResponse(contentType, response, in, file.getName());
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Export failed", e);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	/** Sends the file as a download. */
	protected void fillResponse(String contentType, HttpServletResponse response, InputStream inputStream, String outputFileName) throws IOException {
		response.setContentType(contentType);
		response.setHeader("Content-Disposition", "attachment; filename=\"" + outputFileName.replace("\"", "") + "\"");
		try (OutputStream out = response.getOutputStream()) {
			inputStream.transferTo(out);
		}
	}
}
