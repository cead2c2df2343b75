package com.calvodex.ela.server.logcollection.logcollector.config.worker;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** A queued collector request runs under its own time limit. */
public class LogCollectorRequestTest {

	@Test
	public void requestPastItsTimeLimitIsCancelled() throws Exception {
		CountDownLatch cancelled = new CountDownLatch(1);
		LogCollectorRequest.getInstance().add(new LogCollectorRequestListener() {
			@Override
			public void process() {
				try {
					Thread.sleep(60000L);
				} catch (InterruptedException e) {
					cancelled.countDown();
				}
			}

			@Override
			public int processTimeOut() {
				return 1;
			}
		});
		assertTrue(cancelled.await(10, TimeUnit.SECONDS));
	}
}
