package com.adventnet.sa.webclient;

import com.adventnet.persistence.DataObject;
import com.calvodex.ela.server.correlation.config.CorrelationRuleHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Brings the running correlation rules up to date after device groups change, on one background
 * thread so the page that changed the groups does not wait.
 */
public class EditCorrelationThread {

    private static final Logger LOGGER = Logger.getLogger(EditCorrelationThread.class.getName());

    private static EditCorrelationThread instance = null;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "EditCorrelationThread");
        thread.setDaemon(true);
        return thread;
    });

    private EditCorrelationThread() {
    }

    public static synchronized EditCorrelationThread getInstance() {
        if (instance == null) {
            instance = new EditCorrelationThread();
        }
        return instance;
    }

    /**
     * Notes a change (mode Add, Edit or Delete) of a group; the groups as they were before it are
     * given for the log. Nothing happens while the rules have not been loaded yet.
     */
    public void groupChangeFlag(DataObject groupsBefore, String mode, Long groupID) {
        if (mode == null) {
            return;
        }
        LOGGER.log(Level.FINE, "Device group {0} changed ({1}), {2} groups before", new Object[] { groupID, mode, groupsBefore == null ? 0 : groupsBefore.size("HostGroup") });
        this.executor.submit(() -> {
            try {
                if (CorrelationRuleHandler.isCorrelationRulesInitialized()) {
                    CorrelationRuleHandler.initializeCorrelationRules();
                }
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Unable to reload the correlation rules after a group change", e);
            }
        });
    }
}
