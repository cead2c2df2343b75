// Stand-in for the maker's custom log parser framework (com.calvodex.itsf): what the program does when
// custom patterns change. This base does nothing more than allow each change; the program's own
// subclass adds its work.
package com.calvodex.itsf.common.settings.customparser.callback;

import com.calvodex.itsf.common.settings.customparser.handler.ClpActions;

import java.util.List;
import java.util.logging.Logger;

public class ClpActionCallBacks {

	private static final Logger LOGGER = Logger.getLogger(ClpActionCallBacks.class.getName());

	/** The patterns of this log format changed. */
	public void onFormatUpdate(String formatName) {
	}

	/** Patterns were added, changed or deleted. */
	public void onRuleModification(ClpActions.ActionType actionType, List<String> rules) {
		LOGGER.info("Custom patterns " + actionType + ": " + rules);
	}

	/** Throws when a field may not be deleted. */
	public void canDeleteFields(List<String> fields) throws Exception {
	}

	public void onFieldDelete(List<String> fields) throws Exception {
	}

	public void onFieldEdit(String oldFieldName, String newFieldName) {
	}

	public void onFieldsAdd(List<String> fields) {
	}
}
