// Stand-in for the maker's custom log parser framework (com.calvodex.itsf): a text that a regular
// expression can be matched against under a deadline: once the deadline set by the matcher has
// passed, reading it throws DeadlineExceeded, which ends the match.
package com.calvodex.itsf.common.settings.customparser.matcher;

public class StateFulCharSequence implements CharSequence {

	/** Thrown from charAt once the deadline has passed. */
	public static class DeadlineExceeded extends RuntimeException {
		private static final long serialVersionUID = 1L;

		DeadlineExceeded() {
			super("Pattern match took too long", null, false, false);
		}
	}

	private final CharSequence text;
	private long deadline = Long.MAX_VALUE;
	private int reads;

	public StateFulCharSequence(CharSequence text) {
		this.text = text;
	}

	/** Sets the deadline (System.nanoTime) after which reading fails. */
	void setDeadline(long nanoTime) {
		deadline = nanoTime;
		reads = 0;
	}

	@Override
	public char charAt(int index) {
		// The clock is read every 256 characters, which keeps the check cheap.
		if ((++reads & 0xFF) == 0 && System.nanoTime() > deadline) {
			throw new DeadlineExceeded();
		}
		return text.charAt(index);
	}

	@Override
	public int length() {
		return text.length();
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return text.subSequence(start, end);
	}

	@Override
	public String toString() {
		return text.toString();
	}
}
