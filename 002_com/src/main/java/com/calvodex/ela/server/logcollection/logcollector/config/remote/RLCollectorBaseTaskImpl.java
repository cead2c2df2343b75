package com.calvodex.ela.server.logcollection.logcollector.config.remote;

import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.config.worker.LogCollectorRequestListener;
import com.calvodex.ela.server.logcollection.logcollector.constants.LogCollectorStatus;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class RLCollectorBaseTaskImpl implements LogCollectorRequestListener {
    protected List<LogCollectorDetails> details = null;

    public RLCollectorBaseTaskImpl(List<LogCollectorDetails> details) {
        this.details = details;
    }

    @Override
    public abstract void process();

    @Override
    public int processTimeOut() {
        return LCCommonDataProvider.getCollectorTaskMaxWaitTime();
    }

    /**
     * Runs the status query on its own thread, so a hung remote call blocks the caller for at most
     * 30 seconds. Timeout, interruption and failure all return null, which callers treat as an
     * unknown status. On timeout the query is interrupted.
     */
    LogCollectorStatus getAgentStatus(LogCollectorDetails details) {

        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Future<LogCollectorStatus> future = executorService.submit(new Callable<LogCollectorStatus>() {
            public LogCollectorStatus call() throws Exception {
                return RLCBaseCommandHandler.performCollectorOperation(details, null, RLCBaseCommandHandler.CollectorOperation.GET_STATUS);
            }
        });

        try {
            // Fixed 30-second limit, independent of processTimeOut().
            return future.get(30, TimeUnit.SECONDS);
        } catch (InterruptedException | TimeoutException | ExecutionException e) {
            e.printStackTrace();
        } finally {
            executorService.shutdownNow();
        }
        return null;
    }
}
