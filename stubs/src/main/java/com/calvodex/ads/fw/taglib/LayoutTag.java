// Stand-in for the maker's shared framework: the settings a dashboard layout page is drawn with,
// handed to the page as a request attribute.
package com.calvodex.ads.fw.taglib;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class LayoutTag {

	private static final AtomicLong IDS = new AtomicLong();
	private final String uniqueLayoutTagId = "layout_" + IDS.incrementAndGet();
	private String layoutType = "default";
	private String containerMenusSrc;
	private String resourceBundleBaseName;
	private JSONObject params = new JSONObject();
	private boolean configurationLoaded;

	public String getUniqueLayoutTagId() {
		return uniqueLayoutTagId;
	}

	public void setLayoutType(String layoutType) {
		this.layoutType = layoutType;
	}

	public void setContainerMenusSrc(String containerMenusSrc) {
		this.containerMenusSrc = containerMenusSrc;
	}

	/** Marks the layout settings as loaded. */
	public void loadConfiguration() {
		configurationLoaded = true;
	}

	public void setResourceBundleBaseName(String resourceBundleBaseName) {
		this.resourceBundleBaseName = resourceBundleBaseName;
	}

	public void setParams(JSONObject params) {
		this.params = params;
	}

	public JSONObject getParams() {
		return params;
	}
}
