/*
 * Emails the result of a finished table export to the addresses stored in the export request.
 * sendMail builds a Mailer through getMailer from the server mail settings, fills its body from
 * getMailBody, attaches the exported file (zipping it first unless it is already a zip or
 * PDF-report mode is on) and sends it. If sending fails, a second Mailer with no attachment sends
 * the same kind of body with an error paragraph added. getMailBody reads the schedule display name
 * from the database and the date range from the request, so the request and the status updater of
 * the export params must both be filled before this runs.
 */
package com.calvodex.ela.server.common.export.notifiers;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.ReportTask;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.Mailer;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.calvodex.ela.server.common.export.TableExportParams;
import com.calvodex.ela.server.common.io.file.FileHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MailNotification
{
	/**
	 * Both tested against the exported file's extension and used to build the compressed file's
	 * name; the comparison ignores case.
	 */
	private static final String ZIP_EXTENSION = "zip";
	private static final Logger LOGGER = Logger.getLogger(MailNotification.class.getName());
    /**
     * this function is for notifying the generated report through Mail
     */
    public static void sendMail(TableExportParams exportParams,Boolean isEmptyReport) {
    	// Skipping needs both the SKIP_EMPTY_REPORT system property (default false) and the empty
    	// flag; with the property unset, empty reports are still mailed, only without an
    	// attachment.
    	if("true".equalsIgnoreCase(System.getProperty("SKIP_EMPTY_REPORT","false"))&&isEmptyReport) { 
			 LOGGER.log(Level.INFO, "Mail Skipped for Empty Reports");
		}else {		
	        // Missing keys yield null, which is handed to the Mailer as recipient and subject.
	        final String emailAddresses = exportParams.getRequest().optString("EMAIL_ADDRESS", null);
	        final String emailSubject = exportParams.getRequest().optString("EMAIL_SUBJECT", null);
	        Mailer mailer = getMailer(emailAddresses,emailSubject);
	    	// Null only when no mail server settings are available; the export then ends with no
	    	// mail and no log entry.
	    	if (mailer == null) {
	    		return;
	    	}	
	    	mailer.setAutoReplyText(getMailBody(exportParams,false,isEmptyReport));
	        String sourceFile = exportParams.getStatusUpdator().getFilePath();
	        String extension = FilenameUtils.getExtension(sourceFile);
	        
	        // The file is attached as it is when the EC_pdfReport property is true or the file
	        // already has a zip extension; otherwise a zip copy is made and attached instead.
	        if (Boolean.parseBoolean(System.getProperty("EC_pdfReport","false")) || ZIP_EXTENSION.equalsIgnoreCase(extension))    		
	        {	
	        	if(!isEmptyReport) {
	        	mailer.addFilesToAttach(sourceFile);
	        	}
	        }
	        else
	        {
	        	// Swaps the extension and keeps the dot: /exports/r1.csv has extension csv (3
	        	// characters), so its first 12 characters /exports/r1. plus zip give
	        	// /exports/r1.zip. A file with no extension gets zip appended directly.
	        	String targetFile = sourceFile.substring(0, sourceFile.length() - extension.length()) + ZIP_EXTENSION;
	        	FileHandler.compressFiles(new String[]{sourceFile}, FileHandler.CompressType.ZIP, targetFile, null);
	        	
	        	if(!isEmptyReport) {
		        mailer.addFilesToAttach(targetFile);
	        	}
	        }
	        
	        // Called after the body and attachments are set, so the built message includes them.
	        mailer.constructMessage();
	        if (!mailer.sendIt())
	        {
	        	LOGGER.log(Level.INFO, "Mail Failed");
	            // A fresh Mailer carries no attachment, so the failure notice goes out as body
	            // text only; its own send result is not checked.
	            Mailer errMailer = getMailer(emailAddresses,emailSubject);
	            if (errMailer == null) {
	                return;
	            }
	            errMailer.setAutoReplyText(getMailBody(exportParams,true,isEmptyReport));
	            errMailer.constructMessage();
	            errMailer.sendIt();
	        }
	        else
	        {
	        	LOGGER.log(Level.INFO, "Mail Sent Successfully");
	        }
		}
	}
	
    /**
     * User name and password are set only when non-empty, port and TLS only when present, while
     * host and sender are set even if null. initialize runs after host, sender and recipient are
     * set and before the subject.
     */
    private static Mailer getMailer(String mailID,String subject) {
        Mailer mailer = new Mailer();
        HashMap<String, String> mailSettings = ReportTask.getMailServerDetails();
        if (mailSettings == null) {
            return null;
        }
        String smtpMailHost = mailSettings.get("SmtpServer");
        String smtpMailPort = mailSettings.get("SmtpServerPort");
        String smtpUserName = mailSettings.get("uName");
        String smtpPassword = mailSettings.get("pWord");
        String smtpTls = mailSettings.get("tls");
        String frmAddress = mailSettings.get("fromId");
        if ((smtpUserName != null) && (!smtpUserName.isEmpty())) {
            mailer.setUserName(smtpUserName);
        }
        if ((smtpPassword != null) && (!smtpPassword.isEmpty())) {
            mailer.setPassword(smtpPassword);
        }
        if (smtpMailPort != null) {
            mailer.setSmtpPort(smtpMailPort);
        }
        if (smtpTls != null) {
            mailer.setTLS(smtpTls);
        }
        mailer.setMailHost(smtpMailHost);
        mailer.setFromAddress(frmAddress);
        mailer.setToAddress(mailID);
        mailer.initialize();
        mailer.setMailSubject(subject);
        return mailer;
    }
    
    /**
     * Assembles a plain-text body from bundle strings: greeting, description, an optional error
     * line, the bare file name in brackets (left out for empty reports), one status line chosen as
     * error, empty or attached, then the report details. The error status wins over the empty one.
     */
    private static String getMailBody(TableExportParams params, boolean isError,boolean isEmptyReport) {
    	ProductBundle instance = ProductBundle.getInstance();
        StringBuilder mailBody = new StringBuilder(instance.getString("ela.exportmail.body.greeting"))
        		.append("\n\n");
        mailBody.append(instance.getString("ela.exportmail.body.description"))
        		.append("\n");
        
        if (isError) {
            mailBody.append(instance.getString("ela.exportmail.body.error"))
            		.append("\n");
        }        		
        if(!isEmptyReport) {
        // Keeps only the text after the last File.separator, so with / as separator
        // /exports/r1.zip becomes [r1.zip].
        mailBody.append("[").append(params.getStatusUpdator().getFilePath().substring(params.getStatusUpdator().getFilePath()
        		.lastIndexOf(File.separator) + 1)).append("] ");
        }
        if (isError) {
            mailBody.append(instance.getString("ela.exportmail.body.large_file"))
            		.append("\n\n");
        } else if(isEmptyReport){        	
            mailBody.append(instance.getString("ela.exportmail.body.empty_report"))
			.append("\n\n");
        }else {
            mailBody.append(instance.getString("ela.exportmail.body.attched_file"))
            		.append("\n\n");
        }
        
        
        // One formatter with the display date pattern serves the generated, from and to times
        // below.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());
        mailBody.append(instance.getString("ela.exportmail.body.report_details"))
        		.append("\n\n");
       
        try {
        	SelectQueryImpl query = new SelectQueryImpl(new Table("ELATableExportSchedules"));
    		query.addSelectColumn(Column.getColumn("ELATableExportSchedules", "EXPORT_ID"));
    		query.addSelectColumn(Column.getColumn("ELATableExportSchedules", "SCHEDULE_ID"));
    		query.addSelectColumn(Column.getColumn("ELATableExportSchedules", "SCHEDULE_DISPLAY_NAME"));
    
    		// SCHEDULE_ID must be in the request; if it is missing, the JSONException is caught,
    		// the report name line is left out and the rest of the body is still built.
    		Criteria crit = new Criteria(Column.getColumn("ELATableExportSchedules", "SCHEDULE_ID"), Long.valueOf(params.getRequest().getLong("SCHEDULE_ID")), QueryConstants.EQUAL);
    		query.setCriteria(crit);
    		DataObject dObj = PersistenceDBUtil.getPersistence().get(query);
    		// Takes the display name from the first matching row; a null name leaves the line out.
    		Object scheduleName = dObj.getFirstValue("ELATableExportSchedules", "SCHEDULE_DISPLAY_NAME");
    		if (scheduleName != null) {
	        mailBody.append(instance.getString("ela.exportmail.body.report_name"))
	        		.append(": ")
	        		.append(scheduleName.toString())
	        		.append("\n");
    		}
        }catch (JSONException | DataAccessException exp) {
        	exp.printStackTrace();
		}
        
        mailBody.append(instance.getString("ela.exportmail.body.rule_name"))
        		.append(": ")
        		.append(params.getStatusUpdator().getReportName())
        		.append("\n");
        
        mailBody.append(instance.getString("ela.exportmail.body.generated_at"))
        		.append(": ")
        		.append(dateFormat.format(new java.util.Date(params.getStatusUpdator().getStartedTime())))
        		.append("\n");
        
        JSONObject date = null;
        try {
			// DATE must hold startTime and endTime in epoch milliseconds; if DATE or startTime is
			// missing neither line is added, and if only endTime is missing the From line stays
			// while To is dropped.
			date = params.getRequest().getJSONObject("DATE");
			long startTime = date.getLong("startTime");
	        mailBody.append(instance.getString("ela.exportmail.body.from"))
					.append(": ")
					.append(dateFormat.format(new java.util.Date(startTime)))
					.append("\n");
	        
			long endTime = date.getLong("endTime");
	        mailBody.append(instance.getString("ela.exportmail.body.to"))
					.append(": ")
					.append(dateFormat.format(new java.util.Date(endTime)))
					.append("\n");
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        return mailBody.toString();
    }
}
