package com.calvodex.ela.server.dashboard.constants;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

/**
 * The menu entries of a pinned dashboard widget, in the order they are shown. Like
 * DashboardModules, each constant reads its MENU_ID from the ADSLayoutMenus row of its name.
 */
public enum DashboardWidgetMenus {

    REFRESH("refresh"),
    EXPORT("export"),
    SETTINGS("settings"),
    REMOVE("remove");

    private Long menuId;

    DashboardWidgetMenus(String menuName) {
        try {
            Criteria criteria = new Criteria(Column.getColumn("ADSLayoutMenus", "NAME"), menuName, QueryConstants.EQUAL);
            DataObject dataObject = PersistenceDBUtil.getPersistenceLite().get("ADSLayoutMenus", criteria);
            Row menuRow = dataObject.getFirstRow("ADSLayoutMenus");
            this.menuId = menuRow == null ? null : (Long) menuRow.get("MENU_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Long getMenuId() {
        return menuId;
    }
}
