// Stand-in for the maker's custom log parser framework (com.calvodex.itsf): a text that a regular
// expression can be matched against and that stops the match (with a RuntimeException) as soon as
// the matching thread is interrupted.
package com.calvodex.itsf.common.settings.customparser.matcher;

public class InterruptibleCharSequence implements CharSequence {

	private final CharSequence text;

	public InterruptibleCharSequence(CharSequence text) {
		this.text = text;
	}

	@Override
	public char charAt(int index) {
		if (Thread.currentThread().isInterrupted()) {
			throw new IllegalStateException("Pattern match interrupted");
		}
		return text.charAt(index);
	}

	@Override
	public int length() {
		return text.length();
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return new InterruptibleCharSequence(text.subSequence(start, end));
	}

	@Override
	public String toString() {
		return text.toString();
	}
}
