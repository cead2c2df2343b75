package com.adventnet.la.util.dm;

import com.adventnet.mfw.service.Service;

import java.util.List;

/**
 * The data management service, registered as "DataManagement": runs the named groups of data
 * management tasks.
 */
public interface DataManagement extends Service {

    void executeTaskGroups(List<String> taskGroups) throws Exception;
}
