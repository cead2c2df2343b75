/*
 * Defines the callbacks through which FileParser hands parsed log lines to a consumer. Per parse
 * the driver calls initialProcessor once, then for each file forEachFileBean, then
 * setPreExtractDetails and processResult for each kept line. It checks continueExecution to stop
 * early and calls closeProcessor once with every file's result.
 */
package com.calvodex.ela.server.common.io.file.parser;

import com.calvodex.ela.server.importlog.LogBuilder;
import com.calvodex.ela.server.importlog.LogProperties;
import com.calvodex.ela.server.importlog.parser.field.extractor.BaseFieldExtractor;
import com.calvodex.ela.server.importlog.parser.field.extractor.LogFieldExtractor;

import java.util.ArrayList;
import java.util.Map;

public interface ExtractedResultListener {

    default Object initialProcessor(LogProperties logProperties) throws Exception {
        return null;
    }

    default Object forEachFileBean(LogProperties logProperties) throws Exception {
        return null;
    }

    /**
     * A null loader gives a null header line, so the extractor is built from the format id alone.
     */
    public static BaseFieldExtractor getFieldExtractor(Long formatId, LogBuilder loader) throws Exception {
        String headerLine = null;
        if(loader != null) {
            headerLine = loader.getHeaderLine();
        }
        BaseFieldExtractor fieldExtractor = new LogFieldExtractor(formatId, headerLine);
       return fieldExtractor;
    }

    /**
     * The map arrives empty; entries put here are counted before extraction, so they never make a
     * line look as if fields were extracted.
     */
    public void setPreExtractDetails(Map<String, Object> taskDetails, LogBuilder loader, LogProperties logProperties);

    /**
     * The same map is cleared and refilled for the next line, so an implementation that keeps
     * entries must copy them.
     */
    public void processResult(final Map<String, Object> taskDetails, LogBuilder loader, LogProperties logProperties);

    default boolean closeProcessor(ArrayList<FileDetailsBean> fileList, LogProperties logProperties) throws Exception {
        return true;
    }

    default boolean continueExecution() {
        return true;
    }
}
