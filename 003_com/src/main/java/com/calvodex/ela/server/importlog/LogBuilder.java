/*
 * Reads log records from a file fetched through a protocol handler, which may be split across
 * several readers, and hands them out one record at a time. open() must run first: it downloads
 * the source and settles the log format by detection or configuration. On a resumed import it
 * replays the saved lines and checks the last one against the saved record marker, starting over
 * from the beginning if it differs. The iterator then joins physical lines into records using the
 * format's prefix, suffix and multi-line count, holding one line of lookahead in next. Reading
 * moves to the next reader as each runs dry, re-detecting the format each time, and keeps the line
 * count, the saved read size in the properties and the record marker up to date for the next
 * resume.
 */
package com.calvodex.ela.server.importlog;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.sa.server.imp.AbstractEncryptionHandler;
import com.adventnet.sa.server.imp.Encryption256Bit;
import com.adventnet.sa.server.imp.EncryptionAPI;
import com.google.code.regexp.NamedPattern;
import com.google.common.base.Strings;
import com.calvodex.ela.server.archive.util.ArchiveUtil;
import com.calvodex.ela.server.common.io.file.FileUtils;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.importlog.datasource.FileSource;
import com.calvodex.ela.server.importlog.datasource.FormatUtil;
import com.calvodex.ela.server.importlog.protocols.BaseProtocolHandler;
import com.calvodex.ela.server.importlog.protocols.ImportBufferedReader;
import com.calvodex.ela.server.importlog.protocols.ImportProtocolUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import org.json.JSONException;

/**
 * This class is responsible for iterating the log file lines
 */
public class LogBuilder implements Iterable{

    private static final Logger LOGGER = Logger.getLogger(LogBuilder.class.getName());
	/**
	 * When true, open() detects the format even if one is configured. A detected format that
	 * differs from a configured one that is not user defined then replaces it instead of failing
	 * with a format mismatch.
	 */
	private boolean isCustomFieldExtraction=false;
    public void setIsCustomFieldExtraction(boolean isCustomFieldExtraction){
        this.isCustomFieldExtraction = isCustomFieldExtraction;
    }

    private BaseProtocolHandler protocolHandler = null;

    private LogProperties logProperties;

    private FileSource fileSource;

    private ArrayList<BufferedReader> bufferedReaderList;

    private BufferedReader bufferedReader = null;

    private boolean isOpen = false;

    /**
     * Lookahead line: the line next() starts its record from; hasNext() and readNextLine() both
     * read it.
     */
    private ImportBufferedReader.ImportLine next = null;

    private long totalFileSize = 0L;

    /**
     * Characters of the records returned, spaces between joined lines included; close() overwrites
     * it with the total file size.
     */
    protected long totalProcessedSize = 0L;

    /**
     * Incremented once per read attempt, including lines replayed in open() to reach the resume
     * point; resetBufferedReader() sets it back to zero.
     */
    protected long lineCount = 0L;

    /**
     * Set to the last line held in next when the plain-text input runs out, so a later import can
     * compare it with the line at its resume point.
     */
    private String recordMarker = null;

    private int bufferedReaderListIndex = 0;

    /**
     * A record stops absorbing continuation lines once it is longer than this many characters; the
     * check follows each append, so one line may overshoot it.
     */
    private final static Long MAX_CHAR_TO_READ = 10000L;

    /**
     * Only filled in from the properties when open() resumes with a saved line count above zero.
     */
    private String headerLine = null;

    /**
     * Only stores the properties; no file is touched until open().
     */
    public LogBuilder(LogProperties logProperties) throws IOException, DataAccessException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException, BaseStatusCode {
        this.logProperties = logProperties;
    }

    /**
     * Settles the format id for the given reader and stores it in the properties. It reads
     * fileSource, so it must run after the source is downloaded.
     */
    private Long automaticLogSourceType(BufferedReader bufferedReader) throws IOException, DataAccessException,
            BaseStatusCode, ClassNotFoundException, NoSuchMethodException, InvocationTargetException,
            InstantiationException, IllegalAccessException {
        FormatUtil formatIdentifier = new FormatUtil(bufferedReader,fileSource);
        // Compressed archives skip header detection and get the archive format.
        if((logProperties.getFileName().endsWith("gz") || logProperties.getFileName().endsWith("zip")) && ArchiveUtil.isArchiveFile(logProperties.getCompleteFilePath())){
            logProperties.setLogFormatId(FormatUtil.getFormatId("eventlog_archive"));
            return logProperties.getLogFormatId();
        }
        long formatId = formatIdentifier.getFormatId();
        LOGGER.info("IMPLOG : Header Format id for file "+logProperties.getCompleteFilePath()+" is "+formatId);
        if(formatId==FormatUtil.UNKNOWN_FORMAT){
			// The new format's id goes into the properties, but the unknown-format value is what
			// is returned.
			logProperties.setLogFormatId(FormatUtil.createNewFormat(logProperties, bufferedReader));
            return formatId;
        }
        // A negative configured id means none was set, so the detected id is adopted.
        if (logProperties.getLogFormatId() < 0) {
            logProperties.setLogFormatId(formatId);
        }
            /*If the format is configured is different from the format scanned*/
        else if (formatId != logProperties.getLogFormatId()) {
        /*
         * If it is user defined format or field extraction for custom formats
         */
            if (FormatUtil.isUserDefined(logProperties.getLogFormatId())) {
                    formatId = logProperties.getLogFormatId();
            } else if (isCustomFieldExtraction) {
                logProperties.setLogFormatId(formatId);
            } else {
                // The detected id is stored as the supported one before the mismatch is thrown.
                logProperties.setSupportedFormatId(formatId);
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FORMAT_MISMATCH);
            }
        }
        return formatId;
    }
    public String getHeaderLine(){
    	return headerLine;
    }

    /**********************************
     * To open the connection to the buffered files
     *
     * @return If the files(s) opened
     **********************************/
    public boolean open() throws BaseStatusCode {
        try {
        	// open() may be called again, so the reader list restarts from its first entry.
        	bufferedReaderListIndex=0;
			protocolHandler=ImportProtocolUtils.resolveProtocolHandler(logProperties);
			if(protocolHandler==null){
				throw BaseStatusCode.getBaseStatusCode(6657);
			}
            // The source supplies the readers and a map from each reader to its file path.
            fileSource = protocolHandler.downloadFile(FileUtils.location);
            if (fileSource == null) {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FILE_NOT_FOUND);
            }
            bufferedReaderList = fileSource.getBufferedReaders();
            if (bufferedReaderList == null || bufferedReaderList.size() == 0){
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FILE_NOT_FOUND);
            }
            totalProcessedSize = 0L;
            // The total comes from the handler, not the readers; close() copies it into
            // totalProcessedSize.
            totalFileSize = protocolHandler.getFileSize();
            bufferedReader = bufferedReaderList.get(bufferedReaderListIndex);
            /***********************
             * Identify the format
             ***********************/
            String filePath = (String) fileSource.getFilePathMap().get(bufferedReader);
            // The configured format id is used only for a repeat scan with a positive id and no
            // custom field extraction; otherwise the first reader goes through detection, which
            // may change the stored id or throw on mismatch. When the format calls for another
            // iterator, only isOpen is set and no line is read here.
            Boolean anotherIterator = ImportUtils.isAnotherIterator(logProperties.getLogFormatId() > 0 && !logProperties.isFirstScan() && !isCustomFieldExtraction ? logProperties.getLogFormatId() : automaticLogSourceType((BufferedReader) fileSource.getBufferedReaders().get(bufferedReaderListIndex)));
            // An encrypted file decrypts just its first line into next, with no resume replay; the
            // _256_enc suffix selects the 256-bit handler.
            if (!Strings.isNullOrEmpty(filePath) && filePath.endsWith("_enc")) {
                AbstractEncryptionHandler encryptionBaseObj = filePath.endsWith("_256_enc") ? Encryption256Bit.getInstance(filePath) : EncryptionAPI.getInstance(filePath);
                String encryptedLine = encryptionBaseObj.readEncryptedLine(bufferedReader);
                next = (((ImportBufferedReader) bufferedReader).getImportLine(encryptionBaseObj.decryptLog(encryptedLine, false),1l));
                isOpen = true;
            } else {
                if (anotherIterator) {
                    isOpen = true;
                }else {
					//counting until the line count
					Long alreadyReadCount=this.logProperties.getLineCount();
					Long charsRead=this.logProperties.getAlreadyReadSize();
					try {
						if(alreadyReadCount==null) {
							alreadyReadCount=0l;
						}
						if(alreadyReadCount > 0) {
							headerLine=logProperties.getHeaderLine();
						}
						// With no saved read size, the saved number of lines is replayed to
						// rebuild it, adding byte length plus offset for every replayed line but
						// the last. With a count of 3 and lines of 10, 20 and 30 bytes, offset 1,
						// it adds 11 then 21, giving 32.
						if(charsRead==null) {
							charsRead=0l;
							ImportBufferedReader.ImportLine prev = null;
							for(int i=0 ; i<alreadyReadCount; i++) {
								this.lineCount++;
								next=((ImportBufferedReader)this.bufferedReader).readImportLine();
								if(next != null && prev != null) {
									charsRead += prev.getLine().getBytes().length+prev.getOffSet();
								}
								// && binds tighter than ||, so the line count and size are cleared
								// and the file reopened from the start in two cases: the input runs
								// out with no further reader, or the last replayed line is missing
								// or, with NUL characters stripped, differs from the saved record
								// marker.
								// hasMoreBufferedReader is only called when next is null, and it
								// switches readers as a side effect.
								if (next==null && !hasMoreBufferedReader() || this.lineCount == alreadyReadCount && logProperties.getRecordMarker() != null && (next == null || !logProperties.getRecordMarker().equals(next.getLine().replaceAll("\0", "")))) {
									// Clearing the saved count makes this import start over from
									// the first line, with charsRead reset to match.
									logProperties.setLineCount(0l);
									charsRead = 0L;
									resetBufferedReader();
									break;
								}
								prev = next;
							}
							logProperties.setAlreadyReadSize(charsRead);
						}else {
							// With a saved read size, only one line is read and compared with the
							// record marker; a null marker accepts any line.
							this.lineCount=alreadyReadCount;
							next=((ImportBufferedReader)this.bufferedReader).readImportLine();
							if (next != null && (logProperties.getRecordMarker() == null || logProperties.getRecordMarker().equals(next.getLine().replaceAll("\0", "")))) {
								charsRead += next.getLine().getBytes().length+next.getOffSet();
							} else {
								// A missing or different line is taken as rotation: count and size
								// are cleared, the rotated flag is set and the source reopened
								// from the first line.
								logProperties.setLineCount(0l);
								logProperties.setFileRotated(true);
								charsRead = 0L;
								logProperties.setAlreadyReadSize(charsRead);
								resetBufferedReader();
							}
						}
						isOpen=true;
					} catch (DataAccessException e) {
						e.printStackTrace();
						isOpen=false;
					}
                // Reads the first line to return, either after the resume point or from the start
                // after a reset; the saved size is written back only when such a line exists.
                next = (((ImportBufferedReader) bufferedReader).readImportLine());
                if (next != null) {
                    logProperties.setAlreadyReadSize(charsRead);
                }
                // Empty readers are skipped, each switch re-running format detection.
                while (next == null && hasMoreBufferedReader()) {
                    next = (((ImportBufferedReader) bufferedReader).readImportLine());
                }
            }
        }
    } catch (IOException e) {
            e.printStackTrace();
            throw  BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.IO_OPERATION_FAILED);
        }
        catch (InstantiationException | InvocationTargetException | NoSuchMethodException | DataAccessException
                | ClassNotFoundException | IllegalAccessException | JSONException e) {
			e.printStackTrace();
            throw  BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FILE_NOT_FOUND);
		}
        return isOpen;
    }

    /**
     * Closes every reader and the handler, downloads the source again and points at its first
     * reader with lineCount at zero. Format detection is not repeated and the properties are left
     * as they are.
     */
    private void resetBufferedReader() throws IOException, BaseStatusCode {
        try {
            bufferedReader.close();
            for (BufferedReader reader : bufferedReaderList) {
                reader.close();
            }
            if (protocolHandler != null) {
                protocolHandler.close();
            }
            protocolHandler=ImportProtocolUtils.resolveProtocolHandler(logProperties);
            if(protocolHandler==null){
                throw BaseStatusCode.getBaseStatusCode(6657);
            }
            fileSource = protocolHandler.downloadFile(FileUtils.location);
            if (fileSource == null) {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FILE_NOT_FOUND);
            }
            bufferedReaderList = fileSource.getBufferedReaders();
            if (bufferedReaderList == null || bufferedReaderList.size() == 0){
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FILE_NOT_FOUND);
            }
			bufferedReader = bufferedReaderList.get(0);
            bufferedReaderListIndex = 0;
            lineCount = 0L;
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | DataAccessException |
                ClassNotFoundException | IllegalAccessException | JSONException e) {
            e.printStackTrace();
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FILE_NOT_FOUND);
        }
    }

    /**
     * formatName is not used; the source is reopened and its first reader returned.
     */
    protected BufferedReader getBufferedReader(String formatName) throws IOException, BaseStatusCode {
            resetBufferedReader();
            return bufferedReader;
    }
    /**
     * Closes the current reader, switches to the next one and runs format detection on it, which
     * may change the stored format id or throw a mismatch. Once none remain it returns false and
     * the index stays past the end, so later calls also return false.
     */
    private boolean hasMoreBufferedReader() throws IOException,NoSuchMethodException, DataAccessException,
            BaseStatusCode, InstantiationException, IllegalAccessException, InvocationTargetException,
            ClassNotFoundException {
        bufferedReaderListIndex++;
        if (bufferedReaderListIndex < bufferedReaderList.size()) {
            bufferedReader.close();
            bufferedReader = bufferedReaderList.get(bufferedReaderListIndex);
            automaticLogSourceType(bufferedReader);
            return true;
        }
        return false;
    }
    /**********************************
     * To close the open connection with the buffered files
     **********************************/
    public void close() throws IOException {
        try {
			// The reader is closed only while open; the handler is closed either way.
			if(bufferedReader!=null && isOpen) {
				bufferedReader.close();
			}
        } catch (IOException e) {
            LOGGER.info("Exception : Unable to close the file");
            e.printStackTrace();
        }

        try {
			if(protocolHandler!=null) {
				protocolHandler.close();
			}
        } catch (BaseStatusCode e) {
            LOGGER.info("Exception : Unable to close the file");
            e.printStackTrace();
        }
        isOpen = false;
        // Makes the processed size equal the total so the import reads as complete.
        totalProcessedSize = totalFileSize;

    }

    public Iterator iterator() {
        return new LogIterator();
    }

    /**
     * A line starts a record if it fully matches the prefix pattern and ends one if it ends with
     * the suffix text or fully matches it as a pattern; with no prefix or suffix every line does
     * both.
     */
    private class LogIterator implements Iterator<String> {

        private String prefix = null;

        private String suffix = null;

        private Integer multiLine = null;

        /**
         * Characters the reader can be rewound over after mark(); reading further may make reset()
         * throw, which next() only prints.
         */
        private static final int READ_AHEAD_LIMIT = (10*1024);

        public LogIterator(){
            try {
                // If the lookup fails all three stay null, so each line becomes a record of its
                // own.
                prefix = FormatUtil.getFormatLogPrefix(logProperties.getLogFormatId());
                suffix = FormatUtil.getFormatLogSuffix(logProperties.getLogFormatId());
                multiLine = FormatUtil.getMultiLineCount(logProperties.getLogFormatId());
            } catch (DataAccessException e) {
                LOGGER.info("IMPLOG : Unable to find prefix/suffix from database");
                e.printStackTrace();
            }
        }

        /**
         * Requires hasNext() to be true, since it reads next without a null check.
         */
        public String next() {
            StringBuilder currentLogLine = new StringBuilder(next.getLine());
            // Multi-line formats join a starting line with up to multiLine further lines, but only
            // when an end-of-log line closes the group.
            if(multiLine != null && multiLine > 1){
                if(isNewLogStart(next.getLine())) {
                    // Mark the reader so the read-ahead can be undone if no end of log is found
                    StringBuilder temp = new StringBuilder(currentLogLine.toString());
                    ImportBufferedReader.ImportLine tempNext = next;
                    try {
                        // With a count of 3 and lines A (start), B, C, D where only D ends a log,
                        // the record is A B C D. If none of B, C, D ends a log, the reader is
                        // rewound and A is returned alone with the saved read size restored.
                        bufferedReader.mark(READ_AHEAD_LIMIT);
                        Long alreadyReadSize = logProperties.getAlreadyReadSize();
                        int i = 1;
                        next = readNextLine();
                        if(next != null) {
                            // Stops at an end-of-log line, after multiLine minus one appended
                            // lines, or at end of input.
                            while (isOpen && !isEndOfLog(next.getLine()) && i < multiLine) {
                                currentLogLine.append(" ").append(next.getLine());
                                i++;
                                next = readNextLine();
                                if (next == null) {
                                    break;
                                }
                            }
                            if (next != null && isEndOfLog(next.getLine())) {
                                currentLogLine.append(" ").append(next.getLine());
                            } else if (next != null) {
                                bufferedReader.reset();
                                currentLogLine = temp;
                                next = tempNext;
                                logProperties.setAlreadyReadSize(alreadyReadSize);
                            }
                        }
                        // After a rewind this reads the line following the start line again.
                        if(isOpen){
                            next = readNextLine();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else if(isOpen){
                    next = readNextLine();
                }
            }else {
                // Lines are appended until one ends a log or input runs out.
                while(isOpen && !isEndOfLog(next.getLine())){
                    next = readNextLine();
                    if (next == null) {
                        break;
                    }
                    currentLogLine.append(" ").append(next.getLine());
                }
                if(isOpen){
                    next = readNextLine();
                }
                try {
                    // Lines that do not start a new log are then folded in as continuations. With
                    // suffix ; the lines a, b; and c first give a b; and c is added too unless it
                    // matches the prefix.
                    do {
                        if(!isOpen || isNewLogStart(next.getLine())){
                            break;
                        }
                        currentLogLine.append(" ").append(next.getLine());
                        next = readNextLine();
                    } while(currentLogLine.length() <= MAX_CHAR_TO_READ);
                } catch (IllegalStateException e){
                    throw e;
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Counts characters of the joined record, not bytes of the file.
            totalProcessedSize += currentLogLine.length();
            return currentLogLine.toString();
        }

        /**
         * If it is a multi line log, then check the current log line is a start of new line
         * @param nextLine - current line that will be read.
         * @return if it is a start of new log then true else false
         */
        private boolean isNewLogStart(String nextLine){
            if(prefix == null||nextLine==null) return true;
            // The prefix may use named groups; it is converted to a standard pattern and compiled
            // on each call, and must match the whole line.
            return nextLine.matches(NamedPattern.compile(prefix).standardPattern());
        }

        /**
         * If it is a multi line log, then check the current log line is the end of a log
         * @param nextLine - current line that will be read.
         * @return if it is the end of a log then true else false
         */
        private boolean isEndOfLog(String nextLine){
            if(suffix == null||nextLine==null) return true;
            return nextLine.endsWith(suffix)||nextLine.matches(NamedPattern.compile(suffix).standardPattern());
        }

        public boolean hasNext() {
            // Returns false once the end of input has cleared isOpen, even if next still holds a
            // line. A read failure is thrown from next() instead.
            return next != null && next.getLine() != null && isOpen;
        }

        /**
         * Reads the line after next, moving through readers as they run out; lineCount rises even
         * when nothing is read. On the plain path the saved read size grows by byte length plus
         * offset of the line being left behind, and at end of input isOpen is cleared and that
         * line becomes the record marker.
         */
        private ImportBufferedReader.ImportLine readNextLine(){
            ImportBufferedReader.ImportLine nextLine = null;
            lineCount++;
            try {
          		String filePath = (String) fileSource.getFilePathMap().get(bufferedReader);
                if (!Strings.isNullOrEmpty(filePath) && filePath.endsWith("_enc")) {
                    AbstractEncryptionHandler encryptionBaseObj = filePath.endsWith("_256_enc") ? Encryption256Bit.getInstance(filePath) : EncryptionAPI.getInstance(filePath);
                    String encryptedLine = encryptionBaseObj.readEncryptedLine(bufferedReader);
            		// Decrypted lines are given an offset of 1.
            		nextLine = encryptedLine != null ? ((ImportBufferedReader) bufferedReader).getImportLine(encryptionBaseObj.decryptLog(encryptedLine, false),1l) : null;
                    while (nextLine== null && hasMoreBufferedReader()) {
                    	encryptedLine = encryptionBaseObj.readEncryptedLine(bufferedReader);
                		nextLine = encryptedLine != null ? ((ImportBufferedReader) bufferedReader).getImportLine(encryptionBaseObj.decryptLog(encryptedLine, false),1l) : null;
                    }
                } else {
                    nextLine = ((ImportBufferedReader) bufferedReader).readImportLine();
                    while (nextLine == null && hasMoreBufferedReader()){
                        nextLine =  ((ImportBufferedReader) bufferedReader).readImportLine();
                    }
                    if(nextLine == null) {
                        isOpen = false;
                        recordMarker = next.getLine();
                    }else{
                        logProperties.setAlreadyReadSize(logProperties.getAlreadyReadSize() + next.getLine().getBytes().length+next.getOffSet() );
                    }
                }
            } catch (IOException e) {
                // An I/O failure also clears isOpen so hasNext() turns false; other failures leave
                // it unchanged.
                isOpen = false;
                throw new IllegalStateException(e);
            } catch (InstantiationException | InvocationTargetException | IllegalAccessException
                    | NoSuchMethodException | ClassNotFoundException | DataAccessException | BaseStatusCode e) {
                throw new IllegalStateException(e);
            }
            return nextLine;
        }
    }

    public long getTotalFileSize() {
        return totalFileSize;
    }

    public void setTotalFileSize(long totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    public long getTotalProcessedSize() {
        return totalProcessedSize;
    }

    public void setTotalProcessedSize(long totalProcessedSize) {
        this.totalProcessedSize = totalProcessedSize;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public long getLineCount() {
        return lineCount;
    }

    /**
     * Null until plain-text input has been read to its end.
     */
    public String getRecordMarker() {
        return recordMarker;
    }

    public LogProperties getLogProps() {
        return this.logProperties;
    }

}
