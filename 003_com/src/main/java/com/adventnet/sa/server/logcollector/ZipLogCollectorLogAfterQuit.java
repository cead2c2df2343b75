package com.adventnet.sa.server.logcollector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * ZipLogCollectorLogAfterQuit self heal zip logs if LogCollector quits.
 *
 */
public class ZipLogCollectorLogAfterQuit {

    private static final Logger LOGGER = Logger.getLogger(ZipLogCollectorLogAfterQuit.class.getName());

    /**
     * zipCount() fills these slots from quit zip names and deleteZip() reads them. Five slots
     * match RESTART_LIMIT.
     */
    static long[] timestampForFileName = new long[5];
    private static ZipLogCollectorLogAfterQuit zipLogCollectorLogAfterQuit;

    public static ZipLogCollectorLogAfterQuit getInstance() {
        if (zipLogCollectorLogAfterQuit == null) {
            zipLogCollectorLogAfterQuit = new ZipLogCollectorLogAfterQuit();
        }
        return zipLogCollectorLogAfterQuit;
    }

    /**
     *
     * Get Log Collector quit zip dump count and record the timestamps of those zip files.
     *
     * @return int
     */
    public int zipCount() {
        File dir = new File(System.getProperty("server.home") + File.separator + "logs");
        File[] zipFile = dir.listFiles(new FilenameFilter() {

            // The counter belongs to this filter instance, so each zipCount() call fills from slot
            // 0. Slots beyond the zips found keep values from earlier calls.
            int i = 0;

            @Override
            public boolean accept(File dir, String name) {
                if (name.startsWith("LogCollectorQuit") && name.toLowerCase().endsWith(".zip")) { // check the filename starts with quit zip prefix
                    // Names follow zipNow()'s pattern LogCollectorQuit<millis>.zip, e.g.
                    // LogCollectorQuit123.zip gives 123. The prefix match is case-sensitive, while
                    // the suffix check ignores case.
                    long stamp = Long.parseLong(name.replace("LogCollectorQuit", "").replace(".zip", ""));
                    int last = ZipLogCollectorLogAfterQuit.timestampForFileName.length - 1;
                    if (i <= last) {
                        ZipLogCollectorLogAfterQuit.timestampForFileName[i] = stamp;
                    } else if (stamp < ZipLogCollectorLogAfterQuit.timestampForFileName[last]) {
                        // Extra zips keep the smallest timestamp in the last slot so the oldest is still found.
                        ZipLogCollectorLogAfterQuit.timestampForFileName[last] = stamp;
                    }
                    i++;
                    return true;
                }
                return false;
            }
        });

        return zipFile.length;
    }

    /**
     * zip .out & .dmp files in the logs directory if log collector fails, then delete them.
     *
     */
    public void zipNow() {
        FileOutputStream fos = null;
        ZipOutputStream zos = null;
        FileInputStream fis = null;
        try {
            // The archive is named by current milliseconds so the oldest zip has the smallest
            // number, which deleteZip() relies on.
            Long zipTime = System.currentTimeMillis();
            String temp = String.valueOf(zipTime);
            String filePath = "";
            File dir = new File(System.getProperty("server.home") + File.separator + "logs"); //No i18N
            File[] outdmpFile = dir.listFiles(new FilenameFilter() {

                int i = 0;

                @Override
                public boolean accept(File dir, String name) {
                    if ((name.toLowerCase().endsWith(".out") || name.toLowerCase().endsWith(".dmp"))) // check the filename ends with .out or .dmp
                    {
                        return true;
                    }
                    return false;
                }
            });
            // One 2048-byte buffer is reused for every entry.
            byte[] buffer = new byte[2048];
            fos = new FileOutputStream(System.getProperty("server.home") + File.separator + "logs" + File.separator + "LogCollectorQuit" + temp + ".zip"); //No i18N
            zos = new ZipOutputStream(fos);
            for (int j = 0; j < outdmpFile.length; j++) {
                filePath = String.valueOf(outdmpFile[j]);
                File file = new File(filePath);
                if (file.exists()) { // check file exists in the parent directory
                    fis = new FileInputStream(filePath);
                    zos.putNextEntry(new ZipEntry(outdmpFile[j].getName()));
                    int length;
                    while ((length = fis.read(buffer)) > 0) {
                        zos.write(buffer, 0, length);
                    }
                    zos.closeEntry();
                    fis.close();
                    // Each source file is deleted only after it is copied in, so the next zipNow()
                    // does not archive it again.
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (zos != null) {
                    // Closing zos finishes the archive and also closes fos.
                    zos.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (fis != null) {
                    fis.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * delete the oldest quit zip file among the recorded timestamps.
     *
     */
    public void deleteZip() {
        // The smallest recorded timestamp is the oldest zip. Example: slots 300, 100, 200, 500,
        // 400 delete LogCollectorQuit100.zip.
        long min = ZipLogCollectorLogAfterQuit.timestampForFileName[0];
        for (int j = 0; j < 5; j++) {
            if (ZipLogCollectorLogAfterQuit.timestampForFileName[j] <= min) {
                min = ZipLogCollectorLogAfterQuit.timestampForFileName[j];
            }
        }
        String timestampText = String.valueOf(min);
        try {
            // No i18N
            File file = new File(System.getProperty("server.home") + File.separator + "logs" + File.separator + "LogCollectorQuit" + timestampText + ".zip");
            // If no file matches the timestamp, nothing is deleted and nothing is logged.
            if (file.exists()) {
                if (file.delete()) {
                    LOGGER.log(Level.FINE, file.getName() + " deleted");
                } else {
                    LOGGER.log(Level.FINE, file.getName() + " is not deleted");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * delete all logCollector quit files in the logs directory.
     *
     */
    public void deleteAllFiles() {
        try {
            File directory = new File(System.getProperty("server.home") + File.separator + "logs" + File.separator);
            if (directory.exists()) {
                for (File f : directory.listFiles()) { // loop through the directory for getting required files
                    // This removes every file with the prefix, whatever its extension, and leaves
                    // timestampForFileName unchanged.
                    if (f.getName().startsWith("LogCollectorQuit")) {
                        LOGGER.log(Level.INFO, "LogCollector quit dump files are deleted:" + f.getName());
                        f.delete(); // delete file in the parent directory
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
