// Stand-in for the maker's shared framework: the cached incident-workflow templates (by id).
package com.calvodex.ads.fw.incident.imworkflow;

import com.adventnet.persistence.Row;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IMCacheManager {

	private static final IMCacheManager INSTANCE = new IMCacheManager();
	private final Map<Long, Row> templates = new ConcurrentHashMap<>();

	public static IMCacheManager getInstance() {
		return INSTANCE;
	}

	Row getTemplate(Long templateId) {
		return templateId == null ? null : templates.get(templateId);
	}

	void putTemplate(Long templateId, Row row) {
		templates.put(templateId, row);
	}

	/** Drops the cached templates, so they are read again. */
	public void reInitializeCache() {
		templates.clear();
	}
}
