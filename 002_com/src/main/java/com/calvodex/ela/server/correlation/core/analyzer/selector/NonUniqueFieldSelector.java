/*
 * Produces combinations of one value per field, like an odometer. Each field has a ValueSelector
 * over its container, and next merges the current value of every field into one time-ordered
 * SortedContainer. After a full combination, the next call advances the last field and resets
 * every field to its right. When a field has no current value, the next call advances from that
 * field instead. An independent selector uses its own field list and records fields in its
 * controller; a dependent one uses the controller's list.
 */
package com.calvodex.ela.server.correlation.core.analyzer.selector;

import com.calvodex.ela.server.correlation.core.data.SortedContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

public class NonUniqueFieldSelector implements FieldSelector {
  private final Map<String, SortedContainer> derivedContainer;
  private final Map<String, ValueSelector> valueSelectors;
  private final List<String> totalSet;

  private List<String> workingSet;
  private SortedContainer currentResult = null;
  private FieldController controller = null;

  /**
   * Field count in workingSet, refreshed only on construction and reset, so entries added to a
   * shared list afterwards are not combined until then.
   */
  private int size;
  /**
   * When set, the next call first advances the selector at rotateInitiater before combining.
   */
  private boolean rotateNeeded = false;
  private int rotateInitiater;

  private boolean isIndependent = false;
  private boolean isFieldBroken = false;

  private static final Logger LOGGER = Logger.getLogger(NonUniqueFieldSelector.class.getName());

  public NonUniqueFieldSelector(
      final Long actionId,
      final List<String> totalSet,
      final Map<String, SortedContainer> derived,
      final FieldController controller) {
    if (actionId == null || totalSet == null || derived == null) {
      throw new NullPointerException();
    }

    this.totalSet = totalSet;
    this.derivedContainer = derived;
    this.controller = controller;

    this.valueSelectors = new HashMap<>();

    if (controller == null || actionId.equals(controller.getOwner())) {
      isIndependent = true;
      this.workingSet = this.totalSet;
    } else {
      this.workingSet = controller.getFields();
    }

    initializeTimeSelectors(workingSet);
    this.size = this.workingSet.size();
    this.currentResult = next();
  }

  @Override
  public SortedContainer next() {
    currentResult = null;
    // If no selector at or left of rotateInitiater can advance, every combination has been
    // produced and null is returned.
    if (rotateNeeded && !performRotation(rotateInitiater, valueSelectors)) return null;

    // Combine the current value of every field into one time-ordered container.
    final NavigableMap<Long, List<String>> resultMap = new TreeMap<>();
    ValueSelector value;
    Map.Entry<Long, String> result;
    String key;
    for (int index = 0; index < size; ++index) {
      key = workingSet.get(index);
      value = valueSelectors.get(key);
      result = value.getCurrentResult();
      // A missing value marks its field broken and arms rotation from this index. With three
      // fields and field 1 empty, the next call advances field 1, or field 0 if field 1 can't
      // move, and resets field 2.
      if (result == null) {
        rotateNeeded = true;
        rotateInitiater = index;
        value.setValueBroken(true);
        return null;
      } else {
        value.setValueBroken(false);
      }

      // Values sharing a timestamp are grouped, so two fields both at time 100 give one entry
      // holding both values.
      final List<String> values = resultMap.computeIfAbsent(result.getKey(), k -> new ArrayList<>());
      values.add(result.getValue());
      if (isIndependent && controller != null) {
        controller.addField(key);
      }
    }
    currentResult = SortedContainer.getCustomContainer(resultMap, true);

    if (!rotateNeeded || rotateInitiater != size - 1) {
      // Every full combination arms rotation from the last field.
      rotateNeeded = true;
      rotateInitiater = size - 1;
    }
    return currentResult;
  }

  @Override
  public SortedContainer remove(final String key) {
    // Fields are never dropped from this selector; the call always returns null.
    return null;
  }

  @Override
  public boolean hasNext() {
    // Returns false once the first field's selector is broken and exhausted, or when any field's
    // selector is empty. Otherwise it returns true if at least one selector can still advance.
    final ValueSelector value = valueSelectors.get(workingSet.get(0));
    if (!value.hasNext() && value.isValueBroken()) {
      return false;
    }

    AtomicBoolean flag = new AtomicBoolean();
    for (String key : workingSet) {
      ValueSelector selector = valueSelectors.get(key);
      if (selector.isEmpty()) {
        return false;
      }
      flag.set(flag.get() | selector.hasNext());
    }
    return flag.get();
  }

  // Advances like an odometer: moves the selector at the given position, or the nearest one to its left,
  // and resets every selector to its right.
  private boolean performRotation(int position, Map<String, ValueSelector> container) {
    do {
      ValueSelector selector = container.get(workingSet.get(position));
      // On success, every selector right of the moved one restarts; if none from position down to
      // 0 can move, this returns false.
      if (moveToNextElement(selector)) {
        resetAllRightAfter(position);
        return true;
      }
    } while (--position >= 0);
    return false;
  }

  private boolean moveToNextElement(ValueSelector selector) {
    // Skips null values until a non-null one is found or the selector runs out.
    while (selector.hasNext()) {
      if (selector.next() != null) return true;
    }
    return false;
  }

  @Override
  public SortedContainer getCurrentResult() {
    return currentResult;
  }

  @Override
  public boolean reset() {
    // Selectors are rebuilt from scratch for the current working list, and the first combination
    // is computed again.
    valueSelectors.clear();
    rotateNeeded = false;
    if (isIndependent) this.workingSet = this.totalSet;
    else this.workingSet = controller.getFields();
    initializeTimeSelectors(workingSet);
    this.size = this.workingSet.size();
    currentResult = next();
    return true;
  }

  private void resetAllRightAfter(int position) {
    for (int index = position + 1; index < size; ++index) {
      valueSelectors.get(workingSet.get(index)).reset();
    }
  }

  @Override
  public String toString() {
    return derivedContainer.toString();
  }

  @Override
  public boolean isFieldBroken() {
    return this.isFieldBroken;
  }

  @Override
  public boolean isEmpty() {
    return false;
  }

  @Override
  public void setFieldBroken(final boolean isFieldBroken) {
    this.isFieldBroken = isFieldBroken;
  }

  @Override
  public void clean(final Long time, final List<String> dataCopy) {
    valueSelectors.forEach(
        (key, value) -> {
          value.clean(time, dataCopy);
        });
  }

  private void initializeTimeSelectors(final List<String> fieldSet) {
    for (final String fieldValue : fieldSet) {
      // Each field gets a new ValueSelector over its derived container; a field absent from the
      // map gets a null container.
      ValueSelector selector = new ValueSelector(fieldValue, derivedContainer.get(fieldValue));
      valueSelectors.put(fieldValue, selector);
    }
  }
}
