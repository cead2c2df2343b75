/*
 * Common contract for stepping through per-field containers, reading the current choice, flagging
 * a broken field and clearing correlated data by time.
 */
package com.calvodex.ela.server.correlation.core.analyzer.selector;

import com.calvodex.ela.server.correlation.core.data.SortedContainer;

import java.util.List;

public interface FieldSelector {
  SortedContainer next();

  SortedContainer remove(String key);

  boolean hasNext();

  boolean reset();

  SortedContainer getCurrentResult();

  boolean isEmpty();

  boolean isFieldBroken();

  void setFieldBroken(boolean isFieldBroken);

  void clean(Long time, List<String> dataCopy);
}
