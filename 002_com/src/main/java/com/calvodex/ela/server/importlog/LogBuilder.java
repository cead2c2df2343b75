package com.calvodex.ela.server.importlog;

import com.adventnet.la.fieldgen.SystemCustomPatternHandler;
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
import com.calvodex.ela.server.importlog.protocols.ImportProtocolUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import org.json.JSONException;

public class LogBuilder implements Iterable {

	private static final Logger LOGGER = Logger.getLogger(LogBuilder.class.getName());
	private boolean isCustomFieldExtraction = false;
	private BaseProtocolHandler protocolHandler = null;
	private LogProperties logProperties;

	private FileSource fileSource;
	private ArrayList<BufferedReader> bufferedReaderList;
	private BufferedReader bufferedReader = null;

	private boolean isOpen = false;
	private String next = null;

	private long totalFileSize = 0;
	protected long totalProcessedSize = 0;
	protected long lineCount = 0;
	private String recordMarker = null;
	private int bufferedReaderListIndex = 0;
	private static final Long MAX_CHAR_TO_READ = 10000L;
	private String headerLine = null;

	public void setIsCustomFieldExtraction(boolean isCustomFieldExtraction) {
		this.isCustomFieldExtraction = isCustomFieldExtraction;
	}

	public LogBuilder(LogProperties logProperties) throws IOException, DataAccessException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, BaseStatusCode {
		this.logProperties = logProperties;
	}

	private Long automaticLogSourceType(BufferedReader bufferedReader)
			throws IOException, DataAccessException, BaseStatusCode, ClassNotFoundException, NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
		FormatUtil formatIdentifier = new FormatUtil(bufferedReader, fileSource);

		if (logProperties.getFileName().endsWith("gz") ||  logProperties.getFileName().endsWith("zip")){
			if(ArchiveUtil.isArchiveFile(logProperties.getCompleteFilePath())){
				logProperties.setLogFormatId(FormatUtil.getFormatId("eventlog_archive"));
				return logProperties.getLogFormatId();
			}
		}

		long formatId = formatIdentifier.getFormatId();
		LOGGER.info("IMPLOG : Header Format id for file " + logProperties.getCompleteFilePath() + " is " + formatId);

		if ((formatId == FormatUtil.UNKNOWN_FORMAT)) {
			logProperties.setLogFormatId(FormatUtil.createNewFormat(logProperties, bufferedReader));
		} else {
			if (logProperties.getLogFormatId() < 0) {
				logProperties.setLogFormatId(formatId);
			} else {
				if (formatId != logProperties.getLogFormatId()) {
					if (FormatUtil.isUserDefined(logProperties.getLogFormatId())) {
						formatId = logProperties.getLogFormatId();
					} else{
						if (!isCustomFieldExtraction) {
							logProperties.setSupportedFormatId(formatId);
							throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FORMAT_MISMATCH);
						} else {
							logProperties.setLogFormatId(formatId);
						}
					}
				}
			}
		}
		return formatId;
	}

	public String getHeaderLine() {
		return headerLine;
	}

	public boolean open() throws BaseStatusCode {
		try {
			bufferedReaderListIndex = 0;
			protocolHandler = ImportProtocolUtils.resolveProtocolHandler(logProperties);
			
			if (protocolHandler == null) {
				throw BaseStatusCode.getBaseStatusCode(6657);
			}
			
			fileSource = protocolHandler.downloadFile(FileUtils.location);
			
			if (fileSource == null) {
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FILE_NOT_FOUND);
			}
				
			bufferedReaderList = fileSource.getBufferedReaders();
			
			if (bufferedReaderList == null || bufferedReaderList.size() == 0) {
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FILE_NOT_FOUND);
			}

			totalProcessedSize = 0;
			totalFileSize = protocolHandler.getFileSize();

			bufferedReader = bufferedReaderList.get(bufferedReaderListIndex);

			Boolean anotherIterator = ImportUtils.isAnotherIterator(automaticLogSourceType(bufferedReader));
			String filePath = fileSource.getFilePathMap().get(bufferedReader);
			if (!Strings.isNullOrEmpty(filePath) && filePath.endsWith("_enc")) {
				AbstractEncryptionHandler encryptionBaseObj = filePath.endsWith("_256_enc") ? Encryption256Bit.getInstance(filePath)
						: EncryptionAPI.getInstance(filePath);
				String encryptedLine = encryptionBaseObj.readEncryptedLine(bufferedReader);
				next = encryptionBaseObj.decryptLog(encryptedLine, false);
				isOpen = true;
			} else if (!anotherIterator) {
				try {
					Long alreadyReadCount = logProperties.getLineCount();
					if (alreadyReadCount == null) {
						alreadyReadCount = 0L;
					}

					if (alreadyReadCount > 0) {
						headerLine = logProperties.getHeaderLine();
					}

					// Skip lines already read earlier; start over if the stored record marker no longer matches
					for (int i = 0; i < alreadyReadCount; ++i) {
						++lineCount;
						next = bufferedReader.readLine();

						if ((next == null && !hasMoreBufferedReader()) || ((lineCount == alreadyReadCount) && logProperties.getRecordMarker() != null
								&& (next == null || !logProperties.getRecordMarker().equals(next.replaceAll("\\u0000", ""))))) {
							logProperties.setLineCount(0L);
							resetBufferedReader();
							break;
						}
					}
					isOpen = true;
				} catch (DataAccessException e) {
					e.printStackTrace();
					isOpen = false;
				}
				
				next = bufferedReader.readLine();
				while (next == null && hasMoreBufferedReader()) {
					next = bufferedReader.readLine();
				}
			} else {
				isOpen = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.IO_OPERATION_FAILED);
		} catch (InstantiationException | InvocationTargetException | NoSuchMethodException | DataAccessException
				| ClassNotFoundException | IllegalAccessException | JSONException e) {
			e.printStackTrace();
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FILE_NOT_FOUND);
		}
		return isOpen;
	}
	

	private void resetBufferedReader() throws IOException, BaseStatusCode {
		try {
			bufferedReader.close();
			for (BufferedReader reader : bufferedReaderList) {
				reader.close();
			}
			if (protocolHandler != null) {
				protocolHandler.close();
			}

			protocolHandler = ImportProtocolUtils.resolveProtocolHandler(logProperties);
			if (protocolHandler == null) {
				throw BaseStatusCode.getBaseStatusCode(6657);
			}
			fileSource = protocolHandler.downloadFile(FileUtils.location);
			if (fileSource == null) {
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FILE_NOT_FOUND);
			}
			bufferedReaderList = fileSource.getBufferedReaders();
			if (bufferedReaderList == null || bufferedReaderList.size() == 0) {
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FILE_NOT_FOUND);
			}
			bufferedReaderListIndex = 0;
			bufferedReader = bufferedReaderList.get(0);
			lineCount = 0L;
		} catch (InstantiationException | InvocationTargetException | NoSuchMethodException | DataAccessException
				| ClassNotFoundException | IllegalAccessException | JSONException e) {
			e.printStackTrace();
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FILE_NOT_FOUND);
		}
	}

	protected BufferedReader getBufferedReader(String formatName) throws IOException, BaseStatusCode {
		resetBufferedReader();
		return bufferedReader;
	}

	private boolean hasMoreBufferedReader()
			throws IOException, NoSuchMethodException, DataAccessException, BaseStatusCode, InstantiationException,
			IllegalAccessException, InvocationTargetException, ClassNotFoundException {
		bufferedReaderListIndex++;
		if (bufferedReaderListIndex < bufferedReaderList.size()) {
			bufferedReader.close();
			bufferedReader = bufferedReaderList.get(bufferedReaderListIndex);

			automaticLogSourceType(bufferedReader);
			return true;
		}
		return false;
	}

	public void close() {
		try {
			if (bufferedReader != null && isOpen) {
				bufferedReader.close();
			}
		} catch (IOException e) {
			LOGGER.info("Exception : Unable to close the file");
			e.printStackTrace();
		}
		try {
			if (protocolHandler != null) {
				protocolHandler.close();
			}
		} catch (BaseStatusCode e) {
			LOGGER.info("Exception : Unable to close the file");
			e.printStackTrace();
		}
		isOpen = false;
		totalProcessedSize = totalFileSize;
	}

	private class LogIterator implements Iterator<String> {

		private String prefix = null;
		private String suffix = null;
		private Integer multiLine = null;

		private static final int READ_AHEAD_LIMIT = 10240;

		public LogIterator() {
			try {
				prefix = FormatUtil.getFormatLogPrefix(logProperties.getLogFormatId());
				if (prefix == null) {
					prefix = SystemCustomPatternHandler.getInstance().getDateTimePattern(logProperties.getReportId());
				}
				suffix = FormatUtil.getFormatLogSuffix(logProperties.getLogFormatId());
				multiLine = FormatUtil.getMultiLineCount(logProperties.getLogFormatId());
			} catch (DataAccessException e) {
				LOGGER.info("IMPLOG : Unable to find prefix/suffix from database");
				e.printStackTrace();
			}
		}

		@Override
		public String next() {
			StringBuilder currentLogLine = new StringBuilder(next);
			if (multiLine != null && multiLine > 1) {
				if (isNewLogStart(next)) {
					try {
						bufferedReader.mark(READ_AHEAD_LIMIT);
						BufferedReader markedReader = bufferedReader;
						int firstLineLength = currentLogLine.length();
						long markedLineCount = lineCount;
						boolean readNext = true;
						int i = 1;
						while (isOpen && !isEndOfLog((next = readNextLine()))) {
							if (i < multiLine) {
								currentLogLine.append(" ").append(next);
							} else {
								break;
							}
							i++;
						}
						if (isEndOfLog(next)) {
							if (next != null) {
								currentLogLine.append(" ").append(next);
							}
						} else if (bufferedReader == markedReader) {
							bufferedReader.reset();
							currentLogLine.setLength(firstLineLength);
							lineCount = markedLineCount;
						} else {
							readNext = false;
						}
						if (isOpen && readNext) {
							next = readNextLine();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else {
					if (isOpen)
						next = readNextLine();
				}
			} else {
				while (isOpen && !isEndOfLog(next)) {
					next = readNextLine();
					if (next != null) {
						currentLogLine.append(" ").append(next);
					}
				}
				if (isOpen) {
					next = readNextLine();
				}
				try {
					// Join continuation lines until the next log start, capped by MAX_CHAR_TO_READ
					while (isOpen && !isNewLogStart(next)) {
						if (currentLogLine.append(" ").append(next) != null) {
							next = readNextLine();
						}
						if (currentLogLine.length() > MAX_CHAR_TO_READ) {
							break;
						}
					}
				} catch (IllegalStateException e) {
					throw e;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			totalProcessedSize += currentLogLine.length();
			return currentLogLine.toString();
		}

		private boolean isNewLogStart(String nextLine) {
			return prefix == null || nextLine == null || nextLine.matches(NamedPattern.compile(prefix).standardPattern());
		}

		private boolean isEndOfLog(String nextLine) {
			return suffix == null || nextLine == null || nextLine.endsWith(suffix) || nextLine.matches(NamedPattern.compile(suffix).standardPattern());
		}

		@Override
		public boolean hasNext() {
			return next != null && isOpen;
		}

		private String readNextLine() {
			String nextLine = null;

			++lineCount;

			try {
				String filePath = fileSource.getFilePathMap().get(bufferedReader);
				if (!Strings.isNullOrEmpty(filePath) && filePath.endsWith("_enc")) {
					AbstractEncryptionHandler encryptionBaseObj = filePath.endsWith("_256_enc") ? Encryption256Bit.getInstance(filePath)
							: EncryptionAPI.getInstance(filePath);
					String encryptedLine = encryptionBaseObj.readEncryptedLine(bufferedReader);
					nextLine = encryptedLine != null ? encryptionBaseObj.decryptLog(encryptedLine, false) : null;
					while (nextLine == null && hasMoreBufferedReader()) {
						filePath = fileSource.getFilePathMap().get(bufferedReader);
						if (Strings.isNullOrEmpty(filePath) || !filePath.endsWith("_enc")) {
							nextLine = bufferedReader.readLine();
							continue;
						}
						encryptionBaseObj = filePath.endsWith("_256_enc") ? Encryption256Bit.getInstance(filePath)
								: EncryptionAPI.getInstance(filePath);
						encryptedLine = encryptionBaseObj.readEncryptedLine(bufferedReader);
						nextLine = encryptedLine != null ? encryptionBaseObj.decryptLog(encryptedLine, false) : null;
					}
				} else {
					nextLine = bufferedReader.readLine();
					while (nextLine == null && hasMoreBufferedReader()) {
						nextLine = bufferedReader.readLine();
					}
					if (nextLine == null) {
						recordMarker = next;
					}
				}
			} catch (IOException e) {
				isOpen = false;
				throw new IllegalStateException(e);
			} catch (InstantiationException | InvocationTargetException | IllegalAccessException | NoSuchMethodException
					| ClassNotFoundException | DataAccessException | BaseStatusCode e) {
				throw new IllegalStateException(e);
			}

			return nextLine;
		}
	}

	@Override
	public Iterator iterator() {
		return new LogIterator();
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

	public String getRecordMarker() {
		return recordMarker;
	}

	public LogProperties getLogProps() {
		return logProperties;
	}
}
