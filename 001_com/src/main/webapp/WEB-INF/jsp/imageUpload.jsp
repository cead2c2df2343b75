<%-- After an icon upload (ImageAction's "image"): the text of the error key it set, if any. --%>
<%@ page contentType="text/html;charset=UTF-8" import="com.adventnet.la.util.ProductBundle" %>
<% String error = (String) request.getAttribute("error"); %>
<html><body><%= error == null ? "" : ProductBundle.getInstance().getString(error) %></body></html>
