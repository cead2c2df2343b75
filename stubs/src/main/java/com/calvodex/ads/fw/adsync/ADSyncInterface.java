// Stand-in for the maker's shared framework: receives the objects a directory sync reads.
package com.calvodex.ads.fw.adsync;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public interface ADSyncInterface {

	/** One directory object: attribute name to an ArrayList of its values. */
	void addRow(Properties properties);

	boolean isCompleted();

	void initialize(String objectType, ArrayList attributes, boolean isFullSync);

	void initialize(String objectType, boolean isFullSync);

	String initialize(String objectType, boolean isFullSync, String searchString, ArrayList objectAttrib);

	void waitForCompletion();

	boolean waitForCompletion(String objectType);

	void postNativeUpdation(Hashtable details);

	void handleDeletedObjects(String objectType) throws Exception;

	void updateOtherObjects(Properties properties) throws Exception;

	boolean handleError(Properties properties);
}
