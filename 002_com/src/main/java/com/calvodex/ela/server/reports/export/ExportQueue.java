/*
 * Worker that runs queued ExportDetails jobs. It runs each report's export, and for scheduled jobs
 * it also zips the files when needed, records each file in the export history table, and copies or
 * mails the results as the EC_ReportSave property selects. The mail body text is localised through
 * ProductBundle into the instance fields below and then assembled from report details. Steps run
 * in a fixed order, and any exception stops the rest of the job.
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
import com.zoho.za.ela.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExportQueue extends CommonQueueProcessor<ExportDetails> {
    private static final Logger LOGGER = Logger.getLogger(ExportQueue.class.getName());
    /**
     * English defaults for the mail wording. setMailBody overwrites them from the bundle on each
     * call; if a lookup throws, the labels not yet replaced keep their earlier values.
     */
    String dear = "Dear";
    String resultOf = "This mail is the result of";
    String gEngine = "Generation Engine.";
    String fileAttach = "file is attached with this mail.";
    String saveLoc = "file is saved at location";
    String rDetails = "Report details:";
    String rName = "Report Name";
    String genTime = "Generated Time";
    String fromTime = "From";
    String toTime = "To";
    String rCriteria = "Report Criteria" ;
    String rIncluded = "Reports Included";
    String note = "Note";

    public ExportQueue(ConcurrentQueue<ExportDetails> queue) throws IllegalArgumentException {
        super(queue);
    }

    /**
     * Exports every report first, then returns early for direct exports. Scheduled exports go on
     * to build the attachment list, write history, and then save and/or mail.
     */
    @Override
    public void process(ExportDetails ed) {
        boolean isEmptyReports = true;
        try{
            LOGGER.info("Export Started for Schedule : "+ed.getReportName());
            ArrayList<ReportExportHandler> list = ed.getReports();
            // A non-null password is passed to the zip step, and it forces zipping for CSV output.
            String exportPassword = Utils.getExportPasswordForUser(ed.getUserID());
            if(exportPassword != null) {
                LOGGER.info("Creating secured file exports.");
            }
            // Zipping starts out on when the EC_pdfReport configuration value is "false".
            boolean isZip = "false".equalsIgnoreCase(ProductConfigurationManager.getProductConfiguration("EC_pdfReport").toString());
            Long exportStartTime = System.currentTimeMillis();
            String[] files = new String[list.size()];
            for(int i=0;i<list.size();i++){
                ReportExportHandler reH = list.get(i);
                // files[i] matches list[i], so the zip and attachment order follows the report
                // order.
                reH.startExport(ed);
                // isEmptyReports stays true only if every report came out empty.
                if(!reH.isEmptyReport()) {
                    isEmptyReports = false;
                }
                String fileName = reH.getFileLocation();
                files[i]=fileName;
                LOGGER.info("Exported report "+reH.getReportName()+" to "+fileName);
                // A password-protected CSV is always zipped so that the password can be applied to
                // the archive.
                if(exportPassword!=null && "csv".equalsIgnoreCase(reH.getFromat())) {
                    isZip = true;
                }
            }
            // Direct exports leave their files where startExport wrote them, with no history row
            // and no mail.
            if(!ed.isScheduledExport()){
                //reports expoted directly by the user from UI, no need to send mail or update database
                return;
            }
            ArrayList<String> attachfiles = new ArrayList<>();
            // For example, two reports become a single <location><name>_<suffix>.zip, and the
            // original files are deleted after compression.
            if(files.length>1 || isZip){
                //compress the files into zip before sending it to mail
                LOGGER.info("Zipping reports : "+Arrays.toString(files));
                String targetFile = null;
                targetFile =  ed.getLocation() + ed.getReportName() + "_" + ed.getreportSuffix() + ".zip";
                FileHandler.compressFiles(files, FileHandler.CompressType.ZIP, targetFile,exportPassword);
                LOGGER.info("Zip created "+targetFile);

                FileHandler.deleteFiles(files);

                //after zip the files has to be deleted
                attachfiles.add(targetFile);
            }else{
                //there is only one file,  so no necessity to zip
                for(int i=0;i<files.length;i++){
                    attachfiles.add(files[i]);
                }
            }

            //after the whole report exports got over, then the details of the file location will be updated in database
            updateExportHistory(ed,attachfiles,exportStartTime);

            //sending mail to the recipients
            String reportSave = System.getProperty("EC_ReportSave","mail");
            if(reportSave.equals("save")){
                saveCustomReport(ed.getReportName(),attachfiles);
            }else if(reportSave.equals("mailsave")) {
                saveCustomReport(ed.getReportName(),attachfiles);
                sendMail(ed, attachfiles, exportStartTime, isEmptyReports);
            }else{
                sendMail(ed,attachfiles,exportStartTime, isEmptyReports);
            }


        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The target root is EC_reportSavePath, or server.home/reports by default; the bare value
     * "reports" is also mapped to that default. Each file is copied by its base name into a folder
     * named after the schedule, and the folder is created if it is missing.
     */
    private void saveCustomReport(String scheduleName,ArrayList<String> attachfiles) throws FileNotFoundException, IOException {
        String defaultLocation = System.getProperty("server.home")+File.separator+"reports";
        String path = System.getProperty("EC_reportSavePath",defaultLocation);
        if( "reports".equals(path)) {
            path = defaultLocation;
        }
        path = path+File.separator+scheduleName;
        File file = new File(path);
        if(!file.exists()) {
            file.mkdirs();
        }
        for(int i=0;i<attachfiles.size();i++){
            String oldURL = attachfiles.get(i);
            String fileName = oldURL.substring(oldURL.lastIndexOf(File.separator)+1);
            FileUtils.copyFile(oldURL,path+File.separator+fileName);
        }
    }

    /**
     * Adds one history row per attached file, all in a single add call. All rows share the start
     * time, and each row takes its end time when it is built.
     */
    private void updateExportHistory(ExportDetails ed,ArrayList<String> attachfiles,Long exportStartTime) throws DataAccessException {
        if(ed.isScheduledExport()){
            DataObject dataObject =  PersistenceDBUtil.getPersistence().constructDataObject();
            for(int i=0;i<attachfiles.size();i++) {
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


    /**
     * Returns silently when there is no recipient or no mail server settings. Any failure while
     * building or sending is printed and not passed on to process.
     */
    private void sendMail(ExportDetails ed, ArrayList<String> files, Long exportStartTime, boolean isEmptyReports) {
        String mailTo = ed.getMailTo();
        if(mailTo == null || mailTo.isEmpty()) {
            return;
        }
        try{
            HashMap<String, String> mailSettings = ReportTask.getMailServerDetails();
            if(mailSettings == null){
                return;
            }

            String smtpMailHost = mailSettings.get("SmtpServer");
            String smtpMailPort = mailSettings.get("SmtpServerPort");
            String smtpUserName = mailSettings.get("uName");
            String smtpPassword = mailSettings.get("pWord");
            String smtpTls = mailSettings.get("tls");
            String frmAddress = mailSettings.get("fromId");

            Mailer mailer = new Mailer();
            // Empty or null credentials are not set; null port and TLS values are also skipped.
            // Host and from address are always set.
            if (smtpUserName != null && !"".equals(smtpUserName)) {
                mailer.setUserName(smtpUserName);
            }
            if (smtpPassword != null && !"".equals(smtpPassword)) {
                mailer.setPassword(smtpPassword);
            }
            if (smtpMailPort != null) {
                mailer.setSmtpPort(smtpMailPort);
            }
            if(smtpTls != null) {
                mailer.setTLS(smtpTls);
            }

            mailer.setMailHost(smtpMailHost);
            mailer.setFromAddress(frmAddress);
            mailer.setToAddress(mailTo);
            mailer.initialize();



            // Files are attached only if at least one report had data; otherwise the body says the
            // reports were empty.
            if(!isEmptyReports){//This checks whether the reports is empty or not
                for(int i = 0; i < files.size(); i++) {
                    mailer.addFilesToAttach(files.get(i));
                }
            }

            String subject = ed.getMailSubject();
            if(subject != null && !subject.isEmpty()){
                mailer.setMailSubject(subject);
            }else{
                String s = "Custom Subject";
                mailer.setMailSubject(s);
            }
            // The body must be set before constructMessage, which comes before sendIt.
            setMailBody(mailer,ed,files,exportStartTime,isEmptyReports);
            mailer.constructMessage();
            mailer.sendIt();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the plain-text body from three parts: a greeting naming the user type and subject, a
     * status line about the file or the problem, and the report details (name, generated, from and
     * to times, included reports). The result is handed to the mailer through setAutoReplyText.
     */
    private void setMailBody(Mailer mailer,ExportDetails ed,ArrayList<String> files,Long exportStartTime, boolean isEmptyReports) {
        ProductBundle i18n = ProductBundle.getInstance();
        try {
            dear = i18n.getString("reportmail.Dear");
            resultOf = i18n.getString("reportmail.resultof");
            gEngine = i18n.getString("reportmail.GE");
            fileAttach = i18n.getString("reportmail.fileattach");
            saveLoc = i18n.getString("reportmail.saveLoc");
            rDetails = i18n.getString("reportmail.RD");
            rName = i18n.getString("pdfHome_ReportName");
            genTime = i18n.getString("reportmail.GT");
            fromTime = i18n.getString("AddSchedule.FromTime");
            toTime = i18n.getString("WebPage.ToTime");
            rCriteria = i18n.getString("reportmail.RC");
            rIncluded = i18n.getString("viewAppReport.ReportsIncluded");
        }catch(Exception exp) {
            LOGGER.log(Level.WARNING, "Exception while setting the ResourceBundle ",exp);
        }

        ResourceBundle rb = ProductBundle.getInstance().getBundle();
        StringBuffer messageA = new StringBuffer();
        StringBuffer messageB = new StringBuffer();
        StringBuffer messageC = new StringBuffer();
        StringBuffer messageD = new StringBuffer();
        StringBuffer comMessage = new StringBuffer();

        messageA.append(dear + " ");
        messageA.append(TechnicianUtil.getUserType(ed.getUserID()));
        messageA.append(", \n\n  "+ resultOf +" ");
        String mailSubject = ed.getMailSubject();
        messageA.append(mailSubject != null && !mailSubject.isEmpty() ? mailSubject : "Custom Subject");
        messageA.append(" " +  gEngine);
        messageB.append(messageA.toString());

        // Only the first file's base name is quoted in the "[name]" status text, even when there
        // are several attachments.
        String fileName = files.isEmpty() ? "" : files.get(0).substring(files.get(0).lastIndexOf(File.separator)+1);
        comMessage.append(fileName);
        comMessage.append("]");

        String isMailAttachment = "true";
        // An empty list happens when the job had no reports; the body then shows the bundle's
        // problem messages instead of the details header.
        if(files.isEmpty()){
            messageB.append(" \n" + rb.getString("Gen.Report.Problem1") + ".[");
            messageB.append(comMessage.toString());
            messageB.append(" \n\n" + rb.getString("Gen.Report.Problem2") + ":");
        }else{
            if(isEmptyReports){
                messageB.append("\n" + i18n.getString("ela.exportmail.body.empty_report"));
            }else{
                messageB.append("\n [");
                messageB.append(comMessage.toString());
                if("true".equals(isMailAttachment)){
                    messageB.append(" " +  fileAttach);
                }else{
                    messageB.append(" " +  saveLoc);
                    messageB.append(" : "+fileName);
                }
            }
            messageB.append(" \n\n" +  rDetails);
        }

        // Report names are joined with ", ", so reports A and B give "A, B".
        String reports = null;
        ArrayList<ReportExportHandler> reportList = ed.getReports();
        for(int i=0;i<reportList.size();i++){
            if(reports == null){
                reports = reportList.get(i).getReportName();
            }else{
                reports = reports+", "+reportList.get(i).getReportName();
            }
        }

        // All three timestamps are formatted in the export's time zone. Unset start and end times
        // are 0 and format as the epoch.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());
        dateFormat.setTimeZone(ed.getTimeZone());
        messageC.append("\n\n "+ rName +": \t");
        messageC.append(ed.getReportName());
        messageC.append("\n "+ genTime +": \t");
        messageC.append(dateFormat.format(exportStartTime));
        messageC.append("\n "+ fromTime +": \t");
        messageC.append(dateFormat.format(ed.getStartTime()));
        messageC.append("\n "+ toTime +": \t");
        messageC.append(dateFormat.format(ed.getEndTime()));
        messageC.append("\n \n "+rIncluded+" :-\n");
        messageC.append(reports);


        messageD.append(messageB.toString());
        messageD.append(messageC.toString());
        mailer.setAutoReplyText(messageD.toString());
    }
}
