/*
 * Reads the machine's hardware serial number, model and manufacturer by running a local command
 * chosen from the os.name system property: WMIC on Windows and dmidecode elsewhere. Each getter
 * returns an empty string whenever anything in its lookup throws.
 */
package com.calvodex.ela.server.logsource.device.util;

import com.adventnet.sa.server.util.CommonUtil;

public abstract class HardwareInfoUtil {

    public static final String getBiosSerial() {
        try {
            if (System.getProperty("os.name").contains("Windows")) {
                // WMIC prints a column header above the value, so the header word is removed and
                // whitespace trimmed; the dmidecode output on the next path is returned untrimmed.
                return CommonUtil.executeLocalCommand("WMIC BIOS GET SERIALNUMBER").getOutputstream().replaceAll("SerialNumber", "").trim();
            }
            return CommonUtil.executeLocalCommand("dmidecode -s baseboard-serial-number").getOutputstream();
        } catch (Exception e) {

        }
        // Reached only after an exception, including the NullPointerException thrown when os.name
        // is unset.
        return "";
    }

    public static final String getHardwareModel() {
        try {
            if (System.getProperty("os.name").contains("Windows")) {
                return CommonUtil.executeLocalCommand("WMIC COMPUTERSYSTEM GET MODEL").getOutputstream().replaceAll("Model", "").trim();
            }
            return CommonUtil.executeLocalCommand("dmidecode -s system-product-name").getOutputstream();
        } catch (Exception e) {

        }
        return "";
    }

    public static final String getHardwareManufacturer() {
        try {
            if (System.getProperty("os.name").contains("Windows")) {
                return CommonUtil.executeLocalCommand("WMIC COMPUTERSYSTEM GET MANUFACTURER").getOutputstream().replaceAll("Manufacturer", "").trim();
            }
            return CommonUtil.executeLocalCommand("dmidecode -s system-manufacturer").getOutputstream();
        } catch (Exception e) {

        }
        return "";
    }
}
