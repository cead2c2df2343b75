package com.adventnet.la.util.dm;

import java.util.HashMap;
import java.util.Map;

/**
 * A data management task: its name and the parameters its processes read (such as the data
 * window "dws" and "alertRetention", in days).
 */
public class DMTaskConfig {

	private final String name;
	private final Map<String, Object> parameters = new HashMap<String, Object>();

	public DMTaskConfig(String name, Map<String, ?> parameters) {
		this.name = name;
		if (parameters != null) {
			this.parameters.putAll(parameters);
		}
	}

	public String getName() {
		return name;
	}

	public Object getParameter(String name) {
		return parameters.get(name);
	}
}
