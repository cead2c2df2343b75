// Stand-in for the maker's shared framework: the exports of this run, by export id.
package com.calvodex.ads.fw.onpremise.export;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExportHistory {

	private static final ExportHistory INSTANCE = new ExportHistory();
	private final Map<Long, Entry> entries = new ConcurrentHashMap<>();

	public static ExportHistory getInstance() {
		return INSTANCE;
	}

	/** The export's entry, made when first asked for. */
	public Entry get(Long exportId) {
		return entries.computeIfAbsent(exportId, id -> new Entry());
	}

	/** One export and its name. */
	public static class Entry {

		private volatile String exportName;

		public String getExportName() {
			return exportName;
		}

		public void setExportName(String exportName) {
			this.exportName = exportName;
		}
	}
}
