/*
 * Wraps a file picked for import, splitting a given path into a directory part and a file name
 * with RegularExpressionConstants.FILE_PATH_PATTERN, and carries an import type code and an
 * optional PatternDetailsBean. The constructor and setFilePath both go through normalizeFilePath,
 * which stores the name in filename as a side effect and returns the directory part for filePath.
 */
package com.calvodex.ela.server.importlog;

import com.calvodex.ela.server.common.constants.RegularExpressionConstants;
import com.calvodex.ela.server.common.io.file.pattern.PatternDetailsBean;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;

import java.util.regex.Matcher;

public class ImportFile {

    /**
     * Each instance holds its own Matcher on an empty string and resets it for every path instead
     * of compiling a new one.
     */
    private Matcher matcher = RegularExpressionConstants.FILE_PATH_PATTERN.matcher("");
    
    private String filePath;
    private String filename = null;
    private int importFileType;
    private PatternDetailsBean patternDetailsBean = null;

    public ImportFile(String filePath, int importFileType) throws BaseStatusCode {
        // A null path is turned into a FILE_NOT_FOUND status before normalizing, which would
        // otherwise fail at trim.
        if (filePath == null) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FILE_NOT_FOUND);
        }
        
        this.filePath = normalizeFilePath(filePath);
        this.importFileType = importFileType;
    }
    
    private String normalizeFilePath(String filePath) {
        
        // Only the constructor checks for null, so setFilePath(null) throws NullPointerException
        // here.
        filePath = filePath.trim();
        matcher = matcher.reset(filePath);

        try {
            // groupCount reports how many groups the pattern defines, not how many took part in
            // the match; group 1 becomes the directory and group 2 the name.
            if(matcher.matches() && matcher.groupCount() > 1) {
                filePath = matcher.group(1);
                filename = matcher.group(2);
            }
            else {
                // Input that does not match is treated as a bare name, so "app.log" gives filename
                // "app.log" and filePath "".
                filename = filePath;
                filePath = "";
            }
        } catch(Exception e) {
            e.printStackTrace();
        }   
        return filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        // This also replaces filename, so a custom name set through setFilename must be set again
        // after calling this.
        this.filePath = normalizeFilePath(filePath);
    }

    public PatternDetailsBean getPatternDetailsBean() {
        return patternDetailsBean;
    }

    public void setPatternDetailsBean(PatternDetailsBean patternDetailsBean) {
        this.patternDetailsBean = patternDetailsBean;
    }

    public int getImportFileType() {
        return importFileType;
    }

    public void setImportFileType(int importFileType) {
        this.importFileType = importFileType;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
