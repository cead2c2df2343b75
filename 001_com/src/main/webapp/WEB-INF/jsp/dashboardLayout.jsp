<%-- The dashboard's containers (GetDashboard's "lhsContainers" and "lhsContainersflat"): the containers of the
     layoutTag's tab, one line of the grid a row; each container's component comes from GetDashboard.do?method=loadComponent. --%>
<%@ page contentType="text/html;charset=UTF-8" import="com.calvodex.ads.fw.taglib.LayoutTag,com.calvodex.ads.fw.layout.LayoutBean,com.calvodex.ads.fw.common.i18n.I18N,org.json.JSONArray,org.json.JSONObject,org.apache.commons.lang3.StringEscapeUtils" %>
<% LayoutTag layoutTag = (LayoutTag) request.getAttribute("layoutTag");
if (layoutTag != null) {
	JSONArray lines = new LayoutBean(request).getTabContainerDetails(layoutTag.getParams().getLong("tabId"), I18N.getInstance().getBundle(request), false, request).getJSONArray("DATA"); %>
<div class="layout" id="<%= layoutTag.getUniqueLayoutTagId() %>">
<% for (int i = 0; i < lines.length(); i++) { %><div class="layout-row">
<% for (int j = 0; j < lines.getJSONArray(i).length(); j++) { JSONObject container = lines.getJSONArray(i).getJSONObject(j); %>	<div class="layout-container" id="container_<%= container.get("CONTAINER_ID") %>" data-width="<%= container.opt("WIDTH") %>"><%= StringEscapeUtils.escapeHtml4(container.optString("CONTAINER_NAME")) %></div>
<% } %></div>
<% } %></div>
<% } %>
