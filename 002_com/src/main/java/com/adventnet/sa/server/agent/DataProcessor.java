/*
 * Unpacks an uploaded zip into a folder under the server data directory, sorts the extracted files
 * by path pattern, and loads them into the server. Each instance handles one zip and runs once as
 * a Runnable. run calls unzipFile, whose walk fills the data, metadata and trend-file fields
 * through processFile. indexData then reads those fields to store log records, update host
 * last-message times and move trend files. The extracted folder and the zip are removed in a
 * finally block.
 */
package com.adventnet.sa.server.agent;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.lc.RecordStore;
import com.calvodex.ela.server.archive.store.ArchiveManager;
import com.calvodex.ela.server.common.io.file.FileHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.logflowrate.LogCountHolder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  DataProcessor implements Runnable {
	
	private static final Logger LOGGER = Logger.getLogger(DataProcessor.class.getName());
	private static LogCountHolder logCountHolder = LogCountHolder.getAgentHolder();

    /**
     * Root for the per-zip extraction folders and for the trends folder that moved trend files go
     * to.
     */
    private String dataFolder = System.getProperty("server.home") + File.separator + "data" + File.separator;
    private String zipName = null;
    /**
     * Stays null with the one-argument constructor, in which case unzipFile refuses an encrypted
     * zip.
     */
    private String password = null;

    /**
     * Last path that processFile matched as raw log data; indexData opens it as the log stream.
     */
    private String dataFileName = null;
    private String metaDataFileName = null;

	/**
	 * Trend file paths collected during the walk, one list per kind; dumpAggregate empties each
	 * list once its files are moved.
	 */
	private Vector<String> trendFiles = new Vector<String>();
	private Vector<String> mssqlTrendFiles = new Vector<String>();
	private Vector<String> oracleTrendFiles = new Vector<String>();
	private Vector<String> terminalTrendFiles = new Vector<String>();
	private Vector<String> printerTrendFiles = new Vector<String>();
	private Vector<String> changeTrendFiles = new Vector<String>();
	/**
	 * Name prefixes given to trend files when they are moved into the trends folder.
	 */
	private String aggregateFileName = "eventhrtrend_syevt_";
	private String terminalFileName = "terminalserverhrtrend_syevt_";
	private String printServerFileName = "printserverhrtrend_syevt_";
	private String mssqlFileName = "mssqlhrtrend_syevt_";
	private String oracleFileName = "oraclehrtrend_syevt_";
	private String fimFileName = "fimhrtrend_";

    /**
     * Host id mapped to its last message time, parsed from the metadata file and then written to
     * HostDetails.
     */
    private Map<Long, Long> hostLastMessageTimes = new HashMap<Long, Long>();

    private Statement stat = null;
    private ArchiveManager afManager = ArchiveManager.getInstance();
    
    public DataProcessor(String zipName) {
    	this.zipName = zipName;
    }
    
    public DataProcessor(String zipName, String password) {
    	this.zipName = zipName;
    	this.password = password;
    }
	
	@Override
	public void run() {
		try {
			boolean unzipStatus = unzipFile();
			// Only zips whose name contains logdata_ are indexed; any other zip is just extracted
			// and deleted.
			if(unzipStatus){
				int matchIndex = zipName.indexOf("logdata_");
				if(matchIndex != -1) {
					indexData(zipName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
        } finally {
            // Runs even when unzipping or indexing throws, so extracted folders and zips do not
            // pile up.
            deleteFiles();
			deleteZip(new File(zipName));
        }
	}
	
	private boolean unzipFile() throws ZipException, IOException, BaseStatusCode {
		LOGGER.info("Unzippin file : "+zipName);
		ZipFile zipFile = new ZipFile(zipName);
		String dirName = getDirName();
		File dir = new File(dataFolder+dirName);
		if(!dir.exists()) {
			dir.mkdirs();
		}
		// Without a password, an encrypted archive stops here with an ENDECRYPTION_FAILED status
		// before anything is extracted. The folder has already been created, and deleteFiles
		// removes it.
		if (zipFile.isEncrypted()) {
			if(password == null){
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ENDECRYPTION_FAILED);
			}
			zipFile.setPassword(password);
		}

		File destDir = dir.getCanonicalFile();
		// Every entry is checked before any is extracted. An entry such as ../x resolves outside
		// the destination and aborts the whole zip with an IOException.
		for (Object header : zipFile.getFileHeaders()) {
			String entryName = ((FileHeader) header).getFileName();
			File target = new File(destDir, entryName).getCanonicalFile();
			if (!target.toPath().startsWith(destDir.toPath())) {
				throw new IOException("Zip entry is outside of the target directory: " + entryName);
			}
		}

		zipFile.extractAll(dir.getAbsolutePath());
		// The walk visits the folder itself and every nested path, and processFile records each
		// path by its name pattern.
		Files.walk(Paths.get(dir.getAbsolutePath())).forEach(this::processFile);
		return true;
	}
	
	private void processFile(Path path) {
		String fileName = path.toString();
		LOGGER.info("Got fileName in unzip :"+fileName);
		String temp = null;
		// String.matches needs the whole path to match, so this accepts paths ending in rawlog
		// followed by any number of s, such as .../rawlogs. The branches are tested in order and
		// the first match wins, with backslashes turned into slashes. If several files match, the
		// last one walked is kept.
		if(fileName.matches(".*rawlogs*")) {
			dataFileName = fileName.replace('\\', '/');
			LOGGER.info("Got data file :"+dataFileName);
		} else if(fileName.matches(".*eventhrtrend_syevt_*.*")) {
			temp = fileName.replace('\\', '/');
			trendFiles.add(temp);
			LOGGER.info("Got aggregate file :"+fileName);
		} else if(fileName.matches(".*terminalserverhrtrend_syevt_*.*")) {
			temp = fileName.replace('\\', '/');
			terminalTrendFiles.add(temp);
			LOGGER.info("Got Terminal aggregate file :"+fileName);
		} else if(fileName.matches(".*printserverhrtrend_syevt_*.*")) {
			temp = fileName.replace('\\', '/');
			printerTrendFiles.add(temp);
			LOGGER.info("Got Print Server aggregate file :"+fileName);
		} else if(fileName.matches(".*mssqlhrtrend_syevt_*.*")) {
			temp = fileName.replace('\\', '/');
			mssqlTrendFiles.add(temp);
			LOGGER.info("Got mssql aggregate file :"+fileName);
		} else if(fileName.matches(".*oraclehrtrend_syevt_*.*")) {
			temp = fileName.replace('\\', '/');
			oracleTrendFiles.add(temp);
			LOGGER.info("Got oracle aggregate file :"+fileName);
		} else if(fileName.matches(".*metadata*")) {
			temp = fileName.replace('\\', '/');
			metaDataFileName = fileName.replace('\\', '/');
			LOGGER.info("Got MetaData file :"+fileName);
		}

	}
	
	private void indexData(String fileName) throws Exception {
		LOGGER.info("Indexing data..");
		BufferedInputStream is = null;
		BufferedInputStream metaDataIs = null;
		try{
			int matchIndex = fileName.indexOf("logdata_");
			if(matchIndex != -1) {
				is = new BufferedInputStream(new FileInputStream(dataFileName));
				LOGGER.info("Indexing log data for remote collector");
				indexLogData(fileName,is);
				// Metadata and trend files are optional, and the log stream is always read first.
				if(metaDataFileName != null) {
					LOGGER.info("Going to update last message time...");
					metaDataIs = new BufferedInputStream(new FileInputStream(metaDataFileName));
					updateLastMessageTime(metaDataIs);
				}
				// dumpAggregate moves every trend kind, so the other kinds are moved only when at
				// least one event trend file was found.
				if(!trendFiles.isEmpty()) {
					dumpAggregate();
				}
			}
		}catch(IOException e){
			e.printStackTrace();
		}finally {
			if (is != null) {
	            try {
	                is.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
			if(metaDataIs != null) {
				try {
					metaDataIs.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * Reads records until the end of the stream or a short read, and passes each complete record,
	 * prefix included, to RecordStore. Each record is also counted in the agent log counter. A
	 * record that RecordStore fails on is logged and still counted.
	 */
	private void indexLogData(String fileName, BufferedInputStream is){
		try {
			int count = 0;
			int logCount = 0;
			int matchIndex = fileName.indexOf("logdata_");
			byte[] logLength = new byte[2];
			while (true) {
				if ((count = is.read(logLength, 0, 2)) == -1) {
					LOGGER.info("Read complete ");
					break;
				}
				int length = getLogLength(logLength);
				byte[] data = new byte[length];
	            data[0] = logLength[0];
	            data[1] = logLength[1];
	            // The length covers the whole record including its two prefix bytes. So bytes 0x01
	            // 0x2C give 300, and 298 more bytes are read; a read that returns fewer than that
	            // ends the loop.
	            if ((count = is.read(data, 2, length-2)) == length-2) {
	            	try{
	            		if(matchIndex != -1) {
	                		RecordStore.getInstance().storeRecord(data);
	                    }
	            	}catch(Exception e) {
	            		LOGGER.info("Unable To Read Log");
	            		e.printStackTrace();
	            	}	       
	                logCount++;
	                logCountHolder.increment();
	            } else {
	                break;
	            }
	        }
			LOGGER.info("Got "+logCount+" logs");
		}catch(IOException e) {
			e.printStackTrace();
		} finally {
	        // The stream is closed here, and indexData closes it again afterwards.
	        if (is != null) {
	            try {
	                is.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }	
	}
	
	 // Two-byte big-endian length prefix
	 private int getLogLength(byte[] data) {
	        // Masking keeps bytes above 0x7F positive: 0x01, 0x2C gives 256 + 44 = 300, and 0xFF,
	        // 0xFF gives 65535, the largest possible length.
	        return (0xFF & data[0]) << 8 | 0xFF & data[1];
	 }
	 
	 
    private boolean FileExists(String filePathString) {
        File f = new File(filePathString);
        return (f.exists() && !f.isDirectory());
    }
    
    /**
     * A failed rename is logged and the loop goes on, so the unmoved file stays in the extraction
     * folder, which deleteFiles then removes. With a baseTime of 5000 and three files, the names
     * end in 5000, 5001 and 5002.
     */
    private void moveTrendFile(Vector<String> trendFileV, String newFileN) {
		  String trendDir = dataFolder+"trends"+File.separator;
		  // The target is the trends folder plus the prefix plus the current epoch milliseconds,
		  // offset by the file's index so each file gets its own name.
		  long baseTime = System.currentTimeMillis();
		  for(int index =0; index < trendFileV.size();index++) {
			String newFileName = trendDir + newFileN + (baseTime + index);
			LOGGER.fine("Agent trend file move from " + trendFileV.get(index) + " to " + newFileName);
		    File oldFile = new File(trendFileV.get(index));
	        File newFile = new File(newFileName);
	        if (!FileHandler.renameFile(oldFile, newFile)) {
	            LOGGER.severe("Problem while moving file to trends folder " + trendFileV.get(index));
	        }
		  }
	  }


    private void dumpAggregate() {
        String[] fileName = new String[0];

        int loopCount = 1;
        int i = 0;
        LOGGER.info("Inside DumpAggregate");
        try {
			// Each list is cleared after its move, so a later call would not try the same paths
			// again.
			moveTrendFile(trendFiles, aggregateFileName);
			trendFiles.clear();

			moveTrendFile(oracleTrendFiles, oracleFileName);
			oracleTrendFiles.clear();

			moveTrendFile(printerTrendFiles, printServerFileName);
			printerTrendFiles.clear();

			moveTrendFile(mssqlTrendFiles, mssqlFileName);
			mssqlTrendFiles.clear();

			moveTrendFile(terminalTrendFiles, terminalFileName);
            terminalTrendFiles.clear();
        } catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Reads one metadata record: a two-byte length followed by that many bytes of JSON. Unlike log
     * records, this length excludes the prefix. For {"LASTMSGTIME":[{"12":5000}]}, host 12 maps to
     * 5000, and only the first key of each array object is read.
     */
    private void updateLastMessageTime(BufferedInputStream is) {
		try {
			int byteRead = 0;
			int length = 0;
			byte[] dataLength = new byte[2];

			if((byteRead=is.read(dataLength, 0, 2)) != -1){
				length = getLogLength(dataLength);
				byte[] data = new byte[length];

				if((byteRead=is.read(data, 0, length)) != -1){
					// The bytes are decoded with the platform default charset.
					String metadata = new String(data);
					JSONObject metadataJson = new JSONObject(metadata);
					JSONArray lastMsgTimeArr = metadataJson.optJSONArray("LASTMSGTIME");
					
					for(int i=0;lastMsgTimeArr != null && i<lastMsgTimeArr.length();i++){
						JSONObject lastMsgTimeObj = lastMsgTimeArr.getJSONObject(i);
						String key = lastMsgTimeObj.keys().next();
						Long value = lastMsgTimeObj.getLong(key);
						long Id = Long.parseLong(key);
						hostLastMessageTimes.put(Id, value);
					}

				}
			}

			// Loads every listed host in one query, sets LAST_MSG_TIME on each row found, and
			// writes all rows back in a single update. Ids with no HostDetails row are skipped.
			if(hostLastMessageTimes.size()>0){
				SelectQuery query = new SelectQueryImpl(new Table("HostDetails"));
				query.addSelectColumn(new Column("HostDetails", "*"));
				query.setCriteria(new Criteria(new Column("HostDetails", "HOST_ID"), hostLastMessageTimes.keySet().toArray(), QueryConstants.IN));
				DataObject doo = DataAccess.get(query);
				for(Map.Entry<Long, Long> e : hostLastMessageTimes.entrySet()){
					Row r = doo.getRow("HostDetails", new Criteria(new Column("HostDetails", "HOST_ID"), e.getKey(), QueryConstants.EQUAL));
					if(e.getValue()!=null && r!=null){
						r.set("LAST_MSG_TIME", e.getValue());
						doo.updateRow(r);
					}
				}
				DataAccess.update(doo);
			}
			
		}catch(DataAccessException dae){
			dae.printStackTrace();
		}catch(IOException e) {
    		e.printStackTrace();
    	}catch(JSONException je){
    		je.printStackTrace();
    	}finally {
    		if (is != null) {
            	try {
                	is.close();
            	} catch (IOException e) {
                	e.printStackTrace();
            	}
        	}
        }
	}
    
    /**
     * deleteQuietly also removes nested folders and ignores failures; the extraction folder itself
     * is deleted once it is empty.
     */
    private void deleteFiles() {
    	File dir = new File(dataFolder+getDirName());
    	File[] files = dir.listFiles();
    	for(File f: files) {
    		LOGGER.info("Deleting file : "+f);
    		FileUtils.deleteQuietly(f);
    	}
    	dir.delete();
    	LOGGER.info("Directory delete status : "+dir.delete());
    }
    
    private String getDirName() {
    	String name = new File(zipName).getName();
    	// logdata_7.zip gives logdata_7; a name without .zip makes substring throw.
    	return name.substring(0,name.lastIndexOf(".zip"));
    }
    
    /**
     * The result of the delete is logged, and it is false when the file was not removed.
     */
    private void deleteZip(File fileName) {
    	boolean bol = false;
		try {
			bol = fileName.delete();
		}catch(Exception e) {
			e.printStackTrace();
		}
		LOGGER.info("file deleted : "+bol);
	}
}
