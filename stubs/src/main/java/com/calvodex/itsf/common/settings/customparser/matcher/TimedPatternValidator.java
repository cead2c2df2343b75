// Stand-in for the maker's custom log parser framework (com.calvodex.itsf): regular expression matches
// with a time limit, so that a user's pattern cannot hold a thread for long.
package com.calvodex.itsf.common.settings.customparser.matcher;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimedPatternValidator {

	private static final Logger LOGGER = Logger.getLogger(TimedPatternValidator.class.getName());

	private static final ExecutorService MATCHERS = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "TimedPatternValidator");
		t.setDaemon(true);
		return t;
	});

	/**
	 * Whether the whole text matches the pattern, with the matcher (made on an
	 * InterruptibleCharSequence) run on another thread; past the time limit the match is
	 * interrupted and the answer is false.
	 */
	public boolean matchPatternWithTimeOut(CharSequence text, Pattern pattern, Matcher matcher, long timeoutMillis) {
		Future<Boolean> match = MATCHERS.submit(matcher::matches);
		try {
			return match.get(timeoutMillis, TimeUnit.MILLISECONDS);
		} catch (TimeoutException e) {
			match.cancel(true);
			LOGGER.log(Level.INFO, "Pattern {0} took more than {1} ms and was stopped", new Object[] {pattern, timeoutMillis});
			return false;
		} catch (InterruptedException e) {
			match.cancel(true);
			Thread.currentThread().interrupt();
			return false;
		} catch (ExecutionException e) {
			LOGGER.log(Level.INFO, "Pattern " + pattern + " failed", e.getCause());
			return false;
		}
	}

	/**
	 * Whether the pattern is found in the text (matcher.find(0)) within the time limit; the text
	 * stops the match once the limit has passed, and that throws TimeoutException.
	 */
	public static boolean isPatternMatchedUsingStateFullCharSequence(Matcher matcher, StateFulCharSequence text, long timeoutMillis) throws TimeoutException {
		text.setDeadline(System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMillis));
		try {
			return matcher.find(0);
		} catch (StateFulCharSequence.DeadlineExceeded e) {
			throw new TimeoutException("Pattern match took more than " + timeoutMillis + " ms");
		} finally {
			text.setDeadline(Long.MAX_VALUE);
		}
	}
}
