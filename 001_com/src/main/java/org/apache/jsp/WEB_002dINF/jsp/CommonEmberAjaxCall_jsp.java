/*
 * Serves an HTML page that hosts a hidden inner iframe and browser-side helpers for loading pages,
 * posting data and uploading files, and shows each response inside that iframe. _jspService writes
 * the page in fixed chunks. Between chunks it calls two message-tag methods that insert localized
 * text: the page title and the upload-finished text. Both methods borrow handlers from one tag
 * pool field, which _jspInit creates and _jspDestroy releases, so _jspInit must run before any
 * request. The expression factory and instance manager are built lazily on first use. Each
 * request's page context is released in a finally block.
 */
package org.apache.jsp.WEB_002dINF.jsp;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

public final class CommonEmberAjaxCall_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * Shared factory that hands out and takes back the per-request page context.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Both import sets are filled once in the static block and returned as the same set objects by
   * their getters.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.adventnet.la.I18NUtil");
    _jspx_imports_classes.add("java.util.Locale");
  }

  /**
   * Volatile so the double-checked initialization below publishes a fully built object to other
   * threads.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;
  /**
   * Pool of fmt:message handlers shared by both message methods; it is null until _jspInit runs.
   */
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody;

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
   * The first null check avoids locking once the factory is set, and the second check inside the
   * lock stops two threads from both creating it.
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
   * Same lazy pattern as the expression factory; each message method's finally block needs this
   * manager to release its tag.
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
   * Must run before any request is served; otherwise the pool field is null and both message
   * methods fail.
   */
  public void _jspInit() {
    _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Returns pooled handlers; the pool is not meant to be used after this.
   */
  public void _jspDestroy() {
    _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.release();
  }

  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final java.lang.String _jspx_method = request.getMethod();
    // For example, a PUT request gets 405. An ERROR dispatch is let through whatever its method,
    // so the page can still render as an error page.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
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
      // The type is set before any output so the UTF-8 charset applies to the writer.
      response.setContentType("text/html; charset=UTF-8");
      // The arguments mean no error page URL, a session is required, an 8192-char buffer and
      // auto-flush. The error handling below can discard output only while nothing has been
      // committed.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("<!-- $Id$ -->\n\n<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">  <!-- No I18N -->\n\n\n\n\n\n\n\n\n\n<html>\n<head>\n\t<meta http-equiv=\"X-UA-Compatible\" content=\"IE=EDGE; IE=11; IE=10; IE=9; IE=8;\" />\n\t<meta http-equiv=\"Pragma\" content=\"no-cache\">\n    <title>");
      // A true result means the tag returned SKIP_PAGE, so no more markup is written.
      if (_jspx_meth_fmt_005fmessage_005f0(_jspx_page_context))
        return;
      // writeToIframe parses the body argument as JSON if one is given, otherwise the HTML. A JSON
      // object with STATUS_MSG is shown as an alert and the window closes. Any other response is
      // written into the inner iframe, and the URL, if present, is stored in data-src. After 500
      // ms the iframe is shown and both loaders are hidden.
      out.write("</title>\n    <meta name=\"description\" content=\"\">\n    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n\n\t<link rel=\"stylesheet\" href=\"/event/styles/ela-newflat.css?v=11081\">\n\t<link rel=\"stylesheet\" href=\"/event/assets/emberapp-ela.css?v=11081\">\n\t<script src=\"/event/javascript/ela-jquery-3.3.1.min.js\"></script>\n\t<script>\n\n\twriteToIframe = function(html, url, body) {\n        if(typeof body != \"undefined\" && body != null)\n        {\n            if(IsJsonString(body))\n            {\n                obj = JSON.parse(body);\n            }\n        }\n\t\telse\n\t\t{\n\t\t\tif(html!=null)\n\t\t\t{\n\t\t\t\tif(IsJsonString(html))\n\t\t\t\t{\n\t\t\t\t\tobj = JSON.parse(html);\n\t\t\t\t}\n            }\n        }\n\n        if(typeof obj === \"object\" && typeof obj.STATUS_MSG !== \"undefined\") {\n            alert(obj.STATUS_MSG);\n\t\t\twindow.close();\n        }\n\t\telse {\n\t\t\tvar doc = document.getElementById('inner-page-req-iframe').contentWindow.document;\n\t\t\tdoc.open();\n\t\t\tdoc.write(html);\n\t\t\tdoc.close();\n\t\t\tif(typeof url !== \"undefined\") {\n\t\t\t\tjQuery(\"#inner-page-req-iframe\").attr(\"data-src\",url);\n");
      // loadPage and loadContent POST asynchronously and pass the result to writeToIframe; only
      // loadPage passes its URL on. uploadFileAjax sends FormData with contentType and processData
      // set to false so jQuery leaves the multipart body alone. Progress is
      // floor(loaded/total*100); for example, 512 of 2048 bytes shows 25%.
      out.write("\t\t\t}\n\t\t\tsetTimeout(function(){\n\t\t\t\tjQuery(\"#inner-page-req-iframe\").removeClass(\"hidden\");\n\t\t\t\tjQuery(\"[data-element='normal-page-loader']\").addClass(\"hidden\");\n\t\t\t\tjQuery(\"[data-element='ajax-upload-loader']\").addClass(\"hidden\");\n\t\t\t}, 500);\n\t\t}\n\t}\n\n\tloadPage = function(url) {\n\t\tjQuery(\"[data-element='normal-page-loader']\").removeClass(\"hidden\");\n\t\tjQuery.ajax({\n\t\t\turl: url,\n\t\t\tasync: true,\n\t\t\ttype: 'POST', //No I18N\n\t\t\tsuccess:function(html){\n\t\t\t    writeToIframe(html, url);\n\t\t\t}\n\t\t});\n\t}\n\n\tloadContent = function(requestObject) {\n\t\tjQuery(\"[data-element='normal-page-loader']\").removeClass(\"hidden\");\n\t\tjQuery.ajax({\n\t\t\turl: requestObject.url,\n\t\t\tdata: requestObject.data,\n\t\t\tasync: true,\n\t\t\ttype: 'POST', //No I18N\n\t\t\tdataType: requestObject.dataType,\n\t\t\tsuccess:function(html){\n\t\t\t    writeToIframe(html);\n\t\t\t}\n\t\t});\n\t}\n\n\tuploadFileAjax = function(request, formData) {\n\t\tjQuery(\"[data-element='ajax-upload-loader']\").removeClass(\"hidden\");\n\t\tjQuery(\"[data-element='upload-text']\").text(\"Uploading files\"); //No I18N\n");
      out.write("\t\tjQuery(\"[data-element='progress-parent']\").removeClass(\"progress-striped\").removeClass(\"active\");\n\t\tjQuery.ajax({\n\t\t\turl : request,\n\t\t\tdata : formData,\n\t\t\ttype : 'POST', //No I18N\n\t\t\tcontentType : false,\n\t\t\tprocessData : false,\n\t\t\txhr: function() {\n\t\t\t\tvar xhr = jQuery.ajaxSettings.xhr();\n\t\t\t\txhr.upload.onprogress = function(e) {\n\t\t\t\t\tif(e.lengthComputable) {\n\t\t\t\t\t\tvar percent = (Math.floor(e.loaded/e.total * 100));\n\t\t\t\t\t\tjQuery(\"[data-element='percent-holder']\").text(percent+\"%\");\n\t\t\t\t\t\tjQuery(\"[data-element='percent-bar']\").css(\"width\",percent+\"%\");\n\t\t\t\t\t\tif(percent === 100) {\n\t\t\t\t\t\t\tjQuery(\"[data-element='upload-text']\").html(\"");
      // At 100% the upload text becomes the localized awaiting-response message and the bar turns
      // striped and active.
      if (_jspx_meth_fmt_005fmessage_005f1(_jspx_page_context))
        return;
      // getFrameName builds "innerFrame" plus a number from 1 to 1000 and calls itself again while
      // the opener document has an element with id "frameName". uploadFileNormal submits the form
      // into a hidden iframe added under ELAEmberIncluder in the opener window. When that frame
      // loads, its html and body go to writeToIframe.
      out.write("\"); //No I18N\n\t\t\t\t\t\t\tjQuery(\"[data-element='progress-parent']\").addClass(\"progress-striped\").addClass(\"active\");\n\t\t\t\t\t\t}\n\t\t\t\t\t}\n\t\t\t\t}\n\t\t\t\treturn xhr;\n\t\t\t},\n\t\t   success:function(html){\n\t\t    writeToIframe(html);\n\t\t   }\n\t\t});\n\t}\n\n\tgetFrameName = function() {\n\t\tvar frameName = \"innerFrame\"+Math.ceil(Math.random() * 1000); //No I18N\n\t\tif(window.opener.document.getElementById(\"frameName\") === null) {\n\t\t\treturn frameName;\n\t\t}\n\t\telse {\n\t\t\treturn getFrameName();\n\t\t}\n\t}\n\n\t// For IE8 and IE9 (TODO: XHR for 10+)\n\tuploadFileNormal = function(form) {\n\t\tvar frameName = getFrameName();\n\t\tjQuery(\"[data-element='normal-page-loader']\").removeClass(\"hidden\");\n\t\tvar frame = window.opener.document.createElement(\"iframe\");\n\t\tframe.id=frameName;\n\t\tframe.name=frameName;\n\t\tframe.className=\"hidden\";\n\t\twindow.opener.document.getElementById(\"ELAEmberIncluder\").appendChild(frame);\n\t\tform.attr(\"target\",frameName);\n\t\tform.submit();\n\t\tvar func = function() {\n\t\t\twriteToIframe(jQuery(frame).contents().find(\"html\").html(),null,jQuery(frame).contents().find(\"body\").html());\n");
      // After reading the frame, it is removed, and the form's target is cleared only if it still
      // names that frame. attachEvent is tried before onload. IsJsonString is true exactly when
      // JSON.parse succeeds.
      out.write("\t\t\tframe.parentElement.removeChild(frame);\n\t\t\tif(form.attr(\"target\") === frameName) {\n\t\t\t\tform.removeAttr(\"target\"); //No I18N\n\t\t\t}\n\t\t};\n\t\tif(frame.attachEvent) {\n\t\t\tframe.attachEvent(\"onload\", func);\n\t\t}\n\t\telse {\n\t\t\tframe.onload = func;\n\t\t}\n\t}\n\n\tIsJsonString = function(str) {\n        try {\n            JSON.parse(str);\n        } catch (e) {\n            return false;\n        }\n        return true;\n    }\n\n\t</script>\n</head>\n<body class=\"ela-newflat\" style=\"height: 1000px;\">\n\n\t<div data-element=\"normal-page-loader\" class=\"ela-loader-type-1 ela-loader-top hidden\">\n\t\t<div class=\"loader-box\">\n\t\t\t<img src=\"/event/images/loader-md.gif\"  style=\"margin-top:22%;\">\n\t\t</div>\n\t</div>\n\n\t<div data-element=\"ajax-upload-loader\" class=\"ela-loader-type-1 ela-loader-top hidden\">\n\t\t<div class=\"loader-box percent-loader\">\n\t\t\t<span data-element=\"upload-text\">Uploading</span> <!-- No I18N -->\n\t\t\t<div>\n\t\t\t\t<div data-element=\"progress-parent\" class=\"progress progress-sm ela-w-200 pull-left ela-mt-5\">\n\t\t\t\t\t<div data-element=\"percent-bar\" class=\"progress-bar progress-bar-success\" role=\"progressbar\" style=\"width: 0%;\" aria-valuemin=\"0\" aria-valuemax=\"100\"></div>\n");
      // Both loader overlays and the iframe start hidden; the helpers above toggle the "hidden"
      // class to show progress and then the result.
      out.write("\t\t\t\t</div>\n\t\t\t\t<span data-element=\"percent-holder\" class=\"pull-left ela-ml-10 ela-text-xsmall ela-lighter-text\"></span>\n\t\t\t</div>\n\t\t</div>\n\t</div>\n\n\t<iframe id=\"inner-page-req-iframe\" class=\"hidden\" height=\"100%\" width=\"100%\" style=\"display:block;\"></iframe>\n\n</body>\n</html>");
    } catch (java.lang.Throwable t) {
      // SkipPageException means a tag asked to stop, so it ends the request silently. For any
      // other throwable, buffered output is flushed if the response is already committed and
      // cannot be reset, or cleared so the error output starts empty.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // Without a page context, because getPageContext itself failed, the throwable is wrapped
        // in ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path, including the early returns after SKIP_PAGE.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the message for key Product.Title to the current writer and returns true if the tag
   * asks to skip the rest of the page. The handler goes back to the pool only on normal
   * completion. The released flag tells releaseTag in finally whether it still has to release the
   * handler, as after an exception or a SKIP_PAGE return.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_005fmessage_005f0 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_005fmessage_005f0_jspx_tag_released = false;
    try {
      _jspx_th_fmt_005fmessage_005f0.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f0.setParent(null);
      _jspx_th_fmt_005fmessage_005f0.setKey("Product.Title");
      final int _jspx_eval_fmt_005fmessage_005f0 = _jspx_th_fmt_005fmessage_005f0.doStartTag();
      // The tag has no body, so only the end tag's result decides whether the page continues.
      if (_jspx_th_fmt_005fmessage_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f0);
      _jspx_th_fmt_005fmessage_005f0_jspx_tag_released = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_005fmessage_005f0, _jsp_getInstanceManager(), _jspx_th_fmt_005fmessage_005f0_jspx_tag_released);
    }
    return false;
  }

  /**
   * Same pattern for key ela.importlog.awaitingserverresponse. Its text is placed inside a quoted
   * JavaScript string in the upload progress handler.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f1(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_005fmessage_005f1 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_005fmessage_005f1_jspx_tag_released = false;
    try {
      _jspx_th_fmt_005fmessage_005f1.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f1.setParent(null);
      _jspx_th_fmt_005fmessage_005f1.setKey("ela.importlog.awaitingserverresponse");
      final int _jspx_eval_fmt_005fmessage_005f1 = _jspx_th_fmt_005fmessage_005f1.doStartTag();
      if (_jspx_th_fmt_005fmessage_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f1);
      _jspx_th_fmt_005fmessage_005f1_jspx_tag_released = true;
    } finally {
      // Because the released flag is set only after reuse, a handler that threw or returned
      // SKIP_PAGE is released here instead of being pooled.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_005fmessage_005f1, _jsp_getInstanceManager(), _jspx_th_fmt_005fmessage_005f1_jspx_tag_released);
    }
    return false;
  }
}
