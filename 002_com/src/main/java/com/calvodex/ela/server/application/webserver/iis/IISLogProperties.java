package com.calvodex.ela.server.application.webserver.iis;

import com.calvodex.ela.server.common.io.file.parser.FileParser;
import com.calvodex.ela.server.importlog.ImportFile;
import com.calvodex.ela.server.importlog.LogProperties;

/**
 * One IIS site log file to read, with the parser (and its IISLogCollector) that reads it.
 */
public class IISLogProperties extends LogProperties {

    private final FileParser fileParser;

    public IISLogProperties(ImportFile importFile, FileParser fileParser) {
        super(importFile);
        this.fileParser = fileParser;
    }

    public FileParser getFileParser() {
        return fileParser;
    }
}
