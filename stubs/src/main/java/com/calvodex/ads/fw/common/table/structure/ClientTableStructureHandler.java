// Stand-in for the maker's shared framework: the cached structures of client tables, each built by
// the provider class its ADSUITableDetails row names (STRUCTURE_PROVIDER_CLASS), else the plain one.
package com.calvodex.ads.fw.common.table.structure;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;
import com.calvodex.ela.server.common.response.BaseStatusCode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ClientTableStructureHandler {

	private static final Map<String, JSONObject> CACHE = new ConcurrentHashMap<>();

	public static JSONObject getStructure(TableUniqueIdentifier tableIdentifier) throws BaseStatusCode {
		JSONObject structure = CACHE.get(tableIdentifier.getUniqueId());
		if (structure == null) {
			ClientTableStructureProviderImpl provider;
			try {
				DataObject details = DataAccess.get("ADSUITableDetails", new Criteria(Column.getColumn("ADSUITableDetails", "TABLEID"), tableIdentifier.getTableId(), QueryConstants.EQUAL));
				Object providerClass = details.isEmpty() ? null : details.getFirstValue("ADSUITableDetails", "STRUCTURE_PROVIDER_CLASS");
				provider = providerClass == null ? new ClientTableStructureProviderImpl()
						: (ClientTableStructureProviderImpl) Class.forName(providerClass.toString()).getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw BaseStatusCode.getBaseStatusCode(7428);
			}
			structure = provider.getStructure(tableIdentifier);
			CACHE.put(tableIdentifier.getUniqueId(), structure);
		}
		return structure;
	}

	public static void clearAllCache() {
		CACHE.clear();
	}
}
