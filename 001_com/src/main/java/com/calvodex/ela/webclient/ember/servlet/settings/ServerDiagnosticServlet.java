/*
 * Runs a thread or heap dump on request and returns a plain status message as the response. A
 * caller must first pass the "SERVER_DIAGNOSTICS" access check for its user and view. A static
 * flag shared by every request then lets only one dump run at a time, and it is cleared on both
 * success and failure.
 */
package com.calvodex.ela.webclient.ember.servlet.settings;

import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.performance.cpu.CPUUtil;
import com.calvodex.ela.server.performance.memory.MemoryUtil;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServerDiagnosticServlet extends HttpServlet {

    private static final Logger LOGGER = Logger.getLogger(ServerDiagnosticServlet.class.getName());

    /**
     * Written without the lock when it is cleared, so volatile makes that reset visible to the
     * next thread that calls tryStart.
     */
    private static volatile boolean isRunning = false;

    /**
     * The check and the set happen together under the class lock, so of two simultaneous requests
     * only one gets true.
     */
    private static synchronized boolean tryStart() {
        if (isRunning) {
            return false;
        }
        isRunning = true;
        return true;
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        if (req == null) {
            return;
        }

        ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);

        try {
            UserAccessResource accessControl = UserAccessResource.getUserAccessResource(elarequestHandler.getUserID(), elarequestHandler.getViewID());
            // The privilege check comes before tryStart, so a denied caller never takes the flag.
            if (!accessControl.isValidAction("SERVER_DIAGNOSTICS")) {
                LOGGER.info("Insufficient Privilege for Dump");
                elarequestHandler.writeResponse("Insufficient Privilege for Dump");
                return;
            }
            LOGGER.info("Dump Process Called");
            if (tryStart()) {
                // If "operation" is absent, or is a number other than 1 or 2, no dump runs but the
                // reply still says completed.
                if (req.getParameter("operation") != null) {

                    int operation = Integer.parseInt(req.getParameter("operation"));

                    switch (operation) {
                        case 1:
                            LOGGER.info("Dump Process Started- Thread Dump");
                            // A missing or non-numeric "times" or "interval" throws
                            // NumberFormatException, which the catch below turns into "The Process
                            // Failed".
                            CPUUtil.generateThreadDump(Integer.parseInt(req.getParameter("times")), Integer.parseInt(req.getParameter("interval")));
                            break;
                        case 2:
                            LOGGER.info("Dump Process Started- Heap Dump");
                            MemoryUtil.GenerateHeapDump();
                            break;
                    }

                }
                isRunning = false;
                LOGGER.info("Dump Process Completed");
                elarequestHandler.writeResponse("The Process is Completed");
            } else {
                LOGGER.info("Another Process was already running");
                elarequestHandler.writeResponse("The Process is Already Running");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.info("Process Failed");
            elarequestHandler.writeResponse("The Process Failed");
            // Clearing the flag here keeps a failed dump from blocking every later request.
            isRunning = false;
        }
    }

}
