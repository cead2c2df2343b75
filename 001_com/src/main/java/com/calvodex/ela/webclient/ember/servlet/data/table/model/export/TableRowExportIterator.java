package com.calvodex.ela.webclient.ember.servlet.data.table.model.export;

import java.util.Iterator;

/**
 * Iterates over the blocks of an export and tells how many rows are due and how many went out.
 */
public interface TableRowExportIterator<T> extends Iterator<T> {

    long getCountExported();

    long getTotalCount();
}
