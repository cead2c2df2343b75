/*
 * Decides which file names, local or in an FTP listing, belong to the same rolling series as a
 * current file. For each dynamic pattern the constructor works out one projected next name from
 * the current name. A name is accepted if it equals a projected name, or if it sorts after the
 * current name and before a projected name in the NaturalComparator order. Both overloads of
 * accept for File and FTPFile reduce to the String check, which lowercases both sides first.
 */
package com.calvodex.ela.server.common.io.file.pattern.filter;

import com.calvodex.ela.server.common.io.file.pattern.DynamicPattern;
import com.calvodex.ela.server.common.io.file.pattern.PatternUtils;
import com.calvodex.ela.server.importlog.datasource.comparator.NaturalComparator;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;

public class DynamicFileNameFilter implements FilenameFilter, FTPFileFilter {
    private final String oldName;
    private final ArrayList<DynamicPattern> dynamicPatterns;
    private final HashMap<DynamicPattern, String> dynamicPatternToNewNameMap = new HashMap<>();
    private final HashMap<DynamicPattern, ArrayList<String>> dynamicPatternToStarPatternMap = new HashMap<>();
    private final Locale locale;


    public DynamicFileNameFilter(String oldName, ArrayList<DynamicPattern> patternArrayList, Locale locale) throws Exception {
        // The stored copy is lowercased for comparison, but the projected names below are built
        // from the original spelling.
        this.oldName = oldName.toLowerCase();
        dynamicPatterns = patternArrayList;
        this.locale = locale;
        for (DynamicPattern dynamicPattern : patternArrayList) {
            String newName = PatternUtils.generateNewFileName(dynamicPattern, oldName, locale);
            dynamicPatternToNewNameMap.put(dynamicPattern, newName);
        }
    }

    @Override
    public boolean accept(File dir, String fileName) {
        return accept(fileName);
    }

    public boolean accept(FTPFile ftpFile) {
        return accept(ftpFile.getName());
    }

    /**
     * Returns one name per pattern in HashMap order, which is unspecified; equal names from
     * different patterns both appear.
     */
    public ArrayList<String> getProjectedFileNameList() {
        ArrayList<String> fileNameList = new ArrayList<>();
        if (dynamicPatternToNewNameMap != null && dynamicPatternToNewNameMap.size() > 0) {
            fileNameList.addAll(dynamicPatternToNewNameMap.values());
        }
        return fileNameList;
    }

    /**
     * Accepts an exact match with a projected name, or any name strictly between the current name
     * and that projected name. Names equal to the current name itself, or ordered before it, are
     * rejected for every pattern.
     */
    public boolean accept(String fileName) {
        fileName = fileName.toLowerCase();
        // A new comparator is built on every call, using the locale fixed at construction.
        NaturalComparator naturalComparator = new NaturalComparator(locale);
        for(DynamicPattern dynamicPattern : dynamicPatterns) {
            String newName = dynamicPatternToNewNameMap.get(dynamicPattern).toLowerCase();
            if(naturalComparator.compare(fileName, newName) == 0) {
                return true;
            } else if(naturalComparator.compare(fileName, oldName) > 0) {
                if(naturalComparator.compare(fileName, newName) < 0) {
                    return true;
                }
            }
        }
        return false;
    }

}
