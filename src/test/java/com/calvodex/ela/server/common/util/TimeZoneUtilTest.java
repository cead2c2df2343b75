package com.calvodex.ela.server.common.util;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;

/** The offsets that the time zone lists show. */
public class TimeZoneUtilTest {

	@Test
	public void offsetsWestOfGreenwichKeepTwoHourDigits() {
		assertEquals("(GMT-05:00)", TimeZoneUtil.getTimeZone(TimeZone.getTimeZone("America/New_York")));
		assertEquals("(GMT-03:30)", TimeZoneUtil.getTimeZone(TimeZone.getTimeZone("America/St_Johns")));
		assertEquals("(GMT+05:30)", TimeZoneUtil.getTimeZone(TimeZone.getTimeZone("Asia/Kolkata")));
	}
}
