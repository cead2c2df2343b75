/*
 * Periodically refreshes disk usage figures and acts on low free space. A task-engine run picks a
 * collection category from its schedule, asks DiskSpaceUtil to collect under a shared static lock,
 * then runs three checks in order: refreshing the shared free-space flag, stopping or restarting
 * log threads against the default minimum, and mailing a low-disk alert against the custom
 * threshold. The flag is static and other code reads it through isDefaultMinDiskSpaceAvailable;
 * the second check relies on the first having just refreshed it. The system property
 * diskAlertStatus records that an alert mail went out, so repeats are held back until space
 * recovers.
 */
package com.calvodex.ela.server.common.schedule.monitor;

import com.adventnet.la.LaUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.la.util.SmtpMailer;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.EAService;
import com.adventnet.sa.server.util.CommonUtil;
import com.adventnet.sa.server.util.DiskSpaceUtil;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.calvodex.ads.fw.common.i18n.I18N;
import com.calvodex.ela.server.archive.config.ArchiveConfigurationCache;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.settings.notification.util.NotificationSettingsUtil;
import com.calvodex.ela.server.settings.client.ProductNotificationManager;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DiskSpaceMonitor implements Task {

    /**
     * Static, so every instance the task engine creates synchronizes on this one object.
     */
    private static Object lock = new Object();
    private static final Logger LOGGER = Logger.getLogger(DiskSpaceMonitor.class.getName());
    /**
     * Starts true, so callers see enough space until the first check reads real usage. It is left
     * unchanged whenever the product partition reading is -1.
     */
    private static boolean isFreeSpaceAvailable=true;

    @Override
    public void executeTask(TaskContext input) throws TaskExecutionException {
        // Null when the input has neither table or reading it fails, which falls through to
        // category 3 below.
        String scheduleType=getScheduleType(input);
        LOGGER.info("Initiated scheduleType : "+scheduleType);
        // The lock makes concurrent schedules run one collection at a time; the threshold handling
        // below runs inside it as well.
        synchronized (lock) {
            LOGGER.info("Called scheduleType : "+scheduleType);
            // Case-insensitive match: "HOURLY" maps to category 1, "DAILY" to 2, and any other
            // frequency or null to 3.
            if(scheduleType!=null && scheduleType.equalsIgnoreCase("HOURLY")){
                DiskSpaceUtil.callByCategory(1);
            }else if(scheduleType!=null && scheduleType.equalsIgnoreCase("DAILY")){
                DiskSpaceUtil.callByCategory(2);
            }else{
                DiskSpaceUtil.callByCategory(3);
            }
            // Runs after collection and still inside the lock, so two schedules never interleave
            // their threshold handling.
            handleDiskSpaceConditions();
        }
    }   
    /**
     * A Periodic table in the input is treated as hourly; otherwise the Calendar row's
     * REPEAT_FREQUENCY is returned as stored. Exceptions are printed and give null.
     */
    private String getScheduleType(TaskContext input){
        DataObject taskDO = input.getTaskInputDO();
        Row calender=null;
        String scheduleType = null;
        try {
            if (taskDO.containsTable("Periodic")) {
                scheduleType="HOURLY";
            } else if (taskDO.containsTable("Calendar") ){
                calender = taskDO.getRow("Calendar");
                scheduleType=(String) calender.get("REPEAT_FREQUENCY");
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return scheduleType;
    }
    @Override
    public void stopTask() throws TaskExecutionException {

    }
    
    /**
     * Reports the flag last set by setIsFreeSpaceAvailable; it does not measure the disk itself.
     */
    public static boolean isDefaultMinDiskSpaceAvailable(){
        return isFreeSpaceAvailable;
    }
        
    /**
     * Builds the HTML body of the custom low-disk alert from one usage row and the map filled by
     * checkCustomMinDiskSpace. The map must hold the directory paths, the three *_CHANGED booleans
     * and ENTRY_TIME, since each is cast and unboxed without a null check. The product section
     * appears when its remaining space is positive and below the threshold. The database, archive
     * and index sections appear only for partitions flagged as separate from the product home and
     * below the threshold. Each section shows used and available space converted by
     * checkAndReturndouble, and the scan time closes the message.
     */
    public static String diskSpaceAlertNotification(Row row,Map diskDetailsMap) {
        ProductBundle bundle = ProductBundle.getInstance();
        StringBuilder message = new StringBuilder();
        Long remainingSpace = (Long) row.get("PRODUCT_DISK_SPACE_REMAINING");
        // EC_diskSpace is given in the displayed GB unit and scaled by 1024*1024 into row units;
        // the default 5 gives 5242880.
        Long minDiskSpace = Long.parseLong(System.getProperty("EC_diskSpace", "5")) * 1024 * 1024;
        DecimalFormat format = new DecimalFormat(".##");
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss");
        Date resultDate = new Date(((Long) diskDetailsMap.get("ENTRY_TIME")).longValue());
        if ((remainingSpace < minDiskSpace) && remainingSpace >0) {
            try {
                // A failed host lookup only drops the computer name line; the sections still
                // follow.
                message.append(bundle.getString("S_COMPUTERNAME") + " : " + InetAddress.getLocalHost().getHostName() + "<br /><br />");
            } catch (UnknownHostException ex) {
                LOGGER.info("Unable to get Host name");
                ex.printStackTrace();
            }
            message.append(bundle.getString("hostdetails.Name") + " : " + bundle.getString("NewTop.LocalDrive") + "<br />");
            message.append(bundle.getString("LowDisk.Drive") + " : " + diskDetailsMap.get("SERVER_DIR") + "<br />");
            // For the product partition, used space is total minus remaining, while the other
            // sections show the size of their directory instead.
            message.append(bundle.getString("LowDisk.used") + " : " + checkAndReturndouble((Long)row.get("PRODUCT_DISK_TOTAL_SPACE") - (Long) row.get("PRODUCT_DISK_SPACE_REMAINING"),format) + bundle.getString("elaconfig.lowdiskGB") + "<br />");
            message.append(bundle.getString("LowDisk.avail") + " " + checkAndReturndouble((Long) row.get("PRODUCT_DISK_SPACE_REMAINING"),format) + bundle.getString("elaconfig.lowdiskGB") + "<br /><br />");
        }
        // Database free space is the product's remaining value, matching how
        // checkCustomMinDiskSpace derives it.
        if ((Boolean) diskDetailsMap.get("DB_CHANGED") && ((double) (Long) row.get("PRODUCT_DISK_SPACE_REMAINING") < minDiskSpace) ){
            message.append(bundle.getString("hostdetails.Name") + " : " + bundle.getString("settings.Database") + "<br />");
            message.append(bundle.getString("LowDisk.Drive") + " : " + diskDetailsMap.get("DB_DIR") + "<br />");
            message.append(bundle.getString("LowDisk.used") + " : " + checkAndReturndouble((Long) row.get("DATABASE_DIR_SIZE"),format) + bundle.getString("elaconfig.lowdiskGB") + "<br />");
            message.append(bundle.getString("LowDisk.avail") + " " + checkAndReturndouble((Long) row.get("PRODUCT_DISK_SPACE_REMAINING"),format) + bundle.getString("elaconfig.lowdiskGB") + "<br /><br />");
        }
        if ((Boolean) diskDetailsMap.get("ARCHIVE_CHANGED") && ((Long) row.get("ARCHIVE_DISK_SPACE_REMAINING") < minDiskSpace) ){
            message.append(bundle.getString("hostdetails.Name") + " : " + bundle.getString("LowDisk.archive") + "<br />");
            message.append(bundle.getString("LowDisk.Drive") + " : " + diskDetailsMap.get("ARCHIVE_DIR") + "<br />");
            message.append(bundle.getString("LowDisk.used") + " : " + checkAndReturndouble((Long) row.get("ARCHIVE_DIR_SIZE"),format) + bundle.getString("elaconfig.lowdiskGB") + "<br />");
            message.append(bundle.getString("LowDisk.avail") + " " + checkAndReturndouble((Long) row.get("ARCHIVE_DISK_SPACE_REMAINING"),format) + bundle.getString("elaconfig.lowdiskGB") + "<br /><br />");
        }
        if ((Boolean) diskDetailsMap.get("INDEX_CHANGED") && ((Long) row.get("INDEX_DISK_SPACE_REMAINING") < minDiskSpace)){
            message.append(bundle.getString("hostdetails.Name") + " : " + bundle.getString("LowDisk.rawIndex") + "<br />");
            message.append(bundle.getString("LowDisk.Drive") + " : " + diskDetailsMap.get("INDEX_DIR") + "<br />");
            message.append(bundle.getString("LowDisk.used") + " : " + checkAndReturndouble((Long) row.get("INDEX_DIR_SIZE"),format) + bundle.getString("elaconfig.lowdiskGB") + "<br />");
            message.append(bundle.getString("LowDisk.avail") + " : " + checkAndReturndouble((Long) row.get("INDEX_DISK_SPACE_REMAINING"),format) + bundle.getString("elaconfig.lowdiskGB") + "<br /><br />");
        }
        // ENTRY_TIME is epoch milliseconds from the usage row, formatted in the default time zone
        // and locale.
        message.append(bundle.getString("LowDisk.scantime") + " : " +sdf.format(resultDate));
        return message.toString();
    }

    /**
     * Order matters: the flag must be refreshed before checkMinDiskSpace reads it, while the
     * custom check does not read the flag at all.
     */
    public static void handleDiskSpaceConditions(){
        setIsFreeSpaceAvailable();
        checkMinDiskSpace();
        checkCustomMinDiskSpace();
    }
    
    /**
     * Converts a row value to the displayed GB unit by dividing by 1024 twice and rounding to at
     * most two decimals. Root-locale symbols keep the decimal separator a period, so parseDouble
     * can read the text back. Example: 1500000 gives 1.4305…, formatted with ".##" as "1.43";
     * 524288 gives ".5", read as 0.5. A null value yields 10.
     */
    private static double checkAndReturndouble(Long value, DecimalFormat resultFormat) {
        double result=10;
        if (value != null) {
            result = Double.parseDouble(new DecimalFormat(resultFormat.toPattern(), DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value / 1024.0 / 1024.0));
        }
        return result;
    }
    
    private static void setIsFreeSpaceAvailable(){
            Row row = DiskSpaceUtil.getDiskUsageDetails(DiskSpaceUtil.timeMultiplier*5L);
            // minimumDiskSpace accepts decimals: 1.5 becomes 1572864 row units after scaling and
            // the long cast.
            Long defaultMinSpace = (long) (Double.parseDouble(System.getProperty("minimumDiskSpace", "2")) * 1024 * 1024);
            Long productAvailableSpace = (Long) row.get("PRODUCT_DISK_SPACE_REMAINING");
            // A reading of -1 keeps the previous flag. Otherwise space must be strictly above the
            // minimum, so exactly equal counts as low.
            isFreeSpaceAvailable = productAvailableSpace == -1 ? isFreeSpaceAvailable : productAvailableSpace>defaultMinSpace;
    }
    
    /**
     * Acts only on a change of state. With space low and log threads running, it stops them and
     * sends the mail. With space back and threads stopped, it restarts them. In the other two
     * combinations nothing happens, so while the threads stay stopped no repeat mail is sent.
     */
    private static void checkMinDiskSpace(){
        if(!isFreeSpaceAvailable && !EAService.isLogThreadStopped()) {
            DecimalFormat format = new DecimalFormat(".##");
            Row row = DiskSpaceUtil.getDiskUsageDetails(DiskSpaceUtil.timeMultiplier*5L);
            // Both values here are in displayed GB, so the mail reports the shortfall directly: a
            // minimum of 2.0 with 1.25 available gives 0.75.
            double defaultMinSpace = Double.parseDouble(System.getProperty("minimumDiskSpace","2.0"));
            double productAvailableSpace = checkAndReturndouble((Long)row.get("PRODUCT_DISK_SPACE_REMAINING"),format);
            try{
                // A failure to stop the threads is only logged; the mail below is still attempted.
                EAService.stopELALogThreads();
            } catch(Exception e){
                LOGGER.log(Level.INFO, "Exception in isDefaultMinDiskSpaceAvailable while executing EAService.stopELALogThreads()");
                e.printStackTrace();
            }
            // Either mail configuration source is enough to attempt the alert; recipients come
            // from getToAddress.
            if(CommonUtil.isMailServerConfigured() || NotificationSettingsUtil.isMailSettingsConfigured()){
                try{
                    String to = getToAddress();
                    ProductBundle bundle = ProductBundle.getInstance();
                    String message= bundle.getString("DefaultDiskSpaceAlert.Message1") + productAvailableSpace + bundle.getString("DefaultDiskSpaceAlert.Message2") + (defaultMinSpace - productAvailableSpace) + bundle.getString("DefaultDiskSpaceAlert.Message3");
                    String subject = bundle.getString("DefaultDiskSpaceAlert.subject");
                    sendMailNotification(message, to, subject);
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        } else if(isFreeSpaceAvailable && EAService.isLogThreadStopped()){
            // Restart happens only once the flag, refreshed this run, is back above the minimum.
            EAService.startELALogThread();
        }
    }
    
    /**
     * Runs only while the LowDiskSpaceNotification setting is "true", returning "-" otherwise.
     * Each directory is reduced to its partition prefix. Database, archive and index count as
     * separate when their prefix differs from the server home's and their reading isn't -1. An
     * alert is raised when the database value, or a separate archive or index partition, is
     * positive and below EC_diskSpace. The built message is returned whether or not mail is sent.
     */
    public static String checkCustomMinDiskSpace() {
        String homepartDir = null;
        String dbpartDir = null;
        String archivepartDir = null;
        String rIndexpartDir = "";
        String message = "-";
        ProductBundle bundle = ProductBundle.getInstance();
        boolean dbChanged=false, archiveChanged=false, rIndexChanged=false;
        boolean isIndexExceeded = false, isArchiveExceeded=false;
        String lowDiskAlert = ProductNotificationManager.getProductNotificationDetail("LowDiskSpaceNotification", "IS_ENABLED");
        // Read before any mail is sent, so a success in this run only affects the next run.
        String diskAlertStatus = System.getProperty("diskAlertStatus", "false");

        if (!"true".equals(lowDiskAlert)) {
            return "-";
        }
        
        Map notificationDetailsMap = new HashMap();
        Row row = DiskSpaceUtil.getDiskUsageDetails(DiskSpaceUtil.timeMultiplier*5L);
        String osName = System.getProperty("os.name", "Windows");
        String homeDir = System.getProperty("server.dir");
        String pathDB = LaUtil.getPath("database");
        String pathArchive = ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().getArchiveLocation();
        if (ServerDetailsBean.getInstance().isAdminServer()) {
            // On an admin server the centralized archive location takes precedence, falling back
            // to an archive folder under server.dir when it has none.
            pathArchive = ArchiveConfigurationCache.getInstance().getDefaultCentralizedArchiveConfiguration().getArchiveLocation() != null ? ArchiveConfigurationCache.getInstance().getDefaultCentralizedArchiveConfiguration().getArchiveLocation() : System.getProperty("server.dir") + File.separator + "archive";
        }
        String pathRawIndex = LaUtil.getPath("rawIndex");
        notificationDetailsMap.put("SERVER_DIR", homeDir);
        notificationDetailsMap.put("DB_DIR", pathDB);
        notificationDetailsMap.put("ARCHIVE_DIR", pathArchive);
        notificationDetailsMap.put("INDEX_DIR", pathRawIndex);
        Long homeFreeGB = (Long) row.get("PRODUCT_DISK_SPACE_REMAINING");
        // The database partition has no free-space value of its own here; it reuses the product
        // home's.
        Long dbFreeGB = homeFreeGB;
        Long archiveFreeGB = (Long) row.get("ARCHIVE_DISK_SPACE_REMAINING");
        Long rIndexFreeGB = (Long) row.get("INDEX_DISK_SPACE_REMAINING");
        // Windows prefixes are the first two characters, such as "C:"; the "Windows" default for
        // os.name selects this branch.
        if (osName.startsWith("Win")) {
            homepartDir = homeDir.substring(0, 2);
            dbpartDir = pathDB.substring(0, 2);
            archivepartDir = pathArchive.substring(0, 2);
            rIndexpartDir = pathRawIndex.substring(0, 2);
        } else if (osName.startsWith("Lin")) {
            // Linux prefixes come from getIndexPosition, keeping the first path segment.
            homepartDir = homeDir.substring(0, getIndexPosition(homeDir));
            dbpartDir = pathDB.substring(0, getIndexPosition(pathDB));
            archivepartDir = pathArchive.substring(0, getIndexPosition(pathArchive));
            rIndexpartDir = pathRawIndex.substring(0, getIndexPosition(pathRawIndex));
        }
        // Same scaling as in diskSpaceAlertNotification, so both compare against identical
        // thresholds.
        Long minDiskSpace = Long.parseLong(System.getProperty("EC_diskSpace", "5")) * (1024 * 1024);
        // A database on the home partition isn't flagged, so only the product section reports it;
        // the low-space test further down applies to dbFreeGB either way.
        if (dbFreeGB != -1 && !(homepartDir.equals(dbpartDir))) {
            dbChanged = true;
        }
        if (archiveFreeGB != -1 && !(homepartDir.equals(archivepartDir))) {
            archiveChanged=true; 
            // Zero and negative readings, including -1, never count as exceeded.
            if((archiveFreeGB < minDiskSpace) && (archiveFreeGB > 0.0)){
                isArchiveExceeded = true;
            }
        }
        if (rIndexFreeGB != -1 && !(homepartDir.equals(rIndexpartDir))) {
            rIndexChanged=true;
            if((rIndexFreeGB < minDiskSpace) && (rIndexFreeGB > 0.0)){
                isIndexExceeded = true;
            }
        }
        notificationDetailsMap.put("DB_CHANGED", dbChanged);
        notificationDetailsMap.put("ARCHIVE_CHANGED", archiveChanged);
        notificationDetailsMap.put("INDEX_CHANGED", rIndexChanged);
        // checking for customised minimum disk space 
        //If any one of the partitions exceeding the diskspace threshold value - sending mail 
        
        if(((dbFreeGB < minDiskSpace) && (dbFreeGB > 0.0)) || isIndexExceeded || isArchiveExceeded) {
            LOGGER.info("Low Disk space alert notification criteria matched");
            // The scan time is added only when an alert is built, and diskSpaceAlertNotification
            // requires it.
            notificationDetailsMap.put("ENTRY_TIME", (Long) row.get("ENTRY_TIME"));
            message = diskSpaceAlertNotification(row, notificationDetailsMap); // framing mail content
            String to = "";
            String subject = "";
            try {
                // If a lookup throws, values assigned before it remain. to and subject start
                // empty, and empty values block the mail below.
                to = ProductNotificationManager.getMailIdsforNotification("LowDiskSpaceNotification");
                subject = ProductNotificationManager.getProductNotificationDetail("LowDiskSpaceNotification", "MAIL_SUBJECT");
                subject = I18N.getInstance().getBundle().getString(subject);
    } catch (Exception e) {
                e.printStackTrace();
            }
            StringBuilder mailMsg = new StringBuilder();
            mailMsg.append(bundle.getString("DiskSpaceAlert.Message1") + " <br />");
            mailMsg.append(bundle.getString("DiskSpaceAlert.Message2") + " <br /><br />");
            mailMsg.append(message);
            LOGGER.info("diskAlertStatus for Low Disk space alert notification is : "+diskAlertStatus);
            // Mail goes out only when no earlier run in this low-space episode succeeded,
            // recipients and subject are present, and the send reports success. Only then is the
            // latch set to "true".
            if (diskAlertStatus.equals("false") && to != null && !to.equals("") && !subject.equals("") && sendMailNotification(mailMsg.toString(), to, subject)) {
                System.setProperty("diskAlertStatus", "true");
            }
        } else {
            // Once no partition is below the threshold the latch resets, so the next low-space run
            // mails again.
            System.setProperty("diskAlertStatus", "false" );
        }
        return message;
    }
    
  /**
   * Returns the end of the first path segment. Example: "/opt/app/server" has slashes at 0 and 8,
   * so the next slash from index 1 is at 4, giving "/opt". "/data" has one slash, so its whole
   * length 5 is used, as it is for any path without a slash.
   */
  private static int getIndexPosition(String path) {
        int indexPosition = 0;
        int firstIndex = path.indexOf('/');
        int lastIndex = path.lastIndexOf('/');
        if (firstIndex == lastIndex) {
            indexPosition = path.length();
        } else {
            indexPosition = path.indexOf('/', 1);
        }
        return indexPosition;
    }
  
  /**
   * Returns true only when SmtpMailer.sendMessage returns null. mailResult starts as "error", so a
   * thrown exception also yields false. A failure reading the mail settings returns false before
   * any send.
   */
  private static boolean sendMailNotification(String message, String toAddresse, String subject) {
        LOGGER.info("Low Disk space alert mail called with message : "+message);
        // Mail details reading
        java.util.Map mailServerSettings = null;
        String mailResult = "error";
       try {  
            mailServerSettings = LaUtil.getMailAttributes();
            } catch (Exception e) {
            LOGGER.log(Level.INFO, "Exception occurred while fetching data from table");
            e.printStackTrace();
            return false;
        }
        String server = (String) mailServerSettings.get("SmtpServer");
        String port = (String) mailServerSettings.get("SmtpServerPort");
        String userName = (String) mailServerSettings.get("uName");
        String password = (String) mailServerSettings.get("pWord");
        String fromMailId = (String) mailServerSettings.get("fromId");
        String tls = (String) mailServerSettings.get("tls");
        try {
            SmtpMailer smtpMailer = new SmtpMailer(server, fromMailId, toAddresse, subject, null, userName, password, port,tls);
            mailResult = smtpMailer.sendMessage(message);
            LOGGER.log(Level.INFO, "mail sent:\n" + subject + "\n" + toAddresse+ "\n" + message);
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Exception occurred while sending disk space alert email");
            e.printStackTrace();
        }
        return mailResult == null;
    }

    /**
     * Joins the LowDiskSpaceNotification recipients and the LAlertMail system setting with a
     * comma, leaving out whichever is null; both null give an empty string.
     */
    private static String getToAddress() throws Exception {
         StringBuilder toaddress = new StringBuilder();
         String tempMail=ProductNotificationManager.getMailIdsforNotification("LowDiskSpaceNotification");
         if (tempMail != null) {
              toaddress.append(tempMail);
         }
         tempMail = (String) CommonUtil.getSysConfiguration("LAlertMail");
                  if (tempMail != null) {
             if (toaddress.length() > 0) {
                  toaddress.append(",");
             }
             toaddress.append(tempMail);
    }
         return toaddress.toString();
    }
}
