package com.calvodex.ela.server.enterprise;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs one command line in its own thread through the system shell, logging its output and exit
 * code.
 */
public class RunCmd extends Thread {

    private static final Logger LOGGER = Logger.getLogger(RunCmd.class.getName());

    private final String command;

    public RunCmd(String command) {
        super("RunCmd");
        this.command = command;
    }

    @Override
    public void run() {
        boolean windows = System.getProperty("os.name", "").startsWith("Win");
        ProcessBuilder builder = windows ? new ProcessBuilder("cmd", "/c", command) : new ProcessBuilder("sh", "-c", command);
        builder.redirectErrorStream(true);
        try {
            Process process = builder.start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    LOGGER.log(Level.INFO, line);
                }
            }
            LOGGER.log(Level.INFO, "{0} exited with {1}", new Object[] {command, process.waitFor()});
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Unable to run " + command, e);
        }
    }
}
