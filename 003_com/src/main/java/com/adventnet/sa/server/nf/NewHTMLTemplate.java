package com.adventnet.sa.server.nf;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A mail template (conf/templates/NAME, else templates/NAME on the class path) with its
 * %KEY% marks filled from the given values. Without a template the text is just the mail
 * content mark, %MAIL_CONTENT%.
 */
public class NewHTMLTemplate {

	private static final Logger LOGGER = Logger.getLogger(NewHTMLTemplate.class.getName());
	private final String content;

	public NewHTMLTemplate(String templateName, Map<String, String> values, boolean isHTML) {
		String text = read(templateName);
		if (text == null) {
			text = isHTML ? "<html><body>%MAIL_CONTENT%</body></html>" : "%MAIL_CONTENT%";
		}
		if (values != null) {
			for (Map.Entry<String, String> entry : values.entrySet()) {
				text = text.replace("%" + entry.getKey() + "%", String.valueOf(entry.getValue()));
			}
		}
		content = text;
	}

	static String read(String templateName) {
		File file = new File(System.getProperty("server.home") + File.separator + "conf" + File.separator + "templates" + File.separator + templateName);
		try {
			if (file.exists()) {
				return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			}
			try (InputStream in = NewHTMLTemplate.class.getResourceAsStream("/templates/" + templateName)) {
				return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Unable to read the template " + templateName, e);
			return null;
		}
	}

	public String getContent() {
		return content;
	}
}
