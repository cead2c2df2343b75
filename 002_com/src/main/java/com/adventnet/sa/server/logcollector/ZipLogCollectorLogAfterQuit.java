/*
 * Zips a fixed set of log files, plus the first dump file found, from the logs folder under the
 * server.home property. The zip is named LogCollectorQuit followed by the current millisecond time
 * and is written into that same folder. Each zip time, and each time updateZipData reports
 * oversized logs, goes into a static five-slot ring of timestamps that all callers share.
 * deleteZip removes the zip whose stored time is smallest, and deleteAllFiles removes every file
 * with the LogCollectorQuit prefix. getInstance lazily creates one shared instance without
 * locking.
 */
package com.adventnet.sa.server.logcollector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipLogCollectorLogAfterQuit {
	private static final Logger LOGGER = Logger.getLogger(ZipLogCollectorLogAfterQuit.class.getName());
	/**
	 * Ring of the last five recorded times; i is the next free slot and wraps from 4 to 0, so the
	 * sixth record overwrites slot 0.
	 */
	static long timestampForFileName[] = new long[5];
	static int i=0;
	private static ZipLogCollectorLogAfterQuit zipLogCollectorLogAfterQuit;
    public static ZipLogCollectorLogAfterQuit getInstance(){
        if(zipLogCollectorLogAfterQuit == null){
        	zipLogCollectorLogAfterQuit = new ZipLogCollectorLogAfterQuit();
        }
 	   return zipLogCollectorLogAfterQuit;
    }
	public void zipNow(){
		FileOutputStream fos = null;
		ZipOutputStream zos = null;
		FileInputStream fis = null;
		try {
			Long zipTime = System.currentTimeMillis();
			timestampForFileName[i]=zipTime;
			i++;
			if(i==5){
				i=0;
			}
			String temp = String.valueOf(zipTime);
			String filePath;
			// The last entry is a placeholder: it is replaced by the first dump file's name when
			// one exists, otherwise a file literally named .dmp is looked for.
			String[] eventlogFiles = {"eventlog.out","SysEvtColLogs.out","winLogs.out","sysLogs.out","sysEvtStatus_1.out","winLogs_1.out","sysLogs_1.out","upload.out",".dmp"};
			File dir = new File(System.getProperty("server.home")+File.separator+"logs");
			File dmpFile[] = dir.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.toLowerCase().endsWith(".dmp");
				}
			});
			byte[] buffer = new byte[2048];
			fos = new FileOutputStream(System.getProperty("server.home")+File.separator+"logs"+File.separator+"LogCollectorQuit"+temp+".zip");
			zos = new ZipOutputStream(fos);  
			int len = eventlogFiles.length;
			if(dmpFile.length>0){
				eventlogFiles[len-1]=dmpFile[0].getName();
			}
			for(int j=0; j<len; j++){
				filePath =System.getProperty("server.home")+File.separator+"logs"+File.separator+eventlogFiles[j];
				File file = new File(filePath);
				if(file.exists()){
					fis = new FileInputStream(filePath);
					zos.putNextEntry(new ZipEntry(eventlogFiles[j]));
					int length;
					while((length = fis.read(buffer)) > 0){
						zos.write(buffer, 0, length);
					}
					zos.closeEntry();
					fis.close();
					// Dump files are removed once they are copied into the zip, while the other
					// logs are left in place.
					if(eventlogFiles[j].contains(".dmp")){
						file.delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				if(zos != null){
					zos.close();
				}
				if(fos != null){
					fos.close();
				} 
				if(fis != null){
					fis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void updateZipData(){
		Long zipTime = System.currentTimeMillis();
		timestampForFileName[i]=zipTime;
		i++;
		LOGGER.log(Level.INFO,"eventlog files size is greater than 300 MB");
		if(i==5){
			i=0;
		}
	}
	public void deleteZip() {
		String str;
		long min,n;
		// Unfilled slots hold 0, so until five times are recorded the minimum is 0 and the name
		// built is LogCollectorQuit0.zip.
		min=timestampForFileName[0];
		for (int j = 0; j < 5; j++) {
			n=timestampForFileName[j];
			if(n<=min){
				min=n;
			}
		}
		str=String.valueOf(min);
		try {
			File file = new File(System.getProperty("server.home")+ File.separator + "logs"+ File.separator + "LogCollectorQuit" + str + ".zip");
			if(file.exists()){
				if(file.delete()){
					LOGGER.log(Level.FINE, ""+file.getName()+" deleted");
				}
				else {
					LOGGER.log(Level.FINE, ""+file.getName()+" is not deleted");
			}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void deleteAllFiles() {
		try {
			File range = null;
			File directory = new File(System.getProperty("server.home")+ File.separator + "logs" + File.separator);
			if(directory.exists()){
				// Matches by prefix only, so deletion is attempted on any entry whose name starts
				// with LogCollectorQuit, not just zips.
				for(File f : directory.listFiles()){
					if (f.getName().startsWith("LogCollectorQuit")) {
						LOGGER.log(Level.INFO, "LogCollector quit dump files are deleted:" + f.getName());
						range = new File(f.getAbsolutePath());
						range.delete();
					} 
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
