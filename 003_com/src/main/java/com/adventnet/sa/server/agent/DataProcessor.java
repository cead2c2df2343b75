/*
 * Unpacks one uploaded zip into its own folder under the server's data directory, then feeds the
 * stored log records to the record store. The folder and zip are deleted afterwards whether or not
 * this succeeded. run drives the steps. unzipFile extracts the zip, and processFile, called for
 * each extracted path, remembers the raw-log and metadata file paths. For zips whose name contains
 * "logdata_", indexData streams those two files to indexLogData and updateLastMessageTime. Record
 * and byte totals build up in static counters shared by every instance.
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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataProcessor implements Runnable
{
	private static final Logger LOGGER = Logger.getLogger(DataProcessor.class.getName());

	/**
	 * Shared agent counter, bumped once for each record whose body was read in full.
	 */
	private static LogCountHolder logCountHolder = LogCountHolder.getAgentHolder();
	/**
	 * Extraction root: server.home/data/, with one subfolder per zip named after it.
	 */
	private String dataFolder = System.getProperty("server.home") + File.separator + "data" + File.separator;
	/**
	 * Static, so totals build up across every processor in the JVM rather than per zip.
	 */
	public static AtomicLong remLogCount = new AtomicLong(0);
	public static AtomicLong remPktSize = new AtomicLong(0);

	private String zipName = null;
	private String password = null;
	private String dataFileName = null;
	private String metaDataFileName =null;

        /**
         * Host id to last message time, filled from the metadata file and then written to
         * HostDetails.
         */
        private Map<Long, Long> hostLastMessageTimes = new HashMap<>();
	
	public DataProcessor(String zipName) {

		this.zipName = zipName;
	}
  
        /**
         * The password is only applied when the zip reports itself encrypted.
         */
        public DataProcessor(String zipName, String password) {

	        this.zipName = zipName;
		this.password = password;
	}

	@Override
	public void run() {	
		try {

			boolean unzipStatus = unzipFile();
			if (unzipStatus) {

			        int matchIndex = zipName.indexOf("logdata_" );

			        // Other zips are still unpacked and cleaned up, but nothing is indexed.
			        if(matchIndex != -1)
			        {					
				        indexData(zipName);//indexing the data file 
		            }
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			// Cleanup runs after success and after any exception, so nothing extracted outlives
			// the task.
			deleteFiles();
			deleteZip(new File(zipName));
		}
	}

	private boolean unzipFile() throws ZipException, IOException, BaseStatusCode {

		LOGGER.info( "Unzippin : " + zipName );

		ZipFile zipFile = new ZipFile(zipName);

		// extract to folder with same name as zip
		String dirName = getDirName();
		File dir = new File(dataFolder + dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// An encrypted zip without a password fails with the encryption status code before
		// anything is extracted.
		if (zipFile.isEncrypted()) {
			if (password == null) {
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ENDECRYPTION_FAILED);
			}
			zipFile.setPassword(password);
		}

		// Every entry name is resolved against the target folder before extracting. Any entry
		// whose canonical path is neither the folder nor under folder plus separator aborts the
		// whole zip with an IOException. The separator suffix keeps a sibling such as "logdata_5x"
		// from passing as a child of "logdata_5".
		String dirPath = dir.getCanonicalPath();
		String basePath = dirPath + File.separator;
		for (Object header : zipFile.getFileHeaders()) {
			String entryName = ((FileHeader) header).getFileName();
			String entryPath = new File(dir, entryName).getCanonicalPath();
			if (!entryPath.equals(dirPath) && !entryPath.startsWith(basePath)) {
				throw new IOException("Invalid entry in zip file: " + entryName);
			}
		}
		zipFile.extractAll(dir.getAbsolutePath());

		// Walks the folder and everything under it, so the folder itself and nested files also
		// reach processFile.
		Files.walk(Paths.get(dir.getAbsolutePath())).forEach(this::processFile);
		
		return true;
	}

	private void processFile(Path path) {
	
		String fileName = path.toString();

		//dataFileName
		String temp = null;
		// matches needs the whole path to fit, so this takes paths ending in "rawlog" followed by
		// any number of 's'. If several paths fit, the last one walked wins.
		if( fileName.matches(".*rawlogs*" ) == true)
		{
			dataFileName = fileName.replace('\\', '/');
			LOGGER.info( "Got data :" + dataFileName);
		}
		else if ( fileName.matches(".*metadata*" ) == true)
		{
		        temp = fileName.replace('\\', '/');	
		        metaDataFileName = fileName.replace('\\', '/');
			LOGGER.info( "Got MetaData :" + fileName);
		}
	}

	private void indexData(String fileName) throws Exception
	{
	        BufferedInputStream is       = null;
	
	        BufferedInputStream metaDataIs       = null;

	        try {
	        		
	                int matchIndex = fileName.indexOf("logdata_" );
	                if( matchIndex != -1)
		        {
		                is = new BufferedInputStream( new FileInputStream( dataFileName ) );
			        		
			        LOGGER.info( "Indexing: Remote collector data");

  				// Record data goes first, and host times are updated only after the data file has
  				// been read.
  				indexLogData( fileName, is );
				
				if( metaDataFileName != null )
				{
				        LOGGER.info( "Going to update last message time...");
				        metaDataIs = new BufferedInputStream( new FileInputStream( metaDataFileName ) );
					updateLastMessageTime( metaDataIs );
				}
		        }
		}
	        catch (IOException ex)
		{
                	ex.printStackTrace();
        	}
	        finally
		{
		        if( is != null )
			{
		                try
				{
		        		is.close();
		        	}
				catch( IOException e1 )
				{
      					e1.printStackTrace();
				}
			 }
			
			 if( metaDataIs != null )
			 {
			     	  try
				  {
				        metaDataIs.close();
			  	  }
				  catch( IOException e2 )
				  {
					e2.printStackTrace();
				  }

			 }
		}  	
	}

	private void indexLogData(String fileName, BufferedInputStream is) {
	
  		int count;
  		int logCount = 0;
  		int matchIndex;

                matchIndex = fileName.indexOf("logdata_" );

  		try {
  			
  	    		// Each record starts with a 2-byte big-endian length that counts those 2 bytes as
  	    		// well.
  	    		byte[] logLength = new byte[2]; 

    			while( true ) 
    			{
        			if( ( count = is.read( logLength, 0, 2 ) ) == -1)	
				{
            				LOGGER.info( "Read complete ");
	                		break;
                		} 

				int length = getLogLength( logLength );

				// A length of 0 or 1 cannot cover its own prefix, so reading stops there.
				if( length < 2 )
				{
					LOGGER.info( "Invalid record length: " + length );
					break;
				}

				// Adds the full record length, prefix included, whether or not the body is read in
				// full afterwards.
				remPktSize.addAndGet(length);

				byte data[] = new byte[ length ];

                		// The stored record keeps its length prefix: bytes 0-1 hold the prefix,
                		// and the body is read into positions 2 to length-1.
                		data[ 0 ] = logLength[ 0 ];
				data[ 1 ] = logLength[ 1 ];

                		if( ( count = is.read( data, 2, length-2 ) ) == length-2 )
		        	{
			        	try
			        	{
					  	if(matchIndex != -1)
					  	{	
                					// A failure to store one record is logged, and that record is
                					// still counted.
                					RecordStore.getInstance().storeRecord( data );
					  	}
                			}
		              	 	catch( Exception e )
					{	
                               			LOGGER.info("Unable To Read Log");	    
						e.printStackTrace();
                		  	}	

                       			logCount++;

                       			logCountHolder.increment();
				}
                        	else
				{
                                // Record body missing at end of file; stop reading.
                	        	break;
				}
			}
			// The static total is bumped once per file, after the loop ends.
			remLogCount.addAndGet( logCount ); 
			LOGGER.info( "Got " + logCount + " logs" );
		} 
		catch (IOException ex) 
		{
                	ex.printStackTrace();
  		}
       		finally 
		{
            		if (is != null) 
			{
                		try 
				{
                    			is.close();
                		}
				catch( IOException e1 )
				{
		    			e1.printStackTrace();
				}
            		}
        	}	
	}        	
  		
	private int getLogLength( byte[] data )
	{
    		// Unsigned big-endian 16-bit value, so the range is 0 to 65535. For example, bytes
    		// 0x01 and 0x2C give 256 + 44 = 300.
    		return ( ( 0xFF & data[0] ) << 8 ) | ( 0xFF & data[1] );	
	}

        private void updateLastMessageTime( BufferedInputStream is) 
	{

		try
		{
			int byteRead = 0;
		        int length   = 0;

			byte[] dataLength = new byte[2];

			// The metadata file holds one length-prefixed JSON text. Unlike data records, its
			// length counts only the body.
			if( ( byteRead = is.read( dataLength, 0, 2 ) ) != -1)
        		{				
				length = getLogLength( dataLength );

				byte[] data = new byte[ length ];
				if( ( byteRead = is.read( data, 0, length ) ) != -1)
			 	{		
			        	String metadata = new String( data );

				        JSONObject metadataJson = new JSONObject( metadata );			

			        	// A shape such as {"LASTMSGTIME":[{"12":5000}]} maps host 12 to 5000. Only
			        	// the first key of each array object is used, and a key that is not a
			        	// number throws NumberFormatException.
			        	JSONArray lastMsgTimeArr = metadataJson.optJSONArray( "LASTMSGTIME" );
			
				        if( lastMsgTimeArr != null )
					{
			        		for( int i = 0; i < lastMsgTimeArr.length(); i++ )
                                		{
			                		JSONObject lastMsgTimeObj = lastMsgTimeArr.getJSONObject(i);
			                		String key = lastMsgTimeObj.keys().next();
			                		Long   value = lastMsgTimeObj.getLong( key );
			
		                        		long Id = Long.parseLong(key);
			                		hostLastMessageTimes.put( Id, value );
					  
                                		}
			        	}			
			        }
			}
			// One query fetches every HostDetails row whose HOST_ID is among the collected ids.
			// Each match is then updated in memory.
			if( hostLastMessageTimes.size() > 0 )
                  	{    
                                SelectQuery query = new SelectQueryImpl( new Table("HostDetails") );
                                query.addSelectColumn( new Column( "HostDetails", "*" ) );
                                query.setCriteria( new Criteria( new Column("HostDetails", "HOST_ID"), hostLastMessageTimes.keySet().toArray(), QueryConstants.IN ) );

                                DataObject doo = DataAccess.get( query );

                                for( Map.Entry<Long, Long> e: hostLastMessageTimes.entrySet() )
                                {

                                        Row r = doo.getRow( "HostDetails", new Criteria( new Column("HostDetails", "HOST_ID"), e.getKey(), QueryConstants.EQUAL ) );

                                        if( e.getValue() != null && r != null )
                                        {
                                                // LAST_MSG_TIME is stored as the decimal text of the
                                                // time value.
                                                r.set( "LAST_MSG_TIME", String.valueOf( e.getValue() ) );
                                                doo.updateRow( r );
                                        }
                                }

                                // All changed rows are written back in a single update call.
                                DataAccess.update( doo );
                          }

		}
		catch( DataAccessException dae )
		{
			dae.printStackTrace();
		}
		catch( IOException e )
		{	
			e.printStackTrace();
		}
		catch( JSONException je )
		{
			je.printStackTrace();
		}
                finally
                {
                        if( is != null )
                        {
                                try
                                 {
                                        is.close();
                                 }
                                 catch( IOException e )
                                 {
                                        e.printStackTrace();
                                 }
                        }
                }

	}
	
	private void deleteFiles() {

		File dir = new File(dataFolder + getDirName());
		// The folder is removed with all its contents.
		FileUtils.deleteQuietly(dir);
	}

	private String getDirName() {
		String name = new File(zipName).getName();
		// Strips the directory and the last ".zip", so "/in/logdata_5.zip" gives "logdata_5". A
		// name without ".zip" makes substring throw.
		return name.substring(0, name.lastIndexOf(".zip"));
	}

	private void deleteZip(File fileName)
	{
		boolean bol = false;
	
		try
     		{      
		        // The result of delete is not checked, so a zip that cannot be removed is left
		        // silently.
		        bol = fileName.delete();
     		} 
   		catch(Exception e)
     		{ 
        		e.printStackTrace();
     		}
 	}
}
