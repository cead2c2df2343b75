/*
 * Renders an HTML home page that greets the signed-in user and shows two side-by-side "Severity
 * Count" horizontal 3D bar charts, then a help card. _jspService writes the static markup in page
 * order and hands each custom tag to a private helper, or inlines it when the tag has nested
 * parameters. Each helper takes a handler from a per-attribute-set pool, sets its attributes, runs
 * doStartTag/doEndTag, and returns true only when the tag answers SKIP_PAGE; the service method
 * then returns at once. Each chart pairs a GraphTag whose attribute name matches the id of the
 * producer nested in the chart's data tag, and the chart id in turn matches the img and legend
 * tags written after it. The pools are created in _jspInit and released in _jspDestroy, so every
 * request runs between those two calls.
 */
package org.apache.jsp.WEB_002dINF.jsp;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * Extends the Jasper page base class, which maps the servlet lifecycle onto _jspInit, _jspService
 * and _jspDestroy. It also reports its imports and dependants through the two Jasper interfaces.
 */
public final class home_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * One shared factory for every instance of the page. It hands out and takes back page contexts
   * and gives access to the application's expression factory.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.Map<java.lang.String, java.lang.Long> _jspx_dependants;

  /**
   * Package names the page resolves unqualified class names against. The set is filled once in the
   * static block and only read after that.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    // A HashSet keeps no order, and none is needed because the entries are only looked up.
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("java.util");
    _jspx_imports_packages.add("com.adventnet.ds.query");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("com.adventnet.persistence");
    _jspx_imports_packages.add("javax.servlet.jsp");
    // Left null rather than empty, so getClassImports hands callers null.
    _jspx_imports_classes = null;
  }

  /**
   * Each pool holds handlers for one tag class used with one exact set of attributes, as listed in
   * the field name. Handlers for tags with matching attribute sets can be reused across requests
   * instead of being built each time.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_fmt_message_key;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_graph_xcolumn_type_title_rbbname_ycolumn_attribute;
  /**
   * Shared by both chart tags, which set the same six attributes, so one pool serves the two
   * charts.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_chart_xaxislabel_type_title_showlegend_id_yaxislabel;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_gradientpaint;
  /**
   * Serves the single white point inside each gradient paint tag.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_point_y_x_color;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_data;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_producer_id;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_postprocessor_id;
  /**
   * Serves all fourteen parameter tags across both post-processors, five in the first and nine in
   * the second.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_param_value_name;
  /**
   * Shared by the two image tags, which differ only in values, not in the attributes they set.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_chartimg_width_renderer_height_chartid;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_legend_width_renderer_height_id;

  /**
   * Volatile so that the double-checked lazy setup in _jsp_getExpressionFactory publishes a fully
   * built object to other request threads.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  /**
   * Volatile for the same double-checked pattern in _jsp_getInstanceManager. Every releaseTag call
   * in the page reads it.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Returns the static map as it stands, and this class never assigns that map.
   */
  public java.util.Map<java.lang.String, java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  public java.util.Set<java.lang.String> getPackageImports() {
    return _jspx_imports_packages;
  }

  public java.util.Set<java.lang.String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * The first call fetches the factory from the application's JSP context under a lock on this
   * instance. Later calls return the cached value without locking, and the second null check stops
   * two racing threads from both assigning it.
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
   * Lazily fetches the instance manager from the servlet config with the same double-checked lock
   * as the expression factory. releaseTag uses it to destroy a handler that was not handed back to
   * its pool.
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
   * Creates all eleven pools from the servlet config. It must run before any request, because
   * _jspService and the helpers call get and reuse on these fields, and a pool still null would
   * throw.
   */
  public void _jspInit() {
    _jspx_tagPool_fmt_message_key = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_graph_xcolumn_type_title_rbbname_ycolumn_attribute = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_chart_xaxislabel_type_title_showlegend_id_yaxislabel = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_gradientpaint = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_point_y_x_color = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_data = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_producer_id = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_postprocessor_id = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_param_value_name = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_chartimg_width_renderer_height_chartid = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_legend_width_renderer_height_id = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases every pool's handlers. After this the pools must not serve requests, and the order of
   * the eleven calls has no bearing on the result.
   */
  public void _jspDestroy() {
    _jspx_tagPool_fmt_message_key.release();
    _jspx_tagPool_graph_xcolumn_type_title_rbbname_ycolumn_attribute.release();
    _jspx_tagPool_chart_xaxislabel_type_title_showlegend_id_yaxislabel.release();
    _jspx_tagPool_gradientpaint.release();
    _jspx_tagPool_point_y_x_color.release();
    _jspx_tagPool_data.release();
    _jspx_tagPool_producer_id.release();
    _jspx_tagPool_postprocessor_id.release();
    _jspx_tagPool_param_value_name.release();
    _jspx_tagPool_chartimg_width_renderer_height_chartid.release();
    _jspx_tagPool_legend_width_renderer_height_id.release();
  }

  // Escapes text for safe output inside HTML markup.
  private static String escapeHtml(String text) {
    // Null passes straight through, and JspWriter.print of a null String writes the text "null". A
    // visitor with no known login name therefore sees "null" inside the quotes.
    if (text == null) {
      return null;
    }
    // The initial capacity is only the input length, and the builder grows past it. For example,
    // "a<b" has 3 characters and becomes "a&lt;b" with 6.
    StringBuilder escaped = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '<': escaped.append("&lt;"); break;
        case '>': escaped.append("&gt;"); break;
        // Single pass with no awareness of existing entities, so text that is already escaped is
        // escaped again: "&lt;" becomes "&amp;lt;". Callers must pass raw text.
        case '&': escaped.append("&amp;"); break;
        // Uses the numeric entity so the result can sit inside a double-quoted attribute. For
        // example, say "hi" becomes say &#034;hi&#034;.
        case '"': escaped.append("&#034;"); break;
        // The single quote is escaped as well, so the output is also usable inside single-quoted
        // attribute values.
        case '\'': escaped.append("&#039;"); break;
        // Every other character, non-ASCII included, is copied unchanged, and the UTF-8 content
        // type set in _jspService covers those.
        default: escaped.append(c);
      }
    }
    return escaped.toString();
  }

  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    // The method check is skipped for error dispatches, so this page can still render as an error
    // page whatever method the failing request used.
    if (!javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      final java.lang.String _jspx_method = request.getMethod();
      // Any other method, for example PUT or DELETE, gets a 405 and returns before a page context
      // is created. No release is needed on that path.
      if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)) {
        response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET POST or HEAD");
        return;
      }
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    // Keeps the top-level writer, because out is swapped for a BodyContent by pushBody and back by
    // popBody. The catch block restores out from this variable.
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // Set before getPageContext creates the writer, so the UTF-8 charset governs how every later
      // write is encoded.
      response.setContentType("text/html; charset=UTF-8");
      // Arguments: no error page URL, a session is required, an 8192-character buffer, and
      // autoflush on. Requiring a session is what lets the code below call session methods without
      // a null check.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                          null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      // Non-null here because a session was requested when the page context was built.
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // Starts the document and head. The page title comes from the first message helper just
      // after this.
      out.write("<!-- $Id$ -->\n\n<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"><html><head>\n\n\n\n\n\n\n\n\n\n\n\n\n");
 java.util.LinkedHashMap details = null; 
      out.write("\n\n<title>");
      // Every helper call follows one pattern: true means a tag returned SKIP_PAGE, and the return
      // stops all later output. The finally block still releases the page context on that path.
      if (_jspx_meth_fmt_message_0(_jspx_page_context))
        return;
      // Closes the head after defining closeHelp, which flips the className of the element found
      // by MM_findObj between '' and 'hide'. The help card's close link calls it with 'helpid'.
      out.write("</title>\n<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/LAUtils.js\"></script>\n<script type=\"text/javascript\" language=\"JavaScript\">\n\nfunction closeHelp(rid)\n{\n\t//alert(rid);\n\tvar ridObj=MM_findObj(rid);\n\tif (ridObj.className=='hide')\n\t{\n\t  ridObj.className=''\n\t}\n\telse\n\t{\n\t  ridObj.className='hide'\n\t}\n}\n</script></head>\n");
 String DATE_FORMAT = "EEE, d MMMM yyyy HH:mm:ss Z";
    java.text.DateFormat df = new java.text.SimpleDateFormat(DATE_FORMAT);
    df.format(new java.util.Date());  
    // Resolves the name shown in the greeting. A container principal wins and is cached in the
    // session under LOGINNAME; without one, the cached name is read back. For example, a login as
    // "admin" stores "admin", and a later request with no principal still shows "admin". If
    // neither exists, user stays null.
    String user = null;
    try {
  	java.security.Principal pri = request.getUserPrincipal();
        if (pri != null) {
            user = pri.getName();
            session.setAttribute("LOGINNAME", user);
        } else {
            user = (String) session.getAttribute("LOGINNAME");
        }        
    }
    catch (Exception e) {
	e.printStackTrace();
    }
      out.write("\t\n\n<body leftmargin=\"0\" topmargin=\"0\" marginwidth=\"0\" marginheight=\"0\">\n<form name=\"form1\" action=\"\">\n  <table width=\"95%\" border=\"0\" align=\"center\" cellpadding=\"0\" cellspacing=\"0\">\n    <tr> \n      <td><h1><img class=\"addNewHost\" src=\"images/spacer.gif\" align=\"baseline\">&nbsp;");
      if (_jspx_meth_fmt_message_1(_jspx_page_context))
        return;
      out.write(" \n          <strong><font color=\"#000000\">&quot;");
      // The login name is escaped because it is placed straight into the page markup; a name such
      // as a<b is written as a&lt;b.
      out.print( escapeHtml(user) );
      out.write("\"</font></strong> </h1></td>\n    </tr>\n  </table>\n  <br>\n  <table width=\"95%\" border=\"0\" align=\"center\" cellpadding=\"5\" cellspacing=\"0\">\n    <tbody>\n      <tr> \n        <td width=\"30%\" valign=\"top\"> <table width=\"100%\" border=\"0\" cellpadding=\"5\" cellspacing=\"1\" class=\"grayTableBorder\">\n            <tbody>\n              <tr> \n                <td width=\"100%\" class=\"tdRuledEven\"><img src=\"images/spacer.gif\" class=\"winLogo\" align=\"absmiddle\">&nbsp;");
      if (_jspx_meth_fmt_message_2(_jspx_page_context))
        return;
      out.write("</td>\n              </tr>\n              <tr> \n                <td align=\"center\"> <table width=\"90%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n                    <tr> \n                      <td align=\"center\"> ");
      // The first graph tag runs before the chart, and its attribute name "all_wingraph" equals
      // the id of the producer nested inside this chart's data tag.
      if (_jspx_meth_graph_0(_jspx_page_context))
        return;
      out.write(" \n                        ");
      //  cewolf:chart
      de.laures.cewolf.taglib.tags.SimpleChartTag _jspx_th_chart_chart_0 = (de.laures.cewolf.taglib.tags.SimpleChartTag) _jspx_tagPool_chart_xaxislabel_type_title_showlegend_id_yaxislabel.get(de.laures.cewolf.taglib.tags.SimpleChartTag.class);
      // Set to true only after the handler goes back to its pool. releaseTag in the finally block
      // receives false when an exception or SKIP_PAGE left the tag unreturned, and then releases
      // the handler instead.
      boolean _jspx_th_chart_chart_0_reused = false;
      try {
        _jspx_th_chart_chart_0.setPageContext(_jspx_page_context);
        _jspx_th_chart_chart_0.setParent(null);
        _jspx_th_chart_chart_0.setId("unixid");
        _jspx_th_chart_chart_0.setTitle("Severity Count");
        _jspx_th_chart_chart_0.setType("horizontalBar3D");
        _jspx_th_chart_chart_0.setShowlegend(false);
        _jspx_th_chart_chart_0.setXaxislabel("Severity");
        _jspx_th_chart_chart_0.setYaxislabel("Count");
        // The chart body is run whenever doStartTag does not return SKIP_BODY. Unlike the
        // post-processor below, no pushBody happens here, so the chart body writes straight to the
        // current writer.
        int _jspx_eval_chart_chart_0 = _jspx_th_chart_chart_0.doStartTag();
        if (_jspx_eval_chart_chart_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          // One pass runs the gradient paint, data and post-processor children in that order. The
          // loop repeats only while the chart's doAfterBody returns EVAL_BODY_AGAIN.
          do {
            out.write(" \n                        ");
            // Helpers get the chart handler as the parent of their tag, which is how nested tags
            // find the chart that encloses them.
            if (_jspx_meth_gradientPaint_0((javax.servlet.jsp.tagext.JspTag) _jspx_th_chart_chart_0, _jspx_page_context))
              return;
            out.write(' ');
            if (_jspx_meth_data_0((javax.servlet.jsp.tagext.JspTag) _jspx_th_chart_chart_0, _jspx_page_context))
              return;
            out.write(' ');
            //  cewolf:chartpostprocessor
            de.laures.cewolf.taglib.tags.ChartPostProcessorTag _jspx_th_cewolf_postprocessor_0 = (de.laures.cewolf.taglib.tags.ChartPostProcessorTag) _jspx_tagPool_postprocessor_id.get(de.laures.cewolf.taglib.tags.ChartPostProcessorTag.class);
            boolean _jspx_th_cewolf_postprocessor_0_reused = false;
            try {
              _jspx_th_cewolf_postprocessor_0.setPageContext(_jspx_page_context);
              _jspx_th_cewolf_postprocessor_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_chart_chart_0);
              _jspx_th_cewolf_postprocessor_0.setId("all_wingraph_cpp");
              int _jspx_eval_cewolf_postprocessor_0 = _jspx_th_cewolf_postprocessor_0.doStartTag();
              // Here doStartTag can only have answered EVAL_BODY_INCLUDE or a buffered result. For
              // a buffered result, pushBody captures the body text in a BodyContent owned by the
              // tag instead of the page, and out now points at it.
              if (_jspx_eval_cewolf_postprocessor_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                if (_jspx_eval_cewolf_postprocessor_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                  out = _jspx_page_context.pushBody();
                  _jspx_th_cewolf_postprocessor_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                  _jspx_th_cewolf_postprocessor_0.doInitBody();
                }
                do {
                  out.write(" \n                        ");
                  //  cewolf:param
                  de.laures.cewolf.taglib.tags.ParamTag _jspx_th_cewolf_param_0 = (de.laures.cewolf.taglib.tags.ParamTag) _jspx_tagPool_param_value_name.get(de.laures.cewolf.taglib.tags.ParamTag.class);
                  boolean _jspx_th_cewolf_param_0_reused = false;
                  try {
                    _jspx_th_cewolf_param_0.setPageContext(_jspx_page_context);
                    _jspx_th_cewolf_param_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_postprocessor_0);
                    _jspx_th_cewolf_param_0.setName("0");
                    _jspx_th_cewolf_param_0.setValue("#FCC727");
                    // The start result is not checked because a parameter tag has no body to
                    // evaluate.
                    int _jspx_eval_cewolf_param_0 = _jspx_th_cewolf_param_0.doStartTag();
                    // Returning from inside the try still runs the finally, which releases this
                    // handler with its reused flag still false.
                    if (_jspx_th_cewolf_param_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                      return;
                    }
                    // The handler goes back to the pool before the flag is set, so a failure
                    // inside reuse still leaves the finally to release it.
                    _jspx_tagPool_param_value_name.reuse(_jspx_th_cewolf_param_0);
                    _jspx_th_cewolf_param_0_reused = true;
                  } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_param_0, _jsp_getInstanceManager(), _jspx_th_cewolf_param_0_reused);
                  }
                  out.write(" \n                        ");
                  //  cewolf:param
                  de.laures.cewolf.taglib.tags.ParamTag _jspx_th_cewolf_param_1 = (de.laures.cewolf.taglib.tags.ParamTag) _jspx_tagPool_param_value_name.get(de.laures.cewolf.taglib.tags.ParamTag.class);
                  boolean _jspx_th_cewolf_param_1_reused = false;
                  try {
                    _jspx_th_cewolf_param_1.setPageContext(_jspx_page_context);
                    _jspx_th_cewolf_param_1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_postprocessor_0);
                    _jspx_th_cewolf_param_1.setName("1");
                    _jspx_th_cewolf_param_1.setValue("#3399FF");
                    int _jspx_eval_cewolf_param_1 = _jspx_th_cewolf_param_1.doStartTag();
                    if (_jspx_th_cewolf_param_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                      return;
                    }
                    _jspx_tagPool_param_value_name.reuse(_jspx_th_cewolf_param_1);
                    _jspx_th_cewolf_param_1_reused = true;
                  } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_param_1, _jsp_getInstanceManager(), _jspx_th_cewolf_param_1_reused);
                  }
                  out.write(" \n                        ");
                  //  cewolf:param
                  de.laures.cewolf.taglib.tags.ParamTag _jspx_th_cewolf_param_2 = (de.laures.cewolf.taglib.tags.ParamTag) _jspx_tagPool_param_value_name.get(de.laures.cewolf.taglib.tags.ParamTag.class);
                  boolean _jspx_th_cewolf_param_2_reused = false;
                  try {
                    _jspx_th_cewolf_param_2.setPageContext(_jspx_page_context);
                    _jspx_th_cewolf_param_2.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_postprocessor_0);
                    _jspx_th_cewolf_param_2.setName("2");
                    _jspx_th_cewolf_param_2.setValue("#FF0000");
                    int _jspx_eval_cewolf_param_2 = _jspx_th_cewolf_param_2.doStartTag();
                    if (_jspx_th_cewolf_param_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                      return;
                    }
                    _jspx_tagPool_param_value_name.reuse(_jspx_th_cewolf_param_2);
                    _jspx_th_cewolf_param_2_reused = true;
                  } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_param_2, _jsp_getInstanceManager(), _jspx_th_cewolf_param_2_reused);
                  }
                  out.write(" \n                        ");
                  //  cewolf:param
                  de.laures.cewolf.taglib.tags.ParamTag _jspx_th_cewolf_param_3 = (de.laures.cewolf.taglib.tags.ParamTag) _jspx_tagPool_param_value_name.get(de.laures.cewolf.taglib.tags.ParamTag.class);
                  boolean _jspx_th_cewolf_param_3_reused = false;
                  try {
                    _jspx_th_cewolf_param_3.setPageContext(_jspx_page_context);
                    _jspx_th_cewolf_param_3.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_postprocessor_0);
                    _jspx_th_cewolf_param_3.setName("3");
                    _jspx_th_cewolf_param_3.setValue("#008000");
                    int _jspx_eval_cewolf_param_3 = _jspx_th_cewolf_param_3.doStartTag();
                    if (_jspx_th_cewolf_param_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                      return;
                    }
                    _jspx_tagPool_param_value_name.reuse(_jspx_th_cewolf_param_3);
                    _jspx_th_cewolf_param_3_reused = true;
                  } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_param_3, _jsp_getInstanceManager(), _jspx_th_cewolf_param_3_reused);
                  }
                  out.write(" \n                        ");
                  //  cewolf:param
                  de.laures.cewolf.taglib.tags.ParamTag _jspx_th_cewolf_param_4 = (de.laures.cewolf.taglib.tags.ParamTag) _jspx_tagPool_param_value_name.get(de.laures.cewolf.taglib.tags.ParamTag.class);
                  boolean _jspx_th_cewolf_param_4_reused = false;
                  try {
                    _jspx_th_cewolf_param_4.setPageContext(_jspx_page_context);
                    _jspx_th_cewolf_param_4.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_postprocessor_0);
                    _jspx_th_cewolf_param_4.setName("4");
                    _jspx_th_cewolf_param_4.setValue("#FF6600");
                    int _jspx_eval_cewolf_param_4 = _jspx_th_cewolf_param_4.doStartTag();
                    if (_jspx_th_cewolf_param_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                      return;
                    }
                    _jspx_tagPool_param_value_name.reuse(_jspx_th_cewolf_param_4);
                    _jspx_th_cewolf_param_4_reused = true;
                  } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_param_4, _jsp_getInstanceManager(), _jspx_th_cewolf_param_4_reused);
                  }
                  out.write(" \n                        ");
                  // Asks the post-processor whether to run its parameter body again; any answer
                  // but EVAL_BODY_AGAIN ends the loop.
                  int evalDoAfterBody = _jspx_th_cewolf_postprocessor_0.doAfterBody();
                  if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
                // Mirrors the pushBody condition exactly. Popping without a matching push, or the
                // reverse, would leave out pointing at the wrong writer for the rest of the page.
                if (_jspx_eval_cewolf_postprocessor_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                  out = _jspx_page_context.popBody();
                }
              }
              // The end tag runs after all five parameters have been handed to the post-processor.
              if (_jspx_th_cewolf_postprocessor_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return;
              }
              _jspx_tagPool_postprocessor_id.reuse(_jspx_th_cewolf_postprocessor_0);
              _jspx_th_cewolf_postprocessor_0_reused = true;
            } finally {
              org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_postprocessor_0, _jsp_getInstanceManager(), _jspx_th_cewolf_postprocessor_0_reused);
            }
            out.write(' ');
            // Decides whether to repeat the chart's whole child sequence.
            int evalDoAfterBody = _jspx_th_chart_chart_0.doAfterBody();
            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
        }
        // The chart's end tag runs after every child has finished, so the gradient, data and
        // post-processor are all set on it by then.
        if (_jspx_th_chart_chart_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return;
        }
        _jspx_tagPool_chart_xaxislabel_type_title_showlegend_id_yaxislabel.reuse(_jspx_th_chart_chart_0);
        _jspx_th_chart_chart_0_reused = true;
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_chart_chart_0, _jsp_getInstanceManager(), _jspx_th_chart_chart_0_reused);
      }
      out.write(' ');
      // Writes the image for chart id "unixid". The chart tag with that id must have ended first,
      // which is why this call follows the chart block.
      if (_jspx_meth_img_0(_jspx_page_context))
        return;
      out.write(" \n                        <br> ");
      // Legend for the same "unixid" chart, placed under the image after a line break.
      if (_jspx_meth_cewolf_legend_0(_jspx_page_context))
        return;
      // Closes the first column and opens the second, whose header text comes from the next
      // message helper.
      out.write(" \n                      </td>\n                    </tr>\n                  </table></td>\n              </tr>\n            </tbody>\n          </table></td>\n        <td width=\"30%\" valign=\"top\"> <table width=\"100%\" border=\"0\" cellpadding=\"5\" cellspacing=\"1\" class=\"grayTableBorder\">\n            <tbody>\n              <tr> \n                <td width=\"100%\" class=\"tdRuledEven\"><img src=\"images/spacer.gif\" class=\"linLogo\" align=\"absmiddle\">&nbsp;");
      if (_jspx_meth_fmt_message_3(_jspx_page_context))
        return;
      out.write("</td>\n              </tr>\n              <tr> \n                <td align=\"center\"> <table width=\"90%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n                    <tr> \n                      <td align=\"center\"> ");
      // The second graph tag uses attribute "nixgraph", which matches the producer id inside the
      // second chart's data tag.
      if (_jspx_meth_graph_1(_jspx_page_context))
        return;
      out.write(" \n                        ");
      //  cewolf:chart
      de.laures.cewolf.taglib.tags.SimpleChartTag _jspx_th_chart_chart_1 = (de.laures.cewolf.taglib.tags.SimpleChartTag) _jspx_tagPool_chart_xaxislabel_type_title_showlegend_id_yaxislabel.get(de.laures.cewolf.taglib.tags.SimpleChartTag.class);
      boolean _jspx_th_chart_chart_1_reused = false;
      try {
        _jspx_th_chart_chart_1.setPageContext(_jspx_page_context);
        _jspx_th_chart_chart_1.setParent(null);
        // Id "all_unixid" ties this chart to the second img and legend helpers.
        _jspx_th_chart_chart_1.setId("all_unixid");
        _jspx_th_chart_chart_1.setTitle("Severity Count");
        _jspx_th_chart_chart_1.setType("horizontalBar3D");
        _jspx_th_chart_chart_1.setShowlegend(false);
        _jspx_th_chart_chart_1.setXaxislabel("Severity");
        _jspx_th_chart_chart_1.setYaxislabel("Count");
        int _jspx_eval_chart_chart_1 = _jspx_th_chart_chart_1.doStartTag();
        if (_jspx_eval_chart_chart_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          do {
            out.write(" \n                        ");
            if (_jspx_meth_gradientPaint_1((javax.servlet.jsp.tagext.JspTag) _jspx_th_chart_chart_1, _jspx_page_context))
              return;
            out.write(' ');
            if (_jspx_meth_data_1((javax.servlet.jsp.tagext.JspTag) _jspx_th_chart_chart_1, _jspx_page_context))
              return;
            out.write(' ');
            //  cewolf:chartpostprocessor
            de.laures.cewolf.taglib.tags.ChartPostProcessorTag _jspx_th_cewolf_postprocessor_1 = (de.laures.cewolf.taglib.tags.ChartPostProcessorTag) _jspx_tagPool_postprocessor_id.get(de.laures.cewolf.taglib.tags.ChartPostProcessorTag.class);
            boolean _jspx_th_cewolf_postprocessor_1_reused = false;
            try {
              _jspx_th_cewolf_postprocessor_1.setPageContext(_jspx_page_context);
              _jspx_th_cewolf_postprocessor_1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_chart_chart_1);
              // This post-processor's id differs from the first, so the two charts keep separate
              // color settings.
              _jspx_th_cewolf_postprocessor_1.setId("nixgraph_cpp");
              int _jspx_eval_cewolf_postprocessor_1 = _jspx_th_cewolf_postprocessor_1.doStartTag();
              if (_jspx_eval_cewolf_postprocessor_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                if (_jspx_eval_cewolf_postprocessor_1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                  out = _jspx_page_context.pushBody();
                  _jspx_th_cewolf_postprocessor_1.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                  _jspx_th_cewolf_postprocessor_1.doInitBody();
                }
                do {
                  out.write(" \n                        ");
                  //  cewolf:param
                  de.laures.cewolf.taglib.tags.ParamTag _jspx_th_cewolf_param_5 = (de.laures.cewolf.taglib.tags.ParamTag) _jspx_tagPool_param_value_name.get(de.laures.cewolf.taglib.tags.ParamTag.class);
                  boolean _jspx_th_cewolf_param_5_reused = false;
                  try {
                    _jspx_th_cewolf_param_5.setPageContext(_jspx_page_context);
                    _jspx_th_cewolf_param_5.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_postprocessor_1);
                    _jspx_th_cewolf_param_5.setName("0");
                    _jspx_th_cewolf_param_5.setValue("#CC0000");
                    int _jspx_eval_cewolf_param_5 = _jspx_th_cewolf_param_5.doStartTag();
                    if (_jspx_th_cewolf_param_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                      return;
                    }
                    _jspx_tagPool_param_value_name.reuse(_jspx_th_cewolf_param_5);
                    _jspx_th_cewolf_param_5_reused = true;
                  } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_param_5, _jsp_getInstanceManager(), _jspx_th_cewolf_param_5_reused);
                  }
                  out.write(" \n                        ");
                  //  cewolf:param
                  de.laures.cewolf.taglib.tags.ParamTag _jspx_th_cewolf_param_6 = (de.laures.cewolf.taglib.tags.ParamTag) _jspx_tagPool_param_value_name.get(de.laures.cewolf.taglib.tags.ParamTag.class);
                  boolean _jspx_th_cewolf_param_6_reused = false;
                  try {
                    _jspx_th_cewolf_param_6.setPageContext(_jspx_page_context);
                    _jspx_th_cewolf_param_6.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_postprocessor_1);
                    _jspx_th_cewolf_param_6.setName("1");
                    _jspx_th_cewolf_param_6.setValue("#FF0000");
                    int _jspx_eval_cewolf_param_6 = _jspx_th_cewolf_param_6.doStartTag();
                    if (_jspx_th_cewolf_param_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                      return;
                    }
                    _jspx_tagPool_param_value_name.reuse(_jspx_th_cewolf_param_6);
                    _jspx_th_cewolf_param_6_reused = true;
                  } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_param_6, _jsp_getInstanceManager(), _jspx_th_cewolf_param_6_reused);
                  }
                  out.write(" \n                        ");
                  //  cewolf:param
                  de.laures.cewolf.taglib.tags.ParamTag _jspx_th_cewolf_param_7 = (de.laures.cewolf.taglib.tags.ParamTag) _jspx_tagPool_param_value_name.get(de.laures.cewolf.taglib.tags.ParamTag.class);
                  boolean _jspx_th_cewolf_param_7_reused = false;
                  try {
                    _jspx_th_cewolf_param_7.setPageContext(_jspx_page_context);
                    _jspx_th_cewolf_param_7.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_postprocessor_1);
                    _jspx_th_cewolf_param_7.setName("2");
                    _jspx_th_cewolf_param_7.setValue("#FF6600");
                    int _jspx_eval_cewolf_param_7 = _jspx_th_cewolf_param_7.doStartTag();
                    if (_jspx_th_cewolf_param_7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                      return;
                    }
                    _jspx_tagPool_param_value_name.reuse(_jspx_th_cewolf_param_7);
                    _jspx_th_cewolf_param_7_reused = true;
                  } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_param_7, _jsp_getInstanceManager(), _jspx_th_cewolf_param_7_reused);
                  }
                  out.write(" \n                        ");
                  //  cewolf:param
                  de.laures.cewolf.taglib.tags.ParamTag _jspx_th_cewolf_param_8 = (de.laures.cewolf.taglib.tags.ParamTag) _jspx_tagPool_param_value_name.get(de.laures.cewolf.taglib.tags.ParamTag.class);
                  boolean _jspx_th_cewolf_param_8_reused = false;
                  try {
                    _jspx_th_cewolf_param_8.setPageContext(_jspx_page_context);
                    _jspx_th_cewolf_param_8.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_postprocessor_1);
                    _jspx_th_cewolf_param_8.setName("3");
                    _jspx_th_cewolf_param_8.setValue("#FCC727");
                    int _jspx_eval_cewolf_param_8 = _jspx_th_cewolf_param_8.doStartTag();
                    if (_jspx_th_cewolf_param_8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                      return;
                    }
                    _jspx_tagPool_param_value_name.reuse(_jspx_th_cewolf_param_8);
                    _jspx_th_cewolf_param_8_reused = true;
                  } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_param_8, _jsp_getInstanceManager(), _jspx_th_cewolf_param_8_reused);
                  }
                  out.write(" \n                        ");
                  //  cewolf:param
                  de.laures.cewolf.taglib.tags.ParamTag _jspx_th_cewolf_param_9 = (de.laures.cewolf.taglib.tags.ParamTag) _jspx_tagPool_param_value_name.get(de.laures.cewolf.taglib.tags.ParamTag.class);
                  boolean _jspx_th_cewolf_param_9_reused = false;
                  try {
                    _jspx_th_cewolf_param_9.setPageContext(_jspx_page_context);
                    _jspx_th_cewolf_param_9.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_postprocessor_1);
                    _jspx_th_cewolf_param_9.setName("4");
                    _jspx_th_cewolf_param_9.setValue("#FFFF00");
                    int _jspx_eval_cewolf_param_9 = _jspx_th_cewolf_param_9.doStartTag();
                    if (_jspx_th_cewolf_param_9.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                      return;
                    }
                    _jspx_tagPool_param_value_name.reuse(_jspx_th_cewolf_param_9);
                    _jspx_th_cewolf_param_9_reused = true;
                  } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_param_9, _jsp_getInstanceManager(), _jspx_th_cewolf_param_9_reused);
                  }
                  out.write(" \n                        ");
                  //  cewolf:param
                  de.laures.cewolf.taglib.tags.ParamTag _jspx_th_cewolf_param_10 = (de.laures.cewolf.taglib.tags.ParamTag) _jspx_tagPool_param_value_name.get(de.laures.cewolf.taglib.tags.ParamTag.class);
                  boolean _jspx_th_cewolf_param_10_reused = false;
                  try {
                    _jspx_th_cewolf_param_10.setPageContext(_jspx_page_context);
                    _jspx_th_cewolf_param_10.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_postprocessor_1);
                    _jspx_th_cewolf_param_10.setName("5");
                    _jspx_th_cewolf_param_10.setValue("#3399FF");
                    int _jspx_eval_cewolf_param_10 = _jspx_th_cewolf_param_10.doStartTag();
                    if (_jspx_th_cewolf_param_10.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                      return;
                    }
                    _jspx_tagPool_param_value_name.reuse(_jspx_th_cewolf_param_10);
                    _jspx_th_cewolf_param_10_reused = true;
                  } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_param_10, _jsp_getInstanceManager(), _jspx_th_cewolf_param_10_reused);
                  }
                  out.write(" \n                        ");
                  //  cewolf:param
                  de.laures.cewolf.taglib.tags.ParamTag _jspx_th_cewolf_param_11 = (de.laures.cewolf.taglib.tags.ParamTag) _jspx_tagPool_param_value_name.get(de.laures.cewolf.taglib.tags.ParamTag.class);
                  boolean _jspx_th_cewolf_param_11_reused = false;
                  try {
                    _jspx_th_cewolf_param_11.setPageContext(_jspx_page_context);
                    _jspx_th_cewolf_param_11.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_postprocessor_1);
                    _jspx_th_cewolf_param_11.setName("6");
                    _jspx_th_cewolf_param_11.setValue("#008000");
                    int _jspx_eval_cewolf_param_11 = _jspx_th_cewolf_param_11.doStartTag();
                    if (_jspx_th_cewolf_param_11.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                      return;
                    }
                    _jspx_tagPool_param_value_name.reuse(_jspx_th_cewolf_param_11);
                    _jspx_th_cewolf_param_11_reused = true;
                  } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_param_11, _jsp_getInstanceManager(), _jspx_th_cewolf_param_11_reused);
                  }
                  out.write(" \n                        ");
                  //  cewolf:param
                  de.laures.cewolf.taglib.tags.ParamTag _jspx_th_cewolf_param_12 = (de.laures.cewolf.taglib.tags.ParamTag) _jspx_tagPool_param_value_name.get(de.laures.cewolf.taglib.tags.ParamTag.class);
                  boolean _jspx_th_cewolf_param_12_reused = false;
                  try {
                    _jspx_th_cewolf_param_12.setPageContext(_jspx_page_context);
                    _jspx_th_cewolf_param_12.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_postprocessor_1);
                    _jspx_th_cewolf_param_12.setName("7");
                    _jspx_th_cewolf_param_12.setValue("#669900");
                    int _jspx_eval_cewolf_param_12 = _jspx_th_cewolf_param_12.doStartTag();
                    if (_jspx_th_cewolf_param_12.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                      return;
                    }
                    _jspx_tagPool_param_value_name.reuse(_jspx_th_cewolf_param_12);
                    _jspx_th_cewolf_param_12_reused = true;
                  } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_param_12, _jsp_getInstanceManager(), _jspx_th_cewolf_param_12_reused);
                  }
                  out.write(" \n                        ");
                  //  cewolf:param
                  de.laures.cewolf.taglib.tags.ParamTag _jspx_th_cewolf_param_13 = (de.laures.cewolf.taglib.tags.ParamTag) _jspx_tagPool_param_value_name.get(de.laures.cewolf.taglib.tags.ParamTag.class);
                  boolean _jspx_th_cewolf_param_13_reused = false;
                  try {
                    _jspx_th_cewolf_param_13.setPageContext(_jspx_page_context);
                    _jspx_th_cewolf_param_13.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_postprocessor_1);
                    _jspx_th_cewolf_param_13.setName("8");
                    _jspx_th_cewolf_param_13.setValue("#00FFFF");
                    int _jspx_eval_cewolf_param_13 = _jspx_th_cewolf_param_13.doStartTag();
                    if (_jspx_th_cewolf_param_13.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                      return;
                    }
                    _jspx_tagPool_param_value_name.reuse(_jspx_th_cewolf_param_13);
                    _jspx_th_cewolf_param_13_reused = true;
                  } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_param_13, _jsp_getInstanceManager(), _jspx_th_cewolf_param_13_reused);
                  }
                  out.write(" \n                        ");
                  // Same rule as the first post-processor: the loop repeats only on
                  // EVAL_BODY_AGAIN.
                  int evalDoAfterBody = _jspx_th_cewolf_postprocessor_1.doAfterBody();
                  if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
                // The popBody matches the pushBody above under the same condition.
                if (_jspx_eval_cewolf_postprocessor_1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                  out = _jspx_page_context.popBody();
                }
              }
              if (_jspx_th_cewolf_postprocessor_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return;
              }
              _jspx_tagPool_postprocessor_id.reuse(_jspx_th_cewolf_postprocessor_1);
              _jspx_th_cewolf_postprocessor_1_reused = true;
            } finally {
              org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_postprocessor_1, _jsp_getInstanceManager(), _jspx_th_cewolf_postprocessor_1_reused);
            }
            out.write(' ');
            int evalDoAfterBody = _jspx_th_chart_chart_1.doAfterBody();
            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
        }
        if (_jspx_th_chart_chart_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return;
        }
        _jspx_tagPool_chart_xaxislabel_type_title_showlegend_id_yaxislabel.reuse(_jspx_th_chart_chart_1);
        _jspx_th_chart_chart_1_reused = true;
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_chart_chart_1, _jsp_getInstanceManager(), _jspx_th_chart_chart_1_reused);
      }
      out.write(' ');
      // Image for chart id "all_unixid", again only after that chart's end tag has run.
      if (_jspx_meth_img_1(_jspx_page_context))
        return;
      out.write(" \n                        <br> ");
      // Legend for "all_unixid", matching the first column's layout.
      if (_jspx_meth_cewolf_legend_1(_jspx_page_context))
        return;
      // Closes both chart columns and opens the help card. Its cell id "helpid" is what the close
      // link hands to closeHelp.
      out.write(" \n                      </td>\n                    </tr>\n                  </table></td>\n              </tr>\n            </tbody>\n          </table></td>\n      </tr>\n    </tbody>\n  </table>  \n  <br>\n  <table width=\"95%\" border=\"0\" align=\"center\" cellpadding=\"3\" cellspacing=\"0\">\n    <tr> \n      <td width=\"1059\" id=\"helpid\"> <table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"3\" class=\"hlpBox\">\n          <tr> \n            <td colspan=\"2\" class=\"hlpCardHeader\"><strong><img src=\"images/spacer.gif\" class=\"helpIcon1\" align=\"absmiddle\">&nbsp;");
      if (_jspx_meth_fmt_message_4(_jspx_page_context))
        return;
      out.write("</strong></td>\n          </tr>\n          <tr> \n            <td width=\"3%\">&nbsp;</td>\n            <td>&nbsp;");
      if (_jspx_meth_fmt_message_5(_jspx_page_context))
        return;
      out.write(" </td>\n          </tr>\n          <tr> \n            <td>&nbsp;</td>\n            <td><strong>&nbsp;*.* @&lt;");
      // The static text around this message writes as *.* @<message>, because the markup spells
      // the angle brackets as entities.
      if (_jspx_meth_fmt_message_6(_jspx_page_context))
        return;
      out.write("&gt;</strong>&nbsp;");
      if (_jspx_meth_fmt_message_7(_jspx_page_context))
        return;
      out.write("</strong></td>\n          </tr>\n          <tr> \n            <td>&nbsp;</td>\n            <td>&nbsp;");
      if (_jspx_meth_fmt_message_8(_jspx_page_context))
        return;
      out.write("</td>\n          </tr>\n          <tr> \n            <td>&nbsp;</td>\n            <td>&nbsp;");
      if (_jspx_meth_fmt_message_9(_jspx_page_context))
        return;
      // The close link calls closeHelp('helpid'), which hides or shows the help card cell; the
      // rest closes the form and the document.
      out.write("</td>\n          </tr>\n          <tr> \n            <td align=\"right\">&nbsp;</td>\n            <td align=\"right\"><a href=\"javascript:;\" class=\"leftLink\" onClick=\"closeHelp('helpid')\"><img src=\"images/spacer.gif\" class=\"closeBtn\" border=\"0\"></a></td>\n          </tr>\n        </table></td>\n    </tr>\n  </table>\n  <br>\n  <br>\n\n</form>\n\n</body>\n\n</html>\n");
    } catch (java.lang.Throwable t) {
      // SkipPageException signals a deliberate early stop, not a failure, so it skips the error
      // handling below.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        // Restores the top-level writer in case the exception was thrown while a BodyContent was
        // pushed.
        out = _jspx_out;
        // With a committed response the buffered text is flushed, since the headers have already
        // been sent. Otherwise the buffer is cleared so an error page starts from empty output.
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // The page context routes the throwable to error handling. It is null only if creating it
        // failed, and then the throwable is wrapped in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit, including the early returns taken after SKIP_PAGE, so the page context
      // is always handed back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the localized text for key "Product.Title" inside the title element. Like every helper
   * here, it returns true only when the tag's end returned SKIP_PAGE, and it releases the handler
   * in finally.
   */
  private boolean _jspx_meth_fmt_message_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_0 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_0_reused = false;
    try {
      _jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_0.setParent(null);
      // If the key is missing from the resource bundle in effect, the JSTL message tag writes
      // ???Product.Title??? rather than failing.
      _jspx_th_fmt_message_0.setKey("Product.Title");
      int _jspx_eval_fmt_message_0 = _jspx_th_fmt_message_0.doStartTag();
      // The message tag writes its text itself during doEndTag, through the page context's current
      // writer.
      if (_jspx_th_fmt_message_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      // The handler goes back to the pool before the flag flips, so a failed reuse is still
      // cleaned up by releaseTag.
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_0);
      _jspx_th_fmt_message_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_0, _jsp_getInstanceManager(), _jspx_th_fmt_message_0_reused);
    }
    return false;
  }

  /**
   * Writes the greeting heading text for key "Home.Head", which is followed by the quoted user
   * name.
   */
  private boolean _jspx_meth_fmt_message_1(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_1 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_1_reused = false;
    try {
      _jspx_th_fmt_message_1.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_1.setParent(null);
      _jspx_th_fmt_message_1.setKey("Home.Head");
      int _jspx_eval_fmt_message_1 = _jspx_th_fmt_message_1.doStartTag();
      if (_jspx_th_fmt_message_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_1);
      _jspx_th_fmt_message_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_1, _jsp_getInstanceManager(), _jspx_th_fmt_message_1_reused);
    }
    return false;
  }

  /**
   * Writes the header text for key "Home.across" above the first chart.
   */
  private boolean _jspx_meth_fmt_message_2(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_2 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_2_reused = false;
    try {
      _jspx_th_fmt_message_2.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_2.setParent(null);
      _jspx_th_fmt_message_2.setKey("Home.across");
      int _jspx_eval_fmt_message_2 = _jspx_th_fmt_message_2.doStartTag();
      if (_jspx_th_fmt_message_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_2);
      _jspx_th_fmt_message_2_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_2, _jsp_getInstanceManager(), _jspx_th_fmt_message_2_reused);
    }
    return false;
  }

  /**
   * Sets up the first graph tag. Only the attribute name "all_wingraph" links it to the rest of
   * the page: the first chart's producer uses that same id. The useparams value is passed as the
   * string "true".
   */
  private boolean _jspx_meth_graph_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  g:graph
    com.adventnet.la.GraphTag _jspx_th_graph_graph_0 = (com.adventnet.la.GraphTag) _jspx_tagPool_graph_xcolumn_type_title_rbbname_ycolumn_attribute.get(com.adventnet.la.GraphTag.class);
    boolean _jspx_th_graph_graph_0_reused = false;
    try {
      _jspx_th_graph_graph_0.setPageContext(_jspx_page_context);
      _jspx_th_graph_graph_0.setParent(null);
      _jspx_th_graph_graph_0.setRbbname("All_Eventlog_Sum");
      _jspx_th_graph_graph_0.setTitle("Severity Count");
      _jspx_th_graph_graph_0.setType("horizontalBar3D");
      // The x column "sumcount" and y column "SEVERITY" name fields of the row source
      // "All_Eventlog_Sum", and the chart axis labels "Count" and "Severity" match this pairing.
      _jspx_th_graph_graph_0.setXcolumn("sumcount");
      _jspx_th_graph_graph_0.setYcolumn("SEVERITY");
      _jspx_th_graph_graph_0.setAttribute("all_wingraph");
      _jspx_th_graph_graph_0.setUseparams("true");
      int _jspx_eval_graph_graph_0 = _jspx_th_graph_graph_0.doStartTag();
      if (_jspx_th_graph_graph_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_graph_xcolumn_type_title_rbbname_ycolumn_attribute.reuse(_jspx_th_graph_graph_0);
      _jspx_th_graph_graph_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_graph_graph_0, _jsp_getInstanceManager(), _jspx_th_graph_graph_0_reused);
    }
    return false;
  }

  /**
   * Gradient paint for the first chart, with the chart handler as parent. Its body holds one point
   * child and is written straight to the current writer, with no pushBody.
   */
  private boolean _jspx_meth_gradientPaint_0(javax.servlet.jsp.tagext.JspTag _jspx_th_chart_chart_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:gradientpaint
    de.laures.cewolf.taglib.tags.GradientTag _jspx_th_cewolf_gradientPaint_0 = (de.laures.cewolf.taglib.tags.GradientTag) _jspx_tagPool_gradientpaint.get(de.laures.cewolf.taglib.tags.GradientTag.class);
    boolean _jspx_th_cewolf_gradientPaint_0_reused = false;
    try {
      _jspx_th_cewolf_gradientPaint_0.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_gradientPaint_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_chart_chart_0);
      int _jspx_eval_cewolf_gradientPaint_0 = _jspx_th_cewolf_gradientPaint_0.doStartTag();
      if (_jspx_eval_cewolf_gradientPaint_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        do {
          out.write(' ');
          // A true result from the point helper means SKIP_PAGE, which is passed up so _jspService
          // stops too.
          if (_jspx_meth_point_0((javax.servlet.jsp.tagext.JspTag) _jspx_th_cewolf_gradientPaint_0, _jspx_page_context))
            return true;
          out.write(" \n                        ");
          // Repeats the point child only while doAfterBody returns EVAL_BODY_AGAIN.
          int evalDoAfterBody = _jspx_th_cewolf_gradientPaint_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_cewolf_gradientPaint_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_gradientpaint.reuse(_jspx_th_cewolf_gradientPaint_0);
      _jspx_th_cewolf_gradientPaint_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_gradientPaint_0, _jsp_getInstanceManager(), _jspx_th_cewolf_gradientPaint_0_reused);
    }
    return false;
  }

  /**
   * Adds a single point at (0, 0) with color #FFFFFF to the enclosing gradient paint. Its parent
   * is the gradient handler, not the chart.
   */
  private boolean _jspx_meth_point_0(javax.servlet.jsp.tagext.JspTag _jspx_th_cewolf_gradientPaint_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:point
    de.laures.cewolf.taglib.tags.PointTag _jspx_th_cewolf_point_0 = (de.laures.cewolf.taglib.tags.PointTag) _jspx_tagPool_point_y_x_color.get(de.laures.cewolf.taglib.tags.PointTag.class);
    boolean _jspx_th_cewolf_point_0_reused = false;
    try {
      _jspx_th_cewolf_point_0.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_point_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_gradientPaint_0);
      _jspx_th_cewolf_point_0.setX(0);
      _jspx_th_cewolf_point_0.setY(0);
      _jspx_th_cewolf_point_0.setColor("#FFFFFF");
      int _jspx_eval_cewolf_point_0 = _jspx_th_cewolf_point_0.doStartTag();
      if (_jspx_th_cewolf_point_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_point_y_x_color.reuse(_jspx_th_cewolf_point_0);
      _jspx_th_cewolf_point_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_point_0, _jsp_getInstanceManager(), _jspx_th_cewolf_point_0_reused);
    }
    return false;
  }

  /**
   * Data tag of the first chart. Its body holds only the producer, which names where the chart's
   * values come from.
   */
  private boolean _jspx_meth_data_0(javax.servlet.jsp.tagext.JspTag _jspx_th_chart_chart_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:data
    de.laures.cewolf.taglib.tags.DataTag _jspx_th_cewolf_data_0 = (de.laures.cewolf.taglib.tags.DataTag) _jspx_tagPool_data.get(de.laures.cewolf.taglib.tags.DataTag.class);
    boolean _jspx_th_cewolf_data_0_reused = false;
    try {
      _jspx_th_cewolf_data_0.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_data_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_chart_chart_0);
      int _jspx_eval_cewolf_data_0 = _jspx_th_cewolf_data_0.doStartTag();
      if (_jspx_eval_cewolf_data_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        do {
          out.write(' ');
          if (_jspx_meth_producer_0((javax.servlet.jsp.tagext.JspTag) _jspx_th_cewolf_data_0, _jspx_page_context))
            return true;
          out.write(" \n                        ");
          int evalDoAfterBody = _jspx_th_cewolf_data_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_cewolf_data_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_data.reuse(_jspx_th_cewolf_data_0);
      _jspx_th_cewolf_data_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_data_0, _jsp_getInstanceManager(), _jspx_th_cewolf_data_0_reused);
    }
    return false;
  }

  /**
   * The producer id "all_wingraph" must equal the attribute name set on the first graph tag;
   * changing one without the other breaks that link.
   */
  private boolean _jspx_meth_producer_0(javax.servlet.jsp.tagext.JspTag _jspx_th_cewolf_data_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:producer
    de.laures.cewolf.taglib.tags.ProducerTag _jspx_th_cewolf_producer_0 = (de.laures.cewolf.taglib.tags.ProducerTag) _jspx_tagPool_producer_id.get(de.laures.cewolf.taglib.tags.ProducerTag.class);
    boolean _jspx_th_cewolf_producer_0_reused = false;
    try {
      _jspx_th_cewolf_producer_0.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_producer_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_data_0);
      _jspx_th_cewolf_producer_0.setId("all_wingraph");
      int _jspx_eval_cewolf_producer_0 = _jspx_th_cewolf_producer_0.doStartTag();
      if (_jspx_th_cewolf_producer_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_producer_id.reuse(_jspx_th_cewolf_producer_0);
      _jspx_th_cewolf_producer_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_producer_0, _jsp_getInstanceManager(), _jspx_th_cewolf_producer_0_reused);
    }
    return false;
  }

  /**
   * Image of chart "unixid", 300 by 300, with renderer "graphs". The chart id must match a chart
   * tag that has already ended earlier in the request.
   */
  private boolean _jspx_meth_img_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:img
    de.laures.cewolf.taglib.tags.ChartImgTag _jspx_th_cewolf_img_0 = (de.laures.cewolf.taglib.tags.ChartImgTag) _jspx_tagPool_chartimg_width_renderer_height_chartid.get(de.laures.cewolf.taglib.tags.ChartImgTag.class);
    boolean _jspx_th_cewolf_img_0_reused = false;
    try {
      _jspx_th_cewolf_img_0.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_img_0.setParent(null);
      _jspx_th_cewolf_img_0.setChartid("unixid");
      _jspx_th_cewolf_img_0.setRenderer("graphs");
      _jspx_th_cewolf_img_0.setWidth(300);
      _jspx_th_cewolf_img_0.setHeight(300);
      int _jspx_eval_cewolf_img_0 = _jspx_th_cewolf_img_0.doStartTag();
      if (_jspx_th_cewolf_img_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_chartimg_width_renderer_height_chartid.reuse(_jspx_th_cewolf_img_0);
      _jspx_th_cewolf_img_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_img_0, _jsp_getInstanceManager(), _jspx_th_cewolf_img_0_reused);
    }
    return false;
  }

  /**
   * Legend of chart "unixid" with the same "graphs" renderer, 250 wide and 40 high.
   */
  private boolean _jspx_meth_cewolf_legend_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:legend
    de.laures.cewolf.taglib.tags.LegendTag _jspx_th_cewolf_legend_0 = (de.laures.cewolf.taglib.tags.LegendTag) _jspx_tagPool_legend_width_renderer_height_id.get(de.laures.cewolf.taglib.tags.LegendTag.class);
    boolean _jspx_th_cewolf_legend_0_reused = false;
    try {
      _jspx_th_cewolf_legend_0.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_legend_0.setParent(null);
      _jspx_th_cewolf_legend_0.setId("unixid");
      _jspx_th_cewolf_legend_0.setRenderer("graphs");
      _jspx_th_cewolf_legend_0.setWidth(250);
      _jspx_th_cewolf_legend_0.setHeight(40);
      int _jspx_eval_cewolf_legend_0 = _jspx_th_cewolf_legend_0.doStartTag();
      if (_jspx_th_cewolf_legend_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_legend_width_renderer_height_id.reuse(_jspx_th_cewolf_legend_0);
      _jspx_th_cewolf_legend_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_legend_0, _jsp_getInstanceManager(), _jspx_th_cewolf_legend_0_reused);
    }
    return false;
  }

  /**
   * Writes the header text for key "Home.Summary" above the second chart.
   */
  private boolean _jspx_meth_fmt_message_3(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_3 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_3_reused = false;
    try {
      _jspx_th_fmt_message_3.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_3.setParent(null);
      _jspx_th_fmt_message_3.setKey("Home.Summary");
      int _jspx_eval_fmt_message_3 = _jspx_th_fmt_message_3.doStartTag();
      if (_jspx_th_fmt_message_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_3);
      _jspx_th_fmt_message_3_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_3, _jsp_getInstanceManager(), _jspx_th_fmt_message_3_reused);
    }
    return false;
  }

  /**
   * Sets up the second graph tag over row source "All_Syslog_Sum" with the same columns as the
   * first. Its attribute "nixgraph" matches the second chart's producer id.
   */
  private boolean _jspx_meth_graph_1(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  g:graph
    com.adventnet.la.GraphTag _jspx_th_graph_graph_1 = (com.adventnet.la.GraphTag) _jspx_tagPool_graph_xcolumn_type_title_rbbname_ycolumn_attribute.get(com.adventnet.la.GraphTag.class);
    boolean _jspx_th_graph_graph_1_reused = false;
    try {
      _jspx_th_graph_graph_1.setPageContext(_jspx_page_context);
      _jspx_th_graph_graph_1.setParent(null);
      _jspx_th_graph_graph_1.setRbbname("All_Syslog_Sum");
      _jspx_th_graph_graph_1.setTitle("Severity Count");
      _jspx_th_graph_graph_1.setType("horizontalBar3D");
      _jspx_th_graph_graph_1.setXcolumn("sumcount");
      _jspx_th_graph_graph_1.setYcolumn("SEVERITY");
      _jspx_th_graph_graph_1.setAttribute("nixgraph");
      _jspx_th_graph_graph_1.setUseparams("true");
      int _jspx_eval_graph_graph_1 = _jspx_th_graph_graph_1.doStartTag();
      if (_jspx_th_graph_graph_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_graph_xcolumn_type_title_rbbname_ycolumn_attribute.reuse(_jspx_th_graph_graph_1);
      _jspx_th_graph_graph_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_graph_graph_1, _jsp_getInstanceManager(), _jspx_th_graph_graph_1_reused);
    }
    return false;
  }

  /**
   * Gradient paint for the second chart, the same as the first but with the second chart handler
   * as parent.
   */
  private boolean _jspx_meth_gradientPaint_1(javax.servlet.jsp.tagext.JspTag _jspx_th_chart_chart_1, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:gradientpaint
    de.laures.cewolf.taglib.tags.GradientTag _jspx_th_cewolf_gradientPaint_1 = (de.laures.cewolf.taglib.tags.GradientTag) _jspx_tagPool_gradientpaint.get(de.laures.cewolf.taglib.tags.GradientTag.class);
    boolean _jspx_th_cewolf_gradientPaint_1_reused = false;
    try {
      _jspx_th_cewolf_gradientPaint_1.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_gradientPaint_1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_chart_chart_1);
      int _jspx_eval_cewolf_gradientPaint_1 = _jspx_th_cewolf_gradientPaint_1.doStartTag();
      if (_jspx_eval_cewolf_gradientPaint_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        do {
          out.write(' ');
          if (_jspx_meth_point_1((javax.servlet.jsp.tagext.JspTag) _jspx_th_cewolf_gradientPaint_1, _jspx_page_context))
            return true;
          out.write(" \n                        ");
          int evalDoAfterBody = _jspx_th_cewolf_gradientPaint_1.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_cewolf_gradientPaint_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_gradientpaint.reuse(_jspx_th_cewolf_gradientPaint_1);
      _jspx_th_cewolf_gradientPaint_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_gradientPaint_1, _jsp_getInstanceManager(), _jspx_th_cewolf_gradientPaint_1_reused);
    }
    return false;
  }

  /**
   * Single white point at (0, 0), the same as in the first chart's gradient.
   */
  private boolean _jspx_meth_point_1(javax.servlet.jsp.tagext.JspTag _jspx_th_cewolf_gradientPaint_1, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:point
    de.laures.cewolf.taglib.tags.PointTag _jspx_th_cewolf_point_1 = (de.laures.cewolf.taglib.tags.PointTag) _jspx_tagPool_point_y_x_color.get(de.laures.cewolf.taglib.tags.PointTag.class);
    boolean _jspx_th_cewolf_point_1_reused = false;
    try {
      _jspx_th_cewolf_point_1.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_point_1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_gradientPaint_1);
      _jspx_th_cewolf_point_1.setX(0);
      _jspx_th_cewolf_point_1.setY(0);
      _jspx_th_cewolf_point_1.setColor("#FFFFFF");
      int _jspx_eval_cewolf_point_1 = _jspx_th_cewolf_point_1.doStartTag();
      if (_jspx_th_cewolf_point_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_point_y_x_color.reuse(_jspx_th_cewolf_point_1);
      _jspx_th_cewolf_point_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_point_1, _jsp_getInstanceManager(), _jspx_th_cewolf_point_1_reused);
    }
    return false;
  }

  /**
   * Data tag of the second chart, wrapping the producer with id "nixgraph".
   */
  private boolean _jspx_meth_data_1(javax.servlet.jsp.tagext.JspTag _jspx_th_chart_chart_1, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:data
    de.laures.cewolf.taglib.tags.DataTag _jspx_th_cewolf_data_1 = (de.laures.cewolf.taglib.tags.DataTag) _jspx_tagPool_data.get(de.laures.cewolf.taglib.tags.DataTag.class);
    boolean _jspx_th_cewolf_data_1_reused = false;
    try {
      _jspx_th_cewolf_data_1.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_data_1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_chart_chart_1);
      int _jspx_eval_cewolf_data_1 = _jspx_th_cewolf_data_1.doStartTag();
      if (_jspx_eval_cewolf_data_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        do {
          out.write(' ');
          if (_jspx_meth_producer_1((javax.servlet.jsp.tagext.JspTag) _jspx_th_cewolf_data_1, _jspx_page_context))
            return true;
          out.write(" \n                        ");
          int evalDoAfterBody = _jspx_th_cewolf_data_1.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_cewolf_data_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_data.reuse(_jspx_th_cewolf_data_1);
      _jspx_th_cewolf_data_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_data_1, _jsp_getInstanceManager(), _jspx_th_cewolf_data_1_reused);
    }
    return false;
  }

  /**
   * Producer id "nixgraph" must stay equal to the attribute set by the second graph tag.
   */
  private boolean _jspx_meth_producer_1(javax.servlet.jsp.tagext.JspTag _jspx_th_cewolf_data_1, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:producer
    de.laures.cewolf.taglib.tags.ProducerTag _jspx_th_cewolf_producer_1 = (de.laures.cewolf.taglib.tags.ProducerTag) _jspx_tagPool_producer_id.get(de.laures.cewolf.taglib.tags.ProducerTag.class);
    boolean _jspx_th_cewolf_producer_1_reused = false;
    try {
      _jspx_th_cewolf_producer_1.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_producer_1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_cewolf_data_1);
      _jspx_th_cewolf_producer_1.setId("nixgraph");
      int _jspx_eval_cewolf_producer_1 = _jspx_th_cewolf_producer_1.doStartTag();
      if (_jspx_th_cewolf_producer_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_producer_id.reuse(_jspx_th_cewolf_producer_1);
      _jspx_th_cewolf_producer_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_producer_1, _jsp_getInstanceManager(), _jspx_th_cewolf_producer_1_reused);
    }
    return false;
  }

  /**
   * Image of chart "all_unixid", 300 by 300, the same size and renderer as the first image, so the
   * two columns line up.
   */
  private boolean _jspx_meth_img_1(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:img
    de.laures.cewolf.taglib.tags.ChartImgTag _jspx_th_cewolf_img_1 = (de.laures.cewolf.taglib.tags.ChartImgTag) _jspx_tagPool_chartimg_width_renderer_height_chartid.get(de.laures.cewolf.taglib.tags.ChartImgTag.class);
    boolean _jspx_th_cewolf_img_1_reused = false;
    try {
      _jspx_th_cewolf_img_1.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_img_1.setParent(null);
      _jspx_th_cewolf_img_1.setChartid("all_unixid");
      _jspx_th_cewolf_img_1.setRenderer("graphs");
      _jspx_th_cewolf_img_1.setWidth(300);
      _jspx_th_cewolf_img_1.setHeight(300);
      int _jspx_eval_cewolf_img_1 = _jspx_th_cewolf_img_1.doStartTag();
      if (_jspx_th_cewolf_img_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_chartimg_width_renderer_height_chartid.reuse(_jspx_th_cewolf_img_1);
      _jspx_th_cewolf_img_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_img_1, _jsp_getInstanceManager(), _jspx_th_cewolf_img_1_reused);
    }
    return false;
  }

  /**
   * Legend of chart "all_unixid", 250 by 40, under the second image.
   */
  private boolean _jspx_meth_cewolf_legend_1(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  cewolf:legend
    de.laures.cewolf.taglib.tags.LegendTag _jspx_th_cewolf_legend_1 = (de.laures.cewolf.taglib.tags.LegendTag) _jspx_tagPool_legend_width_renderer_height_id.get(de.laures.cewolf.taglib.tags.LegendTag.class);
    boolean _jspx_th_cewolf_legend_1_reused = false;
    try {
      _jspx_th_cewolf_legend_1.setPageContext(_jspx_page_context);
      _jspx_th_cewolf_legend_1.setParent(null);
      _jspx_th_cewolf_legend_1.setId("all_unixid");
      _jspx_th_cewolf_legend_1.setRenderer("graphs");
      _jspx_th_cewolf_legend_1.setWidth(250);
      _jspx_th_cewolf_legend_1.setHeight(40);
      int _jspx_eval_cewolf_legend_1 = _jspx_th_cewolf_legend_1.doStartTag();
      if (_jspx_th_cewolf_legend_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_legend_width_renderer_height_id.reuse(_jspx_th_cewolf_legend_1);
      _jspx_th_cewolf_legend_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_cewolf_legend_1, _jsp_getInstanceManager(), _jspx_th_cewolf_legend_1_reused);
    }
    return false;
  }

  /**
   * Writes the help card title for key "addHostForm.HelpCard". The key is shared with a host form,
   * so changing its text affects that form too.
   */
  private boolean _jspx_meth_fmt_message_4(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_4 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_4_reused = false;
    try {
      _jspx_th_fmt_message_4.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_4.setParent(null);
      _jspx_th_fmt_message_4.setKey("addHostForm.HelpCard");
      int _jspx_eval_fmt_message_4 = _jspx_th_fmt_message_4.doStartTag();
      if (_jspx_th_fmt_message_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_4);
      _jspx_th_fmt_message_4_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_4, _jsp_getInstanceManager(), _jspx_th_fmt_message_4_reused);
    }
    return false;
  }

  /**
   * Writes the first help line, key "Home.ForUnix".
   */
  private boolean _jspx_meth_fmt_message_5(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_5 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_5_reused = false;
    try {
      _jspx_th_fmt_message_5.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_5.setParent(null);
      _jspx_th_fmt_message_5.setKey("Home.ForUnix");
      int _jspx_eval_fmt_message_5 = _jspx_th_fmt_message_5.doStartTag();
      if (_jspx_th_fmt_message_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_5);
      _jspx_th_fmt_message_5_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_5, _jsp_getInstanceManager(), _jspx_th_fmt_message_5_reused);
    }
    return false;
  }

  /**
   * Writes the text for key "Home.SyslogAnalyzer" between the entity-escaped angle brackets after
   * *.* @.
   */
  private boolean _jspx_meth_fmt_message_6(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_6 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_6_reused = false;
    try {
      _jspx_th_fmt_message_6.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_6.setParent(null);
      _jspx_th_fmt_message_6.setKey("Home.SyslogAnalyzer");
      int _jspx_eval_fmt_message_6 = _jspx_th_fmt_message_6.doStartTag();
      if (_jspx_th_fmt_message_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_6);
      _jspx_th_fmt_message_6_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_6, _jsp_getInstanceManager(), _jspx_th_fmt_message_6_reused);
    }
    return false;
  }

  /**
   * Writes the text for key "Home.Forexample" after the bold pattern on the same row.
   */
  private boolean _jspx_meth_fmt_message_7(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_7 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_7_reused = false;
    try {
      _jspx_th_fmt_message_7.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_7.setParent(null);
      _jspx_th_fmt_message_7.setKey("Home.Forexample");
      int _jspx_eval_fmt_message_7 = _jspx_th_fmt_message_7.doStartTag();
      if (_jspx_th_fmt_message_7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_7);
      _jspx_th_fmt_message_7_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_7, _jsp_getInstanceManager(), _jspx_th_fmt_message_7_reused);
    }
    return false;
  }

  /**
   * Writes the help line for key "edithost.append", a key that is also used by host editing.
   */
  private boolean _jspx_meth_fmt_message_8(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_8 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_8_reused = false;
    try {
      _jspx_th_fmt_message_8.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_8.setParent(null);
      _jspx_th_fmt_message_8.setKey("edithost.append");
      int _jspx_eval_fmt_message_8 = _jspx_th_fmt_message_8.doStartTag();
      if (_jspx_th_fmt_message_8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_8);
      _jspx_th_fmt_message_8_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_8, _jsp_getInstanceManager(), _jspx_th_fmt_message_8_reused);
    }
    return false;
  }

  /**
   * Writes the last help line, key "Home.syslogport", just above the close link.
   */
  private boolean _jspx_meth_fmt_message_9(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_9 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_9_reused = false;
    try {
      _jspx_th_fmt_message_9.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_9.setParent(null);
      _jspx_th_fmt_message_9.setKey("Home.syslogport");
      int _jspx_eval_fmt_message_9 = _jspx_th_fmt_message_9.doStartTag();
      if (_jspx_th_fmt_message_9.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_9);
      _jspx_th_fmt_message_9_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_9, _jsp_getInstanceManager(), _jspx_th_fmt_message_9_reused);
    }
    return false;
  }
}
