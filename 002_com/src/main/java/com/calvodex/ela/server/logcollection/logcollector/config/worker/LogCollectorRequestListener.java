package com.calvodex.ela.server.logcollection.logcollector.config.worker;

/**
 * A queued request to the log collectors; the worker runs process, waiting at most
 * processTimeOut seconds for it.
 */
public interface LogCollectorRequestListener {

    void process();

    int processTimeOut();
}
