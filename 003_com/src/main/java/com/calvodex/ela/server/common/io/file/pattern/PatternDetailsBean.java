package com.calvodex.ela.server.common.io.file.pattern;

import java.util.ArrayList;
import java.util.List;

/**
 * The dynamic file name patterns of an imported file.
 */
public class PatternDetailsBean {

	private final ArrayList<DynamicPattern> dynamicPatterns;

	public PatternDetailsBean(List<DynamicPattern> dynamicPatterns) {
		this.dynamicPatterns = dynamicPatterns == null ? null : new ArrayList<>(dynamicPatterns);
	}

	public ArrayList<DynamicPattern> getDynamicPatterns() {
		return dynamicPatterns;
	}
}
