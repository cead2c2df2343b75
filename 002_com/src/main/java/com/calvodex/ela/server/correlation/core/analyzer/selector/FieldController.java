/*
 * Records, in order, the fields chosen for one owning action ID so that other selectors can follow
 * the latest one; getField() returns null when nothing is recorded, because index -1 raises an
 * exception that is caught.
 */
package com.calvodex.ela.server.correlation.core.analyzer.selector;

import java.util.ArrayList;
import java.util.List;

public class FieldController {

  private final Long owner;
  private List<String> fields = null;

  public FieldController(final Long owner) {
    this.owner = owner;
    this.fields = new ArrayList<>();
  }

  public Long getOwner() {
    return this.owner;
  }

  public String getField() {
    return getField(fields.size() - 1);
  }

  public String getField(final int index) {
    try {
      return fields.get(index);
    } catch (final Exception e) {
      return null;
    }
  }

  public List<String> getFields() {
    return this.fields;
  }

  public void addField(String field) {
    this.fields.add(field);
  }

  @Override
  public String toString() {
    return "{ " + "OWNER: " + owner + ", " + "FIELD: " + fields + " }";
  }
}
