package com.calvodex.ela.server.common.client.adapters;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Table data of a client view that also reaches into archived data: the total number of rows of
 * a query and one page of them, column to value.
 */
public interface ClientDBArchiveAdapter {

    long getTotalCount(SelectQuery query);

    LinkedList<HashMap<Column, Object>> page(SelectQuery query, int offset, int limit) throws Exception;
}
