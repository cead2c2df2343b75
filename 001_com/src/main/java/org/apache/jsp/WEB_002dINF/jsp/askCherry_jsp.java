/*
 * Renders an HTML page where the user picks a question category and then a sub-question, and the
 * browser redirects to a report link chosen from JavaScript arrays. _jspService writes the page in
 * order: the title, script arrays filled from askMe.getQues() and askMe.getLink(), a category
 * select, a sub-question select, and the client-side getResult routine. The request parameters
 * questionList, qno and sqno set which category is selected and how many sub-question options are
 * listed. Localized text comes from pooled fmt and bean message tag handlers, which _jspInit
 * creates and _jspDestroy releases.
 */
package org.apache.jsp.WEB_002dINF.jsp;

import com.adventnet.sa.webclient.askMe;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.el.ExpressionFactory;
import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.jasper.runtime.TagHandlerPool;
import org.apache.struts.taglib.bean.MessageTag;
import org.apache.tomcat.InstanceManager;

/**
 * Page servlet class: the container calls _jspInit once, then _jspService for each request, and
 * _jspDestroy at shutdown.
 */
public final class askCherry_jsp extends HttpJspBase
    implements JspSourceDependent,
                 JspSourceImports {

  /**
   * Shared factory that hands out and takes back the PageContext for each request, and resolves
   * the application context for EL.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static Map<String, Long> _jspx_dependants;

  /**
   * Package names the page imports, reported through getPackageImports; the static block fills the
   * set once when the class loads.
   */
  private static final Set<String> _jspx_imports_packages;
  static {
    _jspx_imports_packages = new HashSet<String>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("org.w3c.dom");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("com.adventnet.sa.webclient");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_packages.add("javax.xml.parsers");
  }

  /**
   * Single class imports, reported through getClassImports next to the package set above.
   */
  private static final Set<String> _jspx_imports_classes;
  static {
    _jspx_imports_classes = new HashSet<String>();
    _jspx_imports_classes.add("java.util.Vector");
  }

  public Map<String, Long> getDependants() {
    return _jspx_dependants;
  }

  public Set<String> getPackageImports() {
    return _jspx_imports_packages;
  }

  public Set<String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Both fields are created lazily and are volatile, so a value set by one request thread is seen
   * fully built by other threads.
   */
  private volatile ExpressionFactory _el_expressionfactory;
  private volatile InstanceManager _jsp_instancemanager;

  /**
   * Double-checked locking: the first null check skips the lock once the factory exists, and the
   * second check inside the lock stops two threads that both saw null from building it twice.
   */
  public ExpressionFactory _jsp_getExpressionFactory() {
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
   * Same double-checked pattern as the expression factory; each message tag release below uses
   * this instance manager.
   */
  public InstanceManager _jsp_getInstanceManager() {
    if (_jsp_instancemanager == null) {
      synchronized (this) {
        if (_jsp_instancemanager == null) {
          _jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return _jsp_instancemanager;
  }

  /**
   * One handler pool per tag library, because fmt:message and bean:message use different handler
   * classes; each pool lends handlers and takes them back between uses.
   */
  private TagHandlerPool _jspx_tagPool_fmt_message_key;
  private TagHandlerPool _jspx_tagPool_bean_message_key;

  /**
   * Runs once before any request, so the pools exist before _jspService or the helper methods call
   * get or reuse on them.
   */
  public void _jspInit() {
    _jspx_tagPool_fmt_message_key = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_bean_message_key = TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Frees the pooled handlers; it depends on _jspInit having created both pools first.
   */
  public void _jspDestroy() {
    _jspx_tagPool_fmt_message_key.release();
    _jspx_tagPool_bean_message_key.release();
  }

  // Escapes request values echoed back into HTML attributes.
  private static String escapeHtml(String value) {
    // Null input passes straight through; out.print then writes the text null into the attribute
    // value.
    if (value == null) {
      return null;
    }
    // Copies the string one character at a time and swaps the five HTML-special characters for
    // entities, so a"b<c becomes a&quot;b&lt;c and cannot end the quoted attribute early.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    // Only GET, POST and HEAD are served, unless the request came through error dispatch; any
    // other method gets 405 and no page is written.
    final String _jspx_method = request.getMethod();
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)
        && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET POST or HEAD");
      return;
    }

    final PageContext pageContext;
    HttpSession session = null;
    JspWriter out = null;
    final Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      // The content type is set before the page context is built, so the writer it creates encodes
      // the output as UTF-8.
      response.setContentType("text/html; charset=UTF-8");
      // The arguments give no error page URL, a session for the page, an 8192-character buffer and
      // auto-flush when the buffer fills.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write(

"<!--  $Id$  -->\n" +
"\n" +
"\n" +
" \n" +
"\n" +
"\n" +
"<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n" +
"\n" +
"\n" +
"\n" +
"\n" +
"<html>\n<head>\n<title>");
      // Each fmt helper returns true only when its tag's doEndTag asks to skip the page, and the
      // service method then stops writing.
      if (_jspx_meth_fmt_message_0(_jspx_page_context))
        return;
      out.write("</title>\n");


	// The question texts and the report links come as two arrays that share indexes: allques[m] is
	// shown as an option label, and allLink[m] becomes allquesList[m] for category 0 in getResult.
	askMe as=new askMe();
	String allques[] =as.getQues();
	String allLink[] =as.getLink();
	// The loop below reads allLink by indexes up to iLen-1, so getLink must return at least as
	// many entries as getQues.
	int iLen = allques.length;
	
	
	// Declares the browser-side array with the same length as the question list before the loop
	// fills it one element at a time.
	out.write("<script>var allquesList = new Array("+iLen + ");</script>");
	for(int m=0;m<iLen;m++){
	
// One script block per link: for m = 2 it emits allquesList[2]="<allLink[2]>";, and getResult
// later reads that slot by the sub-question index.
out.write("\n" +
"<script>          \n" +
"allquesList["+m+"]=\""+allLink[m]+"\";\n" +
"</script>\n" +
"\t");
	
}
// The first jQuery copy is stored as latestJquery through noConflict and calls reportDropDown once
// the DOM is ready. setQuestionList copies the chosen category into the hidden qno field and
// submits, so the server draws the page again with that category's sub-question count.
// callFeedback opens feedback.do in a new window and passes the selected category.
out.write("\t\n" +
"<script type=\"text/javascript\" language=\"JavaScript\" src=\"/javascript/ela-jquery-3.3.1.min.js\"></script>\n" +
"<script type=\"text/javascript\" src=\"/javascript/bootstrap-select.min.js\"></script>\n" +
"<script type=\"text/javascript\">\n" +
"\tvar latestJquery = jQuery.noConflict();\n" +
"\tlatestJquery(document).ready(function(){\n" +
"\t\treportDropDown(latestJquery,\"Top And Trends\",null);  //No I18N\n" +
"\t}\n" +
"\t)\t\t\t\t\t\t\n" +
"</script>\n" +
"\n" +
"<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/ela-jquery-3.3.1.min.js\" ></script>\n" +
"<script type=\"text/javascript\">\n" +
"jQuery.noConflict();\n" +
"\n" +
"function setQuestionList()\n" +
"{\n" +
"\tvar obj =document.askCherry.questionList;\n" +
"//\talert(\"setQuestionList\"+eval(obj).value);\n" +
"\tdocument.askCherry.qno.value = eval(obj).value;\n" +
"\tdocument.askCherry.submit();\n" +
"}\n" +
"\n" +
"function callFeedback()\n" +
"{\n" +
"\tcomboValue = document.askCherry.questionList.value;\n" +
"//\tlocation.href=\"feedback.do?comment=askCherry&combo=\"+comboValue;\n" +
"\twindow.open(\"feedback.do?comment=askCherry&combo=\"+comboValue,");
// setURLList assigns one global array per category from 1 to 7. Within each array, the position
// matches the value of a sub-question option, so getResult can index the array directly with that
// value.
out.write(" 'newwindow','scrollbars=yes,resizable=yes,width=540,height=377');\n" +
"}\n" +
"\n" +
"function setURLList()\n" +
"{\n" +
"\n" +
"\n" +
"/*\tallquesList =[\t \"index2.do?url=topreport_details&RBBNAME=TopAttemptedHosts&tab=report&rtype=toprep&TC=10\",\n" +
"\t\t\t \"index2.do?url=topreport_details&RBBNAME=TopFailedLogons&tab=report&rtype=toprep&TC=10\",\n" +
"\t\t\t \"index2.do?url=topreport_details&RBBNAME=TopAttemptedHosts&tab=report&rtype=toprep&TC=10\",\n" +
"\t\t\t\t\t \n" +
"\t\t\t \"index2.do?url=cherryAnswer&RBBNAME=SuccessfulPasswordChangedUsers&tab=report\",\n" +
"\t\t\t \"index2.do?url=cherryAnswer&RBBNAME=UnsuccessfulPasswordChangeUsers&tab=report\",\n" +
"\t\t\t \"index2.do?url=cherryAnswer&RBBNAME=UserAccountDeleteORDisable&tab=report\",\n" +
"\t\t\t \"index2.do?url=cherryAnswer&RBBNAME=AuditPolicyChangedUsers&tab=report\",\n" +
"\t\t\t \"index2.do?url=cherryAnswer&RBBNAME=SuccessfulSystemTimeChange&tab=report\",\n" +
"\t\t\t\t\t \n" +
"\t\t\t \"index2.do?url=home&tab=report\",\n" +
"\t\t\t \"index2.do?url=topreport_details&RBBNAME=TopWarningHosts&tab=report&rtype=toprep&TC=10\",\n" +
"\t\t\t \"index2.do?url=topreport_details&RBBNAME=TopCriticalProcesses&tab=report&rtype=toprep&TC=10\",\n" +
"\t\t\t \"index2.do?url=topreport_details&RBBNAME=TopCriticalEvents&tab=report&rtype=toprep&TC=10\",\n" +
"\t\t\t\t \n" +
"\t\t\t \"index2.do?tab=report&url=topreport_details&RBBNAME=TopWarningEvents&TC=10&rtype=toprep&timeFrame=LastWeek&startDate=&endDate=&DateRange=false\",\n" +
"\t\t\t \"index2.do?tab=report&url=topreport_details&RBBNAME=TopErrorEvents&TC=10&rtype=toprep&timeFrame=LastHour&startDate=&endDate=&DateRange=false\",\n" +
"\t\t\t\t\t \n" +
"\t\t\t \"index2.do?url=topreport_details&RBBNAME=TopAlerts&tab=report&rtype=toprep&TC=10\",\n" +
"\t\t\t \n" +
"\t\t\t\t\t \n" +
"\t\t\t \"index2.do?url=topreport_details&RBBNAME=TopCriticalHosts&tab=report&rtype=toprep&TC=10\",\n" +
"\t\t\t \"index2.do?url=topreport_details&RBBNAME=Compliance_ObjectAccess&tab=&rtype=toprep&TC=10\"\n" +
"\t\t\t];*/\n" +
"\t\t\t\t\t\n" +
"\tloggingList\t=[\"index2.do?url=topreport_details&RBBNAME=TopAttemptedHosts&tab=report&rtype=toprep&TC=10&ask=askME\",//No I18N\n" +
"\t\t\t  \"index2.do?url=topreport_details&RBBNAME=TopFailedLogons&tab=report&rtype=toprep&TC=10&ask=askME\",//No I18N\n" +
"\t\t\t  \"index2.do?url=topreport_details&RBBNAME=TopAttemptedHosts&tab=report&rtype=toprep&TC=10&ask=askME\"//No I18N\n" +
"\t\t\t ];\n" +
"\t\t\t\t\t \n" +
"\tuseraccountList\t=[\"index2.do?url=cherryAnswer&RBBNAME=SuccessfulPasswordChangedUsers&tab=report&ask=askME\",//No I18N\n" +
"\t\t\t  \"index2.do?url=cherryAnswer&RBBNAME=UnsuccessfulPasswordChangeUsers&tab=report&ask=askME\",//No I18N\n" +
"\t\t\t  \"index2.do?url=cherryAnswer&RBBNAME=UserAccountDeleteORDisable&tab=report&ask=askME\",//No I18N\n" +
"\t\t\t  \"index2.do?url=cherryAnswer&RBBNAME=AuditPolicyChangedUsers&ta");
// Rest of the category arrays: timeList, alertList, systemList and userList. getResult picks among
// them for categories 4 to 7.
out.write("b=report&ask=askME\",//No I18N\n" +
"\t\t\t  \"index2.do?url=cherryAnswer&RBBNAME=SuccessfulSystemTimeChange&tab=report&ask=askME\"//No I18N\n" +
"\t\t\t ];\n" +
"\n" +
"\teventsList\t=[\"index2.do?url=topreport_details&RBBNAME=TopWarningHosts&tab=report&rtype=toprep&TC=10&ask=askME\",//No I18N\n" +
"\t\t\t\"index2.do?url=topreport_details&RBBNAME=TopCriticalProcesses&tab=report&rtype=toprep&TC=10&ask=askME\",//No I18N\n" +
"\t\t\t\"index2.do?url=topreport_details&RBBNAME=TopCriticalEvents&tab=report&rtype=toprep&TC=10&ask=askME\"//No I18N\n" +
"\t\t\t ];\n" +
"\t\n" +
"\ttimeList\t=[\"index2.do?tab=report&ask=askME&url=topreport_details&RBBNAME=TopWarningEvents&TC=10&rtype=toprep&timeFrame=LastWeek&startDate=&endDate=&DateRange=false\",//No I18N\n" +
"\t\t\t  \"index2.do?tab=report&ask=askME&url=topreport_details&RBBNAME=TopErrorEvents&TC=10&rtype=toprep&timeFrame=LastHour&DateRange=false\"//No I18N\n" +
"\t\t\t ];\n" +
"\t\t\t\t\t \n" +
"\talertList\t=[\"index2.do?url=topreport_details&RBBNAME=TopAlerts&tab=report&ask=askME&rtype=toprep&TC=10\"\t//No I18N\t\t  \n" +
"\t\t\t ];\n" +
"\n" +
"\tsystemList\t=[\"index2.do?url=cherryAnswer&RBBNAME=SuccessfulSystemTimeChange&tab=report&ask=askME\",//No I18N\n" +
"\t\t\t  \"index2.do?url=topreport_details&RBBNAME=TopCriticalHosts&tab=report&rtype=toprep&TC=10&ask=askME\",//No I18N\n" +
"\t\t\t  \"index2.do?url=topreport_details&RBBNAME=Compliance_ObjectAccessed&tab=report&rtype=toprep&TC=10&ask=askME\"//No I18N\n" +
"\t\t\t ];\n" +
"\t\t\t\t\t \n" +
"\tuserList\t=[\"index2.do?url=cherryAnswer&RBBNAME=SuccessfulSystemTimeChange&tab=report&ask=askME\",//No I18N\n" +
"\t\t\t ];\n" +
"\n" +
"}\n" +
"</script>\n" +
"<style> .bootstrap-select{display: block !important;}</style>\n" +
"</head>\n" +
"\n");


// Eight categories: the option loops run i from 0 to 7, showQList has eight counts, and getResult
// has a branch for each ques1 value from 0 to 7.
int question = 8;
// Used when the request has no qno. In the shown code it is read only in the sqno branch, and that
// branch uses it as an upper bound.
int showQList_total = 17;
int showQList[] ={16,3,5,3,2,1,3,1};// number of sub-questions per question category

// qno must parse as an integer from 0 to 7. Otherwise parseInt or the array access throws, and the
// catch at the end sends the error to the page error handling. Example: qno=2 gives
// showQList_total = 5.
if(request.getParameter("qno") != null )
{	showQList_total = showQList[Integer.parseInt(request.getParameter("qno"))]; }



// The form posts back to the same askCherry view. The hidden qno starts from the questionList
// parameter, and setQuestionList overwrites it before submitting.
out.write("\n" +
"\n" +
"<body leftmargin=\"0\" topmargin=\"0\" marginwidth=\"0\" marginheight=\"0\">\n" +
"<form action=\"index2.do?url=askCherry&tab=report&ask=askME\" name=\"askCherry\" method=\"post\">\n" +
"<input type=\"hidden\" name=\"qno\" value=\"");
// Values from the request are escaped before they go inside the double-quoted value attributes.
out.print(escapeHtml(request.getParameter("questionList")) );
out.write("\">\n" +
"<input type=\"hidden\" name=\"sqno\" value=\"");
out.print(escapeHtml(request.getParameter("sqno")) );
out.write("\">\n" +
"<table width=\"100%\" border=\"0\" align=\"center\" class=\"pageTitle\" cellpadding=\"0\" cellspacing=\"0\">\n" +
"\t<tr style=\"height:33px\">\n" +
"\t\t<td><div class=\" EventlogReportsDiv ela-newflat\" id=\"report-dropdown\" style=\"position:inherit;margin: 2px; \">\n" +
"\t\t\t<div class=\"sub-menu\">\n" +
"\n" +
"\t\t</div>\n" +
"\t\t</div></td></tr>\n" +
"\t</table>\n" +
"\n" +
"<table width=\"100%\" class=\"clearBoth report_details\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n" +
"<tr>\n" +
"<td align=\"left\" class=\"baseBorderShadow\" valign=\"top\">\n" +
"<div class=\"titleBdr myRepTitleHdr headerTexture3\">\n" +
"        \n" +
"    <ul class=\"marginTop10\">\n" +
"          <li class=\"floatLeft myRepHdr\">\n" +
"\t  <span><span class=\"repTitle\">");
      // Page heading text, read from the AskME.Head key.
      if (_jspx_meth_fmt_message_1(_jspx_page_context))
        return;
      out.write("</span></span>\n" +
"          </li>\n" +
"         </ul>\n" +
"      </div>\n" +
"\n" +
"<table width=\"100%\" border=\"0\" align=\"left\" cellpadding=\"10\" cellspacing=\"0\">\n" +
"  <tr>\n" +
"    <td><table width=\"90%\" border=\"0\" align=\"center\" cellpadding=\"0\" cellspacing=\"0\">\n" +
"        <tr> \n" +
"          <td  height=\"25\" colspan=\"2\" align=\"left\" valign=\"bottom\">\n" +
"\t\t  ");
      // Label above the category select.
      if (_jspx_meth_fmt_message_2(_jspx_page_context))
        return;
      out.write("</td>\n" +
"        </tr>\n" +
"        <tr> \n" +
"          <td colspan=\"2\">\n" +
"\t\t  <select name=\"questionList\" style=\"width:30%;\" onChange=\"setQuestionList();\">\n" +
"\t\t  \t");

		// Without questionList no option is marked selected, so the browser shows the first one;
		// otherwise the option whose index equals the parsed value gets the selected attribute.
		if (request.getParameter("questionList") == null)
		{
			for(int i=0; i<question; i++)
			{ 
				// Category keys count from 1 while option values count from 0: value 0 shows
				// AskME.Option1 and value 7 shows AskME.Option8.
				String I18nKey = "AskME.Option"+(i+1); //No I18N
			
out.write("\n" +
"\t\t\t\t\t\t<option value=\"");
out.print(i );
out.write('"');
out.write('>');
      //  bean:message
      MessageTag _jspx_th_bean_message_0 = (MessageTag) _jspx_tagPool_bean_message_key.get(MessageTag.class);
      boolean _jspx_th_bean_message_0_reused = false;
      try {
        _jspx_th_bean_message_0.setPageContext(_jspx_page_context);
        _jspx_th_bean_message_0.setParent(null);
        _jspx_th_bean_message_0.setKey(I18nKey);
        _jspx_th_bean_message_0.doStartTag();
        // SKIP_PAGE from doEndTag ends the whole response here, before the handler goes back to
        // the pool.
        if (_jspx_th_bean_message_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
          return;
        // The handler goes back to the pool only after it finished normally. The reused flag then
        // tells the finally block that the pool owns it again.
        _jspx_tagPool_bean_message_key.reuse(_jspx_th_bean_message_0);
        _jspx_th_bean_message_0_reused = true;
      } finally {
        // Always runs. If the flag is still false because a call threw or the page was skipped,
        // releaseTag disposes of the handler through the instance manager instead of pooling it.
        JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_0, _jsp_getInstanceManager(), _jspx_th_bean_message_0_reused);
      }
      out.write("</option>\n" +
"\t\t\t\t\t");
 }
}
			else
			{for(int i=0; i<question; i++)
				{ 
				String I18nKey = "AskME.Option"+(i+1); //No I18N
		// questionList is parsed again on each of the eight passes. Example: questionList=3 puts
		// selected on the option with value 3, which shows AskME.Option4.
		if (Integer.parseInt(request.getParameter("questionList")) == i)
		{   out.write("\n" +
"\t\t\t\t\t\t\t<option value=\"");
out.print( i);
out.write("\" selected>");
      //  bean:message
      MessageTag _jspx_th_bean_message_1 = (MessageTag) _jspx_tagPool_bean_message_key.get(MessageTag.class);
      boolean _jspx_th_bean_message_1_reused = false;
      try {
        _jspx_th_bean_message_1.setPageContext(_jspx_page_context);
        _jspx_th_bean_message_1.setParent(null);
        _jspx_th_bean_message_1.setKey(I18nKey);
        _jspx_th_bean_message_1.doStartTag();
        if (_jspx_th_bean_message_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
          return;
        _jspx_tagPool_bean_message_key.reuse(_jspx_th_bean_message_1);
        _jspx_th_bean_message_1_reused = true;
      } finally {
        JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_1, _jsp_getInstanceManager(), _jspx_th_bean_message_1_reused);
      }
      out.write("</option>\n" +
"\t\t\t\t\t\t");
}
	else
	{  out.write("\n" +
"\t\t\t\t\t\t\t<option value=\"");
out.print(i );
out.write('"');
out.write('>');
      //  bean:message
      MessageTag _jspx_th_bean_message_2 = (MessageTag) _jspx_tagPool_bean_message_key.get(MessageTag.class);
      boolean _jspx_th_bean_message_2_reused = false;
      try {
        _jspx_th_bean_message_2.setPageContext(_jspx_page_context);
        _jspx_th_bean_message_2.setParent(null);
        _jspx_th_bean_message_2.setKey(I18nKey);
        _jspx_th_bean_message_2.doStartTag();
        if (_jspx_th_bean_message_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
          return;
        _jspx_tagPool_bean_message_key.reuse(_jspx_th_bean_message_2);
        _jspx_th_bean_message_2_reused = true;
      } finally {
        JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_2, _jsp_getInstanceManager(), _jspx_th_bean_message_2_reused);
      }
      out.write("</option>\t\t\t\t\t\t\t\n" +
"\t\t\t\t\t\t");
}
}
}
out.write("\n" +
"          </select>  </td>\n" +
"        </tr>\n" +
"        <tr> \n" +
"          <td height=\"25\" colspan=\"2\" align=\"left\" valign=\"bottom\">\n" +
"\t\t  ");
      // Label above the sub-question list.
      if (_jspx_meth_fmt_message_3(_jspx_page_context))
        return;
      out.write("</td>\n" +
"        </tr>\n" +
"        <tr> \n" +
"          <td colspan=\"2\">\n" +
"\t\t  <select name=\"spquestion\" id=\"spquestion\" style=\"width: 100%;\" size=\"17\">\n" +
"\t\t  \t");

		// If sqno is present, the list shows the sub-questions of the category in questionList. If
		// not, it shows the category 0 list, which has one entry per askMe question.
		if(request.getParameter("sqno") != null)
		{
			String questionSelection = request.getParameter("questionList");
			// The key is built by joining strings, so questionList "4" gives AskME.SelectQ41 for
			// the first option, with value 0, which is preselected.
			String selectedI18nKey = "AskME.SelectQ" + questionSelection+"1";//No I18N
		
out.write("\n" +
"\t\t\t\t\t\t<option value=\"0\" selected>");
      //  bean:message
      MessageTag _jspx_th_bean_message_3 = (MessageTag) _jspx_tagPool_bean_message_key.get(MessageTag.class);
      boolean _jspx_th_bean_message_3_reused = false;
      try {
        _jspx_th_bean_message_3.setPageContext(_jspx_page_context);
        _jspx_th_bean_message_3.setParent(null);
        _jspx_th_bean_message_3.setKey(selectedI18nKey);
        _jspx_th_bean_message_3.doStartTag();
        if (_jspx_th_bean_message_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
          return;
        _jspx_tagPool_bean_message_key.reuse(_jspx_th_bean_message_3);
        _jspx_th_bean_message_3_reused = true;
      } finally {
        JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_3, _jsp_getInstanceManager(), _jspx_th_bean_message_3_reused);
      }
      out.write("</option>\n" +
"\t\t\t\t\t");

				// With showQList_total = 5, j runs from 1 to 4 and writes options 1 to 4. With the
				// first option that makes five options, matching the count in showQList.
				for(int j=1; j<showQList_total; j++)
				{
					// Joins the category string and j+1, so category "2" with j = 3 gives
					// AskME.SelectQ24.
					String i18nKey = "AskME.SelectQ"+questionSelection+(j+1);//No I18N
				try	
				{
				
out.write("\n" +
"\t\t\t\t\t\t\t<option value=\"");
out.print(j);
out.write('"');
out.write('>');
      //  bean:message
      MessageTag _jspx_th_bean_message_4 = (MessageTag) _jspx_tagPool_bean_message_key.get(MessageTag.class);
      boolean _jspx_th_bean_message_4_reused = false;
      try {
        _jspx_th_bean_message_4.setPageContext(_jspx_page_context);
        _jspx_th_bean_message_4.setParent(null);
        _jspx_th_bean_message_4.setKey(i18nKey);
        _jspx_th_bean_message_4.doStartTag();
        if (_jspx_th_bean_message_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
          return;
        _jspx_tagPool_bean_message_key.reuse(_jspx_th_bean_message_4);
        _jspx_th_bean_message_4_reused = true;
      } finally {
        JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_4, _jsp_getInstanceManager(), _jspx_th_bean_message_4_reused);
      }
      out.write("</option>");
				}
				catch(Exception e)
				{
				
// If the message tag throws, the option is written again with the plain askMe question text at the
// same index as its label.
out.write("\n" +
"\t\t\t\t\t  \t\t<option value=\"");
out.print(j);
out.write('"');
out.write('>');
out.print(allques[j]);
out.write("</option>");
				}
				}//for j
			}
			else
			{			
			
out.write("\n" +
"\t\t\t\t\t\t<option value=\"0\" selected>");
      // Category 0's first option comes from the fmt:message helper with the fixed key
      // AskME.SelectQ01. The later options use bean:message.
      if (_jspx_meth_fmt_message_4(_jspx_page_context))
        return;
      out.write("</option>\n" +
"\t\t\t\t\t");

				// Without sqno, the number of options follows the question array length instead of
				// showQList: k runs from 1 to allques.length - 1, under keys AskME.SelectQ02
				// upward.
				for(int k=1; k<allques.length; k++)
				{
					String I18nKey = "AskME.SelectQ0"+(k+1);//No I18N
				try	
				{
				
out.write("\n" +
"\t\t\t\t\t\t\t<option value=\"");
out.print(k );
out.write('"');
out.write('>');
      //  bean:message
      MessageTag _jspx_th_bean_message_5 = (MessageTag) _jspx_tagPool_bean_message_key.get(MessageTag.class);
      boolean _jspx_th_bean_message_5_reused = false;
      try {
        _jspx_th_bean_message_5.setPageContext(_jspx_page_context);
        _jspx_th_bean_message_5.setParent(null);
        _jspx_th_bean_message_5.setKey(I18nKey);
        _jspx_th_bean_message_5.doStartTag();
        if (_jspx_th_bean_message_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
          return;
        _jspx_tagPool_bean_message_key.reuse(_jspx_th_bean_message_5);
        _jspx_th_bean_message_5_reused = true;
      } finally {
        JspRuntimeLibrary.releaseTag(_jspx_th_bean_message_5, _jsp_getInstanceManager(), _jspx_th_bean_message_5_reused);
      }
      out.write("</option>");
				}
				catch(Exception e)
				{
				
// Same fallback as in the sqno branch: the askMe question text at index k is written as the option
// label.
out.write("\n" +
"\t\t\t\t\t\t\t<option value=\"");
out.print(k );
out.write('"');
out.write('>');
out.print(allques[k]);
out.write("</option>");
				}
				}//for k
			}//else sqno =null
			
// The inline script removes each option whose text has no non-whitespace character. It walks from
// the last index down to 0, so removing an option never shifts one it has not yet checked.
// getResult then looks up the array of the chosen category, reads the entry at the sub-question
// index (0 if none is selected), and redirects after a delay of 0 ms.
out.write("\n" +
"          </select>\n" +
"\t\t\t\t\t     <script>\n" +
"\t\t\t\t\t\treg = new RegExp(\"\\\\S.*\");\n" +
"\t\t\t\t\t\ta = document.getElementById('spquestion');\n" +
"\t\t\t\t\t\tfor(i=a.options.length-1;i>=0;i--) {\n" +
"\t\t\t\t\t\tif(!reg.test(a.options[i].innerHTML)) a.options[i] = null;\n" +
"\t\t\t\t\t\t}\n" +
"\t\t\t\t\t    </script>  </td>\n" +
"        </tr>\n" +
"      </table>\n" +
"\n" +
"      <table width=\"90%\" border=\"0\" align=\"center\" cellpadding=\"0\" cellspacing=\"2\" style=\"margin-top:10px\">\n" +
"          <tr>\n" +
"            <td><input type=\"button\" onClick=\"getResult()\" value=\"");
      // Label for the button that calls getResult.
      if (_jspx_meth_fmt_message_5(_jspx_page_context))
        return;
      out.write("\" class=\"normalbtn\"></td>\n" +
"            <td width=\"35%\" height=\"40\" align=\"center\" valign=\"middle\" nowrap class=\"wizBorder\" ><img class=\"helpIcon1\" src=\"images/spacer.gif\" width=\"20\" height=\"20\" hspace=\"5\" align=\"absmiddle\"><b>");
      // Help text shown before the feedback link.
      if (_jspx_meth_fmt_message_6(_jspx_page_context))
        return;
      out.write(" &nbsp;<a href=\"javascript:callFeedback()\">");
      // Text of the link that opens the feedback window.
      if (_jspx_meth_fmt_message_7(_jspx_page_context))
        return;
      out.write("</a></b></td>\n" +
"          </tr>\n" +
"        </table>\n" +
"\n" +
"</td>\n" +
"  </tr>\n" +
"</table>\n" +
"\n" +
"\n" +
"</td>\n" +
"</tr>\n" +
"\n" +
"</table>\n" +
"\n" +
"<script>\n" +
"//redirTime = \"0\";\n" +
"//redirURL = \"index2.do?url=home&tab=home\";\n" +
"jQuery(document).ready(function(){\n" +
"\t\t   \n" +
" \n" +
"\t //reportTabRequest(undefined,'Top And Trends')//No I18N\n" +
" \n" +
"})\n" +
"\n" +
"function getResult()\n" +
"{\n" +
"\n" +
"\tredirTime = \"0\";\n" +
"\tredirURL = \"index2.do?url=home&tab=home\";\n" +
"\tsetURLList();\n" +
"\t\n" +
"\tvar ques1 = eval(document.askCherry.questionList).value;\n" +
"\tvar ques2 = eval(eval(document.askCherry.spquestion).value);\n" +
"\n" +
"\n" +
"\tif(ques2 == null)\n" +
"\t\tques2 = 0;\n" +
"\t\n" +
"\tif(ques1 == 0)\n" +
"\t{   redirURL = allquesList[ques2];}\n" +
"\telse if(ques1 == 1)\n" +
"\t{   redirURL = loggingList[ques2];}\n" +
"\telse if(ques1 == 2)\n" +
"\t{   redirURL = useraccountList[ques2];}\n" +
"\telse if(ques1 == 3)\n" +
"\t{   redirURL = eventsList[ques2];}\n" +
"\telse if(ques1 == 4)\n" +
"\t{   redirURL = timeList[ques2];}\n" +
"\telse if(ques1 == 5)\n" +
"\t{   redirURL = alertList[ques2];}\n" +
"\telse if(ques1 == 6)\n" +
"\t{   redirURL = systemList[ques2];}\n" +
"\telse if(ques1 == 7)\n" +
"\t{\tredirURL = userList[ques2];}\n" +
"\t\n" +
"\tself.setTimeout(\"self.location.href = redirURL;\",redirTime);\n" +
"}\n" +
"</script>\n" +
"\n" +
"</form>\n" +
"</body>\n" +
"<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/jquery.mousewheel.js\" ></script>\n" +
"<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/jquery.mCustomScrollbar.js\" ></script>\n" +
"</html>\n" +
"\n");
    } catch (Throwable t) {
      // SkipPageException means a tag already ended the page on purpose, so it is dropped quietly.
      // Any other Throwable is handled below.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // If part of the response has already been sent, the buffer is flushed to finish what was
        // started. Otherwise the buffered HTML is discarded, so the error output starts clean.
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {}
        // With a page context the Throwable goes to the page's error handling. If building the
        // context failed, it is wrapped in a ServletException for the container.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path, including an early return after SKIP_PAGE, so the page context goes
      // back to the factory after each request.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the AskME.title message into the title element. Like the other fmt helpers, it returns
   * true only when the tag asks to skip the rest of the page.
   */
  private boolean _jspx_meth_fmt_message_0(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_0 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_0_reused = false;
    try {
      _jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_0.setParent(null);
      _jspx_th_fmt_message_0.setKey("AskME.title");
      _jspx_th_fmt_message_0.doStartTag();
      // The caller sees true and returns at once, so nothing more is written. The handler is not
      // put back in the pool, and the finally block disposes of it.
      if (_jspx_th_fmt_message_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      // Normal completion: the handler goes back to the fmt pool and the flag is set, so
      // releaseTag leaves it pooled.
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_0);
      _jspx_th_fmt_message_0_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_0, _jsp_getInstanceManager(), _jspx_th_fmt_message_0_reused);
    }
    return false;
  }

  /**
   * Same lifecycle as the title helper, for the AskME.Head key shown in the report header.
   */
  private boolean _jspx_meth_fmt_message_1(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_1 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_1_reused = false;
    try {
      _jspx_th_fmt_message_1.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_1.setParent(null);
      _jspx_th_fmt_message_1.setKey("AskME.Head");
      _jspx_th_fmt_message_1.doStartTag();
      if (_jspx_th_fmt_message_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_1);
      _jspx_th_fmt_message_1_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_1, _jsp_getInstanceManager(), _jspx_th_fmt_message_1_reused);
    }
    return false;
  }

  /**
   * Same lifecycle, for the AskME.Title1 label above the category select.
   */
  private boolean _jspx_meth_fmt_message_2(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_2 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_2_reused = false;
    try {
      _jspx_th_fmt_message_2.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_2.setParent(null);
      _jspx_th_fmt_message_2.setKey("AskME.Title1");
      _jspx_th_fmt_message_2.doStartTag();
      if (_jspx_th_fmt_message_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_2);
      _jspx_th_fmt_message_2_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_2, _jsp_getInstanceManager(), _jspx_th_fmt_message_2_reused);
    }
    return false;
  }

  /**
   * Same lifecycle, for the AskME.Title2 label above the sub-question list.
   */
  private boolean _jspx_meth_fmt_message_3(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_3 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_3_reused = false;
    try {
      _jspx_th_fmt_message_3.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_3.setParent(null);
      _jspx_th_fmt_message_3.setKey("AskME.Title2");
      _jspx_th_fmt_message_3.doStartTag();
      if (_jspx_th_fmt_message_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_3);
      _jspx_th_fmt_message_3_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_3, _jsp_getInstanceManager(), _jspx_th_fmt_message_3_reused);
    }
    return false;
  }

  /**
   * Same lifecycle, for the fixed AskME.SelectQ01 key, used only as the first option in the branch
   * with no sqno.
   */
  private boolean _jspx_meth_fmt_message_4(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_4 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_4_reused = false;
    try {
      _jspx_th_fmt_message_4.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_4.setParent(null);
      _jspx_th_fmt_message_4.setKey("AskME.SelectQ01");
      _jspx_th_fmt_message_4.doStartTag();
      if (_jspx_th_fmt_message_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_4);
      _jspx_th_fmt_message_4_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_4, _jsp_getInstanceManager(), _jspx_th_fmt_message_4_reused);
    }
    return false;
  }

  /**
   * Same lifecycle, for the AskME.Button key, written inside the value attribute of the button
   * that calls getResult.
   */
  private boolean _jspx_meth_fmt_message_5(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_5 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_5_reused = false;
    try {
      _jspx_th_fmt_message_5.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_5.setParent(null);
      _jspx_th_fmt_message_5.setKey("AskME.Button");
      _jspx_th_fmt_message_5.doStartTag();
      if (_jspx_th_fmt_message_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_5);
      _jspx_th_fmt_message_5_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_5, _jsp_getInstanceManager(), _jspx_th_fmt_message_5_reused);
    }
    return false;
  }

  /**
   * Same lifecycle, for the AskME.HelpQues text shown before the feedback link.
   */
  private boolean _jspx_meth_fmt_message_6(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_6 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_6_reused = false;
    try {
      _jspx_th_fmt_message_6.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_6.setParent(null);
      _jspx_th_fmt_message_6.setKey("AskME.HelpQues");
      _jspx_th_fmt_message_6.doStartTag();
      if (_jspx_th_fmt_message_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_6);
      _jspx_th_fmt_message_6_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_6, _jsp_getInstanceManager(), _jspx_th_fmt_message_6_reused);
    }
    return false;
  }

  /**
   * Same lifecycle, for the AskME.HelpLink key, the text of the link that calls callFeedback.
   */
  private boolean _jspx_meth_fmt_message_7(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_7 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_7_reused = false;
    try {
      _jspx_th_fmt_message_7.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_7.setParent(null);
      _jspx_th_fmt_message_7.setKey("AskME.HelpLink");
      _jspx_th_fmt_message_7.doStartTag();
      if (_jspx_th_fmt_message_7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_7);
      _jspx_th_fmt_message_7_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_7, _jsp_getInstanceManager(), _jspx_th_fmt_message_7_reused);
    }
    return false;
  }
}
