/*
 * Keeps a process-wide registry of filter profiles keyed by database filter ID, held in one
 * concurrent map that every method shares. Profiles are added or replaced by ID, switched on and
 * off in place, and removed. Removal also deletes the profile's class file from the filter folder
 * before the entry is dropped. getProfileMap hands out the live map, so callers see later changes.
 */
package com.calvodex.ela.server.common.log.filter.core.util;

import com.calvodex.ela.server.common.log.filter.core.FilterProfile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class FilterProfileUtils {

    /**
     * Shared across threads; each put replaces any earlier profile stored under the same ID.
     */
    private static Map< Long, FilterProfile> filterProfiles = new ConcurrentHashMap< >( );

    private static final Logger LOGGER = Logger.getLogger( FilterProfileUtils.class.getName( ) );

    public static boolean isProfileAdded( Long dbFilterID ) {
        return filterProfiles.containsKey( dbFilterID );
    }

    public static Map< Long, FilterProfile > getProfileMap( ) {
        return filterProfiles;
    }

    public static FilterProfile getProfile( Long dbFilterID ) {
        return filterProfiles.get( dbFilterID );
    }

    /**
     * This form passes the ID itself to the FilterProfile constructor, while the next form passes
     * a class name in its place.
     */
    public static void addProfile( Long dbFilterID, JSONObject criteria, HashSet< Long > devices, String filterType, boolean status ) {
        filterProfiles.put( dbFilterID, new FilterProfile( dbFilterID, criteria, devices, filterType, status ) );
    }

    public static void addProfile( Long dbFilterID, String className, JSONObject criteria, HashSet< Long > devices, String filterType, boolean status ) {
        filterProfiles.put( dbFilterID, new FilterProfile( className, criteria, devices, filterType, status ) );
    }

    public static void deleteProfile( Long dbFilterID ) {
        LOGGER.log( Level.INFO, "Filter Profile delete called for ID : " + dbFilterID );
        if ( filterProfiles.containsKey( dbFilterID ) ) {
            try {
                String className = filterProfiles.get( dbFilterID ).getClassName( );
                LOGGER.log( Level.INFO, "Going to delete Filter class file : " + className );
                // Builds <folder>/<className>.class; for class name F1 that is
                // .../lib/FilterProfiles/F1.class. A missing file logs false rather than failing.
                LOGGER.log( Level.INFO, "Delete Status : " + Files.deleteIfExists( Paths.get( FilterConstants.CLASS_FILE_LOCATION + File.separator + className + ".class" ) ) );
            } catch( IOException exception ) {
                LOGGER.log( Level.SEVERE, "Filter Profile class file delete operation failed for ID " + dbFilterID + " failed : ", exception );
            }
            // Runs even when the file delete threw, so a failed delete never leaves the profile
            // registered.
            filterProfiles.remove( dbFilterID );
        } else {
            LOGGER.log( Level.WARNING, "Profile not present for ID : " + dbFilterID );
        }
    }

    /**
     * Unknown IDs are only logged and otherwise ignored; disableProfile below behaves the same
     * way.
     */
    public static void enableProfile( Long dbFilterID ) {
        LOGGER.log( Level.INFO, "Profile enable request for : " + dbFilterID );
        if ( filterProfiles.containsKey( dbFilterID ) ) {
            filterProfiles.get( dbFilterID ).setEnabledStatus( );
            LOGGER.log( Level.INFO, "Profile enabled for : " + dbFilterID );
        }
    }

    public static void disableProfile( Long dbFilterID ) {
        LOGGER.log( Level.INFO, "Profile disable request for : " + dbFilterID );
        if ( filterProfiles.containsKey( dbFilterID ) ) {
            filterProfiles.get( dbFilterID ).setDisabledStatus( );
            LOGGER.log( Level.INFO, "Profile disabled for : " + dbFilterID );
        }
    }
}
