package com.adventnet.sa.webclient;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.jstl.core.Config;

/**
 * Product configuration settings of the web client.
 */
public class ElaconfigAction {

    /**
     * Makes the chosen language the locale of the user's session: the pages' resource bundles
     * (USER_LOCALE), the JSTL formatting tags and the locale ID kept for the user.
     */
    public static void updateI18Ndetails(Long localeID, String language, String country, HttpServletRequest request) {
        Locale locale = new Locale(language, country);
        HttpSession session = request.getSession();
        session.setAttribute("USER_LOCALE", locale);
        session.setAttribute("LOCALE_ID", localeID);
        Config.set(session, Config.FMT_LOCALE, locale);
    }
}
