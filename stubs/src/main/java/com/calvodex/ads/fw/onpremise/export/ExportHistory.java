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
		return entries.computeIfAbsent(exportId, Entry::new);
	}

	/** One export: its name and, once written, its file. */
	public static class Entry {

		private final Long exportId;
		private volatile String exportName;
		private volatile String filePath;

		Entry(Long exportId) {
			this.exportId = exportId;
		}

		public Long getExportId() {
			return exportId;
		}

		public String getExportName() {
			return exportName;
		}

		public void setExportName(String exportName) {
			this.exportName = exportName;
		}

		public String getFilePath() {
			return filePath;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}
	}
}
