/*
 * Packs archived log flat files into compressed archives and records each archive as a
 * SysArchivedFiles row. run picks one of four paths from the constructor flags: every host in the
 * Hosts table, only the hosts and formats held in a given buffer map, the folders of one deleted
 * host, or the older per-host folder layout. The per-format paths go through
 * tamperCheckZipCreation, which walks a host's ArchiveFlatFiles rows, groups the files present on
 * disk by status into zips, records missing ones as placeholder rows, and then deletes those
 * tracking rows. createZip and zipOldFiles stream each file into the archive, optionally feed a
 * signature, add a properties entry, and delete each source file once it is copied. Rows must
 * therefore be built from times and sizes read before or during zipping.
 */
package com.calvodex.ela.server.archive.store.zip;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.TimeStampingAPI;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.archive.ArchiveConstants;
import com.calvodex.ela.server.archive.config.ArchiveConfigurationCache;
import com.calvodex.ela.server.archive.formats.ArchiveFormatsManager;
import com.calvodex.ela.server.archive.integrity.notifier.ArchiveEmailNotifier;
import com.calvodex.ela.server.archive.store.buffer.ArchiveBuffer;
import com.calvodex.ela.server.archive.store.buffer.ArchiveBufferManager;
import com.calvodex.ela.server.archive.store.file.ArchiveFile;
import com.calvodex.ela.server.archive.util.ArchiveUtil;
import com.calvodex.ela.server.common.io.file.FileHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Signature;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;

/**
 * @see Activity to create zip files
 * 
 */

public class ZipTask implements Runnable
{
	private static final Logger LOGGER = Logger.getLogger(ZipTask.class.getName());
	/**
	 * Root folder: per-host folders live under it, and every zip is written directly into it.
	 */
	private String archiveDirectory = null;
	/**
	 * Host name to format name to live buffer; set only by the first constructor and read only by
	 * zipOnlyBufferMapLogs.
	 */
	private Map<String,Map<String,ArchiveBuffer>> archiveBufferMap =null;
	/**
	 * Read from the default archive configuration in each constructor; when true, copied data is
	 * fed into a signature that is stored as an extra zip entry.
	 */
	private boolean isTimeStampingEnabled=false;
	/**
	 * Zip names carry the zip time in this pattern, and flat file names are parsed with the same
	 * pattern to find each file's start time.
	 */
	private SimpleDateFormat zipDateFormat=new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
	private static SimpleDateFormat fileDateFormat=new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
	/**
	 * Read buffer size used when copying each flat file into a zip.
	 */
	private final int dataSize=8192;
	private boolean isDeleteHandling=false;
	private boolean zipOnlyMap=false;
	private boolean zipOldFiles=false;
	/**
	 * Host id and name used only by zipDeletedHostLogs.
	 */
	private Long deletedHostID=null;
	private String deleteHostName=null;
	/**
	 * Byte total from the last createZip call that reached its properties entry;
	 * createAndAddZipToDB reads it right after calling createZip, so that call order matters.
	 */
	private Long uncompressedSize = 0L;

	/**
	 * Builds a task that zips only what the given buffer map holds when zipOnlyMap is true, or
	 * every host otherwise.
	 */
	public ZipTask(String archiveDirectory, Map<String,Map<String,ArchiveBuffer>> hostArchiveMap,boolean zipOnlyMap)
	{
		this.archiveDirectory=archiveDirectory;
		this.archiveBufferMap=hostArchiveMap;
		this.zipOnlyMap=zipOnlyMap;
		this.isTimeStampingEnabled=ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().isTimeStampingEnabled();
    }

	/**
	 * Builds a task for one host's folders; with deleteHandling false, run falls through to
	 * zipAllLogs.
	 */
	public ZipTask(String archiveDirectory, Long hostID,String hostName,boolean deleteHandling)
	{
		this.archiveDirectory=archiveDirectory;
		this.deletedHostID=hostID;
		this.deleteHostName=hostName;
		this.isDeleteHandling=deleteHandling;	
		this.isTimeStampingEnabled=ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().isTimeStampingEnabled();
    }

	/**
	 * Builds a task for the older per-host folder layout; with zipOldFiles false, run uses
	 * zipAllLogs.
	 */
	public ZipTask(String archiveDirectory, boolean zipOldFiles)
	{
		this.archiveDirectory=archiveDirectory;
		this.zipOldFiles=zipOldFiles;
		this.isTimeStampingEnabled=ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().isTimeStampingEnabled();
    }

	/**
	 *
	 * @see Main Method for Starting ZipTask
	 */
	public void run()
	{
		// Any exception from the chosen path is logged and printed here instead of being thrown
		// out of run.
		try
		{
			LOGGER.info("Starting ZipTask");
			// Each constructor sets at most one flag, and they are checked in this order, with
			// zipAllLogs as the fallback.
			if(zipOldFiles)
			{
				zipOldArchives();
			}
			else if(isDeleteHandling)
			{
				zipDeletedHostLogs();
			}
			else if(zipOnlyMap)
			{
				zipOnlyBufferMapLogs();
			}
			else
			{
				zipAllLogs();
			}
			LOGGER.info("Completed ZipTask");
		}
		catch(Exception e)
		{
			LOGGER.info("Exception while creating zip ::::::: "+e);
			e.printStackTrace();
		}
	}

	/*
	  takes all the hosts and find if each host present in buffer Map if present archbufferList is assigned to it
	 */
	private void zipAllLogs()
	{
		DataObject hostDO = null;
		try
		{
			ArchiveBufferManager archiveBufMgr=ArchiveBufferManager.getInstance();
			// Reads every host row, then zips each host's formats in turn.
			SelectQuery hostQuery = new SelectQueryImpl(Table.getTable("Hosts"));
			hostQuery.addSelectColumn(Column.getColumn("Hosts", "*"));
			hostDO = PersistenceDBUtil.getPersistence().get(hostQuery);
			LOGGER.fine("HOSTDO in ZipTask::::::::::::::::" + hostDO);
			Iterator hostIter = hostDO.getRows("Hosts");
			Long hostId=null;
			String hostName=null;	
			while(hostIter.hasNext()){

				// A fresh DataObject per host collects that host's new SysArchivedFiles rows and
				// is added after its formats, so rows for earlier hosts are already stored if a
				// later add fails.
				DataObject sysArchiveDO = PersistenceDBUtil.getPersistence().constructDataObject();
				Row hostRow = (Row)hostIter.next();
				hostId = (Long)hostRow.get("HOST_ID");
				// This name is the key both for the buffer map lookup and for the host's folder
				// path.
				hostName=archiveBufMgr.getHostName(hostId);

				Set<String> formatNameList = ArchiveFormatsManager.getInstance().getFormatNameSet(hostId);
				if(formatNameList != null)
				{
					for(String formatName : formatNameList)
					{
						ArchiveBuffer archBuff = null;
						// Only a host with a live buffer yields one; a null buffer makes
						// createAndAddZipToDB close the current archive and leaves getFileMap
						// nothing to skip.
						if(archiveBufMgr.devicePresentInMap(hostName))
							archBuff = archiveBufMgr.getArchiveBufferFromMap(hostName, formatName);

						createAndAddZipToDB(hostName, hostId, formatName, archBuff, sysArchiveDO);
					}
				}

				PersistenceDBUtil.getPersistence().add(sysArchiveDO);
			}
		}
		catch(DataAccessException dae)
		{
			dae.printStackTrace();
		}
	}

	private void zipDeletedHostLogs()
	{
		// Does nothing unless the delete-handling constructor supplied a host id.
		if(this.deletedHostID != null)
		{
			Set<String> formatNameSet = ArchiveFormatsManager.getInstance().getFormatNameSet(deletedHostID);
			// Iterates a copy, so removals made through the manager inside the loop cannot change
			// the set being walked.
			Set<String> formatNameList = formatNameSet == null ? null : new HashSet<String>(formatNameSet);
			if(formatNameList != null)
			{
				for(String formatName : formatNameList)
				{
					String archDir = archiveDirectory + File.separator + this.deleteHostName + File.separator + ArchiveFormatsManager.getInstance().getFileName(formatName);
					// Lists the non-empty files of this format folder, deleting empty ones on the
					// way.
					List<File> files = getFileList(new File(archDir));
					if(!files.isEmpty())
					{
						// Deleted-host zips carry a _Deleted_ marker in the name; no
						// SysArchivedFiles row is written for them, and createZip's start time is
						// discarded.
						String zipFileName = getZipFileName(deleteHostName, formatName, (new Date()), true);
						createZip(zipFileName, formatName, files);
						try
						{
							FileHandler.deleteFiles(new File(archDir));
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						LOGGER.info("Files not found for the device " + deleteHostName + " / " + formatName);
					}

					// The host's tracking records for this format are dropped even when its folder
					// had no files.
					ArchiveFormatsManager.getInstance().deleteFromArchiveFilesRepo(deletedHostID,formatName);
				}
				try
				{
					// The host's whole folder is removed after every format has been handled.
					FileHandler.deleteFiles(new File(archiveDirectory + File.separator + deleteHostName));
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/*
	  just do for whats in buffer right now
	 */
	private void zipOnlyBufferMapLogs()
	{
		DataObject sysArchiveDO = null;
		try
		{
			// One DataObject gathers rows for all hosts in the map and is written by a single
			// update after all of them.
			sysArchiveDO = PersistenceDBUtil.getPersistence().constructDataObject();

			Set<String> hostList = archiveBufferMap.keySet();
			for(String hostName : hostList)
			{
				Set<String> formatList = archiveBufferMap.get(hostName).keySet();

				for(String formatName : formatList)
				{
					ArchiveBuffer archBuff = archiveBufferMap.get(hostName).get(formatName);
					// The host id is taken from the buffer, and passing the buffer lets getFileMap
					// leave its current file out of the zip.
					createAndAddZipToDB(hostName, archBuff.getHostID(), formatName, archBuff, sysArchiveDO);
				}
			}
			PersistenceDBUtil.getPersistence().update(sysArchiveDO);
		}
		catch(DataAccessException dae)
		{
			dae.printStackTrace();
		}
	}

	/**
	 * Checks the host's folder for a format, closes the current archive record when there is no
	 * live buffer, then hands over to tamperCheckZipCreation.
	 */
	private void createAndAddZipToDB(String hostName, Long hostId, String formatName, ArchiveBuffer  archBuff, DataObject sysArchiveDO)
	{
		// Folder layout is archiveDirectory, then host name, then the format's file name from
		// ArchiveFormatsManager.getFileName.
		File archiveDir = new File(archiveDirectory + File.separator + hostName + File.separator + ArchiveFormatsManager.getInstance().getFileName(formatName));
		LOGGER.info("Zipping for host " + hostName + " / " + formatName);
		// On a missing folder it returns before any status update or tracking-row cleanup.
		if(!archiveDir.exists())
		{
			LOGGER.info("Folder "+archiveDir.getAbsolutePath()+" for host "+hostName+ " / "+ formatName+" doesnt exist. Returning");
			return ;
		}
		// With no live buffer, the current archive is marked closed before zipping, and getFileMap
		// later excludes no file.
		if(archBuff == null)
		{
			LOGGER.info("updating current archive file status to closed because of no live logs in the session for " + hostName + " / "  + formatName);
			ArchiveUtil.updateCurrentArchiveToClosed(hostId, formatName);
		}
		tamperCheckZipCreation(hostName, hostId, formatName, sysArchiveDO, archiveDir, archBuff);
	}

	private void tamperCheckZipCreation(String hostName, Long hostId, String formatName, DataObject sysArchiveDO, File archiveDir, ArchiveBuffer  archBuff)
	{
		ArchiveUtil.updateFileStatusBeforeZipping(hostId, formatName);
		// Set once any tracked file is found missing; only then are files left untracked in the
		// folder zipped too.
		boolean zipRemainingFilesInFolder = false;
		try
		{
			// Rows come ordered by FILE_NAME ascending, which for names starting with the time
			// pattern is also time order; the grouping below works on neighbouring rows.
			SortColumn sortCol=new SortColumn(Column.getColumn("ArchiveFlatFiles","FILE_NAME"),true);
			DataObject listOfFilesDO = ArchiveUtil.getArchiveFlatFilesDO(hostId, formatName, 1, 1, sortCol);
			Iterator filesIT = listOfFilesDO.getRows("ArchiveFlatFiles");
			// Every non-empty file in the folder keyed by absolute path, minus the live buffer's
			// current file; tracked files are removed as they are grouped, leaving only untracked
			// ones.
			Map<String, File> files=getFileMap(archiveDir, archBuff);
			// Status of the group being collected; 0 means no group has started yet.
			long tempStatus=0;
			Long startTime=0L;
			Long endTime=0L;
			List<File> tempFilesList=new ArrayList<File>();
			while(filesIT.hasNext())
			{
				Row flatFileRow = (Row)filesIT.next();
				Long fileStatus=((Integer)flatFileRow.get("STATUS")).longValue();
				Long tempStartTime=(Long)flatFileRow.get("MIN_RECORD_TIME");
				Long tempEndTime=(Long)flatFileRow.get("MAX_RECORD_TIME");
				String flatFileName = (String)flatFileRow.get("FILE_NAME");
				File flatFileObj = new File(flatFileName);

				LOGGER.info("ZipTask processing the file : "+flatFileName+" afid : "+ flatFileRow.get("AFFID"));
                // A tracked file absent from disk yields a placeholder row only when its CHECKSUM
                // differs from the default; otherwise the row is skipped without a log line.
                if(!flatFileObj.exists())
				{
					if(!ArchiveConstants.DEFAULT_CHECKSUM.equals(flatFileRow.get("CHECKSUM")))
					{
						LOGGER.info("Archive missing entry found for file : "+flatFileName+" "+flatFileRow.get("MIN_RECORD_TIME")+ " "+flatFileRow.get("MAX_RECORD_TIME")+" "+flatFileRow.get("CHECKSUM"));
						fileStatus = ArchiveConstants.ARCHIVE_FILES_MISSING;
						Path p = Paths.get(flatFileName);
						// Used when the row's MIN_RECORD_TIME is 0: the time is parsed from the
						// name's leading yyyy_MM_dd_HH_mm_ss pattern, or is the current time if
						// that parse fails.
						Long dummyStartTime = getStartTimeForFile(p.getFileName().toString());


						if(tempStartTime != 0l)
						{
							// A null file list makes the overload write a placeholder row without
							// building a zip.
							createAndAddZipToDB(hostName, hostId, formatName, sysArchiveDO, null, fileStatus, tempStartTime,tempEndTime);
						}
						else
						{
							createAndAddZipToDB(hostName, hostId, formatName, sysArchiveDO, null, fileStatus, dummyStartTime,dummyStartTime);
						}

						// Setting the running status to missing makes the next present file either
						// start a fresh group, if none is collected, or flush the collected one
						// when its status differs.
						tempStatus = fileStatus;
						zipRemainingFilesInFolder =true;
					}
					continue;
				}


                // Groups consecutive files of equal status into one zip: statuses 1, 1, 3, 1 give
                // zips of two files, one file and one file.
                if(tempStatus==0 || (tempStatus== ArchiveConstants.ARCHIVE_FILES_MISSING && tempFilesList.isEmpty()))
                {
					tempStatus=fileStatus;
                }
				if(tempStatus!=fileStatus)
				{
					createAndAddZipToDB(hostName, hostId, formatName, sysArchiveDO, tempFilesList, tempStatus, startTime,endTime);
					startTime=0L;
					endTime=0L;
					tempStatus=fileStatus;
					tempFilesList=new ArrayList<File>();
				}

				tempFilesList.add(flatFileObj);
				// The key must match the absolute path getFileMap used, so a tracked file is not
				// zipped again as untracked.
				files.remove(flatFileObj.getAbsolutePath());

				// Group times span the rows' MIN_RECORD_TIME and MAX_RECORD_TIME, and are reset to
				// 0 whenever a group is flushed.
				startTime=updateStartTime(startTime, tempStartTime);
				endTime=updateEndTime(endTime, tempEndTime);
			}
			// Flushes the last group, since the loop only closes a group when the status changes.
			if(!tempFilesList.isEmpty())
			{
				createAndAddZipToDB(hostName, hostId, formatName, sysArchiveDO, tempFilesList, tempStatus, startTime, endTime);
			}

			// Untracked leftovers go into one zip with status and times 0, so the overload takes
			// the end time from modification times and the start time from file names.
			if(zipRemainingFilesInFolder && !files.isEmpty())
			{
				List<File> filesList = new ArrayList<File>(files.values());
				LOGGER.info("Number of un-tracked flat files: "+filesList.size());
				createAndAddZipToDB(hostName,hostId,formatName,sysArchiveDO,filesList,0l, 0l, 0l);
			}
			// All fetched tracking rows are deleted once the zips and placeholders are built; the
			// collected SysArchivedFiles rows are stored later by the caller.
			listOfFilesDO.deleteRows("ArchiveFlatFiles",(Criteria)null);
			PersistenceDBUtil.getPersistence().update(listOfFilesDO);
		}
		catch(DataAccessException e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Keeps the earliest start, with 0 meaning unset: (0, 500) gives 500, then (500, 300) gives
	 * 300.
	 */
	private Long updateStartTime(Long startTime, Long tempStartTime)
	{
		//BEWARE :: Dont fuss when you see time entries like 0 for files which are missing.
		if(startTime == 0L || tempStartTime <= startTime )
			startTime=tempStartTime;
		return startTime;
	}

	/**
	 * Keeps the latest end, with 0 meaning unset: (0, 700) gives 700, then (700, 650) stays 700.
	 */
	private Long updateEndTime(Long endTime, Long tempEndTime)
	{
		if(endTime == 0L || tempEndTime >= endTime)
			endTime=tempEndTime;
		return endTime;
	}

	/**
	 * Builds one SysArchivedFiles row: a placeholder for a missing tracked file when files is
	 * null, or else a real zip of the given files, with any time passed as 0 filled in from the
	 * files.
	 */
	private void createAndAddZipToDB(String hostName, Long hostId, String fmtName, DataObject sysArchiveDO, List<File> files, Long status, Long startTime, Long endTime)
	{
		Date timeOfZip =  new Date();
		String zipFileName = getZipFileName(hostName, fmtName, timeOfZip,false);
		boolean dummyEntryForMissingFile = false;
		Long zipStartTime = startTime;
		Long zipEndTime = endTime;
		if(files == null && startTime != null) {// Case where Archive File is not found and DB entry exists.
			dummyEntryForMissingFile = true;
			// Placeholder rows share this fixed name per host and format, and no file by that name
			// is written.
			zipFileName = hostName + "_" + ArchiveFormatsManager.getInstance().getFileName(fmtName) + "_deletedFile.zip";
			LOGGER.severe("Archive Integrity Alert: Deleted Archive File Entry found " + zipFileName);
		}
		else
		{
			// The end time is read before createZip, because createZip deletes each copied file
			// and a deleted file reports a modification time of 0.
			if(endTime == 0L)
				zipEndTime=endTime(files);

			// createZip returns the earliest time parsed from the file names, or Long.MAX_VALUE if
			// the list was empty.
			Long tempStartTime = createZip(zipFileName, fmtName, files);
			if(startTime == 0L)
				zipStartTime = tempStartTime ;
		}
		String zipAbsoluteFileName = archiveDirectory + File.separator + zipFileName;

		if(zipStartTime < Long.MAX_VALUE)        /*  zip got created only if start time is less than MAX VALUE*/
		{
			LOGGER.fine("After create zip: ");
			Row archiveRow=new Row("SysArchivedFiles");
			archiveRow.set("HOST_ID",hostId);
			archiveRow.set("FILE_NAME",zipAbsoluteFileName);
			archiveRow.set("START_TIME", zipStartTime);
			archiveRow.set("END_TIME", zipEndTime);
			archiveRow.set("STATUS", ArchiveConstants.ARCHIVE_UNLOADED );
			if(dummyEntryForMissingFile) {
				// Placeholder rows use the missing file's start time as archive time, with size 0
				// and no checksum, and a mail notice reports the missing time range.
				archiveRow.set("ARCHIVED_TIME", new Long(zipStartTime));
				archiveRow.set("SIZE", 0L);
				archiveRow.set("FILE_STATUS", 6);
				ArchiveEmailNotifier.notifyMissingArchiveFiles(hostName, fmtName, DateFormatUtil.convertTimeStampToDate(zipStartTime, DateFormatUtil.getDisplayDateformat()), DateFormatUtil.convertTimeStampToDate(zipEndTime, DateFormatUtil.getDisplayDateformat()));
			}
			else
			{
				archiveRow.set("ARCHIVED_TIME",timeOfZip.getTime());
				// Size and SHA256 checksum are read from the finished zip on disk, which works
				// because createZip closes its stream in its finally block before returning.
				archiveRow.set("SIZE",new File(zipAbsoluteFileName).length());
				archiveRow.set("CHECKSUM",ArchiveUtil.getCheckSum(zipAbsoluteFileName, "SHA256"));
				archiveRow.set("CHECKSUM_MODE","SHA256");
				archiveRow.set("UNCOMPRESSED_SIZE",uncompressedSize);
				// Other statuses not addressed
				if(status.intValue() == 3)
				{
					// Group status 3 is stored as FILE_STATUS 4 and reported through
					// notifyTamperedArchiveFile.
					archiveRow.set("FILE_STATUS",4);
					ArchiveEmailNotifier.notifyTamperedArchiveFile(zipFileName, 1);
				}
			}

			// The table name uses the current millisecond; zipOldArchives later rewrites its own
			// rows to use AFID, but this path keeps the time-based name.
			archiveRow.set("TABLE_NAME","ArchivedTable_"+System.currentTimeMillis());
			archiveRow.set("TYPE" , fmtName);
			try
			{
				// The row is only collected here; the caller persists sysArchiveDO.
				sysArchiveDO.addRow(archiveRow);
			}
			catch(DataAccessException e)
			{
				e.printStackTrace();
			}
		}
		else                                               /* deleting the file manually, if zip got created but didn't put into db */
		{
			LOGGER.info("create zip failed for : "+zipAbsoluteFileName);
			new File(zipAbsoluteFileName).delete();
		}
	}

	/**
	 * Streams the files into a zip that is itself wrapped in gzip, so the .gz file on disk is a
	 * gzip-compressed zip, and returns the earliest start time parsed from the file names.
	 */
	private long createZip(String zipFileName, String fmtName, List<File> files)
	{
		byte[] data = new byte[dataSize];
		Long size = 0l;
		TimeStampingAPI timeStampingAPI=null;
		Signature sign=null;
		// A signature object is obtained only when time stamping is on; createSignature writes
		// nothing while it stays null.
		if(isTimeStampingEnabled)
		{
			timeStampingAPI=TimeStampingAPI.getInstance();
			sign= timeStampingAPI.getSignatureObjToSign();
		}
		ZipOutputStream zipStream=null;
		long startTime=Long.MAX_VALUE;
		String zipAbsoluteFileName = archiveDirectory + File.separator + zipFileName;
		try
		{
			zipStream= new ZipOutputStream(new GzipCompressorOutputStream(new FileOutputStream(zipAbsoluteFileName)));
			for(File flatFile : files)
			{
				// The start time comes from the file name, not its contents, and the size sums
				// on-disk lengths before copying; that sum becomes UNCOMPRESSED_SIZE.
				long fileStartTime = getStartTimeForFile(flatFile.getName());
				size += flatFile.length();
				if(fileStartTime < startTime)
				{
					startTime = fileStartTime;
				}
				boolean copied = false;
				BufferedInputStream buffer= null;
				try
				{
					// A failure while copying one file is caught here, so the zip goes on with the
					// next file and the failed file stays on disk.
					zipStream.putNextEntry(new ZipEntry(flatFile.getName()));
					buffer= new BufferedInputStream(new FileInputStream(flatFile));
					int n;
					while((n=buffer.read(data,0,dataSize))!=-1)
					{
						zipStream.write(data,0,n);
						if(isTimeStampingEnabled)
						{
							timeStampingAPI.updateDataIntoSignature(sign,data);
						}
					}
					copied = true;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					try
					{
						if(buffer!=null)
						{
							buffer.close();
						}
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
					// Each source file is deleted in finally once its copy has succeeded.
					if(!copied)
					 LOGGER.info("Warning! keeping file " + flatFile.getName() + " as it was not zipped");
					else if(flatFile.delete())
					 LOGGER.fine("Deleted file " + flatFile.getName());
					else
					 LOGGER.info("Warning! unable to delete file " + flatFile.getName());
				}
			}
			// The properties entry follows all file entries and comes before the signature entry.
			createProperty(zipStream, fmtName,size);
			uncompressedSize = size;
			createSignature(zipStream, timeStampingAPI, sign, zipFileName);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (zipStream!=null)
				{
					// Closing finishes both the zip and the gzip layers; size or checksum read
					// before this would see an incomplete file.
					zipStream.close();
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		// Long.MAX_VALUE when the list was empty, which callers treat as a failed zip.
		return startTime;
	}

	/**
	 * Writes a three-line archivedesc.properties entry holding ARCHIVE_FORMAT, SYSLOG_FORMAT from
	 * the format manager and UNCOMPRESSED_SIZE, encoded with the platform default charset.
	 */
	private void createProperty(ZipOutputStream zipStream,String fmtName , Long size) throws IOException
	{
		LOGGER.fine("Creation property file");
		zipStream.putNextEntry(new ZipEntry("archivedesc.properties"));
		zipStream.write(("ARCHIVE_FORMAT=" + fmtName + "\n").getBytes());
		zipStream.write(("SYSLOG_FORMAT=" + ArchiveFormatsManager.getInstance().isSyslogFormat(fmtName) + "\n").getBytes());
		zipStream.write(("UNCOMPRESSED_SIZE=" + size + "\n").getBytes());

	}

	/**
	 * Adds the signed string as an entry named after the zip, so h_f_T.gz becomes h_f_T.sgn; the
	 * name needs a .gz for substring to work, and both callers pass names from getZipFileName.
	 */
	private void createSignature(ZipOutputStream zipStream,TimeStampingAPI timeStamping,Signature sign,String zipName) throws IOException
	{
       if(sign!=null)
	   {
		   LOGGER.fine("Creation signature file");
		   String signatureStr= timeStamping.getSignedString(sign);
		   String sigFileName=zipName.substring(0,zipName.lastIndexOf(".gz"))+".sgn";
		   if(signatureStr!=null)
		   {
			   zipStream.putNextEntry(new ZipEntry(sigFileName));
			   zipStream.write(signatureStr.getBytes());
		   }
	   }
	}

	/**
	 * Collects the folder's files keyed by absolute path, deleting empty ones as a side effect and
	 * leaving out the buffer's current file.
	 */
	private Map<String, File> getFileMap(File dir, ArchiveBuffer  archiveBuffer)
	{
		File files[] = dir.listFiles();
		Map<String, File> fileMap = new HashMap<String, File>(); 

		for(File flatFile : files)
		{
			if(!flatFile.exists())
			{
				LOGGER.info("file does not exist");
			}
			else if(archiveBuffer!=null && isCurrentFile(flatFile, archiveBuffer))
			{
				LOGGER.info("Skipping current file ::: "+flatFile.getName());
			}
			else if(flatFile.length() == 0)
			{		       
				flatFile.delete();
			}
			else
			{
				fileMap.put(flatFile.getAbsolutePath(),flatFile);
			}
		}
		LOGGER.info("File list :"+fileMap.toString());
		return fileMap;

	}

	/**
	 * Matches only when the buffer's archive file name is the same string as the file's absolute
	 * path.
	 */
	private boolean isCurrentFile(File flatFile, ArchiveBuffer archiveBuffer)
	{
		if(archiveBuffer!=null)
		{
			ArchiveFile aFile = archiveBuffer.getArchiveFile();
			if(aFile.getFileName().equals(flatFile.getAbsolutePath()))
			{
				return true;
			}
		}
		return false;
	}


	/**
	 * Builds host_file_ or host_file_Deleted_, followed by the time and .gz; if the name for
	 * 12:00:00 is taken, 12:00:01 is tried next, and so on.
	 */
	private String getZipFileName(String hostName, String format, Date timeOfZip, boolean deletedHost)
	{
		String prefix = hostName + "_" + ArchiveFormatsManager.getInstance().getFileName(format) + (deletedHost ? "_Deleted_" : "_");
		// A zip of the same name made earlier keeps it: this one takes the next free second.
		while(new File(archiveDirectory + File.separator + prefix + zipDateFormat.format(timeOfZip) + ".gz").exists())
		{
			timeOfZip = new Date(timeOfZip.getTime() + 1000L);
		}
		return prefix + zipDateFormat.format(timeOfZip) + ".gz";
	}

	/**
	 * Like getFileMap without the current-file check: returns the non-empty files, deleting empty
	 * ones, or an empty list when the folder is absent.
	 */
	private List<File> getFileList(File dir)
	{
		List<File> fileList = new ArrayList<File>();
		if(dir.exists())
		{
			File files[] = dir.listFiles();

			for(File flatFile : files)
			{
				if(!flatFile.exists())
				{		
					LOGGER.info("file does not exist");
				}
				else if(flatFile.length() == 0)
				{		       
					flatFile.delete();
				}
				else
				{
					fileList.add(flatFile);
				}
			}
			LOGGER.fine("File list :"+files);
		}
		return fileList;
	}

	/**
	 * Parses the leading time pattern of a file name; on a parse failure the calendar keeps its
	 * initial value, the current time, so such a file counts as just started.
	 */
	private long getStartTimeForFile(String fileName)
	{
		Calendar cal= new GregorianCalendar();
		try
		{
			cal.setTime(fileDateFormat.parse(fileName));
		}
		catch(ParseException e)
		{
			e.printStackTrace();
		}   
		return cal.getTimeInMillis();
	}

	/**
	 * Latest modification time across the files, or 0 for an empty list; it must run before the
	 * files are zipped and deleted.
	 */
	private long endTime(List<File> files)
	{
		long endTime = 0L;
		for(File flatFile : files)
		{
			long fileEndTime = flatFile.lastModified();
			if(fileEndTime > endTime)
			{
				endTime = fileEndTime;
			}
		}
		return endTime;
	}



	//********************************************************************Methods-Used-for-Existing-Installations********************************************//

	/**
	 *@see Migration methods used in existing installation starts Here
	 */

	private void zipOldArchives(){
		// Migration path for the older layout, where each host's files sit directly in its own
		// folder.
		LOGGER.info("Starting ZipTask");
		DataObject hostDO = null;
		try
		{
			DataObject sysArchiveDO = PersistenceDBUtil.getPersistence().constructDataObject();
			SelectQuery hostQuery = new SelectQueryImpl(Table.getTable("Hosts"));
			hostQuery.addSelectColumn(Column.getColumn("Hosts", "*"));
			hostQuery.addSelectColumn(Column.getColumn("HostDetails", "*"));
			// Joins HostDetails so each host's TYPE is at hand, and the criteria leave out hosts
			// of type Application.
			hostQuery.addJoin(new Join("Hosts", "HostDetails", new String[]{"HOST_ID"}, new String[]{"HOST_ID"}, Join.INNER_JOIN));
			hostQuery.setCriteria(new Criteria(Column.getColumn("HostDetails", "TYPE"), "Application", QueryConstants.NOT_EQUAL));
			hostDO = PersistenceDBUtil.getPersistence().get(hostQuery);
			LOGGER.fine("HOSTDO in ZipTask::::::::::::::::" + hostDO);
			Iterator hostIter = hostDO.getRows("Hosts");
			Long hostId;
			String dnsName;
			while(hostIter.hasNext()){
				Row hostRow = (Row)hostIter.next();
				hostId = (Long)hostRow.get("HOST_ID");
				dnsName=(String) hostRow.get("DNS_NAME");
				// Picks this host's HostDetails row out of the joined result to read its TYPE.
				Row hdRow = hostDO.getRow("HostDetails", new Criteria(Column.getColumn("HostDetails", "HOST_ID"),hostId,QueryConstants.EQUAL));
				String hostType = (String)hdRow.get("TYPE");
				createAndAddZipToDBOldFiles(dnsName, hostId,hostType, sysArchiveDO);
			}
			// add returns the stored rows, which now carry their AFID; the migration is marked
			// completed in the system configuration right after.
			sysArchiveDO=PersistenceDBUtil.getPersistence().add(sysArchiveDO);
			CommonUtil.updateSysConfiguration("ZipOldArchiveStructure","completed",true);
			// Each row's time-based TABLE_NAME is replaced by one built from its AFID, and a
			// second update saves the change.
			Iterator sysIter = sysArchiveDO.getRows("SysArchivedFiles");
			while(sysIter.hasNext()){
				Row r = (Row)sysIter.next();
				r.set("TABLE_NAME","ArchivedTable_"+r.get("AFID"));
				sysArchiveDO.updateRow(r);
			}
			PersistenceDBUtil.getPersistence().update(sysArchiveDO);
			LOGGER.info("Completed ZipTask");
		}
		catch(DataAccessException e)
		{
			e.printStackTrace();
		}
	}



	/**
	 * Zips every non-empty entry directly in a host's folder into one plain .zip named with the
	 * current date string, and adds a row with TYPE ARCHIVE.
	 */
	private void createAndAddZipToDBOldFiles(String hostName, Long hostId,String hostType, DataObject sysArchiveDO)
	{
		File hostDir = new File(archiveDirectory + File.separator + hostName);
		LOGGER.info("Zipping for host "+hostName);
		if(!hostDir.exists())
		{
			LOGGER.info("Folder "+hostDir.getAbsolutePath()+" for host "+hostName+" doesnt exist. Returning");
			return ;
		}
		// There is no live buffer in this path, so no file is skipped as current.
		Map<String, File> files=getFileMap(hostDir,null);
		if(files.size() <= 0)
		{
			LOGGER.info("No Files present for host "+hostName);
			return ;
		}
		List<File> filesList=new ArrayList<File>(files.values());
		//  zipfilename will be <hostname>_<current date>.zip

		String zipFileName = hostName + "_" + DateFormatUtil.getHdZipFileDateString((new Date()))  + ".zip";
		// The end time must be read here, before zipOldFiles deletes the copied files.
		Long endTime=endTime(filesList);
		Long startTime=zipOldFiles(zipFileName,hostType, filesList );
		String zipAbsoluteFileName = archiveDirectory + File.separator + zipFileName;
		if(startTime < Long.MAX_VALUE)        /*  zip got created only if start time is less than MAX VALUE*/

		{
			LOGGER.fine("After create zip: ");
			Row archiveRow=new Row("SysArchivedFiles");
			archiveRow.set("HOST_ID",hostId);
			archiveRow.set("FILE_NAME",zipAbsoluteFileName);
			archiveRow.set("START_TIME", new Long(startTime));
			archiveRow.set("END_TIME", new Long(endTime));
			// The archive time is the zip's own modification time, not the current time.
			long archivedTime = new File(zipAbsoluteFileName).lastModified();
			archiveRow.set("ARCHIVED_TIME", new Long(archivedTime));
			archiveRow.set("SIZE",new File(zipAbsoluteFileName).length());
			archiveRow.set("CHECKSUM",ArchiveUtil.getCheckSum(zipAbsoluteFileName, "SHA256"));
			archiveRow.set("CHECKSUM_MODE","SHA256");
			archiveRow.set("STATUS", ArchiveConstants.ARCHIVE_UNLOADED );
			archiveRow.set("TABLE_NAME","ArchivedTable_"+System.currentTimeMillis());
			archiveRow.set("TYPE", "ARCHIVE");
			try
			{
				sysArchiveDO.addRow(archiveRow);
			}
			catch(DataAccessException e)
			{
				e.printStackTrace();
			}
		}
		else                                               /* deleting the file manually, if zip got created but didn't put into db */
		{
			LOGGER.info("create zip failed");
			new File(zipAbsoluteFileName).delete();
		}
	}

	// Similar to createZip, without format related details
	private long zipOldFiles(String zipFileName, String hostType,List<File> files)
	{
		// Differs from createZip by writing a plain zip without gzip, not summing sizes and
		// writing host-type properties; start time and deletion rules are the same.
		byte[] data = new byte[dataSize];
		TimeStampingAPI timeStampingAPI=null;
		Signature sign=null;
		if(isTimeStampingEnabled)
		{
			timeStampingAPI=TimeStampingAPI.getInstance();
			sign= timeStampingAPI.getSignatureObjToSign();
		}
		ZipOutputStream zipStream=null;
		long startTime=Long.MAX_VALUE;
		String zipAbsoluteFileName = archiveDirectory + File.separator + zipFileName;
		try
		{
			zipStream= new ZipOutputStream(new FileOutputStream(zipAbsoluteFileName));
			for(File flatFile : files)
			{
				long fileStartTime = getStartTimeForFile(flatFile.getName());
				if(fileStartTime < startTime)
				{
					startTime = fileStartTime;
				}
				boolean copied = false;
				BufferedInputStream buffer= null;
				try
				{
					zipStream.putNextEntry(new ZipEntry(flatFile.getName()));
					buffer= new BufferedInputStream(new FileInputStream(flatFile));
					int n;
					while((n=buffer.read(data,0,dataSize))!=-1)
					{
						zipStream.write(data,0,n);
						if(isTimeStampingEnabled)
						{
							timeStampingAPI.updateDataIntoSignature(sign,data);
						}
					}
					copied = true;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					try
					{
						if(buffer!=null)
						{
							buffer.close();
						}
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
					if(!copied)
					 LOGGER.info("Warning! keeping file " + flatFile.getName() + " as it was not zipped");
					else if(flatFile.delete())
					 LOGGER.fine("Deleted file " + flatFile.getName());
					else
					 LOGGER.info("Warning! unable to delete file " + flatFile.getName());
				}
			}
			createPropertyForOldFiles(zipStream,hostType);
			createOldSignature(zipStream, timeStampingAPI, sign, zipFileName);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (zipStream!=null)
				{
					zipStream.close();
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		return startTime;
	}

	/**
	 * Maps host type to format and os: Windows, Cisco Device and IBM AS/400 get their own format
	 * names, SonicWall Device changes only os, and any other type keeps sys_archive and Unix; type
	 * stays Non-Application, matching the query that left out Application hosts.
	 */
	private void createPropertyForOldFiles(ZipOutputStream zipStream, String hostType) throws IOException
	{
		LOGGER.fine("Creation property file");

		String formatName  = "sys_archive";
		String os = "Unix";
		String type = "Non-Application";


		if("Windows".equals(hostType)){
		formatName = "win_archive";
			os = "Windows";
		}
		else if("Cisco Device".equals(hostType)){
		formatName = "cisco_archive";
			os = "Cisco Device";
		}

                // handles ibm as400 format types
		else if("IBM AS/400".equals(hostType))
		{
			formatName 	= 	"ibm_as400";
			os 			= 	"IBM AS/400";
		}
		else if("SonicWall Device".equals(hostType))
		{
			os 			= 	"SonicWall Device";
		}

		zipStream.putNextEntry(new ZipEntry("archivedesc.properties"));
		zipStream.write(("format="+formatName+ "\n").getBytes());
		zipStream.write(("os="+os + "\n").getBytes());
		zipStream.write(("type="+type + "\n").getBytes());

	}

	/**
	 * Same as createSignature but strips .zip, so h_T.zip becomes h_T.sgn.
	 */
	private void createOldSignature(ZipOutputStream zipStream,TimeStampingAPI timeStamping,Signature sign,String zipName) throws IOException
	{
		if(sign!=null)
		{            LOGGER.fine("Creation signature file");
                		String signatureStr= timeStamping.getSignedString(sign);
					String sigFileName=zipName.substring(0,zipName.lastIndexOf(".zip"))+".sgn";
					if(signatureStr!=null)
					{
					zipStream.putNextEntry(new ZipEntry(sigFileName));
					zipStream.write(signatureStr.getBytes());
					}
		}
	}
}
