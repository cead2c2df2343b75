/*
 * Drives the parse of one log file and, when dynamic patterns are given, of the other files they
 * point to, reporting each kept line to an ExtractedResultListener. parseFile reuses one
 * ImportFile and one LogProperties for all files and repoints them at each file name in turn.
 * processLog opens a LogBuilder, builds a field extractor from the format id and header line, and
 * feeds each line through a reused map to the listener. Each file yields a FileDetailsBean with
 * its last line, line count and read size, and the whole list goes to closeProcessor.
 */
package com.calvodex.ela.server.common.io.file.parser;

import com.calvodex.ela.server.common.io.file.pattern.DynamicPattern;
import com.calvodex.ela.server.common.io.file.pattern.PatternUtils;
import com.calvodex.ela.server.importlog.ImportFile;
import com.calvodex.ela.server.importlog.ImportUtils;
import com.calvodex.ela.server.importlog.LogBuilder;
import com.calvodex.ela.server.importlog.LogProperties;
import com.calvodex.ela.server.importlog.parser.field.extractor.BaseFieldExtractor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FileParser {
    private final ExtractedResultListener resultHandlerInterface;

    public FileParser(ExtractedResultListener resultHandlerInterface) throws Exception {
        this.resultHandlerInterface = resultHandlerInterface;
    }

    /**
     * The given skipLine is passed only for the primary file; every later file is processed with
     * 0.
     */
    public ArrayList<FileDetailsBean> parseFile(LogProperties logProperties, Long skipLine, ArrayList<DynamicPattern> dynamicPatterns) throws Exception {
        resultHandlerInterface.initialProcessor(logProperties);
        ArrayList<FileDetailsBean> fileList = new ArrayList<>();
        ImportFile importFile = new ImportFile(logProperties.getCompleteFilePath(), logProperties.getFileSourceType());
        importFile.setFilename(logProperties.getFileName());
        logProperties.setImportFile(importFile);
        fileList.add(processLog(logProperties, skipLine));
        // Later files are only read if the listener still wants to continue after the primary
        // file.
        if (resultHandlerInterface.continueExecution() && dynamicPatterns != null && dynamicPatterns.size() > 0) {
            List<String> newFileList = PatternUtils.getNewFileList(dynamicPatterns, logProperties);
            for (String newFileName : newFileList) {
                // The primary file was already parsed above, so its name is skipped to avoid
                // reading it twice.
                if (newFileName.equals(logProperties.getFileName())) {
                    continue;
                }
                importFile.setFilename(newFileName);
                logProperties.setImportFile(importFile);
                // Clears the counters the previous file left in the shared LogProperties before
                // the next file is read.
                logProperties.setLineCount(0L);
                logProperties.setAlreadyReadSize(null);
                fileList.add(processLog(logProperties, 0L));
            }
        }
        // The list always holds the primary file's bean first, followed by one bean per extra
        // file, in the order the names were returned.
        resultHandlerInterface.closeProcessor(fileList, logProperties);
        return fileList;
    }

    private FileDetailsBean processLog(LogProperties logProperties, Long skipLine) throws Exception {
        // If no line is read, the bean keeps the record marker already held in LogProperties as
        // its last line.
        String lastLine = logProperties.getRecordMarker();
        FileDetailsBean fileDetailsBean = new FileDetailsBean(logProperties.getFileName());
        logProperties.setSourceId(-1L);
        LogBuilder loader = new LogBuilder(logProperties);
        try {
        boolean isOpen = loader.open();
        // The count starts from the loader's value and rises for every line read, including lines
        // skipped below.
        Long lineCount = loader.getLineCount();
        Iterator iter = loader.iterator();
        BaseFieldExtractor baseFieldExtractor = ExtractedResultListener.getFieldExtractor(logProperties.getLogFormatId(), loader);
        baseFieldExtractor.setTimeZone(logProperties.getTimeZone());
        resultHandlerInterface.forEachFileBean(logProperties);
        Map<String, Object> taskDetails;
        if (baseFieldExtractor != null) {
            // One Hashtable is reused for every line; Hashtable rejects null keys and values, so
            // neither the listener nor the extractor may put a null.
            taskDetails = new Hashtable<>();
            // The loop ends when the listener asks to stop, the loader did not open, or the lines
            // run out.
            while (resultHandlerInterface.continueExecution() && isOpen && iter.hasNext()) {
                final String line = iter.next().toString();
                lineCount++;
                lastLine = line;
                if (line == null) {
                    continue;
                }
                taskDetails.clear();
                resultHandlerInterface.setPreExtractDetails(taskDetails, loader, logProperties);
                taskDetails.put("RAWLOG", lastLine);
                // RAWLOG is in the map before this snapshot, so the size counts it along with the
                // listener's own entries.
                int preExtractSize = taskDetails.size();
                baseFieldExtractor.extractFields(taskDetails, line);
                // Because && binds tighter than ||, a line is dropped if the extractor added no
                // keys and the line has no letter or digit, or if SKIP_THIS_LOG is "1". For
                // example, a line of only dashes that yields no fields is dropped.
                if ((taskDetails.size() == preExtractSize) && (!ImportUtils.hasAlphanumericCharacter(lastLine)) || (taskDetails.containsKey("SKIP_THIS_LOG") && taskDetails.get("SKIP_THIS_LOG").equals("1"))) {
                    continue;
                }
                // Put again in case the extractor overwrote RAWLOG, so the listener always sees
                // the raw line.
                taskDetails.put("RAWLOG", lastLine);
                resultHandlerInterface.processResult(taskDetails, loader, logProperties);
            }
            // The extractor's header line is copied back into LogProperties once the loop ends.
            logProperties.setHeaderLine(baseFieldExtractor.getHeaderLine());
        }

        fileDetailsBean.setLastLine(lastLine);
        fileDetailsBean.setLineCount(lineCount);
        fileDetailsBean.setFileSize(logProperties.getAlreadyReadSize());

        return fileDetailsBean;
        } finally {
            // Runs even if extraction or a listener call throws, so the loader is released either
            // way.
            loader.close();
        }
    }
    public ExtractedResultListener getResultHandlerInterface() {
        return resultHandlerInterface;
    }
}
