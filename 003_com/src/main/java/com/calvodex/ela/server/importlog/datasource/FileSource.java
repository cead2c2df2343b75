package com.calvodex.ela.server.importlog.datasource;

import com.calvodex.ela.server.importlog.protocols.ImportBufferedReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The local files an import reads, each with its reader, and the tasks to run once they are
 * read (such as closing the remote stream).
 */
public class FileSource {

    private static final Logger LOGGER = Logger.getLogger(FileSource.class.getName());

    private final ArrayList<BufferedReader> bufferedReaders = new ArrayList<BufferedReader>();
    private final Map<BufferedReader, String> filePathMap = new HashMap<BufferedReader, String>();
    private final List<FutureTask<?>> futureTasks = new ArrayList<FutureTask<?>>();

    /** Adds a file; its reader is wrapped to count line ends when it does not already. */
    public void addBufferedReader(BufferedReader reader, String filePath) {
        BufferedReader importReader = reader instanceof ImportBufferedReader ? reader : new ImportBufferedReader(reader);
        bufferedReaders.add(importReader);
        filePathMap.put(importReader, filePath);
    }

    public ArrayList<BufferedReader> getBufferedReaders() {
        return bufferedReaders;
    }

    public Map<BufferedReader, String> getFilePathMap() {
        return filePathMap;
    }

    public void addFutureTasks(FutureTask<?> task) {
        futureTasks.add(task);
    }

    /** Total size of the files, in bytes. */
    public long getFileSize() {
        long size = 0;
        for (String path : filePathMap.values()) {
            size += new File(path).length();
        }
        return size;
    }

    /** Closes the readers and runs the tasks added for the end. */
    public void close() {
        for (BufferedReader reader : bufferedReaders) {
            try {
                reader.close();
            } catch (IOException e) {
                LOGGER.log(Level.FINE, "Unable to close " + filePathMap.get(reader), e);
            }
        }
        for (FutureTask<?> task : futureTasks) {
            task.run();
        }
        futureTasks.clear();
    }
}
