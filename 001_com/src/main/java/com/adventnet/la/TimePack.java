package com.adventnet.la;

import com.adventnet.la.util.DateFormatUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A report time range in one time zone: its start and end as calendar strings
 * (yyyy-MM-dd HH:mm:ss, read in that zone) and as epoch milliseconds.
 */
public class TimePack {

    private static final Logger LOGGER = Logger.getLogger(TimePack.class.getName());

    private final TimeZone timeZone;

    private final long startTime;

    private final long endTime;

    /**
     * The default range: today, from midnight to the end of the day.
     */
    public TimePack(TimeZone timeZone) {
        this("Today", timeZone);
    }

    /**
     * A named range ending now or at the end of a day: LastHour, Today, Yesterday, LastWeek (the
     * last 7 days), LastMonth (the last 30 days). Any other name gives today.
     */
    public TimePack(String timeFrame, TimeZone timeZone) {
        this.timeZone = (timeZone == null) ? TimeZone.getDefault() : timeZone;
        Calendar calendar = Calendar.getInstance(this.timeZone);
        long now = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long startOfToday = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long endOfToday = calendar.getTimeInMillis() - 1000L;
        String frame = (timeFrame == null) ? "" : timeFrame.trim();
        if ("LastHour".equalsIgnoreCase(frame)) {
            this.startTime = now - 3600L * 1000L;
            this.endTime = now;
        } else if ("Yesterday".equalsIgnoreCase(frame)) {
            calendar.setTimeInMillis(startOfToday);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            this.startTime = calendar.getTimeInMillis();
            this.endTime = startOfToday - 1000L;
        } else if ("LastWeek".equalsIgnoreCase(frame)) {
            calendar.setTimeInMillis(startOfToday);
            calendar.add(Calendar.DAY_OF_MONTH, -6);
            this.startTime = calendar.getTimeInMillis();
            this.endTime = endOfToday;
        } else if ("LastMonth".equalsIgnoreCase(frame)) {
            calendar.setTimeInMillis(startOfToday);
            calendar.add(Calendar.DAY_OF_MONTH, -29);
            this.startTime = calendar.getTimeInMillis();
            this.endTime = endOfToday;
        } else {
            this.startTime = startOfToday;
            this.endTime = endOfToday;
        }
    }

    /**
     * A range given as two calendar strings read in the time zone. A string that cannot be read
     * falls back to today's bound on that side.
     */
    public TimePack(String startDate, String endDate, TimeZone timeZone) {
        this.timeZone = (timeZone == null) ? TimeZone.getDefault() : timeZone;
        TimePack today = new TimePack(this.timeZone);
        this.startTime = parse(startDate, today.startTime);
        this.endTime = parse(endDate, today.endTime);
    }

    private long parse(String date, long fallback) {
        if (date == null || date.trim().isEmpty()) {
            return fallback;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(DateFormatUtil.getCalendarDateformat());
            format.setTimeZone(this.timeZone);
            return format.parse(date.trim()).getTime();
        } catch (ParseException e) {
            LOGGER.log(Level.FINE, "Unreadable date {0}", date);
            return fallback;
        }
    }

    public String getStartDate() {
        return DateFormatUtil.getCalendarDateString(new Date(this.startTime), this.timeZone);
    }

    public String getEndDate() {
        return DateFormatUtil.getCalendarDateString(new Date(this.endTime), this.timeZone);
    }

    public long getStartTimeInLong() {
        return this.startTime;
    }

    public long getEndTimeInLong() {
        return this.endTime;
    }

    public TimeZone getTimeZone() {
        return this.timeZone;
    }
}
