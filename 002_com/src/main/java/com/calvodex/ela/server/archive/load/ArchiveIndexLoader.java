package com.calvodex.ela.server.archive.load;

import com.calvodex.ela.server.archive.util.ArchiveUtil;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.utils.DAEUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Loads an archive into the log store. The records of a loaded archive go to the indices of its
 * INDEX_PREFIX ("archive_<AL_ID>_" and the start of the record's day), which an unload and the
 * loaded-archive retention delete; the records of an imported archive go to the log indices.
 */
public class ArchiveIndexLoader extends ArchiveLoader {

	private final boolean isImport;
	private final List<JSONObject> records = new ArrayList<JSONObject>();
	private String indexPrefix;

	public ArchiveIndexLoader(ArchiveLoaderProperties properties) {
		super(properties);
		isImport = properties.getLogBuilder() != null;
	}

	@Override
	protected void initLoader() {
		indexPrefix = isImport ? "logs_" : "archive_" + al_id + "_"; //No I18N
		ArchiveUtil.updateArchiveStatus("ArchiveLoader", al_id, "INDEX_PREFIX", indexPrefix); //No I18N
	}

	@Override
	protected void addEvtToFile(JSONObject record) {
		records.add(record);
	}

	@Override
	protected void addSysToFile(JSONObject record) {
		records.add(record);
	}

	@Override
	protected void dump(boolean isFinal) {
		for (JSONObject record : records) {
			LogIndexer.indexRecord(LogIndexer.getIndexName(DAEUtils.IndexType.LOGINDEX, indexPrefix, record.get("TIME")), record.toString());
		}
		records.clear();
		if (isFinal) {
			LogIndexer.flush();
		}
	}

	// The records wait in memory between two dumps: no temporary file or statement.
	@Override
	protected void initTempFile() {
	}

	@Override
	protected void deleteTempFile() {
	}

	@Override
	protected void closeTempFile() {
	}

	@Override
	protected void closeStatement() {
	}
}
