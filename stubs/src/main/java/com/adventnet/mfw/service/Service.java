// Stand-in for the maker's framework service contract (com.adventnet.mfw): the life cycle of a
// service that the program's start creates, starts and, on shutdown, stops and destroys.
package com.adventnet.mfw.service;

import com.adventnet.persistence.DataObject;

public interface Service {

	void create(DataObject serviceDO) throws Exception;

	void start() throws Exception;

	void stop() throws Exception;

	void destroy() throws Exception;
}
