<%-- After a device group change (HostGroupingAction's "success"). --%>
<%@ page contentType="text/html;charset=UTF-8" import="com.adventnet.la.util.ProductBundle" %>
<html><body><%= request.getParameter("mode") == null ? "" : ProductBundle.getInstance().getString("HostGroup.Saved") %></body></html>
