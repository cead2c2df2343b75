/*
 * Holds one report view's attributes and turns them into the JSON entry a view list uses. An
 * instance is filled either from a view Row (name, ID, display name, predefined and visible flags,
 * and view type) or from the empty constructor plus setters. formatID and isPrimary are set only
 * through their setters.
 */
package com.calvodex.ela.server.reports.client;

import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.Row;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportsViewInfo {
    private String name = null;
    private String displayName = null;
    private String viewType = null;
    private Long viewID = null;
    private Long formatID = null;
    private boolean isPredefined = false;
    private boolean isPrimary = false;
    /**
     * Filled from the row's IS_VISIBLE column and sent to JSON as isSelected.
     */
    private boolean isSelected = false;

    public ReportsViewInfo(Row viewRow) {
        this.name = (String) viewRow.get("NAME");
        this.viewID = (Long) viewRow.get("VIEW_ID");
        this.displayName = (String) viewRow.get("DISPLAY_NAME");
        // Both flags are unboxed directly, so a row with a null IS_PREDEFINED or IS_VISIBLE makes
        // the constructor throw NullPointerException.
        this.isPredefined = ((Boolean) viewRow.get("IS_PREDEFINED")).booleanValue();
        this.isSelected = ((Boolean) viewRow.get("IS_VISIBLE")).booleanValue();
        this.viewType = (String) viewRow.get("VIEW_TYPE");
    }

    public ReportsViewInfo() {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isPredefined() {
        return this.isPredefined;
    }

    public void setIsPredefined(boolean isPredefined) {
        this.isPredefined = isPredefined;
    }

    public boolean isPrimary() {
        return this.isPrimary;
    }

    public void setIsPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Long getFormatID() {
        return this.formatID;
    }

    public void setFormatID(Long formatID) {
        this.formatID = formatID;
    }

    public Long getViewID() {
        return this.viewID;
    }

    public void setViewID(Long viewID) {
        this.viewID = viewID;
    }

    /**
     * The text leaves out viewType and isPrimary.
     */
    public String toString() {
        return "<ReportsViewInfo VIEW_ID=" + this.viewID + " FORMAT_ID=" + this.formatID + " NAME=" + this.name
                + " DISAPLY_NAME=" + this.displayName + " IS_PRDEFINED=" + this.isPredefined + " IS_SELECTED="
                + this.isSelected + " >";
    }

    /**
     * Builds the client entry from viewID, name, title, the predefined flag (as isDefault), the
     * selection flag and viewType. formatID and isPrimary are not included.
     */
    public JSONObject toJSON() throws JSONException {
        ProductBundle i18n = ProductBundle.getInstance();

        JSONObject result = new JSONObject();
        result.put("id", this.viewID);
        result.put("name", this.name);
        // For predefined views, displayName is treated as a key in the product's i18n bundle and
        // replaced by its localized text. Views the user created keep the stored name as is.
        if (this.isPredefined) {
            result.put("title", i18n.getString(this.displayName));
        } else {
            result.put("title", this.displayName);
        }
        result.put("isDefault", this.isPredefined);
        result.put("isSelected", this.isSelected);
        result.put("viewType", this.viewType);
        return result;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getViewType() {
        return this.viewType;
    }
}
