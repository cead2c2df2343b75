package com.adventnet.sa.server.cnf;

import com.adventnet.sa.server.nf.NewHTMLTemplate;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * The mail of a correlation alert: the template with %FIELD% marks filled from the correlated
 * log's fields (the prefix, if any, goes before each field name).
 */
public class CorrelMailTemplate {

	private final String content;

	public CorrelMailTemplate(String templateName, String prefix, Hashtable<?, ?> log) {
		Map<String, String> values = new HashMap<String, String>();
		for (Map.Entry<?, ?> entry : log.entrySet()) {
			values.put((prefix == null ? "" : prefix) + entry.getKey(), String.valueOf(entry.getValue()));
		}
		content = new NewHTMLTemplate(templateName, values, templateName.endsWith(".html")).getContent();
	}

	public String getContent() {
		return content;
	}
}
