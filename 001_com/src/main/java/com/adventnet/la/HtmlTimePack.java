package com.adventnet.la;

import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The time range a page asks for: with DateRange "true" the startDate and endDate parameters,
 * else the timeFrame parameter, else the default range; all in the client's time zone (session
 * clientTimeZoneID) or the server's when none is known.
 */
public class HtmlTimePack {

    private final TimePack timePack;

    public HtmlTimePack(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        String zoneID = (session == null) ? null : (String) session.getAttribute("clientTimeZoneID");
        TimeZone timeZone = (zoneID == null) ? TimeZone.getDefault() : TimeZone.getTimeZone(zoneID);
        String timeFrame = request.getParameter("timeFrame");
        if ("true".equalsIgnoreCase(request.getParameter("DateRange"))) {
            this.timePack = new TimePack(request.getParameter("startDate"), request.getParameter("endDate"), timeZone);
        } else if (timeFrame != null) {
            this.timePack = new TimePack(timeFrame, timeZone);
        } else {
            this.timePack = new TimePack(timeZone);
        }
    }

    public TimePack getTimePack() {
        return this.timePack;
    }
}
