/*
 * Holds constants for the log import code: source type codes, location and protocol labels,
 * Windows backslash separators, regular expressions that split backslash paths into named parts,
 * directory names to skip, status numbers and file name patterns.
 */
package com.calvodex.ela.server.importlog;

import java.util.Arrays;
import java.util.List;

public class ImportConstants {

    public static final int HOST = 1;
    public static final int AWS = 2;

    public static final String LOCAL = "LOCAL";
    public static final String REMOTE = "REMOTE";
    public static final String CLOUD_AWS = "CLOUD_AWS";

    public static final String SMB_PROTOCOL = "SMB-Windows";
    public static final String FTP_PROTOCOL = "FTP";
    public static final String SFTP_PROTOCOL = "SFTP";
    public static final String S3_PROTOCOL = "AWS-S3";

    public static final String FILE_SEPERATOR = "\\";
    public static final String SUB_DIR = ".";
    public static final String PARENT_DIR = "..";
    /**
     * Splits "share\a\b\file.log" into DIR "share", EXTRACTEDSHAREDPATH "a\b" and FILENAME
     * "file.log"; a path needs at least three segments to match.
     */
    public static final String FILE_PATH_ELEMENTS_SPLITTER = "^(?<DIR>[^\\\\]+)\\\\(?<EXTRACTEDSHAREDPATH>.+)\\\\(?<FILENAME>[^\\\\]+)$";
    /**
     * Splits "share\a\b" into DIR "share" and EXTRACTEDSHAREDPATH "a\b"; a single segment with no
     * backslash does not match.
     */
    public static final String SHARED_PATH_ELEMENTS_SPLITTER = "^(?<DIR>[^\\\\]+)\\\\(?<EXTRACTEDSHAREDPATH>.+)$";
    /**
     * Captures the text before the first backslash as DIR, so "share\a\b" gives "share" and
     * "share" alone gives "share".
     */
    public static final String DIR_SEPERATOR = "^(?<DIR>[^\\\\]+).*$";
    
    public static final String ADMINDRIVE = "Default Share";
    
    /**
     * Arrays.asList gives a fixed-size list backed by the array, so add or remove throws
     * UnsupportedOperationException; its matching is case-sensitive, which is why both spellings
     * of the recycle folder are listed.
     */
    public static final List FILE_EXCLUSION_LIST = Arrays.asList(new String[]{SUB_DIR, PARENT_DIR, "Recycle.bin", "System Volume Information", "RECYCLE.BIN" });

    public static final long ACCESS_DENIED_STATUS = 3221225581L;
    public static final long INVALID_LOCATION_STATUS = 3221225676L;
    
    /**
     * This is the regex form of one backslash for split or matches; the plain FILE_SEPERATOR
     * string used as a regex would throw PatternSyntaxException.
     */
    public static final String FILE_SEPERATOR_REGEX = "\\\\";
    
    public static final int FORMAT_MISMATCH = 12033;
    
    /**
     * Matches lowercase hex in 8-4-4-4-12 grouping, since the last group of four is followed
     * directly by eight more digits.
     */
    public static final String FILENAME_UUID_REGEX = "([a-f0-9]{8}(-[a-f0-9]{4}){4}[a-f0-9]{8})";
    /**
     * Matches "IMP_", one to ten digits and an underscore, for example "IMP_42_".
     */
    public static final String FILENAME_IMPORT_ID_REGEX = "(IMP_[0-9]{1,10}_)";

}
