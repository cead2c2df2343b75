package com.calvodex.ela.server.windows.evtfile.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Windows event log files: where they are and which the product always collects.
 */
public class EvtFileConfigConstants {

    /** The folder of the event log files on a Windows machine. */
    public static final String EVTVWR_LOCATION = "C:/Windows/System32/winevt/Logs";

    /** The logs collected by default, never offered as extra files. */
    public static final List<String> PREDEFINED_EVENTSOURCEFILES = Collections.unmodifiableList(Arrays.asList("Application", "Security", "System", "Setup",
            "Application.evtx", "Security.evtx", "System.evtx", "Setup.evtx"));
}
