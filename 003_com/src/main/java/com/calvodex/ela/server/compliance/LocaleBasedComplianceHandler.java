/*
 * Reads the customer's country from a properties file under the server home directory and hands it
 * to the framework's locale-based compliance handler, passing null when the placeholder "-Select-"
 * is still stored.
 */
package com.calvodex.ela.server.compliance;

import com.zoho.za.commons.utils.properties.PropertiesHandler;

import java.io.File;
import java.util.logging.Logger;

public class LocaleBasedComplianceHandler 
{
    private static final Logger LOGGER = Logger.getLogger(LocaleBasedComplianceHandler.class.getName());
    private static final String INFOFILE = System.getProperty("server.home") + File.separator + "blog" + File.separator + "customerInfo.txt";
    
    public static void localeBasedComplianceChanges()
    {
        String installedCountryName = getCountryName();     //No I18N
        com.calvodex.ads.fw.common.compliance.handler.LocaleBasedComplianceHandler.localeBasedComplianceChanges(installedCountryName);
    }
    
    public static String getCountryName()
    {
        String installedCountryName = PropertiesHandler.getPropertyValue(INFOFILE,"Country") ; //No I18N
        // The comparison ignores case, so "-select-" is also treated as no country chosen.
        if(installedCountryName.equalsIgnoreCase("-Select-")) //No I18N
        {
           LOGGER.info("No country selected by the customer");
           return null;
        }
        LOGGER.info(" Country selected by User ::" + installedCountryName); //NO I18N
        return installedCountryName;
    }

}
