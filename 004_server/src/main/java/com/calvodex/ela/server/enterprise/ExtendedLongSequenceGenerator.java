/*
 * Shifts a table's primary-key sequence by the managed-server start ID on any server whose type is
 * not "AS". Role, service and cache tables are never shifted, and neither is Hosts once the server
 * is converted.
 */
package com.calvodex.ela.server.enterprise;

import com.adventnet.db.persistence.LongSequenceGenerator;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.PersistenceException;
import com.calvodex.ela.server.distributed.DistributedSystemConstants;
import com.calvodex.ela.server.distributed.DistributedSystemProperties;
import com.calvodex.ela.server.distributed.DistributedSystemUtil;

import java.io.IOException;
import java.util.logging.Level;

public class ExtendedLongSequenceGenerator extends LongSequenceGenerator {
	
	
	public void init(String name) throws PersistenceException {
		super.init(name);
		DistributedSystemProperties.LOGGER.log(Level.FINE,"Generating Primary Key for table : "+name+" in managed server");
		if((this.name.startsWith("AaaService.") || this.name.startsWith("AaaRole.")) || this.name.startsWith("SquidCacheCode."))
		{
			return;
		}
		if ( DistributedSystemUtil.ManagedServerUtil.isConverted()  && this.name.startsWith("Hosts.")) {
				return;
			}
		try {
			if (!"AS".equals(DistributedSystemUtil.getPropertyValue(DistributedSystemConstants.Files.Enterprise.PATH, "server.type"))) {
				long startID = DistributedSystemUtil.ManagedServerUtil.getStartID();
				if(startID > currVal)
				{
					// Example: start ID 1000000 and currVal 25 give a batch end of 1000025. When
					// currVal is already at or past the start ID, the value is left alone.
					long newBatchEnd = startID+currVal;
					setValue(newBatchEnd);
					DistributedSystemProperties.LOGGER.log(Level.FINE,"CurrentBatchEnd of table : "+name+" is updated from : "+currVal+" to "+newBatchEnd);
				}
			}
		} catch (DataAccessException | IOException e) {
			// Read or lookup failures are only logged, so init completes with the unshifted value.
			DistributedSystemUtil.log(e);
		}
	}
}
