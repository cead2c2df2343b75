<%-- The answer of a licence action (LicenseMgr's "result"): the RESPONSE request attribute. --%><%@ page contentType="text/plain;charset=UTF-8" %><%= request.getAttribute("RESPONSE") %>
