/*
 * Streams an export to the HTTP response in 32 KB chunks, marks the response as a file download
 * carrying its file name, and records a download audit entry once the copy has finished.
 */
package com.calvodex.ela.webclient.ember.servlet.export;

import com.calvodex.ads.fw.common.export.servlet.ExportServlet;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletResponse;

public class ELAExportServlet extends ExportServlet {

    protected void fillResponse(String contentType, HttpServletResponse response, InputStream inputStream,
                                String outputFileName) throws IOException {
        response.setContentType(contentType);
        response.addHeader("FILE_DOWNLOAD_REQUEST", "true");
        // The value names the header that carries the file name.
        response.addHeader("FILE_NAME_HEADER", "REPORT_FILENAME");
        response.addHeader("REPORT_FILENAME", outputFileName);
        // Both streams are closed when the copy ends, which also closes the response output
        // stream; an exception from either stream skips the audit entry below.
        try (BufferedInputStream _bufferedinputStream = new BufferedInputStream(inputStream);) {
            try (BufferedOutputStream _bufferedoutputStream = new BufferedOutputStream(response.getOutputStream());) {
                byte[] buff = new byte[32 * 1024];
                int len;
                while ((len = _bufferedinputStream.read(buff)) > 0) {
                    _bufferedoutputStream.write(buff, 0, len);
                }
            }
        }
        new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.EXPORT, AuditEntry.ActionType.DOWNLOADED), outputFileName).commitEntry();
    }

}
