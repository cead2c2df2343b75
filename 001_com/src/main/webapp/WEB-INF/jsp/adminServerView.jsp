<%-- The admin server's managed servers (AdminServerViewAction's "display", "homeDisplay" and "finalFwd"): each
collector with its address and last collection status, and the collector being edited. --%>
<%@ page contentType="text/html;charset=UTF-8" import="com.adventnet.persistence.*,com.adventnet.ds.query.Criteria,java.util.Iterator,org.apache.commons.lang3.StringEscapeUtils" %>
<html><body>
<% if ("edit".equals(request.getAttribute("action"))) { %>
<form method="post" action="AdminServerViewAction.do"><input type="hidden" name="action" value="save"><input type="hidden" name="cid" value="<%= StringEscapeUtils.escapeHtml4(String.valueOf(request.getAttribute("cid"))) %>">
<% for (String field : new String[] {"dName", "hName", "port", "uName", "accessKey"}) { %>
<%= field %> <input name="<%= field %>" value="<%= StringEscapeUtils.escapeHtml4(String.valueOf(request.getAttribute(field))) %>"><br>
<% } %>
<input type="submit"></form>
<% } %>
<table>
<tr><th>CID</th><th>DISPLAYNAME</th><th>HOSTNAME</th><th>WEBSERVERPORT</th><th>COLLECTION_STATUS</th><th>ERROR_DESCRIPTION</th></tr>
<% DataObject collectors = DataAccess.get("Collectors", (Criteria) null);
   DataObject statuses = DataAccess.get("DataCollectionStatus", (Criteria) null);
   for (Iterator rows = collectors.getRows("Collectors"); rows.hasNext();) {
       Row collector = (Row) rows.next();
       Row status = statuses.getRow("DataCollectionStatus", new Criteria(com.adventnet.ds.query.Column.getColumn("DataCollectionStatus", "CID"), collector.get("CID"), 0)); %>
<tr><td><%= collector.get("CID") %></td><td><%= StringEscapeUtils.escapeHtml4(String.valueOf(collector.get("DISPLAYNAME"))) %></td>
<td><%= StringEscapeUtils.escapeHtml4(String.valueOf(collector.get("HOSTNAME"))) %></td><td><%= collector.get("WEBSERVERPORT") %></td>
<td><%= status == null ? "" : status.get("COLLECTION_STATUS") %></td><td><%= status == null ? "" : StringEscapeUtils.escapeHtml4(String.valueOf(status.get("ERROR_DESCRIPTION"))) %></td></tr>
<% } %>
</table>
</body></html>
