/*
 * Serves an HTML fragment: a download button, a dropdown that lists report exports, and an inline
 * script that polls a server endpoint to keep that list current. _jspService turns away request
 * methods it does not allow, opens a page context, and writes static markup and script in a fixed
 * order. Partway through, it reads the elacsrf cookie value, from this response's Set-Cookie
 * headers or else from the request, escapes it, and prints it into the script. Localized labels
 * come from the numbered message helpers, all of which share one tag pool; the pool is created in
 * _jspInit and released in _jspDestroy. The expression factory and instance manager are each
 * created lazily, once per instance.
 */
package org.apache.jsp.WEB_002dINF.jsp;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * The HttpJspBase parent drives the life cycle: _jspInit once before the first request,
 * _jspService for each request, and _jspDestroy once at the end. The two Jasper interfaces let the
 * container ask this page which fragment it includes and which imports it uses.
 */
public final class exportReportList_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * A single static factory shared by all instances. It hands out and takes back the page context
   * for each request, and it supplies the JSP application context that holds the expression
   * factory.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Maps the path of each included fragment to a long value. getDependants hands it to the
   * container, which tracks the fragment through it.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * The package imports for this page, returned unchanged by getPackageImports.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  /**
   * Set to null in the static block, so getClassImports returns null and not an empty set.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    // The capacity of 1 fits the single fragment entry added next.
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    // The only dependant is the csrfParams.jspf fragment. The Long beside it is the value the
    // container compares for that path.
    _jspx_dependants.put("/WEB-INF/jsp/csrfParams.jspf", Long.valueOf(1582045943000L));
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("java.util");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    // No single-class imports are declared, so this stays null.
    _jspx_imports_classes = null;
  }

  /**
   * One pool of fmt:message tags that have a key and no body. It is filled in _jspInit and
   * released in _jspDestroy. Every _jspx_meth_fmt_message_N helper borrows a tag from it and
   * returns the tag when the call goes normally.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_fmt_message_key_nobody;
  /**
   * Both lazy fields are volatile so the double-checked locking in their getters publishes a fully
   * built object to threads that read the field without holding the lock.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Returns the shared static map itself, so whatever the caller sees is the same object the
   * static block filled.
   */
  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  public java.util.Set<java.lang.String> getPackageImports() {
    return _jspx_imports_packages;
  }

  public java.util.Set<java.lang.String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Double-checked lazy creation. The first caller takes the instance lock, checks again, and
   * builds the factory from the servlet context. Later callers read the volatile field and never
   * lock. Two threads racing here still produce only one factory.
   */
  public javax.el.ExpressionFactory _jsp_getExpressionFactory() {
    if (_el_expressionfactory == null) {
      synchronized (this) {
        if (_el_expressionfactory == null) {
          _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        }
      }
    }
    return _el_expressionfactory;
  }

  /**
   * Uses the same double-checked pattern as the expression factory. Every message helper calls
   * this in its finally block to release tags, so the first tag release on an instance also
   * creates the manager.
   */
  public org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
    if (_jsp_instancemanager == null) {
      synchronized (this) {
        if (_jsp_instancemanager == null) {
          _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return _jsp_instancemanager;
  }

  /**
   * Must run before the first request, because every message helper dereferences the pool this
   * line creates.
   */
  public void _jspInit() {
    _jspx_tagPool_fmt_message_key_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases the tags the pool still holds. After this, no helper can borrow a tag again.
   */
  public void _jspDestroy() {
    _jspx_tagPool_fmt_message_key_nobody.release();
  }

  private static String escapeJsString(String value) {
    return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'")
        .replace("<", "\\u003c").replace(">", "\\u003e")
        .replace("\n", "\\n").replace("\r", "\\r");
  }

  /**
   * Writes the whole response in one pass. Each message helper writes its text at the current
   * point, between the static pieces around it. If a helper returns true, the method returns at
   * once, and the finally block still releases the page context.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final java.lang.String _jspx_method = request.getMethod();
    // Only GET, POST and HEAD pass. An error dispatch passes whatever its method, so an error page
    // can still be built here for a request made with another method.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      // Answers 405 and returns before any page context is opened, so nothing needs releasing.
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET POST or HEAD");
      return;
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // The content type is set before the writer is obtained from the page context.
      response.setContentType("text/html");
      // The arguments mean: no error page URL, a session is required, an 8192-character buffer,
      // and auto flush on. Because a session is required, session is set before the getAttribute
      // call further down.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      // Filled here because the page context was asked for a session. The CID fallback in
      // getselectedCollectorsID reads it.
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // The head, the favicon link and the compatibility meta tag are written first. The cookie
      // lookup below writes nothing, so the head element holds only this markup.
      out.write("<!--  $Id$  -->\n");
      out.write("\n<!-- $Id: $-->\n");
      out.write("<!DOCTYPE html> <meta http-equiv=\"X-UA-Compatible\" content=\"IE=EDGE; IE=11; IE=10; IE=9; IE=8;\" />\t");
      out.write("\n");
      out.write("\n<html>\n    <head>\n    <LINK REL=\"SHORTCUT ICON\" HREF=\"images/favicon.ico\">\n    ");

		// cookieName is used to pick out matching headers and request cookies, and it is printed
		// into the script. cookieName2 adds the equals sign so the value can be found inside a raw
		// header.
		String cookieName = "elacsrf";
		String cookieName2 = "elacsrf=";
		// Starts empty. The request-cookie fallback runs only when it is still empty after the
		// header scan.
		String elacsrf = "";
		// Reads Set-Cookie headers already added to this response while the current request was
		// being handled. A value issued during this request is therefore preferred over the one
		// the browser sent.
		Object[] headers = response.getHeaders("Set-Cookie").toArray();
		for (int i = 0; i < headers.length; i++) {
			String adscsrfCookie = String.valueOf(headers[i]);
			// Any header that contains the name matches. The loop does not stop, so when several
			// headers match, the last one wins.
			if (adscsrfCookie.contains(cookieName)) {
				// The value starts right after "elacsrf=". For a header that begins elacsrf=,
				// indexOf gives 0, and adding the 8 characters of the prefix gives 8.
				int startIndex = adscsrfCookie.indexOf(cookieName2) + cookieName2.length();
				// Takes exactly 36 characters after the prefix; in the trace, substring(8, 44).
				// Whatever follows, such as a semicolon and cookie attributes, is dropped.
				elacsrf = adscsrfCookie.substring(startIndex, startIndex + 36);
			}
		}
		// Falls back to the incoming cookies only when no response header supplied a value.
		if (elacsrf.equals("")) {
			javax.servlet.http.Cookie cookie = null;
			javax.servlet.http.Cookie[] cookies = request.getCookies();
			// getCookies returns null when the request carries no cookies, so the loop is guarded.
			if (cookies != null) {
				for (int i = 0; i < cookies.length; i++) {
					cookie = cookies[i];
					// The match is exact and case-sensitive. As with the headers, the last
					// matching cookie wins. If none matches, elacsrf stays empty and an empty
					// value is printed into the script.
					if (cookie.getName().equals(cookieName)) {
						elacsrf = cookie.getValue();
					}
				}
			}
		}
		// Escaped once here, before being printed inside the double-quoted JavaScript literals in
		// clearByType and stopReportByID.
		elacsrf = escapeJsString(elacsrf);
		
      // Closes head and html. The dropdown markup and the script that follow are written after the
      // closing html tag.
      out.write("\n    </head>\n\n</html>\n");
      // Loads the mousewheel and custom-scrollbar plugins, which the script uses to attach, update
      // and destroy a scrollbar on #scrollBar, plus json2 and the shared elascript file.
      out.write("\n\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/jquery.mousewheel.js\" ></script>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/jquery.mCustomScrollbar.js\" ></script>\n<script language=\"javascript\" type=\"text/javascript\" src=\"javascript/json2.js\"></script>\n<script language=\"javascript\" type=\"text/javascript\" src=\"javascript/elascript.js\"></script>\n  ");
      // The button and dropdown skeleton. #reportsList starts empty and is filled by the polling
      // script. The two buttons get their values from helpers 0 and 1.
      out.write("\n<span id=\"report-download-button\" class=\"download-button\"><img src=\"images/download-icon.png\" title=\"Report Export List\" />\n<!-- Download Dropdown -->\n\t<div id=\"report-download-drop\" class=\"download-drop mcs_theme-2\">\n\t\t<div id=\"scrollBar\" style=\"overflow:auto\">\n\t\t\t<div id=\"reportsList\" style=\"overflow:auto\"></div>\n\t\t</div>\n\t\t<div class=\"drop-button\">\n\t\t\t<input type=\"button\" value=\"");
      // A true return means the tag asked to skip the rest of the page, so output stops here.
      // Every helper call below follows the same pattern.
      if (_jspx_meth_fmt_message_0(_jspx_page_context))
        return;
      out.write("\"  id=\"report-show-all\" flag=\"true\" name=\"\" class=\"report-show-all\">\n\t\t\t<input type=\"button\" value=\"");
      if (_jspx_meth_fmt_message_1(_jspx_page_context))
        return;
      // Client state: TotalReports is the row limit sent to the server and starts at 5; scrollBar
      // records whether the custom scrollbar is attached; ajaxInterval and timeInterval hold the
      // poll and countdown timers. Any click on the page hides the dropdown and stops polling,
      // while clicks inside the dropdown or on the button stop propagation. With the flag at
      // "true", show-all raises the limit to 50, relabels itself, attaches the scrollbar and polls
      // at once. It does nothing while the no-data placeholder is showing.
      out.write("\" id=\"report-clear-all\" name=\"\" class=\"report-clear-all\">\n\t\t</div> \n\t</div>\n<!-- end drop down --> \n</span>\t \n<script>\n\nif (!String.prototype.trim) {\n  String.prototype.trim = function () {\n    return this.replace(/^[\\s\\uFEFF\\xA0]+|[\\s\\uFEFF\\xA0]+$/g, '');//No I18N\n  };\n}\nvar ajaxInterval=null,timeInterval=null,currentCounter=null,timeupdater = 1,TotalReports=5,scrollBar = false;\n\t\njQuery(document).ready(function()\n{\n    try {\n\tjQuery('html').click(function() { //No I18N\n\t\tjQuery(\"#report-download-drop\").css('display','none'); //No I18N\n\t\tstopAjaxCall();\n\t});\n\tjQuery('#report-show-all').click(function(e){ //No I18N\n\t\te.preventDefault;\t\n\t\tvar element = jQuery('#report-download-drop').find('#reportsList');\n\t\tif(element.find('#no-data-avialable').length != 0) //No I18N\n\t\t{\n\t\t\treturn false;\n\t\t}\n\t\tif(jQuery(this).attr('flag') == \"true\") //No I18N\n\t\t{\n\t\t\tTotalReports = 50;\n\t\t\tjQuery(this).attr('value','");
      // The label shown once the list has been widened to 50 rows.
      if (_jspx_meth_fmt_message_2(_jspx_page_context))
        return;
      // The else branch goes back to 5 rows and removes the scrollbar if one was attached.
      out.write("'); //No I18N\n\t\t\tjQuery(this).attr('flag','false'); //No I18N\n\t\t\tif(scrollBar == false)\n\t\t\t{\n\t\t\t\tscrollBar = true;\n\t\t\t\tjQuery(\"#report-download-drop #scrollBar\").mCustomScrollbar();\n\t\t\t}\t\t\n\t\t\tfindReportsList();\n\t\t}\n\t\telse\n\t\t{\n\t\t\tTotalReports = 5;\n\t\t\tif(scrollBar == true)\n\t\t\t{\n\t\t\t\tscrollBar = false;\n\t\t\t\tjQuery(\"#report-download-drop #scrollBar\").mCustomScrollbar(\"destroy\"); //NO I18N\n\t\t\t}\n\t\t\tjQuery(this).attr('value','");
      // Restores the label the button started with, since the same key is used.
      if (_jspx_meth_fmt_message_3(_jspx_page_context))
        return;
      // After restoring the label, the rows after index TotalReports-1 (index 4) are removed, so
      // at most 5 stay. The hover handlers bind only to the first #download-list present when the
      // page loads. Clear-all does nothing while the placeholder shows; otherwise it asks for
      // confirmation with the text from helper 4.
      out.write("'); //No I18N\n\t\t\tjQuery(this).attr('flag','true') //No I18N\n\t\t\telement.find('#download-list:eq('+(TotalReports-1)+')').nextAll().remove(); //No I18N\n\t\t}\n\t\treturn true;\n\t});\n\tjQuery('#report-download-drop').click(function(e){ //No I18N\n\t\te.stopPropagation();\n\t});\n\tjQuery('#report-download-button').click(function(e){ //No I18N\n\t\te.stopPropagation();\n\t\treloadReportList();\n\t}); \n    jQuery(\"#download-list\").hover(function(){ //No I18N\n        jQuery(this).find(\".hover-icon\").css(\"display\", \"block\"); //No I18N\n    });\n\t\n\tjQuery(\"#download-list\").mouseleave(function(){ //No I18N\n\t\tjQuery(this).find(\".hover-icon\").css(\"display\", \"none\"); //No I18N\n\t});\n\tjQuery('#report-clear-all').click(function(){ //No I18N\n\t\tif(jQuery('#report-download-drop').find('#reportsList').find('#no-data-avialable').length != 0)//No I18N\n\t\t{\n\t\t\treturn false;\n\t\t}\n\t\tvar confrm = confirm(\"");
      // The confirmation text for clearing all reports is printed inside a double-quoted
      // JavaScript string.
      if (_jspx_meth_fmt_message_4(_jspx_page_context))
        return;
      // clearByType stops polling, selects only rows marked iscompleted=true, and posts a
      // clear-all request that carries the cookie name and value as a query parameter. The code
      // block in the JavaScript comment is never run.
      out.write("\"); \n\t\tif(confrm == true)\n\t\t{\n\t\t\tclearByType();\n\t\t}\n\t});\n\t}\n\tcatch(exp) {\n\t    window.console.log(exp);\n\t}\n});\n\nfunction clearByType()\n{\n\tstopAjaxCall();\n\t/*var url = \"/exportlistener.do?method=clear&reportid=\"; //No I18N\n\tvar reportIds= null;\n\telement.each(function()\n\t{\n\t\tvar ele = jQuery(this);\n\t\tif(ele.attr('isCompleted') == \"true\")\n\t\t{\n\t\t\tif( reportIds == null)\n\t\t\t{\n\t\t\t\treportIds = ele.attr('reportserial');\n\t\t\t}\n\t\t\telse\n\t\t\t{\n\t\t\t\treportIds= reportIds+\":\" + ele.attr('reportserial');\n\t\t\t}\n\t\t}\n\t}); */\n\tvar element = jQuery('#report-download-drop').find('#reportsList .download-list[iscompleted=true]'); //No I18N\n\tlet cookieName = \"");
      // The cookie name is a fixed Java constant, printed into a double-quoted literal.
      out.print( cookieName );
      out.write("\";\n\tlet cookieValue = \"");
      // Prints the value escaped by escapeJsString, so quotes and backslashes in it cannot end the
      // literal early.
      out.print( elacsrf );
      // When the post succeeds, the completed rows fade out, the placeholder appears if no rows
      // remain, the scrollbar is removed, and polling restarts. timeCounter starts the one-second
      // countdown only if none is running and resets timeupdater to 1. stopAjaxCall clears the
      // poll timer and also stops the countdown, which sets currentCounter to null.
      out.write("\";\n\tvar url = \"/event/exportlistener.do?method=clear&clearall=true&\"+cookieName+\"=\"+cookieValue;  //No I18N\n\tjQuery.post(url,function()\n\t{\n\t\tjQuery(element).fadeOut( 'slow', function()  //No I18N\n\t\t{\n\t\t\telement.remove();\n    \t\tif(jQuery('#report-download-drop').find('#reportsList .download-list').length == 0) //No I18N\n\t\t\t{\n\t\t\t\tjQuery('#report-download-drop').find('#reportsList').html(getNodataHtml()); //No I18N\n\t\t\t}\n\t\t});\t\t\n\t\tif(scrollBar == true)\n\t\t{\n\t\t\tscrollBar = false;\n\t\t\tjQuery(\"#report-download-drop #scrollBar\").mCustomScrollbar(\"destroy\"); //No I18N\n\t\t}\n\t\tstartReportListening();\n\t});\n}\n\nfunction timeCounter()\n{\n\tif(timeInterval == null)\n\t{\n\t\ttimeupdater = 1;\n\t\tvar result = repeatCounter();\n\t\ttimeInterval = setInterval(repeatCounter,1000);\n\t}\t\n}\nfunction stopCounter()\n{\n\tif(timeInterval != null)\n\t{\n\t\tclearInterval(timeInterval);\n\t\ttimeInterval = null;\n\t\tcurrentCounter = null;\n\t}\t\n}\n\nfunction stopAjaxCall()\n{\n\tif(ajaxInterval != null)\n\t{\n\t\tclearInterval(ajaxInterval);\n\t\tajaxInterval = null;\n\t\tstopCounter();\n");
      // repeatCounter ticks only the report named by currentCounter. It shows the stored time
      // while it is 0 or more, then stores time-1, so a row that starts at 3 shows 3, 2, 1, 0 and
      // then stops changing. In getExportTimeFormat, 125 seconds gives sec 5 ("05") and min
      // Math.floor(2.08) = 2 ("02"), which prints "02.05" followed by the time label.
      out.write("\t}\t\n}\n\nfunction repeatCounter()\n{\n\tif(currentCounter == null)\n\t{\n\t\treturn false;\n\t}\n\tvar element = jQuery('#report-download-drop').find('#reportsList [reportserial='+currentCounter+']'); //No I18N\n\tvar time = element.attr('time');\n\tif(!(typeof time === undefined))\n\t{\n\t\tif(time >= 0)\n\t\t{\n\t\t\telement.find('span p .fr').text(getExportTimeFormat(time)); //No I18N\n\t\t\ttime = time -1 ;\n\t\t}\n\t\tupdateTimeRemaining(element,time);\n\t}\n\treturn true;\n}\nfunction getExportTimeFormat(seconds)\n{\n\tvar sec = seconds % 60;\n\tvar min = Math.floor(seconds/60);\n\tif(sec < 10)\n\t{\n\t\tsec = '0'+sec;\n\t}\n\tif(min < 10)\n\t{\n\t\tmin = '0'+min;\n\t}\n\treturn min+\".\"+sec+\" ");
      // The time label appended after the minutes.seconds text inside getExportTimeFormat's
      // returned string.
      if (_jspx_meth_fmt_message_5(_jspx_page_context))
        return;
      // reloadReportList hides any .myRepExpDiv and toggles the dropdown. Opening it starts
      // listening; closing it returns early without stopping the timers. startReportListening
      // polls once at once and then every 3000 ms, and starts the 1000 ms countdown if none runs.
      // findReportsList posts the current limit, adds the collector id when one exists, and parses
      // a string reply as JSON; if parsing fails, the poll is ignored.
      out.write("\"; \n}\nfunction reloadReportList() \n{\n\tjQuery('.myRepExpDiv').css('display','none');\n\tif(jQuery('#report-download-drop:visible').length != 0) //No I18N\n\t{\n\t\tjQuery(\"#report-download-drop\").css('display','none'); //No I18N\n\t\treturn false;\n\t}\n\telse\n\t{\n\t\tjQuery(\"#report-download-drop\").css('display','block'); //No I18N\n\t}\n\tstartReportListening();\n}\nfunction startReportListening()\n{\n\tif(ajaxInterval == null)\n\t{\n\t\tvar result = findReportsList();\n\t\tajaxInterval = setInterval(findReportsList,3000);\n\t}\n\tif(timeInterval == null)\n\t{\n\t\tvar result = repeatCounter();\n\t\ttimeCounter();\t\t\n\t}\n\n}\nfunction findReportsList()\n{\n\tvar url=\"/event/exportlistener.do?method=updateStatus&limit=\"+TotalReports; //No I18N\n\turl = checkAndAppendCID(url);\n\tjQuery.post(url,function(data, status ,type)\n\t{\n\t\tif(data.toString().trim() != \"no_data_found\" && data != \"undefined\") //No I18N\n\t\t{\n\t\t\tvar dataList = data;\n\t\t\tif(typeof data === 'string')\n\t\t\t{\n\t\t\t\ttry\n\t\t\t\t{\n\t\t\t\t\tdataList = JSON.parse(data);\n\t\t\t\t}\n\t\t\t\tcatch(exception)\n\t\t\t\t{\n\t\t\t\t\treturn false;\n");
      // An empty list or the reply "no_data_found" shows the placeholder. When data arrives, the
      // placeholder is cleared first. If more entries arrive than the limit, only the last
      // TotalReports are handled: with 8 entries and a limit of 5, index starts at 3 and entries 3
      // to 7 are processed. reportCheckForNodata inserts the placeholder only when it is not
      // already shown.
      out.write("\t\t\t\t}\n\t\t\t}\t\t\n\t\t\tif(dataList.length == 0)\n\t\t\t{\n\t\t\t\treportCheckForNodata();\n\t\t\t\treturn false;\n\t\t\t}\n\t\t\tif(jQuery('#report-download-drop').find('#reportsList #no-data-avialable').length != 0) //No I18N\n\t\t\t{\n\t\t\t\tjQuery('#report-download-drop').find('#reportsList').html(''); //No I18N\n\t\t\t}\n\t\t\tvar index = 0;\n\t\t\tif(TotalReports > 0 && dataList.length > TotalReports)\n\t\t\t{\n\t\t\t\tindex = dataList.length - TotalReports;\n\t\t\t}\n\t\t\tfor( ;index < dataList.length ; index++)\n\t\t\t{\n\t\t\t\treloadContentDetails(dataList[index]);\n\t\t\t}\n\t\t}\n\t\telse\n\t\t{\n\t\t\treportCheckForNodata();\n\t\t}\n\t});\n\treturn true;\n}\n\nfunction reportCheckForNodata()\n{\n\tif(jQuery('#report-download-drop').find('#reportsList #no-data-avialable').length == 0) //No I18N\n\t{\n\t\tjQuery('#report-download-drop').find('#reportsList').html(getNodataHtml()); //No I18N\n\t}\n\n}\nfunction getNodataHtml()\n{\t\n\tvar html ='<div height=\"30px\" id=\"no-data-avialable\"><h2 class=\"reportNoData\">");
      // The placeholder text sits inside a single-quoted JavaScript string that holds HTML.
      if (_jspx_meth_fmt_message_6(_jspx_page_context))
        return;
      // A report with no row yet is inserted, the list is cut back to the limit, and the new row
      // is looked up again, because the jQuery set found before the insert was empty. Timer and
      // progress handling then run on it. A report that already has a row goes through
      // updateExistingData. _handletimerFunction picks a new countdown target only when the report
      // differs from the current one, is not completed, and has a status above 1.
      out.write("</h2></div>'; //No I18N\n\treturn html;\n}\nfunction reloadContentDetails(json)\n{\n\tif(typeof json.REPORT_SERIALID === undefined)\n\t{\n\t\treturn false;\n\t}\n\tvar element = jQuery('#report-download-drop').find('#reportsList [reportserial='+json.REPORT_SERIALID+']'); //No I18N\n\tif(element.length == 0 )\n\t{\n\t\tinsertElementByLocation(returnHtmlContent(json),json);\n\t\t_handleReportTargetLength();\n\t\telement = jQuery('#report-download-drop').find('#reportsList [reportserial='+json.REPORT_SERIALID+']'); //No I18N\n\t\t_handletimerFunction(json);\n\t\t_handleDataupdateProgress(json,element);\n\t}\n\telse\n\t{\n\t\tupdateExistingData(json,element);\n\t}\n\treturn true;\n}\n\nfunction _handleReportTargetLength()\n{\n\tif(TotalReports > 0)\n\t{\n\t\tjQuery('#report-download-drop').find('#reportsList #download-list:eq('+(TotalReports-1)+')').nextAll().remove(); //No I18N\t\t\n\t}\n\t\n}\nfunction _handleDataupdateProgress(json,element)\n{\n\t_handleHovericons(json,element)\n\t_handleProgressBar(json,element);\n}\nfunction _handletimerFunction(json)\n{\n\tif(currentCounter != json.REPORT_SERIALID && checkForComplition(json) == false && json.REPORT_STATUS > 1)\n");
      // Calling repeatCounter at once shows the new target's time without waiting a second. The
      // progress bar's remaining time is seeded only the first time status 2 is seen, tracked with
      // the isstarted attribute. The bar width animates only above 1 percent; status 3 fills it to
      // 100 percent, and a completed report loses its bar.
      out.write("\t{\n\t\tcurrentCounter = json.REPORT_SERIALID;\n\t\trepeatCounter();\n\t}\n}\nfunction _handleProgressBar(json,element)\n{\n\tif(checkForComplition(json) == false)\n\t{\n\t\tif(json.REPORT_STATUS > 1 && json.REPORT_STATUS < 3)\n\t\t{\n\t\t\tif((typeof element.attr('isstarted') === 'undefined') == true)\n\t\t\t{\n\t\t\t\tupdateTimeRemaining(element,json.REMAINING_TIME);\n\t\t\t\telement.attr('isstarted','true');\t\n\t\t\t}\t\t\t\n\t\t\tif(element.find('div.progress-bar').css('display') == 'none')  //No I18N\n\t\t\t{\n\t\t\t\telement.find('div.progress-bar').css('display','block');  //No I18N\n\t\t\t}\t\n\t\t\tif(json.COMPLETED_INPER > 1)\n\t\t\t{\n\t\t\t\telement.find('div.progress-bar span').animate({ width: json.COMPLETED_INPER+\"%\" }, 300 ); //No I18N\n\t\t\t}\t\t\n\t\t\t\n\t\t}\n\t\telse if(json.REPORT_STATUS == 3)\n\t\t{\n\t\t\telement.find('div.progress-bar span').animate({ width: \"100%\" }, 300 );  //No I18N\n\t\t}\n\t\t\n\t}\n\telse\n\t{\n\t\tif(element.find('div.progress-bar').length != 0 )  //No I18N\n\t\t{\n\t\t\telement.find('div.progress-bar').remove();  //No I18N\n\t\t}\n\t\t\n\t}\n}\nfunction _handleHovericons(json,element)\n{\n\tif(checkForComplition(json) == false)\n");
      // For unfinished reports, the download icon is always hidden. Status 1 or 2 shows the stop
      // icon. Status 0 or 3 hides both stop and clear. Any other status changes neither. Completed
      // reports show clear and download and hide stop. _finalizeUpdationProgress marks the row
      // completed and swaps the remaining time for the status text and start date.
      out.write("\t{\n\t\telement.attr('isCompleted','false'); //No I18N\n\t\telement.find('div.hover-icon .report-download-icon').css('display','none');\t//No I18N\n\t\tswitch(json.REPORT_STATUS)\n\t\t{\n\t\t\tcase 1:\n\t\t\tcase 2:\n\t\t\telement.find('div.hover-icon .report-stop-icon').css('display','inline');\n\t\t\telement.find('div.hover-icon .report-clear-icon').css('display','none');\n\t\t\tbreak;\t\n\t\t\tcase 0:\n\t\t\tcase 3:\t\n\t\t\telement.find('div.hover-icon .report-clear-icon').css('display','none');\n\t\t\telement.find('div.hover-icon .report-stop-icon').css('display','none');\n\t\t\tbreak;\n\t\t}\n\t\t\n\t}\n\telse\n\t{\n\t\telement.find('div.hover-icon .report-stop-icon').css('display','none');\t //No I18N\t\t\t\n\t\telement.find('div.hover-icon .report-clear-icon').css('display','inline');\n\t\telement.find('div.hover-icon .report-download-icon').css('display','inline'); //No I18N\n\t}\n\n}\n\nfunction _finalizeUpdationProgress(json,element)\n{\n\telement.attr('iscompleted','true'); //No I18N\n\telement.find('span p .fl').text(getReportStatus(json)); //No I18N\n\telement.find('span p .fr').text(formDatetoDisplay(json)); //No I18N\n");
      // Setting time to -1 means repeatCounter no longer shows a countdown for this row. Rows are
      // kept in descending reportserial order: the new row goes after the last row whose serial is
      // larger, or at the top if there is none. Trace: rows 9, 7, 4 and a new serial 5 give a
      // filter match of 9 and 7, so the row goes after 7, giving 9, 7, 5, 4. The scrollbar is
      // attached only once its content grows past 425 pixels.
      out.write("\tupdateTimeRemaining(element,'-1');\n\n}\nfunction insertElementByLocation(html,json)\n{\n\tvar element = jQuery('#report-download-drop').find('#reportsList .download-list').filter(function(){ return jQuery(this).attr('reportserial') > json.REPORT_SERIALID ;}); //No I18N\n\tvar item = jQuery(html).hide().fadeIn(1500);\n\tif(element.length != 0)\n\t{\n\t\tjQuery(element[element.length - 1]).after(item);\n\t}\n\telse\n\t{\n\t\tjQuery('#report-download-drop').find('#reportsList').prepend(item); //No I18N\n\t}\n\tif(jQuery(\"#report-download-drop #scrollBar\").find('.mCSB_container').height() > 425) //No I18N\n\t{\n\t\tif(scrollBar == false)\n\t\t{\n\t\t\tscrollBar = true;\n\t\t\tjQuery(\"#report-download-drop #scrollBar\").mCustomScrollbar();\n\t\t}\t\t\n\t\tjQuery(\"#report-download-drop #scrollBar\").mCustomScrollbar(\"update\"); //No I18N\n\t}\n\n}\n\nDate.prototype.getMonthName = function() {\n    var monthNames = [ \"January\", \"February\", \"March\", \"April\", \"May\", \"June\",//No I18N\n                       \"July\", \"August\", \"September\", \"October\", \"November\", \"December\" ];//No I18N\n");
      // Compares the start time with today's local date. A matching day shows the "today" label
      // with zero-padded hours and minutes, such as 09:05.
      out.write("    return monthNames[this.getMonth()];\n}\nfunction formDatetoDisplay(json)\n{\n\tvar result = \"\";\n\tvar today = new Date();\n\tvar date = new Date(json.STARTED_TIME);\n\tif(date.getFullYear() == today.getFullYear() && date.getMonth() == today.getMonth() && date.getDate() == today.getDate() )\n\t{\n\t\tresult =\"");
      // The "today" label used before the hour and minute.
      if (_jspx_meth_fmt_message_7(_jspx_page_context))
        return;
      // The branch for yesterday within the same month; for example, started on the 14th when
      // today is the 15th.
      out.write(" \"+reportDateFormat(date.getHours())+\":\"+reportDateFormat(date.getMinutes()); //No I18N\n\t}\n\telse if(date.getFullYear() == today.getFullYear() && date.getMonth() == today.getMonth() && date.getDate() == today.getDate() -1 )\n\t{\n\t\tresult =\"");
      // The "yesterday" label for the same-month case.
      if (_jspx_meth_fmt_message_8(_jspx_page_context))
        return;
      // The branch for yesterday across a month boundary, where today is the 1st and the start was
      // in the previous month.
      out.write(" \"+reportDateFormat(date.getHours())+\":\"+reportDateFormat(date.getMinutes()); //No I18N\n\t}\n\telse if(date.getFullYear() == today.getFullYear() && date.getMonth() == today.getMonth() -1 && date.getDate() == date.getMaxDays() && today.getDate() == 1 )\n\t{\n\t\tresult =\"");
      // The same "yesterday" key, used for the month-boundary case.
      if (_jspx_meth_fmt_message_9(_jspx_page_context))
        return;
      // The branch for yesterday across a year boundary: started in December of last year, with
      // today being 1 January.
      out.write(" \"+reportDateFormat(date.getHours())+\":\"+reportDateFormat(date.getMinutes()); //No I18N\n\t}\n\telse if(date.getFullYear() == today.getFullYear()-1 && date.getMonth() == 11 && date.getDate() == date.getMaxDays() && today.getMonth() == 0 && today.getDate() == 1)\n\t{\n\t\tresult =\"");
      // The same "yesterday" key, used for the year-boundary case.
      if (_jspx_meth_fmt_message_10(_jspx_page_context))
        return;
      // Anything older shows the month name, a padded day, the year and the time.
      // updateExistingData finalizes a completed report only once, using the isCompleted attribute
      // as a guard. For a running report, the stored time is refreshed from the server only every
      // third poll or on force stop; in between, the local countdown decrements it. Trace:
      // timeupdater goes 1 to 2, then 2 to 3, then 3 % 3 is 0, so the time is refreshed and the
      // counter resets to 1.
      out.write(" \"+reportDateFormat(date.getHours())+\":\"+reportDateFormat(date.getMinutes()); //No I18N\n\t}\n\telse\n\t{\n\t\tresult = date.getMonthName()+\"  \"+reportDateFormat(date.getDate())+\"  \"+date.getFullYear()+\" \"+reportDateFormat(date.getHours())+\":\"+reportDateFormat(date.getMinutes());\n\t}\n\t\t\n\treturn result;\n}\n\nfunction updateExistingData(json,element)\n{\n\tif(checkForComplition(json) == true)\n\t{\n\t\tif(element.attr('isCompleted') != \"true\") //No I18N\n\t\t{\n\t\t\t_finalizeUpdationProgress(json,element);\n\t\t\t_handleDataupdateProgress(json,element);\t\t\t\n\t\t}\n\t}\n\telse\n\t{\n\t  \telement.find('span p .fl').text(getReportStatus(json));\n\t\tif(timeupdater % 3 == 0 || checkForForceStop(json) == true)\n\t\t{\n\t\t\tupdateTimeRemaining(element,json.REMAINING_TIME); \n\t\t\ttimeupdater = 1;\n\t\t}\n\t\telse\n\t\t{\n\t\t\ttimeupdater++;\n\t\t}\n\t\t_handleDataupdateProgress(json,element);\n\t\t_handletimerFunction(json);\t\t\t\n\t}\n}\n\nfunction updateTimeRemaining(element,time)\n{\n\telement.attr('time',time); //No I18N\n}\nfunction hidedwldIcon(ele)\n{\n\t\tjQuery(ele).find(\"span h4 .hover-icon\").css(\"display\", \"none\"); //No I18N\n");
      // Downloads only for rows marked completed. checkAndAppendCID adds collectorSelected only
      // when getselectedCollectorsID returns a non-null value. The body of getselectedCollectorsID
      // is assembled on the server from the request parameter or the session.
      out.write("}\nfunction showdwldIcon(ele)\n{\n\t\tjQuery(ele).find(\"span h4 .hover-icon\").css(\"display\", \"inline\"); //No I18N\n}\nfunction downLoadreportByID(event,element)\n{\n\tvar parentElement = findRootElement(element);\n\tif(jQuery(parentElement).attr('iscompleted') == 'true') //No I18N\n\t{\n\t\tvar reportID = returnReportID(element);\n\t\tvar url=\"/event/exportlistener.do?method=downLoadFile&reportid=\"+reportID; //No I18N\n\t\turl = checkAndAppendCID(url);\n\t\tjQuery.fn.openWindowWithPost(url,\"exportReport\"); //No I18N\n\t}\n}\n\nfunction checkAndAppendCID(url)\n{\n\t\n\tvar cid = getselectedCollectorsID();\n\tif(cid != null)\n\t{\n\t\turl = url+\"&collectorSelected=\"+cid; //No I18N\n\t}\n\treturn url;\n}\nfunction getselectedCollectorsID()\n{\n\tvar cid = null;\n\t");
      // The parameter is ignored both when it is absent and when it is the text null in any letter
      // case.
      String CID = request.getParameter("CID");
			if (CID != null && !CID.equalsIgnoreCase("null")) {
      // The value is printed in double quotes, so cid is always a string here. A parameter of 12
      // gives cid = "12".
      out.write("\n\t\t\t\tcid = ");
      // written as an escaped JavaScript string literal
      out.print( "\"" + CID.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\u003c").replace("\n", "\\n").replace("\r", "\\r") + "\"" );
      out.write(";\n\t\t\t");
 } else {
				// Used only when no usable parameter is present. If the session has no such
				// attribute, nothing is printed, cid stays null, and collectorSelected is never
				// appended.
				Object obj = session.getAttribute("CID");
				if (obj != null) {
      out.write("\n\t\t\t\t\tcid = ");
      // Printed with no quotes, so cid takes whatever literal that text forms in JavaScript; an
      // attribute whose text is 12 gives the number 12.
      out.print( obj.toString() );
      out.write(";\n\t\t\t\t");
 } 
			 }
      // stopReportByID carries the cookie name and value in its query, shows a notification before
      // the request finishes, refreshes the list once the post returns, and stops the click from
      // reaching the row, whose own handler would otherwise open the report.
      out.write("\n\treturn cid;\n}\nfunction stopReportByID(event,element)\n{\n\tvar reportID = returnReportID(element);\n\tlet cookieName = \"");
      // The same fixed cookie name as in clearByType.
      out.print( cookieName );
      out.write("\";\n\tlet cookieValue = \"");
      // The same escaped value as in clearByType.
      out.print( elacsrf );
      // loadReportByID opens only completed rows. clearReportByID posts a clear for a single
      // report id and, on success, fades that row out and shows the placeholder if no row is left.
      out.write("\";\n\tvar url = \"/event/exportlistener.do?method=stop&reportid=\"+reportID+\"&\"+cookieName+\"=\"+cookieValue; //No I18N\n\turl = checkAndAppendCID(url);\n\tprintNotification('success',js_LangObj.eventlog_report_export_status_stop_queue);  //No I18N\n\tjQuery.post(url,function(){findReportsList();});\n\tevent.stopPropagation();\n}\nfunction loadReportByID(element)\n{\n\tif(jQuery(element).attr('iscompleted') == 'true') //No I18N\n\t{\n\t\tvar reportID = returnReportID(element);\n\t\tvar url = \"/event/exportlistener.do?method=loadFile&reportid=\"+reportID; //No I18N\n\t\turl = checkAndAppendCID(url);\n\t\tif(window.self!==window.top)//since IE does not send referrer header when opening window through javascript, done this\n\t\t{\n\t\t\tvar referLink = document.createElement('a');\n\t\t\treferLink.href = url;\n\t\t\treferLink.target='_blank';//No I18N\n\t\t\tdocument.body.appendChild(referLink);\n\t\t\treferLink.click();\n\t\t}\n\t\telse\n\t\t{\n\t\t\tjQuery.fn.openWindowWithPost(url,\"exportReport\"); //No I18N\n\t\t}\n\t}\n\n}\nfunction clearReportByID(event,element)\n{\n\tvar reportID = returnReportID(element);\n");
      // The row's attributes seed the client state: reportserial identifies it for lookups and
      // ordering, time gives the countdown its start, and isCompleted drives the icon and clear
      // logic. Each row uses the same id, download-list, which is why the code elsewhere selects
      // rows by class or by :eq index.
      out.write("\tvar url = \"/event/exportlistener.do?method=clear&reportid=\"+reportID; //No I18N\n\turl = checkAndAppendCID(url);\n\tjQuery.post(url,function()\n\t{\n\t\telement = findRootElement(element);\n\t\tjQuery(element).fadeOut( 'slow', function()  //No I18N\n\t\t{\n    \t\telement.remove();\n\t\t\tif(jQuery('#report-download-drop').find('#reportsList .download-list').length == 0) //No I18N\n\t\t\t{\n\t\t\t\tjQuery('#report-download-drop').find('#reportsList').html(getNodataHtml()); //No I18N\n\t\t\t}\n\t\t});\n\n\t});\n\tevent.stopPropagation();\n}\nfunction returnReportID(element)\n{\n\telement = findRootElement(element);\n\tvar reportID = element.attr('reportserial'); //No I18N\n\treturn reportID;\n}\nfunction returnReportType(element)\n{\n\telement = findRootElement(element);\n\tvar reportType = element.attr('reportType'); //No I18N\n\treturn reportType;\n}\nfunction findRootElement(element)\n{\n\treturn jQuery(element).closest('.download-list'); //No I18N\n}\nfunction returnHtmlContent(json)\n{\n\tvar ftype = json.FILE_TYPE;\n\tvar rName = json.REPORT_NAME;\n\tvar html = '<div id=\"download-list\" class=\"download-list\" onclick=\"loadReportByID(this)\" reportserial=\"'+json.REPORT_SERIALID+'\" reportType=\"'+json.FILE_TYPE+'\" time=\"'+json.REMAINING_TIME+'\"'+ //No I18N\n");
      // All three hover icons are written into every row, and _handleHovericons then shows or
      // hides them by status. Their titles come from helpers 11 to 13.
      out.write("\t\t\t\t\t'onmouseover=\"showdwldIcon(this)\" onmouseout=\"hidedwldIcon(this)\" isCompleted =\"'+json.IS_COMPLETED+'\"><i class=\"'+ftype+'\"></i><span>'; //No I18N\n\t\thtml+= '<h4>'+rName+'<div class=\"hover-icon\" style=\"display:none\">'+ //No I18N\n\t\t\t\t\t'<i class=\"report-download-icon\" title=\"");
      // The tooltip for the download icon.
      if (_jspx_meth_fmt_message_11(_jspx_page_context))
        return;
      out.write("\" onclick=\"downLoadreportByID(event,this)\"></i>'+ //No I18N\n\t\t\t\t\t'<i class=\"report-clear-icon\" title=\"");
      // The tooltip for the clear icon.
      if (_jspx_meth_fmt_message_12(_jspx_page_context))
        return;
      out.write("\" onclick=\"clearReportByID(event,this)\"></i> '+ //No I18N\n\t\t\t\t\t'<i class=\"report-stop-icon\" title=\"");
      // The tooltip for the stop icon.
      if (_jspx_meth_fmt_message_13(_jspx_page_context))
        return;
      // Unfinished rows get a progress bar that shows only when status is above 1, and their
      // right-hand text is the remaining time. Completed rows show the start date instead.
      // getReportStatus checks completion with force stop first, then completion alone, then the
      // numeric status.
      out.write("\"  onclick=\"stopReportByID(event,this)\"></i></div></h4>'; //No I18N\n\tif(checkForComplition(json) == false)\n\t{\t\t\n\t\tif(json.REPORT_STATUS > 1)\n\t\t{\n\t\t\thtml+= '<div class=\"progress-bar\" style=\"display:block\"><span></span></div>'; //No I18N\n\t\t}\n\t\telse\n\t\t{\n\t\t\thtml+= '<div class=\"progress-bar\" style=\"display:none\"><span></span></div>'; //No I18N\n\t\t}\n\t\thtml+= '<p>\t<em class=\"fl\">'+getReportStatus(json)+'</em> <em class=\"fr\">'+getExportTimeFormat(json.REMAINING_TIME)+'</em></p>'; //No I18N\n\t}\n\telse\n\t{\t\t\t\t\n\t\thtml+='<p><em class=\"fl\">'+getReportStatus(json)+'</em><em class=\"fr\">'+formDatetoDisplay(json)+'</em>\t</p>'; //No I18N\n\t}\t\n\thtml+= '</span></div>'; //No I18N\n\treturn html;\n}\nfunction getReportStatus(json)\n{\n\tvar result ;\n\tif(checkForComplition(json) == true && checkForForceStop(json))\n\t{\n\t\tresult =\"");
      // The label for a report that completed because it was force-stopped.
      if (_jspx_meth_fmt_message_14(_jspx_page_context))
        return;
      // For a normal completion, the total is printed before the label; 120 entries show as 120
      // followed by the entries label.
      out.write("\"; \n\t\treturn result;\n\t}\n\tif(checkForComplition(json) == true)\n\t{\n\t\tresult =json.TOTAL_ENTRIES+\" ");
      // The entries label after the total count.
      if (_jspx_meth_fmt_message_15(_jspx_page_context))
        return;
      // Status 0 takes the queue label.
      out.write("\"; \n\t\treturn result;\n\t}\n\tswitch(json.REPORT_STATUS) \n\t{\n\t\tcase 0:\n\t\t\t\tresult = '");
      // The label for status 0.
      if (_jspx_meth_fmt_message_16(_jspx_page_context))
        return;
      // Status 1 takes the label from helper 17.
      out.write("'; \n\t\t\t\tbreak;\n\t\tcase 1:\n\t\t\t\tresult = '");
      // The label for status 1.
      if (_jspx_meth_fmt_message_17(_jspx_page_context))
        return;
      // Status 2 adds progress counts: with 40 of 120 done, it reads the label, then " : 40 /
      // 120".
      out.write("'; \n\t\t\t\tbreak;\n\t\tcase 2:\n\t\t\t\tresult = ' ");
      // The label for status 2, followed by the completed and total counts.
      if (_jspx_meth_fmt_message_18(_jspx_page_context))
        return;
      // Status 3 takes the label from helper 19.
      out.write(" : '+json.COMPLETED_ENTRIES +\" / \" +json.TOTAL_ENTRIES; \n\t\t\t\tbreak;\n\t\tcase 3:\n\t\t\t\tresult = '");
      // The label for status 3.
      if (_jspx_meth_fmt_message_19(_jspx_page_context))
        return;
      // Any other status shows counts: 40, the "of" label, 120, and the entries label.
      out.write("'; \n\t\t\t\tbreak;\n\t\tdefault:\n\t\t\t\tresult = json.COMPLETED_ENTRIES+' ");
      // The word placed between the completed and total counts.
      if (_jspx_meth_fmt_message_20(_jspx_page_context))
        return;
      // The entries label follows the total count.
      out.write(" '+json.TOTAL_ENTRIES+' ");
      // The closing entries label for the default case.
      if (_jspx_meth_fmt_message_21(_jspx_page_context))
        return;
      // Both checks return false only when the field loosely equals false, as with false or 0. A
      // missing field is undefined, and undefined == false is false, so the check returns true.
      // reportDateFormat pads values below 10, so 7 becomes "07", while 12 comes back as the
      // number 12.
      out.write("'; \n\t}\n\treturn result;\n\t\n}\n\nfunction checkForForceStop(json)\n{\n\tif(json.ISFORCESTOP == false ) //&& json.ISFORCESTOP == false )\n\t{\n\t\treturn false;\n\t}\n\telse\n\t{\n\t\treturn true;\n\t}\n\n}\nfunction checkForComplition(json)\n{\n\tif(json.IS_COMPLETED == false ) //&& json.ISFORCESTOP == false )\n\t{\n\t\treturn false;\n\t}\n\telse\n\t{\n\t\treturn true;\n\t}\n}\n\nfunction reportDateFormat(data)\n{\n\tif(data <10)\n\t{\n\t\treturn '0'+data;\n\t}\n\telse\n\t{\n\t\treturn data;\n\t}\n}\n\n</script>");
    } catch (java.lang.Throwable t) {
      // SkipPageException ends the page quietly. Any other throwable gets the buffer handling and
      // error dispatch below.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        // Restores the page's own writer in case out was changed while the page ran.
        out = _jspx_out;
        // A buffer size of 0 means output is not buffered, so there is nothing to clear or flush.
        if (out != null && out.getBufferSize() != 0)
          try {
            // Once the response is committed, the buffered part is flushed because it can no
            // longer be discarded. Before that, the buffer is cleared so the error output replaces
            // the partial page.
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // Page errors go through the page context's error handling. If getPageContext itself
        // failed, there is no context, so the throwable is wrapped in a ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path, including an early return after a helper asks to skip the page, so the
      // page context always goes back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Borrows a MessageTag from the shared pool, binds it to this page context with no parent tag,
   * sets the resource key, and runs its start and end. doEndTag writes the resolved message at the
   * current output position. The doStartTag result is not used because the tag has no body. It
   * returns true only when doEndTag asks to skip the page. The tag goes back to the pool only on
   * the normal path; releaseTag in finally passes the reused flag, so a tag that was not returned
   * to the pool is released through the instance manager instead.
   */
  private boolean _jspx_meth_fmt_message_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_0 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_0_reused = false;
    try {
      _jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_0.setParent(null);
      // The initial value of the show-all button. It is used again in helper 3 to restore that
      // label.
      _jspx_th_fmt_message_0.setKey("eventlog.report.export.status.action.show_withlimit");
      int _jspx_eval_fmt_message_0 = _jspx_th_fmt_message_0.doStartTag();
      // Returning true before reuse leaves the reused flag false, so the finally block releases
      // the tag and does not return it to the pool.
      if (_jspx_th_fmt_message_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      // This line runs only when doEndTag did not ask to skip the page, so only a tag that
      // finished normally returns to the pool.
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_0);
      _jspx_th_fmt_message_0_reused = true;
    } finally {
      // Runs on every path, including exceptions from the tag, and receives whether the tag was
      // already handed back to the pool.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_0, _jsp_getInstanceManager(), _jspx_th_fmt_message_0_reused);
    }
    return false;
  }

  private boolean _jspx_meth_fmt_message_1(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_1 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_1_reused = false;
    try {
      _jspx_th_fmt_message_1.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_1.setParent(null);
      // The value of the clear-all button in the dropdown footer.
      _jspx_th_fmt_message_1.setKey("eventlog.report.export.status.action.clearall");
      int _jspx_eval_fmt_message_1 = _jspx_th_fmt_message_1.doStartTag();
      if (_jspx_th_fmt_message_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_1);
      _jspx_th_fmt_message_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_1, _jsp_getInstanceManager(), _jspx_th_fmt_message_1_reused);
    }
    return false;
  }

  private boolean _jspx_meth_fmt_message_2(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_2 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_2_reused = false;
    try {
      _jspx_th_fmt_message_2.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_2.setParent(null);
      // The label written into the click handler for the widened, 50-row state.
      _jspx_th_fmt_message_2.setKey("eventlog.report.export.status.action.showless");
      int _jspx_eval_fmt_message_2 = _jspx_th_fmt_message_2.doStartTag();
      if (_jspx_th_fmt_message_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_2);
      _jspx_th_fmt_message_2_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_2, _jsp_getInstanceManager(), _jspx_th_fmt_message_2_reused);
    }
    return false;
  }

  private boolean _jspx_meth_fmt_message_3(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_3 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_3_reused = false;
    try {
      _jspx_th_fmt_message_3.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_3.setParent(null);
      // The same key as helper 0. The handler restores it when the list returns to 5 rows.
      _jspx_th_fmt_message_3.setKey("eventlog.report.export.status.action.show_withlimit");
      int _jspx_eval_fmt_message_3 = _jspx_th_fmt_message_3.doStartTag();
      if (_jspx_th_fmt_message_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_3);
      _jspx_th_fmt_message_3_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_3, _jsp_getInstanceManager(), _jspx_th_fmt_message_3_reused);
    }
    return false;
  }

  private boolean _jspx_meth_fmt_message_4(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_4 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_4_reused = false;
    try {
      _jspx_th_fmt_message_4.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_4.setParent(null);
      // The prompt text for the confirm dialog before all completed reports are cleared.
      _jspx_th_fmt_message_4.setKey("eventlog.report.export.status.alert.clearall");
      int _jspx_eval_fmt_message_4 = _jspx_th_fmt_message_4.doStartTag();
      if (_jspx_th_fmt_message_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_4);
      _jspx_th_fmt_message_4_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_4, _jsp_getInstanceManager(), _jspx_th_fmt_message_4_reused);
    }
    return false;
  }

  private boolean _jspx_meth_fmt_message_5(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_5 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_5_reused = false;
    try {
      _jspx_th_fmt_message_5.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_5.setParent(null);
      // The label appended after the countdown text in getExportTimeFormat.
      _jspx_th_fmt_message_5.setKey("eventlog.report.export.status.lable.time");
      int _jspx_eval_fmt_message_5 = _jspx_th_fmt_message_5.doStartTag();
      if (_jspx_th_fmt_message_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_5);
      _jspx_th_fmt_message_5_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_5, _jsp_getInstanceManager(), _jspx_th_fmt_message_5_reused);
    }
    return false;
  }

  private boolean _jspx_meth_fmt_message_6(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_6 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_6_reused = false;
    try {
      _jspx_th_fmt_message_6.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_6.setParent(null);
      // The heading text of the no-data placeholder that getNodataHtml returns.
      _jspx_th_fmt_message_6.setKey("eventlog.report.export.status.lable.nodata");
      int _jspx_eval_fmt_message_6 = _jspx_th_fmt_message_6.doStartTag();
      if (_jspx_th_fmt_message_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_6);
      _jspx_th_fmt_message_6_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_6, _jsp_getInstanceManager(), _jspx_th_fmt_message_6_reused);
    }
    return false;
  }

  private boolean _jspx_meth_fmt_message_7(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_7 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_7_reused = false;
    try {
      _jspx_th_fmt_message_7.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_7.setParent(null);
      // The label placed before the hour and minute for reports started today.
      _jspx_th_fmt_message_7.setKey("eventlog.report.export.status.lable.today");
      int _jspx_eval_fmt_message_7 = _jspx_th_fmt_message_7.doStartTag();
      if (_jspx_th_fmt_message_7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_7);
      _jspx_th_fmt_message_7_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_7, _jsp_getInstanceManager(), _jspx_th_fmt_message_7_reused);
    }
    return false;
  }

  private boolean _jspx_meth_fmt_message_8(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_8 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_8_reused = false;
    try {
      _jspx_th_fmt_message_8.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_8.setParent(null);
      // The label used when the start was the previous day in the same month.
      _jspx_th_fmt_message_8.setKey("eventlog.report.export.status.lable.yesterday");
      int _jspx_eval_fmt_message_8 = _jspx_th_fmt_message_8.doStartTag();
      if (_jspx_th_fmt_message_8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_8);
      _jspx_th_fmt_message_8_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_8, _jsp_getInstanceManager(), _jspx_th_fmt_message_8_reused);
    }
    return false;
  }

  private boolean _jspx_meth_fmt_message_9(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_9 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_9_reused = false;
    try {
      _jspx_th_fmt_message_9.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_9.setParent(null);
      // The same key as helper 8, used for the case where the previous day falls in the previous
      // month.
      _jspx_th_fmt_message_9.setKey("eventlog.report.export.status.lable.yesterday");
      int _jspx_eval_fmt_message_9 = _jspx_th_fmt_message_9.doStartTag();
      if (_jspx_th_fmt_message_9.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_9);
      _jspx_th_fmt_message_9_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_9, _jsp_getInstanceManager(), _jspx_th_fmt_message_9_reused);
    }
    return false;
  }

  private boolean _jspx_meth_fmt_message_10(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_10 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_10_reused = false;
    try {
      _jspx_th_fmt_message_10.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_10.setParent(null);
      // The same key as helpers 8 and 9, used for the 31 December to 1 January case.
      _jspx_th_fmt_message_10.setKey("eventlog.report.export.status.lable.yesterday");
      int _jspx_eval_fmt_message_10 = _jspx_th_fmt_message_10.doStartTag();
      if (_jspx_th_fmt_message_10.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_10);
      _jspx_th_fmt_message_10_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_10, _jsp_getInstanceManager(), _jspx_th_fmt_message_10_reused);
    }
    return false;
  }

  private boolean _jspx_meth_fmt_message_11(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_11 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_11_reused = false;
    try {
      _jspx_th_fmt_message_11.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_11.setParent(null);
      // The tooltip of the download icon in each row's hover panel.
      _jspx_th_fmt_message_11.setKey("eventlog.report.export.status.action.download");
      int _jspx_eval_fmt_message_11 = _jspx_th_fmt_message_11.doStartTag();
      if (_jspx_th_fmt_message_11.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_11);
      _jspx_th_fmt_message_11_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_11, _jsp_getInstanceManager(), _jspx_th_fmt_message_11_reused);
    }
    return false;
  }

  private boolean _jspx_meth_fmt_message_12(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_12 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_12_reused = false;
    try {
      _jspx_th_fmt_message_12.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_12.setParent(null);
      // The tooltip of the per-row clear icon.
      _jspx_th_fmt_message_12.setKey("eventlog.report.export.status.action.clear");
      int _jspx_eval_fmt_message_12 = _jspx_th_fmt_message_12.doStartTag();
      if (_jspx_th_fmt_message_12.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_12);
      _jspx_th_fmt_message_12_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_12, _jsp_getInstanceManager(), _jspx_th_fmt_message_12_reused);
    }
    return false;
  }

  private boolean _jspx_meth_fmt_message_13(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_13 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_13_reused = false;
    try {
      _jspx_th_fmt_message_13.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_13.setParent(null);
      // The tooltip of the per-row stop icon.
      _jspx_th_fmt_message_13.setKey("eventlog.report.export.status.action.stop");
      int _jspx_eval_fmt_message_13 = _jspx_th_fmt_message_13.doStartTag();
      if (_jspx_th_fmt_message_13.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_13);
      _jspx_th_fmt_message_13_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_13, _jsp_getInstanceManager(), _jspx_th_fmt_message_13_reused);
    }
    return false;
  }

  private boolean _jspx_meth_fmt_message_14(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_14 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_14_reused = false;
    try {
      _jspx_th_fmt_message_14.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_14.setParent(null);
      // The status text for a completed report whose ISFORCESTOP field is not false.
      _jspx_th_fmt_message_14.setKey("eventlog.report.export.status.action.cancel");
      int _jspx_eval_fmt_message_14 = _jspx_th_fmt_message_14.doStartTag();
      if (_jspx_th_fmt_message_14.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_14);
      _jspx_th_fmt_message_14_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_14, _jsp_getInstanceManager(), _jspx_th_fmt_message_14_reused);
    }
    return false;
  }

  private boolean _jspx_meth_fmt_message_15(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_15 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_15_reused = false;
    try {
      _jspx_th_fmt_message_15.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_15.setParent(null);
      // The label after the total entry count for a completed report.
      _jspx_th_fmt_message_15.setKey("eventlog.report.export.status.lable.entries");
      int _jspx_eval_fmt_message_15 = _jspx_th_fmt_message_15.doStartTag();
      if (_jspx_th_fmt_message_15.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_15);
      _jspx_th_fmt_message_15_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_15, _jsp_getInstanceManager(), _jspx_th_fmt_message_15_reused);
    }
    return false;
  }

  private boolean _jspx_meth_fmt_message_16(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_16 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_16_reused = false;
    try {
      _jspx_th_fmt_message_16.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_16.setParent(null);
      // The status text for REPORT_STATUS 0.
      _jspx_th_fmt_message_16.setKey("eventlog.report.export.status.action.queue");
      int _jspx_eval_fmt_message_16 = _jspx_th_fmt_message_16.doStartTag();
      if (_jspx_th_fmt_message_16.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_16);
      _jspx_th_fmt_message_16_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_16, _jsp_getInstanceManager(), _jspx_th_fmt_message_16_reused);
    }
    return false;
  }

  private boolean _jspx_meth_fmt_message_17(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_17 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_17_reused = false;
    try {
      _jspx_th_fmt_message_17.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_17.setParent(null);
      // The status text for REPORT_STATUS 1.
      _jspx_th_fmt_message_17.setKey("eventlog.report.export.status.action.logsearch");
      int _jspx_eval_fmt_message_17 = _jspx_th_fmt_message_17.doStartTag();
      if (_jspx_th_fmt_message_17.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_17);
      _jspx_th_fmt_message_17_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_17, _jsp_getInstanceManager(), _jspx_th_fmt_message_17_reused);
    }
    return false;
  }

  private boolean _jspx_meth_fmt_message_18(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_18 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_18_reused = false;
    try {
      _jspx_th_fmt_message_18.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_18.setParent(null);
      // The status text for REPORT_STATUS 2, followed by the completed and total counts.
      _jspx_th_fmt_message_18.setKey("eventlog.report.export.status.entries.completed");
      int _jspx_eval_fmt_message_18 = _jspx_th_fmt_message_18.doStartTag();
      if (_jspx_th_fmt_message_18.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_18);
      _jspx_th_fmt_message_18_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_18, _jsp_getInstanceManager(), _jspx_th_fmt_message_18_reused);
    }
    return false;
  }

  private boolean _jspx_meth_fmt_message_19(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_19 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_19_reused = false;
    try {
      _jspx_th_fmt_message_19.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_19.setParent(null);
      // The status text for REPORT_STATUS 3.
      _jspx_th_fmt_message_19.setKey("eventlog.report.export.status.action.datatofile");
      int _jspx_eval_fmt_message_19 = _jspx_th_fmt_message_19.doStartTag();
      if (_jspx_th_fmt_message_19.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_19);
      _jspx_th_fmt_message_19_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_19, _jsp_getInstanceManager(), _jspx_th_fmt_message_19_reused);
    }
    return false;
  }

  private boolean _jspx_meth_fmt_message_20(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_20 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_20_reused = false;
    try {
      _jspx_th_fmt_message_20.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_20.setParent(null);
      // The word between completed and total counts for any status not matched by a case.
      _jspx_th_fmt_message_20.setKey("eventlog.report.export.status.lable.of");
      int _jspx_eval_fmt_message_20 = _jspx_th_fmt_message_20.doStartTag();
      if (_jspx_th_fmt_message_20.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_20);
      _jspx_th_fmt_message_20_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_20, _jsp_getInstanceManager(), _jspx_th_fmt_message_20_reused);
    }
    return false;
  }

  private boolean _jspx_meth_fmt_message_21(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_21 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_21_reused = false;
    try {
      _jspx_th_fmt_message_21.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_21.setParent(null);
      // The same key as helper 15, used as the last word of the default status text.
      _jspx_th_fmt_message_21.setKey("eventlog.report.export.status.lable.entries");
      int _jspx_eval_fmt_message_21 = _jspx_th_fmt_message_21.doStartTag();
      if (_jspx_th_fmt_message_21.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_21);
      _jspx_th_fmt_message_21_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_21, _jsp_getInstanceManager(), _jspx_th_fmt_message_21_reused);
    }
    return false;
  }
}
