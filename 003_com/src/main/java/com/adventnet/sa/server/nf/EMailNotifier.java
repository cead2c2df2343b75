/*
 * Sends alert emails for a notification profile, building a subject and body from a log record and
 * sending one SMTP message per recipient. notify takes one of three paths: file-integrity logs
 * (any value in the record equal to "FIM"), correlation profiles, or ordinary alerts. Each path
 * fills %NAME% macros and hands the text to sendEmail, which wraps it in a cover template.
 * processNotification is a separate correlation path whose body comes from a correlation mail
 * template. notify checks and counts against NotifierUtil's daily limit and processNotification
 * against CorrelationConstants'; the static isHTMLFormat flag, set again at the start of each
 * call, drives the choice of templates and inline images for every instance.
 */
package com.adventnet.sa.server.nf;

import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.la.util.SmtpMailer;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.cnf.CorrelMailTemplate;
import com.adventnet.sa.server.cnf.CorrelationConstants;
import com.adventnet.sa.server.fieldgen.LogFormatHandlerImpl;
import com.calvodex.ela.server.common.alerts.AlertEditAndUpdateHandler;
import com.calvodex.ela.server.common.alerts.util.AlertUtil;
import com.calvodex.ela.server.common.notification.MailLimitReachedNotifier;
import com.calvodex.ela.server.correlation.notification.CorrelationNotificationHandler;
import com.calvodex.ela.server.log.converters.SyslogSeverityConverter;
import com.calvodex.ela.server.log.converters.WindowsSeverityConverter;
import com.zoho.za.dae.utils.ElasticUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.elasticsearch.common.Strings;
import org.json.JSONException;
import org.json.JSONObject;

public class EMailNotifier implements Notifier {

    private static final Logger LOGGER = Logger.getLogger(EMailNotifier.class.getName());
    
    private long notifId;
    private String to,subjectPattern;
    private String mailContent;
    private String mailContentPlain;
    private String notes;
    private Map<String,String> inlineImages;

    /**
     * Fixed in the constructor from the profile id, so a profile's correlation status is read
     * once, not on each notification.
     */
    private boolean isCorrel=false;
    private NotifierSettings nfSettings = NotifierSettings.getInstance();
    /**
     * Matches a macro such as %HOSTNAME%; only word characters may sit between the percent signs,
     * so "%HOST NAME%" is left as plain text.
     */
    private static Pattern findPattern = Pattern.compile ("\\%(\\w+)\\%");
    /**
     * Static, so all instances share it; notify and processNotification each set it from the
     * configured mail format before building any content.
     */
    public static boolean isHTMLFormat = true;
    /**
     * Set to true when a FIM record is handled; this class never sets it back to false.
     */
    public static boolean isFimType = false;
    
    /**
     * Keyed by recipient address, so an address listed twice is counted once when notify tallies
     * the sent mails.
     */
    private HashMap<String,Boolean> statusmap = new HashMap<String,Boolean>();
    public EMailNotifier(Row r){
        this.notifId = (Long)r.get("NOTIFID");
        this.to = (String)r.get("MAILID");
        this.subjectPattern = (String)r.get("MAIL_SUBJECT");
        this.mailContent = (String)r.get("MAIL_CONTENT");
        this.mailContentPlain = (String)r.get("MAIL_CONTENT_PLAIN");
         this.isCorrel = CorrelationNotificationHandler.getInstance().isCorrelationProfile(notifId);
        this.notes = (String)r.get("MAIL_DESCRIPTION");
        // The "product_logo" image is attached only to HTML mails, in sendEmail.
        inlineImages = new HashMap<String, String>();
        inlineImages.put("product_logo", AlertUtil.getAlertMailLogoPath());
    }

    /**
     * Profile properties are not used; every setting comes from the row passed to the constructor.
     */
    public void init(Map<String, String> profileProps) {}



    @Override
    public JSONObject notify(NotificationProfile profile,Hashtable log) throws JSONException {
        JSONObject statusJSON = new JSONObject();
        int mailsent = 0;
        // Any value other than "html", compared case-insensitively, selects plain-text mail.
        isHTMLFormat = AlertUtil.getAlertMailFormat().equalsIgnoreCase("html")?true:false;
        NotifierUtil notifier = NotifierUtil.getInstance();
        // Once the daily limit is reached, the alert itself is dropped but STATUS_CODE 0 is still
        // returned; the log line and the limit notice are each sent only once, guarded by
        // NotifierUtil flags.
        if(notifier.isDailyEmailLimitReached()) {
            if(!NotifierUtil.isLoggerPrintedForMailLimitExceed()) {
                LOGGER.info("DailyLimit Exceeded so skiping the AlertMail sending...");
                NotifierUtil.setLoggerPrintedForMailLimitExceed(true);
            }
            if(!notifier.getIsMailLimitNotificationSent()){
                ProductBundle instance = ProductBundle.getInstance();
                Locale locale = instance.getServerBundle().getLocale();
                // Falls back to the server locale when the bundle has no locale or its string form
                // is empty.
                if(locale ==null || locale.toString().length()==0) {
                    locale = ResourceBundleMgr.getInstance().getServerLocale();
                }
                MailLimitReachedNotifier.getInstance().sendPushNotification();// send Push Notification To the Users Based on Browser Notifications
                String message = instance.getString(locale, "DailyEmailLimitReached.message");
                if(isHTMLFormat){
                    message = "<div>"+message+"</div>";
                }
                // Goes to every address in this profile's list, through the same cover template as
                // an alert.
                sendEmail(message,instance.getString(locale, "DailyEmailLimitReached.subject"));
                notifier.setIsMailLimitNotificationSent(true);
            }
               
               statusJSON.put("STATUS_CODE", 0);
               return statusJSON;
        }
        String subject = null ;
        String message = null;
        // The plain-text template is used only when the format is not HTML.
        String mailContent = isHTMLFormat ? this.mailContent : mailContentPlain;
        // Tests every value in the record, not one key, so "FIM" in any field selects this path.
        if(log.containsValue("FIM")){
            isFimType = true;
            // With no subject pattern the default ends in the change type instead of the source,
            // e.g. "Profile | host1 | Modified".
            subject = subjectPattern.isEmpty() ? profile.getNotifName()+" | "+log.get("DISPLAY_NAME")+ " | "+log.get("CHANGETYPE")  : replaceFields(subjectPattern, profile, log ,true , true);
            // Null, empty and "-" all count as no template, so the default content built from the
            // profile notes is used.
            if(mailContent == null || mailContent.isEmpty() || mailContent.equals("-")){
                mailContent = AlertUtil.getDefaultAlertMailContent(notes,isHTMLFormat);
            }
            message = replaceFields(mailContent, profile, log,true ,false);
        }else if(isCorrel){
                // The correlation handler fills its own fields first; the second pass below fills
                // any %NAME% macros that remain, as a subject.
                subject = subjectPattern.isEmpty() ? profile.getNotifName()+" | "+log.get("DISPLAY_NAME")+" | "+log.get("SOURCE") :CorrelationNotificationHandler.getInstance().replaceFields(subjectPattern, log, true);
                subject = replaceFields(subject, profile, log ,false , true);
                if(mailContent == null || mailContent.isEmpty() || mailContent.equals("-")){
                    mailContent = CorrelationNotificationHandler.getInstance().getDefaultCorrEmailMessage((Long)log.get("RULE_ID"),isHTMLFormat);
                }
                // The correlation body gets only the handler's replacement, not this class's macro
                // pass.
                message=CorrelationNotificationHandler.getInstance().replaceFields(mailContent, log, false);
        }else{
                subject = subjectPattern.isEmpty() ? profile.getNotifName()+" | "+log.get("DISPLAY_NAME")+" | "+log.get("SOURCE") : replaceFields(subjectPattern, profile, log ,false , true);
                if(mailContent == null || mailContent.isEmpty() || mailContent.equals("-")){//null, "-" & empty string
                    mailContent = AlertUtil.getDefaultAlertMailContent(notes,isHTMLFormat);
                }
                message = replaceFields(mailContent, profile, log,false ,false);
        }
        // A pattern that resolves to blank falls back to the default subject: "%MESSAGE%" becomes
        // " " for a subject, is trimmed to "", and gives "Profile | host1 | src".
        if(subject.trim().length() == 0)  {
            subject = profile.getNotifName() +" | "+log.get("DISPLAY_NAME")+" | "+log.get("SOURCE");
        }
		if (!Strings.isNullOrEmpty(message)) {
			if (isHTMLFormat) {
				// Newlines become <br/> only for HTML mail; plain text keeps them as they are
				message = message.replaceAll("\n", Matcher.quoteReplacement("<br/>"));
			}
		}
        // Cleared so the count below covers only the recipients of this send.
        statusmap.clear();
        // STATUS_CODE reflects the result returned by sendEmail; the per-recipient results are in
        // statusmap.
        boolean notifstatus = sendEmail(message, subject);
        statusJSON.put("STATUS_CODE", notifstatus ? 0 : 1);
        for(String status : statusmap.keySet()){
            if(statusmap.get(status)){
                mailsent++;
            }
        }
        
        NotifierUtil.updateSentEmailCount(mailsent);
        return statusJSON ;
    }
    
    private boolean sendEmail(String message,String subject){
        boolean notifStatus=false;
        Map<String,String> mailServerSettings = nfSettings.getMailServerSettings();
        String server = mailServerSettings.get("SMTPSERVER");
        String port = mailServerSettings.get("PORT");
        String username = mailServerSettings.get("USERNAME");
        String password = mailServerSettings.get("PASSWORD");
        String auth = mailServerSettings.get("AUTHENTICATE");
        String from = mailServerSettings.get("FROM");
        String tls = mailServerSettings.get("TLS");
        String mailCover = "";
        if(isHTMLFormat){
        // The cover must hold a %MAIL_CONTENT% placeholder; the message is put in its place below.
        mailCover = new NewHTMLTemplate("ELAMailCover.html", null,true).getContent();
        }else{
        mailCover = new NewHTMLTemplate("ELAMailCoverPlain.txt", null,false).getContent();
        }
        try {
			String[] toMailIds = to.split("\\s*,\\s*");
			for (String mailid : toMailIds) {
            // A new mailer per address sends each recipient a separate message.
            SmtpMailer mailer = new SmtpMailer(server,
                    from, mailid, subject, null, username, password, port, tls);
            // quoteReplacement keeps "$" and "\" in the message literal. After the first recipient
            // the placeholder is already filled, so later recipients get the same body.
            mailCover = mailCover.replaceAll("\\%MAIL_CONTENT\\%", Matcher.quoteReplacement(message));
            if(isHTMLFormat){
            mailer.addInlineImages(inlineImages);
            }
            // A null status string means the send succeeded; any other value is treated as
            // failure.
            String statusMsg = mailer.sendMessage(mailCover,isHTMLFormat);
            // Overwritten on each pass, so the value returned is the result for the last address
            // tried.
            notifStatus =  statusMsg == null ? true :false;
            
                if (notifStatus) {
                    LOGGER.info("Alert mail sent to " + mailid);
                    notifStatus = true;
                    statusmap.put(mailid,true);
                } else {
                    LOGGER.info("Unable to send alert email to "+mailid );
                    notifStatus = false;
                    statusmap.put(mailid,false);
                }
			}
        } catch (Exception e) {
            // An exception stops the loop, so later addresses are not tried and false is returned.
            LOGGER.info("Exception while sending mail");
            e.printStackTrace();
            notifStatus = false;
        }
        return notifStatus;
    }

    @Override
    public synchronized boolean processNotification(Hashtable log) {
        try { 
            isHTMLFormat = AlertUtil.getAlertMailFormat().equalsIgnoreCase("html")?true:false;
            // A record without RULEID, or with a non-numeric one, throws and ends in the catch
            // below with false.
            String rid = log.get("RULEID").toString();
            Long id = Long.valueOf(rid);
           
            if(CorrelationConstants.isDailyEmailLimitReached()) {
                    LOGGER.info("DailyLimit Exceeded so skiping the CorrelationMail sending...");
                    // Returns true while the limit is reached, so a skipped mail is reported as
                    // handled.
                    return true;
            }       
            String mailContent = "";    
            if(isHTMLFormat){
                CorrelMailTemplate ct = new CorrelMailTemplate("CorrelationMail.html","",log);
                mailContent = ct.getContent();
            }
            else{
                CorrelMailTemplate ct = new CorrelMailTemplate("CorrelationMailPlain.txt","",log);
                mailContent = ct.getContent();
            }
            // No profile is passed, so %ALERTNAME% and the other profile macros become "-".
            String message = replaceFields(mailContent, null, log ,false , false);
            // The subject gets the macro passes and the default of a correlation subject in notify.
            NotificationProfile profile = NotificationManager.getInstance().getNotificationProfile(notifId);
            String subject = replaceFields(CorrelationNotificationHandler.getInstance().replaceFields(subjectPattern, log, true), profile, log ,false , true);
            if(subject.trim().length() == 0)  {
                subject = profile.getNotifName() +" | "+log.get("DISPLAY_NAME")+" | "+log.get("SOURCE");
            }
            boolean notifstatus = sendEmail(message, subject);
            if(notifstatus){
                // Counts one sent email per successful call, however many recipients the profile
                // has.
                CorrelationConstants.updateSentEmailCount();
            }            
            return notifstatus;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Replaces each %NAME% macro with a log or profile value, escaping < and > as &lt; and &gt;. A
     * null or empty value becomes "-", and a lookup that throws also gives "-". The profile may be
     * null, in which case profile macros give "-". The result is trimmed.
     */
    private String replaceFields(String content, NotificationProfile profile,
            Hashtable log,boolean forFim,boolean forSubject) {
        StringBuffer sb = new StringBuffer();
        // Each match is replaced in order, and the text between matches is copied as is by
        // appendReplacement.
        Matcher m = this.findPattern.matcher(content);
        Object replacement;
        while (m.find())
        {
            String toBeReplaced = m.group(1);
            replacement = null;
            try
            {
                switch(toBeReplaced){
                    case "SOURCE":
                        if (forFim) {
                        	// For a FIM subject only the change type is used; the body may add the
                        	// user, e.g. CHANGETYPE "Modified" and USERNAME "admin" give "Modified
                        	// by admin".
                        	if (forSubject) {
                        		replacement = log.get("CHANGETYPE");
							}
                        	else if (!(log.get("USERNAME") == null || "-".equals((String) log.get("USERNAME")))) {
                                replacement = log.get("CHANGETYPE") + " by " + log.get("USERNAME");
                            }else{
                                replacement = log.get("CHANGETYPE");
                            }                            
                        }else{
                                replacement = log.get("SOURCE");
                            }
                        break;
                    case "ALERTNAME":
                        replacement = profile != null ? profile.getNotifName() : "-";
                        break;
                    case "TIME":
                        replacement = log.get("Time");
                        break;
                    case "EVENTID":
                        replacement = log.get("EVENTID");
                        // In the body a missing event id shows "N/A"; in a subject it falls
                        // through to "-".
                        if(!forSubject){
                                if (replacement == null || replacement.toString().isEmpty()) {
                                    replacement = "N/A";
                                }
                        }
                        break;
                    case "HOSTNAME":
                        replacement = log.get("DISPLAY_NAME");
                        // The display name wins; the raw host name is used only when it is missing
                        // or empty.
                        if (replacement == null || replacement.toString().isEmpty()) {
                            replacement = log.get("HOSTNAME");
                        }
                       break;
                    case "MESSAGE":
                        if (forSubject) {
                            // A single space, not empty, so the subject keeps a gap instead of
                            // "-"; trimming removes it at either end.
                            replacement = " ";
                        }else if(forFim){
                                replacement = log.get("FILENAME") + " is " + log.get("CHANGETYPE");
                            if (log.get("USERNAME") == null || "-".equals((String) log.get("USERNAME"))) {
                                //do nothing
                            }else{
                                replacement += " by " + log.get("USERNAME");
                            }
                        }else {
                            // Fields are tried in order and the first value that is not null,
                            // empty or "-" wins. If none qualifies, the last field's value stays
                            // and usually ends as "-".
                            for(String field : ElasticUtils.DEFAULT_MESSAGE_FIELDS){
                                replacement = log.get(field);
                                if(replacement!=null && !replacement.toString().isEmpty() && !replacement.toString().equals("-")){
                                    break;
                                }
                            }
                        }
                        break;

                    case "LOGTYPE":
                        if(forFim){
                            replacement = "FIM";
                        }else{
                            replacement = log.get("HOSTTYPE");
                            // The log format name is looked up only when HOSTTYPE is absent; a
                            // FORMATID that is not a Long throws and gives "-".
                            if(replacement==null && log.get("FORMATID")!=null) {
                                replacement = LogFormatHandlerImpl.getInstance().getFormatNameForId((Long) log.get("FORMATID"));
                            }
                        }
                        break;
                    case "Criticality":
                    case "ALERTSEVERITY":
                        replacement = profile != null ? AlertEditAndUpdateHandler.resolveSeverity(profile.getCriticality())  : "-";
                        break;
                    case "NoOfOccurances":
                        replacement = profile != null ? profile.getOccurances().toString() : "-";
                        break;
                    
                    case "SEVERITY":
                        Object severity = log.get("SEVERITY");
                        // Windows records use the Windows severity mapping; every other host type
                        // uses the syslog mapping.
                        if ("Windows".equals((String) log.get("HOSTTYPE"))) {
                            replacement = WindowsSeverityConverter.convert(severity);
                        } else {
                            replacement = SyslogSeverityConverter.convert(severity);
                        }
                        break;
                    default:
                        // Any other macro name is used as a log key directly, e.g. %USERNAME%
                        // reads log.get("USERNAME").
                        replacement = log.get(toBeReplaced);
                }
            }
            catch (Exception e) {
                replacement = "-";
                LOGGER.info("Exception while replacing macros in alert mail");
            }
            if (replacement != null && ! replacement.toString().isEmpty()) {
                String temp_replacement = replacement.toString();
                // Escaping is applied in subjects and plain text too, e.g. "a<b>" becomes
                // "a&lt;b&gt;".
                temp_replacement = temp_replacement.replaceAll("<", Matcher.quoteReplacement("&lt;"));
                temp_replacement = temp_replacement.replaceAll(">", Matcher.quoteReplacement("&gt;"));
                m.appendReplacement(sb,Matcher.quoteReplacement(temp_replacement.toString()));
            }
            else {
                m.appendReplacement(sb, "-");
            }
        }
        // Copies the text after the last macro; content without macros is returned unchanged apart
        // from trimming.
        m.appendTail(sb);

        String replacedContent = sb.toString();
        return replacedContent.trim();
    }
    
    @Override
    public void updateNotificationStatus(NotificationProfile profile, Hashtable log, JSONObject status) {
        // Splits on bare commas, so addresses keep any spaces around them, unlike the split in
        // sendEmail.
        String[] address=to.split(",");
        NotifierUtil.setNotifStatusToLog(address, status, log);
    }
}
