package com.calvodex.ela.server.enterprise.dc;

import com.adventnet.la.ssh.SSHUtils;
import com.adventnet.la.ssh.ScpFileUploader;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.EAService;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * The managed server's answers to the admin server's data requests (SendDataServlet): "sData"
 * gives the log flow rate, "archive" the archive files copied to the central archive.
 */
public class DataHandlerUtil {

    private static DataHandlerUtil instance = null;

    private final DataSyncHandler dataSyncHandler = new DataSyncHandler();

    private DataHandlerUtil() {
    }

    public static synchronized DataHandlerUtil getInstance() {
        if (instance == null) {
            instance = new DataHandlerUtil();
        }
        return instance;
    }

    public DataSyncHandler getHandlerForDataSyncing() {
        return dataSyncHandler;
    }

    public static class DataSyncHandler {

        /**
         * Writes the lines DataCollector reads: "flowRate=Start" and the rate, or the archive file
         * IDs between "centralArchiveProcessing=Start" and "centralArchiveProcessing=Completed".
         */
        public void sync(String toProcess, OutputStream outputStream) throws IOException, DataAccessException {
            if ("sData".equals(toProcess)) {
                write(outputStream, "flowRate=Start");
                write(outputStream, EAService.getInstance().getlogRate());
            } else if ("archive".equals(toProcess)) {
                write(outputStream, "centralArchiveProcessing=Start");
                if (ScpFileUploader.isScpfileTransferComplete) {
                    DataObject archivedFiles = SSHUtils.getArchivedFileDO();
                    Iterator rows = archivedFiles.getRows("SysArchivedFiles");
                    while (rows.hasNext()) {
                        write(outputStream, String.valueOf(((Row) rows.next()).get("AFID")));
                    }
                }
                write(outputStream, "centralArchiveProcessing=Completed");
            }
            outputStream.flush();
        }

        private static void write(OutputStream outputStream, String line) throws IOException {
            outputStream.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }
}
