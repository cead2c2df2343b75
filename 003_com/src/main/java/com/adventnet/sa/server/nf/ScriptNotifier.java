/*
 * Runs an external script for a triggered notification, building its argument string from the
 * configured template. The constructor reads the script path and template from the row and records
 * which $ placeholders appear in the template. notify picks the file-integrity builder when any
 * log value equals "FIM" and the general builder otherwise, then runs the script and reports
 * STATUS_CODE 0 or 1. processNotification fills the template from a correlation rule's field list
 * instead. On Windows the command runs as one string through cmd /c and toCommandValue strips cmd
 * metacharacters; elsewhere it runs as sh with one argument per comma-separated value.
 */
package com.adventnet.sa.server.nf;

import com.adventnet.la.CorrelationField;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.fieldgen.LogFormatHandlerImpl;
import com.calvodex.ela.server.common.alerts.AlertEditAndUpdateHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

public class ScriptNotifier implements Notifier {
	private static final Logger LOGGER = Logger.getLogger(ScriptNotifier.class.getName());
	private String scriptName;
	private String args;
	private String prefix;
	private boolean isSourcePresent;
	private boolean isHostNamePresent;
	private boolean isCriticalityPresent;
	private boolean isMessagePresent;
   /**
    * Default correlation fields, used when the rule defines no list of its own.
    */
   private List corrfield= Arrays.asList("SOURCEOFLOG","DHOST");

	public ScriptNotifier(Row r) {
		this.scriptName = (String) r.get("LOCATION");
		this.args = ((String) r.get("ARGUMENTS")).trim();

		String os = System.getProperty("os.name", "Windows");

		if (os.startsWith("Win")) {
			// prefix stays null off Windows, and toCommandValue relies on that to skip stripping.
			// For script C:\s.bat with arguments a,b the final command is cmd /c ""C:\s.bat"
			// "a,b"", with the outer quote pair wrapping the whole command line.
			this.prefix = "cmd /c \"\"" + this.scriptName + "\"";
		}
		// Placeholder presence is computed once from the template, so the builders only run
		// replacements that can match.
		this.isSourcePresent = this.args.indexOf("$source") >= 0;
		this.isHostNamePresent = this.args.indexOf("$hostname") >= 0;
		this.isCriticalityPresent = this.args.indexOf("$criticality") >= 0;
		this.isMessagePresent = this.args.indexOf("$message") >= 0;
	}

	private boolean executeScript(String tempArgs) {
		String cmd = null;
		try
		{
			String os = System.getProperty("os.name", "Windows");
			
			if (os.startsWith("Win")) {
				cmd = this.prefix + " \"" + tempArgs + "\"\"";
				Runtime rt = Runtime.getRuntime();
				// exec(String) splits on whitespace and does not wait, so the result only means
				// the process launched.
				rt.exec(cmd);
				LOGGER.info("Going to execute script : " + cmd);
			}
			else
			{
				List<String> command = new ArrayList<String>(); 
				command.add("sh");
				command.add(this.scriptName);
				// Each comma-separated value becomes a separate script argument
				StringTokenizer tokens = new StringTokenizer(tempArgs, ",");
				while(tokens.hasMoreTokens()) {
					command.add(tokens.nextToken());
				}
				// The exit code is never read; false comes only from an exception while starting
				// the process.
				new ProcessBuilder(command).start();
				LOGGER.info("Going to execute script : " + command.toString());
			} 
		}
		catch (Exception e)
		{
			LOGGER.info("Exception while executing script"+e);
			return false;
		}

		return true;
	}
	public JSONObject notify(NotificationProfile profile, Hashtable log) throws JSONException {
		JSONObject statusJSON = new JSONObject();
		String tempArgs = null;
		// containsValue checks the log's values, not its keys, so any field whose value is "FIM"
		// selects the file-integrity arguments.
		if(log.containsValue("FIM")){
			tempArgs = getFimArguments(profile,log);
		} else {
			tempArgs = this.getArguments(profile, log);
		}
		boolean status = executeScript(tempArgs);
		statusJSON.put("STATUS_CODE", status ? 0 : 1);
		return statusJSON;
	}

	public boolean processNotification(Hashtable log){

		String tempArgs = this.getCorrelArguments(log);
		return executeScript(tempArgs);
	}
	private String getArguments(NotificationProfile profile, Hashtable log) {
		String tempArgs = new String(this.args);
		String[] arg = tempArgs.split(",");

		for (String val : arg) {
			val = val.trim();
			// Tokens without $ are log field names, and replaceAll treats each one as a regex and
			// substitutes every occurrence. For template "SEVERITY,$message", the token "SEVERITY"
			// becomes that field's value, for example "3,$message"; a missing field becomes the
			// text "null".
			if (val.indexOf("$") < 0) {
				String res = null;
				if("LOGTYPE".equalsIgnoreCase(val)) {
					if(log.get("HOSTTYPE") != null) {
						res = log.get("HOSTTYPE").toString();
					} else if(log.get("FORMATID")!= null) {
						res = LogFormatHandlerImpl.getInstance().getFormatNameForId((Long)log.get("FORMATID"));
					}
				} else if("ALERTSEVERITY".equalsIgnoreCase(val)) {
					res = String.valueOf(profile.getCriticality());
					res = AlertEditAndUpdateHandler.resolveSeverity(res);
				} else {
					res = String.valueOf(log.get(val));
				}

				// quoteReplacement keeps $ and \ in field values literal inside the replacement.
				res = Matcher.quoteReplacement(toCommandValue(res));
				tempArgs = tempArgs.replaceAll(val, res);
			}
		}

		if (this.isSourcePresent) {
			tempArgs = tempArgs.replaceAll("\\$source", "\""
					+ Matcher.quoteReplacement(toCommandValue((String) log.get("SOURCE"))) + "\"");
		}

		if (this.isHostNamePresent) {

			tempArgs = tempArgs.replaceAll("\\$hostname",
					"\"" + toCommandValue((String) log.get("DISPLAY_NAME")) + "\"");
		}

		if (this.isCriticalityPresent) {
			tempArgs = tempArgs.replaceAll("\\$criticality",
					profile.getCriticality());
		}

		if (this.isMessagePresent) {
			String message = (String) log.get("MESSAGE");
			// Line breaks are removed on every platform so the message stays on one command line.
			message = message.replace("\n", "");
			message = message.replace("\r", "");
			message = toCommandValue(message);

			tempArgs = tempArgs.replaceAll("\\$message", "\""
					+ Matcher.quoteReplacement(message) + "\"");
		}

		return tempArgs;
	}

	private String getFimArguments(NotificationProfile profile, Hashtable log) {
		String tempArgs = new String(this.args);
		String[] arg = tempArgs.split(",");

		for (String val : arg) {
			val = val.trim();
			if (val.indexOf("$") < 0) {
				String res = null;
				res= String.valueOf(log.get(val));
				res = Matcher.quoteReplacement(toCommandValue(res));
				tempArgs = tempArgs.replaceAll(val, res);
			}
		}
		if (this.isSourcePresent) {
			String result=null;
			// A username of "-" or none gives only the change type; otherwise it reads, for
			// example, "Modified by admin".
			if (log.get("USERNAME") != null && !"-".equals((String)log.get("USERNAME")))
			{
				result=(String)log.get("CHANGETYPE") + " by "+log.get("USERNAME");
			}else{
				result=(String)log.get("CHANGETYPE");
			}
			tempArgs = tempArgs.replaceAll("\\$source", "\""
					+ Matcher.quoteReplacement(toCommandValue(result)) + "\"");
		}

		if (this.isHostNamePresent) {

			tempArgs = tempArgs.replaceAll("\\$hostname",
					"\"" + toCommandValue((String) log.get("DISPLAY_NAME")) + "\"");
		}

		if (this.isCriticalityPresent) {
			tempArgs = tempArgs.replaceAll("\\$criticality",
					profile.getCriticality());
		}

		if (this.isMessagePresent) {

			tempArgs = tempArgs.replaceAll("\\$message", "\""
					+ Matcher.quoteReplacement(toCommandValue((String)log.get("FILENAME"))) + "\"");
		}
		return tempArgs;
	}
	private String getCorrelArguments(Hashtable log) {
		String tempArgs = new String(this.args);
                String rid = (String)log.get("RULEID");
                Long ruleid = Long.valueOf(rid);
		// A rule-specific field list replaces the instance list and stays in place for later
		// calls. A RULEID that is not numeric throws from Long.valueOf.
		this.corrfield = ((CorrelationField.getList(ruleid) !=null) ? CorrelationField.getList(ruleid) :this.corrfield);
		for (int i = 0; i < corrfield.size(); i++)
		{
			if (tempArgs.indexOf((String)corrfield.get(i)) >= 0)
			{
				String res = (String)log.get(corrfield.get(i));
				res = Matcher.quoteReplacement(toCommandValue(res));
				tempArgs = tempArgs.replaceAll((String)corrfield.get(i), res);
			}
		}
		return tempArgs;

	}

	private String toCommandValue(String value) {
		// cmd.exe interprets quotes, operators and variable references in the command line
		if (value == null || this.prefix == null) {
			return value;
		}
		return value.replaceAll("[\"&|<>^%\\r\\n]", "");
	}

	public void updateNotificationStatus(NotificationProfile profile, Hashtable log, JSONObject status) {
		// The script's file name stands in as the single recipient when the outcome is recorded.
		File script = new File(this.scriptName);
		String[] name = {script.getName()};
		NotifierUtil.setNotifStatusToLog(name, status, log);
	}

}
