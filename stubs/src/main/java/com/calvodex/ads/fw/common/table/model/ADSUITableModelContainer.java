// Stand-in for the maker's shared framework: hands out the model of a client table.
package com.calvodex.ads.fw.common.table.model;

import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;

public class ADSUITableModelContainer {

	public static ADSUITableModel getModel(TableUniqueIdentifier tableIdentifier) {
		return new ADSUITableModel(tableIdentifier);
	}
}
