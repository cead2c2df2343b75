// Stand-in for the maker's shared framework: hands a support file to support. Here it is mailed,
// as an attachment, through the program's own mail server settings.
package com.calvodex.ads.fw.util;

import com.calvodex.ads.fw.mail.MailAction;

import java.io.File;

import org.json.JSONObject;

public class BonitasUpload {

	public static void uploadFilesToBonitas(String fromAddress, String toAddress, String filePath, String message, boolean isHtml) throws Exception {
		File file = new File(filePath);
		JSONObject mail = new JSONObject();
		if (fromAddress != null) {
			mail.put("FROM_MAIL_ID", fromAddress);
		}
		mail.put("TO_ADDRESSES", toAddress);
		mail.put("SUBJECT", "Support file " + file.getName());
		mail.put("MESSAGE", message == null ? "" : message);
		mail.put("ENABLE_HTML_FORMAT", isHtml);
		mail.put("ATTACHMENT_TYPE", "FILE");
		mail.put("DIRECTORY_PATH", file.getParent());
		mail.put("FILE_NAME", file.getName());
		MailAction.sendMail(mail);
	}
}
