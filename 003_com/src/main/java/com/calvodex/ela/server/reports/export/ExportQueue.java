/*
 * Consumes queued ExportDetails jobs. Each report handler exports in turn, and a failure in one
 * does not stop the others. For scheduled jobs, the files are then zipped when needed and recorded
 * as history rows. They are also copied to a save folder and/or mailed, as chosen by system
 * properties. The mail body is plain text built from localized labels, which are held in instance
 * fields with English defaults and refreshed on every mail.
 */
package com.calvodex.ela.server.reports.export;

import com.adventnet.la.ReportTask;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.Mailer;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.utils.FileUtils;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.executors.processor.CommonQueueProcessor;
import com.calvodex.ela.server.common.executors.queue.ConcurrentQueue;
import com.calvodex.ela.server.common.io.file.FileHandler;
import com.calvodex.ela.server.settings.client.ProductConfigurationManager;
import com.zoho.za.dae.schedule.ArchiveManager;
import com.zoho.za.ela.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExportQueue extends CommonQueueProcessor<ExportDetails>{

	private static final Logger LOGGER = Logger.getLogger(ExportQueue.class.getName());

	public ExportQueue(ConcurrentQueue<ExportDetails> queue)
			throws IllegalArgumentException {
		super(queue);
	}

	/**
	 * setMailBody overwrites these labels from the product bundle on each mail. If a lookup
	 * throws, labels already assigned keep their new text and the rest keep their previous text.
	 */
	String dear="Dear";
	String resultOf="This mail is the result of"; 
	String gEngine="Generation Engine.";
	String fileAttach="file is attached with this mail."; 
	String saveLoc="file is saved at location";
	String rDetails="Report details:";
	String rName="Report Name"; 
	String genTime="Generated Time";
	String fromTime="From"; 
	String toTime="To"; 
	String rCriteria="Report Criteria"; 
	String rIncluded="Reports Included";
	String note="Note"; 
	
	@Override
	public void process(ExportDetails ed) {
		// Stays true only if no handler reported content, which includes the case of an empty
		// report list. It drives the empty-report mail text and the SKIP_EMPTY_REPORT check.
		boolean isEmptyReports = true;
		ArrayList<String> attachfiles = new ArrayList<String>();
		try {
			LOGGER.info("Export Started for Schedule : "+ed.getReportName());
			ArrayList<ReportExportHandler> list = ed.getReports();
			// A non-null password is passed to the zip step. It also forces zipping as soon as any
			// handler's format is csv.
			String exportPassword = Utils.getExportPasswordForUser(ed.getUserID());
			if(exportPassword != null) {
				LOGGER.info("Creating secured file exports.");
			}
			// Zipping is on by default when the EC_pdfReport configuration reads "false", in any
			// letter case.
			boolean isZip = "false".equalsIgnoreCase(
					ProductConfigurationManager.getProductConfiguration("EC_pdfReport").toString());
			// Taken before any handler runs. This one start time goes into every history row and
			// into the mail's generated time.
			Long exportStartTime = System.currentTimeMillis();
			ArrayList<File> files = new ArrayList<File>();
			for (int i = 0; i < list.size(); i++) {
				ReportExportHandler reH = list.get(i);
				// A failing handler is printed and terminated, and the loop continues with the
				// next one. Its file is not added when startExport throws, so the file list can be
				// shorter than the handler list.
				try {
					reH.startExport(ed);
					if(!reH.isEmptyReport()){
						isEmptyReports = false;
					}
					String fileName = reH.getFileLocation();
					files.add(new File(fileName));
					LOGGER.info("Exported report "+reH.getReportName()+ " to "+fileName);
					if (exportPassword != null && "csv".equalsIgnoreCase(reH.getFromat()) ) {
						isZip = true;
					}

				} catch (Exception e) {
					e.printStackTrace();
					reH.terminateThread();
				}
			}

			// Jobs without an exportId stop here. Their files stay where the handlers wrote them,
			// with no zip, history, save or mail.
			if(!ed.isScheduledExport()){
				return;
			}

			// This tests the handler count, not the file count. For example, one csv report with a
			// password is zipped, while one pdf report with no password and EC_pdfReport "true" is
			// attached as its own file.
			if (list.size() > 1 || isZip) {
				LOGGER.info("Zipping reports : "+ files);
				String targetFile = null;
				targetFile = ed.getLocation() + ed.getReportName() + "_" + ed.getreportSuffix() + ".zip";
				FileHandler.compressFiles(files, FileHandler.CompressType.ZIP, targetFile, exportPassword);
				LOGGER.info("Zip created "+ targetFile);
				// The originals are deleted after compressing, so only the zip path goes on to
				// history, saving and mail.
				FileHandler.deleteFiles(files);
				attachfiles.add(targetFile);
			} else {
				for (File file : files) {
					attachfiles.add(file.getAbsolutePath());
				}
			}
			// History is written before any save or mail. A failure here skips both and falls to
			// the generic catch.
			updateExportHistory(ed, attachfiles, exportStartTime);
			// Matching is exact. "save" only copies, "mailsave" copies then mails, and any other
			// value mails only, including the default "mail".
			String reportSave = System.getProperty("EC_ReportSave", "mail");
			if (reportSave.equals("save")) {
				saveCustomReport(ed.getReportName(), attachfiles);
			}else if (reportSave.equals("mailsave")) {
				saveCustomReport(ed.getReportName(), attachfiles);
				sendMail(ed, attachfiles, exportStartTime, isEmptyReports);
			}else {
				sendMail(ed, attachfiles, exportStartTime, isEmptyReports);
			}

		} catch (IOException e) {
			// An IOException, for example one from saveCustomReport, still triggers a mail with
			// the paths gathered so far and the current time as start. With no paths, the body
			// reports the generation problem.
			sendMail(ed, attachfiles, System.currentTimeMillis(),false);
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each file is copied into <path>/<scheduleName>/ under its own base name, creating the folder
	 * when absent. The save root is EC_reportSavePath or server.home/reports.
	 */
	private void saveCustomReport(String scheduleName, ArrayList<String> attachfiles)
			throws FileNotFoundException, IOException {
		String defaultLocation = System.getProperty("server.home") + File.separator + "reports";
		String path = System.getProperty("EC_reportSavePath", defaultLocation);
		// A bare "reports" setting is treated as the default directory rather than a relative
		// path.
		if ("reports".equals(path)) {
			path = defaultLocation;
		} // replace the default location, if reports directory specified
		path = path + File.separator + scheduleName;
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		for (int i = 0; i < attachfiles.size(); i++) {
			String oldURL = attachfiles.get(i);
			// If the path has no separator, lastIndexOf gives -1 and the whole string is used as
			// the name.
			String fileName = oldURL.substring(oldURL.lastIndexOf(File.separator) + 1);
			FileUtils.copyFile(oldURL, path + File.separator + fileName);
		}
	}

	/**
	 * Adds one history row per delivered file in a single DataObject. Each row's end time is read
	 * when that row is built, so rows of one export can differ slightly.
	 */
	private void updateExportHistory(ExportDetails ed, ArrayList<String> attachfiles, Long exportStartTime)
			throws DataAccessException {
		if (ed.isScheduledExport()) {
			DataObject dataObject = PersistenceDBUtil.getPersistence().constructDataObject();
			for (int i = 0; i < attachfiles.size(); i++) {
				Row row = new Row("ELATableExportScheduleHistory");
				row.set("EXPORT_ID", ed.getExportID());
				row.set("EXPORT_START_TIME", exportStartTime);
				row.set("EXPORT_END_TIME", System.currentTimeMillis());
				row.set("DOWNLOAD_PATH", attachfiles.get(i));
				dataObject.addRow(row);
			}
			PersistenceDBUtil.getPersistence().add(dataObject);
		}
	}

	private void sendMail(ExportDetails ed, ArrayList<String> files, Long exportStartTime, boolean isEmptyReports) {
    	// With SKIP_EMPTY_REPORT "true" and every report empty, nothing is mailed.
    	if ("true".equalsIgnoreCase(System.getProperty("SKIP_EMPTY_REPORT", "false")) && isEmptyReports) {
    		LOGGER.log(Level.INFO, "Mail Skipped for Empty Reports");
    		return;
    	}
    	String mailTo = ed.getMailTo();
		// Jobs without a recipient are never mailed, which is also how an IOException in process
		// can end without a mail.
		if (mailTo == null || mailTo.isEmpty()) {
			return;
		}
		try {

			HashMap<String, String> mailSettings = ReportTask.getMailServerDetails();
			// Without mail server settings nothing is sent, and no error is reported.
			if (mailSettings != null) {
				String smtpMailHost = mailSettings.get("SmtpServer");
				String smtpMailPort = mailSettings.get("SmtpServerPort");
				String smtpUserName = mailSettings.get("uName");
				String smtpPassword = mailSettings.get("pWord");
				String smtpTls = mailSettings.get("tls");
				String frmAddress = mailSettings.get("fromId");
			
			Mailer mailer = new Mailer();
			// Credentials are set only when non-empty, so an empty user name leaves the mailer
			// unauthenticated.
			if (smtpUserName != null && !"".equals(smtpUserName)) {
				mailer.setUserName(smtpUserName);
			}
			if (smtpPassword != null && !"".equals(smtpPassword)) {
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
			mailer.setToAddress(mailTo);
			// Attachments, subject and body are added only after initialize, and constructMessage
			// must run after all of them before sendIt.
			mailer.initialize();

			String isMailAttached = System.getProperty("EC_Attachment", "true");
			// Files are attached only when some report had content and EC_Attachment is exactly
			// "true".
			if (!isEmptyReports && "true".equals(isMailAttached)) {
				for (int i = 0; i < files.size(); i++) {
					mailer.addFilesToAttach(files.get(i));
				}
			}
				String subject = ed.getMailSubject();
				if(subject != null && !subject.isEmpty()) {
					mailer.setMailSubject(subject);	
				} else {
					mailer.setMailSubject("Custom Subject");
				}
				setMailBody(mailer, ed, files, exportStartTime, isEmptyReports);
				mailer.constructMessage();
				if (mailer.sendIt()) {
					LOGGER.log(Level.INFO, "Mail Sent Successfully");
				} else {
					LOGGER.log(Level.INFO, "Mail Failed");
				}
			}
		} catch (Exception e) {
			// Errors are printed and swallowed, so a failed mail never affects the export or
			// history already written.
			e.printStackTrace();
		}

	}

	
    /**
     * Builds the body in parts: a greeting and subject line, a status paragraph, then a details
     * block with name, times and report names. The details block is always appended, even when no
     * file was produced.
     */
    private void setMailBody(Mailer mailer, ExportDetails ed, ArrayList<String> files,Long exportStartTime, boolean isEmptyReports) {
    	ProductBundle i18n = ProductBundle.getInstance();
    	try{
    			dear=i18n.getString("reportmail.Dear");
    			resultOf=i18n.getString("reportmail.resultof"); 
    			gEngine=i18n.getString("reportmail.GE");
    			fileAttach=i18n.getString("reportmail.fileattach"); 
    			saveLoc=i18n.getString("reportmail.saveLoc");
    			rDetails=i18n.getString("reportmail.RD");
    			rName=i18n.getString("pdfHome_ReportName"); 
    			genTime=i18n.getString("reportmail.GT");
    			fromTime=i18n.getString("AddSchedule.FromTime"); 
    			toTime=i18n.getString("WebPage.ToTime"); 
    			rCriteria=i18n.getString("reportmail.RC");
    			rIncluded=i18n.getString("viewAppReport.ReportsIncluded");
		}catch(Exception exp){
			LOGGER.log(Level.WARNING, "Exception while setting the ResourceBundle ", exp);
		}
    	ResourceBundle rb = ProductBundle.getInstance().getBundle();
    	String autoReplyText = null;
    	String diskFullMessage = "";
    	String fileName = "";
		StringBuffer messageA = new StringBuffer();
		StringBuffer messageB = new StringBuffer();
		StringBuffer messageC = new StringBuffer();
		StringBuffer messageD = new StringBuffer();
		StringBuffer comMessage = new StringBuffer();
		messageA.append(dear+" ");
		messageA.append(TechnicianUtil.getUserType(ed.getUserID()));
		messageA.append(","+" \n\n");
		messageA.append("  "+resultOf+" ");
		String mailSubject = ed.getMailSubject();
		messageA.append(mailSubject != null && !mailSubject.isEmpty() ? mailSubject : "Custom Subject");
		messageA.append(" "+gEngine);

		messageB.append(messageA.toString());
		// Checks free disk space over the job's time range. A non-empty diskFullMessage takes
		// priority over the empty-report and attached-file texts.
		if(!ArchiveManager.isFreeSpaceAvailable(ed.getStartTime(), ed.getEndTime(), "logs_")){
			diskFullMessage = "\n"+i18n.getString("ela.exportmail.body.disk_full");
		}
		if(!files.isEmpty()){
			 // Only the first file's base name is used, followed by "]" so it closes the "[" added
			 // below. For example, "/x/Daily_...zip" becomes "Daily_...zip]".
			 fileName = files.get(0).substring( files.get(0).lastIndexOf(File.separator) + 1 );
			 comMessage.append(fileName);
			 comMessage.append("]");
		}
		String isMailAttachment = "true";
		if (files.isEmpty()) {
			// In this branch comMessage is empty, so only the problem texts and any disk-full
			// message are added.
			messageB.append(" "+"\n"+ rb.getString("Gen.Report.Problem1") + ".");
			messageB.append(comMessage.toString());
			messageB.append(diskFullMessage); 
			messageB.append(" \n\n"+ rb.getString("Gen.Report.Problem2") + ":");
		} else {
			if(!diskFullMessage.isEmpty()){
				messageB.append(diskFullMessage); 
			}else if (isEmptyReports) {
				messageB.append("\n" + i18n.getString("ela.exportmail.body.empty_report"));
			} else {
				messageB.append("\n [");
				messageB.append(comMessage.toString());
				if ("true".equals(isMailAttachment)) {
					messageB.append(" "+fileAttach);
				} else {
					messageB.append(" "+saveLoc);
					messageB.append(" : " + fileName);
				}
			}
			messageB.append(" \n\n"+rDetails);
		}

		String reports = null;
		ArrayList<ReportExportHandler> reportList = ed.getReports();
		// Report names are joined with ", " in handler order, for example "Logons, Failures".
		for (int i = 0; i < reportList.size(); i++) {
			if (reports == null) {
				reports = reportList.get(i).getReportName();
			} else {
				reports = reports + ", " + reportList.get(i).getReportName();
			}
		}

		// Dates use the product display format in the job's time zone, so the times match the time
		// zone given in the ExportDetails.
		SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());
        dateFormat.setTimeZone(ed.getTimeZone());
        messageC.append("\n\n "+rName+": \t");
		messageC.append(ed.getReportName());
		messageC.append("\n "+genTime+": \t");
		messageC.append(dateFormat.format(exportStartTime));
		messageC.append("\n "+fromTime+": \t");
		messageC.append(dateFormat.format(ed.getStartTime())); 
        messageC.append("\n "+toTime+": \t");
        messageC.append(dateFormat.format(ed.getEndTime()));
        messageC.append("\n \n "+rIncluded+" :-\n");
        messageC.append(reports);
        
        messageD.append(messageB.toString());
        messageD.append(messageC.toString());
        autoReplyText = messageD.toString();	
		mailer.setAutoReplyText(autoReplyText);
	}		
}
