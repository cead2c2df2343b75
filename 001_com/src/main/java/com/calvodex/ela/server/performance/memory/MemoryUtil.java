package com.calvodex.ela.server.performance.memory;

import com.sun.management.HotSpotDiagnosticMXBean;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

/**
 * Memory diagnostics of the server.
 */
public class MemoryUtil {

    private static final Logger LOGGER = Logger.getLogger(MemoryUtil.class.getName());

    /**
     * Writes a heap dump of the live objects to <server.home>/logs/heapdump_<time>.hprof.
     */
    public static void GenerateHeapDump() throws IOException {
        File folder = new File(System.getProperty("server.home", "."), "logs");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Unable to create " + folder);
        }
        File dump = new File(folder, "heapdump_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".hprof");
        HotSpotDiagnosticMXBean bean = ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class);
        bean.dumpHeap(dump.getAbsolutePath(), true);
        LOGGER.info("Heap dump written to " + dump.getAbsolutePath());
    }
}
