/*
 * Hands out, one field at a time, the SortedContainer derived for each field of a correlation
 * action. An independent selector walks its own field set and drops fields whose containers are
 * empty. If it has a controller, it records each chosen field there. A dependent selector, whose
 * controller belongs to another action, never advances and uses the container of the controller's
 * last recorded field. remove and next edit the passed field set in place.
 */
package com.calvodex.ela.server.correlation.core.analyzer.selector;

import com.calvodex.ela.server.correlation.core.data.SortedContainer;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FeildSelectorImpl implements FieldSelector {
  private final Map<String, SortedContainer> derivedContainer;
  private final Set<String> fieldSet;
  /**
   * Container from the last selection; null once no non-empty field remains.
   */
  private SortedContainer currentResult = null;
  private FieldController controller = null;
  private Iterator<String> iterator;
  private boolean isIndependent = false;
  private boolean isFieldBroken = false;
  private static final Logger LOGGER = Logger.getLogger(FeildSelectorImpl.class.getName());

  public FeildSelectorImpl(
      final Long actionId,
      final Set<String> fieldSet,
      final Map<String, SortedContainer> derived,
      final FieldController controller) {
    if (actionId == null || fieldSet == null || derived == null) {
      throw new NullPointerException();
    }
    this.fieldSet = fieldSet;
    this.derivedContainer = derived;
    this.iterator = fieldSet.iterator();
    this.controller = controller;
    // Without a foreign controller this selector picks fields itself; otherwise it follows the controller's field.
    if (controller == null || actionId.equals(controller.getOwner())) {
      isIndependent = true;
      currentResult = next();
    } else {
      LOGGER.log(Level.FINER, "Selecting from controller(container)  {0}", currentResult);
      // If the controller holds no field yet, getField returns null, so this looks up a null key.
      currentResult = derived.get(controller.getField());
    }
  }

  /**
   * Deleting the key from the shared set invalidates the old iterator, so a fresh one is taken and
   * the next independent selection restarts from the first remaining field.
   */
  @Override
  public SortedContainer remove(String key) {
    fieldSet.remove(key);
    iterator = fieldSet.iterator();
    return derivedContainer.get(key);
  }

  public void setController(final FieldController controller) {
    this.controller = controller;
  }

  @Override
  public boolean isEmpty() {
    return fieldSet.isEmpty();
  }

  @Override
  public boolean reset() {
    iterator = fieldSet.iterator();
    if (isIndependent) {
      currentResult = next();
    } else {
      LOGGER.log(Level.FINER, "Selecting from controller(reset)  {0}", currentResult);
      currentResult = derivedContainer.get(controller.getField());
    }
    return true;
  }

  @Override
  public SortedContainer next() {
    currentResult = null;
    String key;
    SortedContainer result;
    // Skip and drop fields whose containers are empty.
    while (true) {
      key = findKey();
      LOGGER.log(Level.FINER, "Key selected  {0}", key);
      if (key == null) {
        return null;
      }
      result = derivedContainer.get(key);
      if (result.isEmpty()) {
        LOGGER.log(Level.FINER, "removing field  {0}", key);
        // Removal goes through the iterator, which also deletes the field from the shared set, so
        // later resets skip it.
        iterator.remove();
      } else {
        break;
      }
    }
    // Only an independent selector writes to the controller, giving dependent selectors the field
    // to follow.
    if (isIndependent && controller != null) {
      controller.addField(key);
    }
    currentResult = result;
    return result;
  }

  private String findKey() {
    return (hasNext()) ? iterator.next() : null;
  }

  @Override
  public boolean hasNext() {
    // A dependent selector reports no further fields, so its next returns null and clears
    // currentResult.
    return isIndependent ? iterator.hasNext() : false;
  }

  @Override
  public SortedContainer getCurrentResult() {
    LOGGER.log(Level.FINER, "getCurrentResult  {0}", currentResult);
    return currentResult;
  }

  @Override
  public String toString() {
    return "{ "
        + "CONTAINER: "
        + derivedContainer
        + ", "
        + "FIELDSET: "
        + fieldSet
        + ", "
        + "CONTROLLER: "
        + controller
        + ", "
        + "SELECTED:"
        + currentResult
        + " }";
  }

  @Override
  public void clean(final Long time, final List<String> dataCopy) {
    derivedContainer.forEach((key, value) -> value.clearCorrelatedActions(time, dataCopy));
  }

  @Override
  public boolean isFieldBroken() {
    return this.isFieldBroken;
  }

  @Override
  public void setFieldBroken(final boolean isFieldBroken) {
    this.isFieldBroken = isFieldBroken;
  }
}
