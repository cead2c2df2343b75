/*
 * Builds a JSON report of correlation rules and sends it in response to GET, POST and HEAD
 * requests. The service method turns the start and end date parameters into a standard form and
 * stores them in the session and the request. It then runs two data tags, which load the
 * "correlation_rulelist" and "correlation_rulecount" models, and walks each model through nested
 * table, row, iterator and cell tags. Each cell body calls a small helper that copies the cell
 * VALUE into a page-scoped variable. The scriptlet after each iterator reads those variables back,
 * builds per-rule entries and graph series, and the finished object is printed once at the end.
 * Tag handlers are borrowed from pools that _jspInit creates and _jspDestroy releases.
 */
package org.apache.jsp.WEB_002dINF.jsp;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.CorrelationField;
import com.adventnet.la.TableTag;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.webclient.CorrelationUtil;
import com.adventnet.webclient.components.table.CellDataTag;
import com.adventnet.webclient.components.table.RowTag;
import com.adventnet.webclient.components.table.TableIteratorTag;
import com.adventnet.webclient.components.table.TableModelTag;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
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
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.jasper.runtime.TagHandlerPool;
import org.apache.taglibs.standard.tag.rt.core.SetTag;
import org.apache.tomcat.InstanceManager;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A JSP page servlet whose request handling is all in _jspService; the private boolean helpers
 * each run one tag and return true only when the page must stop.
 */
public final class ruleData_jsp extends HttpJspBase
    implements JspSourceDependent,
                 JspSourceImports {

/**
 * Looks up a bundle entry after replacing every whitespace character in key with an underscore,
 * and falls back to defaultValue when the bundle has no such key. For example, key
 * "ela.correlation.rulename.Failed Logon" is looked up as "ela.correlation.rulename.Failed_Logon",
 * and if that entry is absent the plain text passed as defaultValue is returned unchanged.
 */
private String localeConverter(ResourceBundle rb, String key, String defaultValue) {
	try {
		key = key.replaceAll("\\s","_");
    	return rb.getString(key);
    }
    catch(MissingResourceException mre) {
		// Only MissingResourceException is caught here; any other exception from the lookup
		// reaches the caller.
		return defaultValue;
   	}
}

  /**
   * Obtained once per class; used to create and release page contexts and to reach the application
   * context for the EL expression factory.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Not assigned anywhere in this class, so getDependants returns null.
   */
  private static Map<String,Long> _jspx_dependants;

  /**
   * Filled once by the static initializer and returned directly by getPackageImports, so callers
   * receive this same set.
   */
  private static final Set<String> _jspx_imports_packages;

  /**
   * Filled once by the static initializer and returned directly by getClassImports.
   */
  private static final Set<String> _jspx_imports_classes;

  static {
    // Runs once at class load and records the page's import declarations, so the JSP runtime can
    // report which packages and classes the page's expressions may name without qualification.
    _jspx_imports_packages = new HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("java.util");
    _jspx_imports_packages.add("java.text");
    _jspx_imports_packages.add("com.adventnet.ds.query");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("com.adventnet.persistence");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new HashSet<>();
    _jspx_imports_classes.add("com.adventnet.la.TableDatasetModel");
    _jspx_imports_classes.add("com.adventnet.nba.rules.RulesEngine");
    _jspx_imports_classes.add("com.adventnet.sa.webclient.CorrelationUtil");
    _jspx_imports_classes.add("java.sql.Timestamp");
    _jspx_imports_classes.add("java.text.SimpleDateFormat");
    _jspx_imports_classes.add("com.adventnet.la.util.DateFormatUtil");
    _jspx_imports_classes.add("org.json.JSONObject");
    _jspx_imports_classes.add("java.util.ResourceBundle");
    _jspx_imports_classes.add("java.util.Map");
    _jspx_imports_classes.add("com.adventnet.la.CorrelationField");
    _jspx_imports_classes.add("com.adventnet.la.util.ProductBundle");
    _jspx_imports_classes.add("com.adventnet.nba.meta.NbaRule");
    _jspx_imports_classes.add("com.adventnet.nba.rules.Rule");
    _jspx_imports_classes.add("org.json.JSONArray");
  }

  /**
   * Each pool holds reusable handlers for one tag kind with one attribute set. A handler is taken
   * with get, returned with reuse after a normal doEndTag, and otherwise discarded by releaseTag
   * in a finally block.
   */
  private TagHandlerPool _jspx_tagPool_dataTag_rbbname_attribute_useparams_nobody;
  private TagHandlerPool _jspx_tagPool_tableModelTag_dataSource;
  private TagHandlerPool _jspx_tagPool_rowTag;
  private TagHandlerPool _jspx_tagPool_setTag_var_value_nobody;
  private TagHandlerPool _jspx_tagPool_iteratorTag;
  private TagHandlerPool _jspx_tagPool_cellDataTag_columnName;

  public Map<String,Long> getDependants() {
    return _jspx_dependants;
  }

  public Set<String> getPackageImports() {
    return _jspx_imports_packages;
  }

  public Set<String> getClassImports() {
    return _jspx_imports_classes;
  }

  private volatile ExpressionFactory _el_expressionfactory;
  private volatile InstanceManager _jsp_instancemanager;

  /**
   * Uses double-checked locking. The outer null test skips the lock once the factory is set, the
   * inner test stops two threads that both saw null from each building one, and the volatile field
   * makes the stored reference visible to other threads.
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
   * Created lazily in the same double-checked way; every finally block below passes it to
   * releaseTag, which uses it to destroy handlers that were not returned to their pool.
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
   * Creates all six pools. This has to run before _jspService, because every tag in the page is
   * obtained from one of these fields.
   */
  public void _jspInit() {
    _jspx_tagPool_dataTag_rbbname_attribute_useparams_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_tableModelTag_dataSource = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_rowTag = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_setTag_var_value_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_iteratorTag = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_cellDataTag_columnName = TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases the pooled handlers when the servlet is taken out of service; a pool must not be used
   * after this.
   */
  public void _jspDestroy() {
    _jspx_tagPool_dataTag_rbbname_attribute_useparams_nobody.release();
    _jspx_tagPool_tableModelTag_dataSource.release();
    _jspx_tagPool_rowTag.release();
    _jspx_tagPool_setTag_var_value_nobody.release();
    _jspx_tagPool_iteratorTag.release();
    _jspx_tagPool_cellDataTag_columnName.release();
  }

  /**
   * Handles one request. It validates the HTTP method, sets up the page context and writer, builds
   * the JSON report inside an inner try, and always releases the page context in the outer
   * finally, including after early returns.
   */
  public void _jspService(final HttpServletRequest request, final HttpServletResponse response)
      throws IOException, ServletException {

    final String _jspx_method = request.getMethod();
    // Allows GET, POST and HEAD, and also lets through any request dispatched for error handling.
    // A PUT request, for example, receives a 405 status and no page output.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET POST or HEAD");
      return;
    }

    // Declared outside the try so the catch and finally blocks can reach them. _jspx_out keeps the
    // page's base writer, because out is swapped for body-content buffers while buffered tags run.
    HttpSession session = null;
    JspWriter out = null;
    final Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html");
      // Arguments request a session and an 8192-character buffer with auto-flush, so output stays
      // uncommitted until the buffer fills or the page ends, and the error handler can still clear
      // it.
      final PageContext pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      // The returned objects are not used; only the session and writer obtained next are kept.
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // These blank lines come before the JSON. They sit in the buffer, so a failure before commit
      // can still discard them.
      out.write("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
// Any exception in the report logic is printed and rethrown, so the outer handler still clears the
// buffer and hands the error to the page context.
try{
	// Normalising the start and end dates to the calendar date format
	SimpleDateFormat newTimeFormat= new SimpleDateFormat(DateFormatUtil.getCalendarDateformat());
	// Each date parameter is parsed and formatted again with the same calendar pattern, so a value
	// the lenient parser accepts, such as an unpadded day field, is stored zero-padded. Text that
	// does not fit the pattern throws ParseException, which ends the page through the catch below.
	String sDate=request.getParameter("startDate");
	String eDate=request.getParameter("endDate");
	
	if(sDate!=null)
	sDate = newTimeFormat.format(newTimeFormat.parse(request.getParameter("startDate")));
	if(eDate!=null)
	eDate = newTimeFormat.format(newTimeFormat.parse(request.getParameter("endDate")));
	// Stored even when a parameter is absent; under the servlet API, setting a null value removes
	// any start or end date left in the session by an earlier request.
	session.setAttribute("startDate",sDate);
	session.setAttribute("endDate",eDate);
	// The bundle is chosen by the Locale held in the session under USER_LOCALE. It provides the
	// criteria and description strings and the localized rule and category names used below.
	ResourceBundle rb = ProductBundle.getInstance().getBundle((Locale)session.getAttribute("USER_LOCALE"));
	
	// Setting the start date and end date
	request.setAttribute("startDate",sDate);
	request.setAttribute("endDate",eDate);
	
	// Default view list
	List defFields = Arrays.asList("SOURCEOFLOG", "DHOST");
	// Not read again in this method.
	List defaultAcVal =Arrays.asList("HostType", "Destinationhost");
	// Fallback notification flags of three zeros; positions 0, 1 and 2 are later read as the mail,
	// SMS and script statuses.
	ArrayList defaultStat = new ArrayList();
	defaultStat.add(0);
	defaultStat.add(0);
	defaultStat.add(0);
	
	// Getting the rule notification config
	HashMap notifyConfig = CorrelationUtil.isNotifyConfig();
	
	// Getting the status of the rule
	HashMap statusConfig = CorrelationUtil.getStatus();

	// Maps a rule id to the list of message fields shown for that rule; a rule with no entry gets
	// defFields.
	HashMap viewMap = CorrelationField.getViewMap();
	
	// Jsonobject to get the resultant rules and the count
	JSONObject js = new JSONObject();
	// ja gets one object for each rule row that passes the filter further down; grpset keeps each
	// category name once, in the order first seen.
	JSONArray ja =new JSONArray();
	LinkedHashSet<String> grpset = new LinkedHashSet<String>();
	long cnt=0;
	
	// Getting the rule list along with the count
	
      out.write('\n');
      out.write(' ');
      // Runs the data tag that loads the rule-list model. A true result means the tag asked to
      // skip the rest of the page, so the method returns at once and the finally still releases
      // the page context.
      if (loadRuleList(_jspx_page_context))
        return;
      out.write('\n');

	// Uses the same data-source name under which loadRuleList's data tag stores its attribute, so
	// the rule-list model has to be loaded first.
	TableModelTag _jspx_th_tableModelTag_0 = (TableModelTag) _jspx_tagPool_tableModelTag_dataSource.get(TableModelTag.class);
	// Stays false unless the tag ends normally; in that case the finally has releaseTag destroy
	// the handler instead of treating it as pooled.
	boolean _jspx_th_tableModelTag_0_reused = false;
	try {
	_jspx_th_tableModelTag_0.setPageContext(_jspx_page_context);
	_jspx_th_tableModelTag_0.setParent(null);
	_jspx_th_tableModelTag_0.setDataSource("correlation_rulelist");
	int _jspx_eval_tableModelTag_0 = _jspx_th_tableModelTag_0.doStartTag();
	if (_jspx_eval_tableModelTag_0 != Tag.SKIP_BODY) {
		Long RECORDS_COUNT = null;
		Long START_INDEX = null;
		Long END_INDEX = null;
		Integer COLUMN_COUNT = null;
		Integer ROW_COUNT = null;
		String USER_VAR = null;
		String ORIGINAL_VAR = null;
		// For any start result other than EVAL_BODY_INCLUDE, out is redirected into a body-content
		// buffer owned by the tag, and popBody restores it after the loop.
		if (_jspx_eval_tableModelTag_0 != Tag.EVAL_BODY_INCLUDE) {
			out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_tableModelTag_0);
		}
		// Scripting variables exposed by the table tag, re-read after each doAfterBody; the
		// scriptlets below do not use them.
		RECORDS_COUNT = (Long) _jspx_page_context.findAttribute("RECORDS_COUNT");
		START_INDEX = (Long) _jspx_page_context.findAttribute("START_INDEX");
		END_INDEX = (Long) _jspx_page_context.findAttribute("END_INDEX");
		COLUMN_COUNT = (Integer) _jspx_page_context.findAttribute("COLUMN_COUNT");
		ROW_COUNT = (Integer) _jspx_page_context.findAttribute("ROW_COUNT");
		USER_VAR = (String) _jspx_page_context.findAttribute("USER_VAR");
		ORIGINAL_VAR = (String) _jspx_page_context.findAttribute("ORIGINAL_VAR");
		// The body is evaluated once and then again each time the tag's doAfterBody returns
		// EVAL_BODY_AGAIN.
		do {
      out.write("  \n\t");

	RowTag _jspx_th_rowTag_0 = (RowTag) _jspx_tagPool_rowTag.get(RowTag.class);
	boolean _jspx_th_rowTag_0_reused = false;
	try {
	_jspx_th_rowTag_0.setPageContext(_jspx_page_context);
	_jspx_th_rowTag_0.setParent(_jspx_th_tableModelTag_0);
	int _jspx_eval_rowTag_0 = _jspx_th_rowTag_0.doStartTag();
	// Each pass of this row body ends with the scriptlet that reads the cell variables and adds
	// one rule object, so the scriptlet runs once per pass.
	if (_jspx_eval_rowTag_0 != Tag.SKIP_BODY) {
		Integer ROW_INDEX = null;
		if (_jspx_eval_rowTag_0 != Tag.EVAL_BODY_INCLUDE) {
			out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_rowTag_0);
		}
		ROW_INDEX = (Integer) _jspx_page_context.findAttribute("ROW_INDEX");
		do {
      out.write("\n\t");
// Stores the string "true" as dataAvailable in page scope; nothing else in this class reads it.
if(setDataAvailableInRuleRow(_jspx_th_rowTag_0, _jspx_page_context))
				return;
      out.write("\t\n\t\t\t      \t");

	TableIteratorTag _jspx_th_iteratorTag_0 = (TableIteratorTag) _jspx_tagPool_iteratorTag.get(TableIteratorTag.class);
	boolean _jspx_th_iteratorTag_0_reused = false;
	try {
	_jspx_th_iteratorTag_0.setPageContext(_jspx_page_context);
	_jspx_th_iteratorTag_0.setParent(_jspx_th_rowTag_0);
	int _jspx_eval_iteratorTag_0 = _jspx_th_iteratorTag_0.doStartTag();
	// The iterator body sets all six page variables that the rule scriptlet reads after the loop,
	// so whatever the last pass sets is what the scriptlet sees.
	if (_jspx_eval_iteratorTag_0 != Tag.SKIP_BODY) {
		Integer COLUMN_INDEX = null;
		if (_jspx_eval_iteratorTag_0 != Tag.EVAL_BODY_INCLUDE) {
			out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_iteratorTag_0);
		}
		COLUMN_INDEX = (Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
		do {
      out.write("\n\t\t\t\t\t");

	CellDataTag _jspx_th_cellDataTag_0 = (CellDataTag) _jspx_tagPool_cellDataTag_columnName.get(CellDataTag.class);
	boolean _jspx_th_cellDataTag_0_reused = false;
	try {
	_jspx_th_cellDataTag_0.setPageContext(_jspx_page_context);
	_jspx_th_cellDataTag_0.setParent(_jspx_th_iteratorTag_0);
	// The RID cell's VALUE is copied into the page variable rid, which the scriptlet later casts
	// to Long.
	_jspx_th_cellDataTag_0.setColumnName("RID");
	int _jspx_eval_cellDataTag_0 = _jspx_th_cellDataTag_0.doStartTag();
	if (_jspx_eval_cellDataTag_0 != Tag.SKIP_BODY) {
		Object VALUE = null;
		if (_jspx_eval_cellDataTag_0 != Tag.EVAL_BODY_INCLUDE) {
			out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_cellDataTag_0);
		}
		VALUE = _jspx_page_context.findAttribute("VALUE");
		int evalDoAfterBody;
		do {
// A true result means a nested tag asked to skip the page, so the whole service method returns
// from inside the loops.
if(setRidVar(_jspx_th_cellDataTag_0, _jspx_page_context))
				return;
			evalDoAfterBody = _jspx_th_cellDataTag_0.doAfterBody();
			VALUE = _jspx_page_context.findAttribute("VALUE");
		} while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
		if (_jspx_eval_cellDataTag_0 != Tag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.popBody();
		}
	}
	// When doEndTag returns SKIP_PAGE the method returns before reuse runs, so the finally
	// discards this handler instead of pooling it.
	if (_jspx_th_cellDataTag_0.doEndTag() == Tag.SKIP_PAGE) {
		return;
	}
	// The handler goes back to its pool only after a normal end, and the flag tells the finally
	// not to discard it.
	_jspx_tagPool_cellDataTag_columnName.reuse(_jspx_th_cellDataTag_0);
	_jspx_th_cellDataTag_0_reused = true;
	} finally {
		JspRuntimeLibrary.releaseTag(_jspx_th_cellDataTag_0, _jsp_getInstanceManager(), _jspx_th_cellDataTag_0_reused);
	}
      out.write("\n\t\t\t\t\t");

	CellDataTag _jspx_th_cellDataTag_1 = (CellDataTag) _jspx_tagPool_cellDataTag_columnName.get(CellDataTag.class);
	boolean _jspx_th_cellDataTag_1_reused = false;
	try {
	_jspx_th_cellDataTag_1.setPageContext(_jspx_page_context);
	_jspx_th_cellDataTag_1.setParent(_jspx_th_iteratorTag_0);
	// The NAME cell feeds rname. That raw name builds bundle keys before it is replaced by its
	// localized form.
	_jspx_th_cellDataTag_1.setColumnName("NAME");
	int _jspx_eval_cellDataTag_1 = _jspx_th_cellDataTag_1.doStartTag();
	if (_jspx_eval_cellDataTag_1 != Tag.SKIP_BODY) {
		Object VALUE = null;
		if (_jspx_eval_cellDataTag_1 != Tag.EVAL_BODY_INCLUDE) {
			out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_cellDataTag_1);
		}
		VALUE = _jspx_page_context.findAttribute("VALUE");
		int evalDoAfterBody;
		do {
if(setNameVarFromCell(_jspx_th_cellDataTag_1, _jspx_page_context))
				return;
			evalDoAfterBody = _jspx_th_cellDataTag_1.doAfterBody();
			VALUE = _jspx_page_context.findAttribute("VALUE");
		} while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
		if (_jspx_eval_cellDataTag_1 != Tag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.popBody();
		}
	}
	if (_jspx_th_cellDataTag_1.doEndTag() == Tag.SKIP_PAGE) {
		return;
	}
	_jspx_tagPool_cellDataTag_columnName.reuse(_jspx_th_cellDataTag_1);
	_jspx_th_cellDataTag_1_reused = true;
	} finally {
		JspRuntimeLibrary.releaseTag(_jspx_th_cellDataTag_1, _jsp_getInstanceManager(), _jspx_th_cellDataTag_1_reused);
	}
      out.write('\t');
      out.write("\t\t\t\t\t\t\t\t\t");

	CellDataTag _jspx_th_cellDataTag_2 = (CellDataTag) _jspx_tagPool_cellDataTag_columnName.get(CellDataTag.class);
	boolean _jspx_th_cellDataTag_2_reused = false;
	try {
	_jspx_th_cellDataTag_2.setPageContext(_jspx_page_context);
	_jspx_th_cellDataTag_2.setParent(_jspx_th_iteratorTag_0);
	// The COUNT cell feeds rcount, later cast to Long and sent as the rule's Count.
	_jspx_th_cellDataTag_2.setColumnName("COUNT");
	int _jspx_eval_cellDataTag_2 = _jspx_th_cellDataTag_2.doStartTag();
	if (_jspx_eval_cellDataTag_2 != Tag.SKIP_BODY) {
		Object VALUE = null;
		if (_jspx_eval_cellDataTag_2 != Tag.EVAL_BODY_INCLUDE) {
			out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_cellDataTag_2);
		}
		VALUE = _jspx_page_context.findAttribute("VALUE");
		int evalDoAfterBody;
		do {
if(setRcountVar(_jspx_th_cellDataTag_2, _jspx_page_context))
				return;
			evalDoAfterBody = _jspx_th_cellDataTag_2.doAfterBody();
			VALUE = _jspx_page_context.findAttribute("VALUE");
		} while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
		if (_jspx_eval_cellDataTag_2 != Tag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.popBody();
		}
	}
	if (_jspx_th_cellDataTag_2.doEndTag() == Tag.SKIP_PAGE) {
		return;
	}
	_jspx_tagPool_cellDataTag_columnName.reuse(_jspx_th_cellDataTag_2);
	_jspx_th_cellDataTag_2_reused = true;
	} finally {
		JspRuntimeLibrary.releaseTag(_jspx_th_cellDataTag_2, _jsp_getInstanceManager(), _jspx_th_cellDataTag_2_reused);
	}
      out.write("\n\t\t\t\t\t");

	CellDataTag _jspx_th_cellDataTag_3 = (CellDataTag) _jspx_tagPool_cellDataTag_columnName.get(CellDataTag.class);
	boolean _jspx_th_cellDataTag_3_reused = false;
	try {
	_jspx_th_cellDataTag_3.setPageContext(_jspx_page_context);
	_jspx_th_cellDataTag_3.setParent(_jspx_th_iteratorTag_0);
	// The GROUPNAME cell feeds grpname, which is localized and then used as the rule's category.
	_jspx_th_cellDataTag_3.setColumnName("GROUPNAME");
	int _jspx_eval_cellDataTag_3 = _jspx_th_cellDataTag_3.doStartTag();
	if (_jspx_eval_cellDataTag_3 != Tag.SKIP_BODY) {
		Object VALUE = null;
		if (_jspx_eval_cellDataTag_3 != Tag.EVAL_BODY_INCLUDE) {
			out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_cellDataTag_3);
		}
		VALUE = _jspx_page_context.findAttribute("VALUE");
		int evalDoAfterBody;
		do {
if(setGrpnameVar(_jspx_th_cellDataTag_3, _jspx_page_context))
				return;
			evalDoAfterBody = _jspx_th_cellDataTag_3.doAfterBody();
			VALUE = _jspx_page_context.findAttribute("VALUE");
		} while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
		if (_jspx_eval_cellDataTag_3 != Tag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.popBody();
		}
	}
	if (_jspx_th_cellDataTag_3.doEndTag() == Tag.SKIP_PAGE) {
		return;
	}
	_jspx_tagPool_cellDataTag_columnName.reuse(_jspx_th_cellDataTag_3);
	_jspx_th_cellDataTag_3_reused = true;
	} finally {
		JspRuntimeLibrary.releaseTag(_jspx_th_cellDataTag_3, _jsp_getInstanceManager(), _jspx_th_cellDataTag_3_reused);
	}
      out.write("\n\t\t\t\t\t");

	CellDataTag _jspx_th_cellDataTag_4 = (CellDataTag) _jspx_tagPool_cellDataTag_columnName.get(CellDataTag.class);
	boolean _jspx_th_cellDataTag_4_reused = false;
	try {
	_jspx_th_cellDataTag_4.setPageContext(_jspx_page_context);
	_jspx_th_cellDataTag_4.setParent(_jspx_th_iteratorTag_0);
	// The LASTMSGTIME cell feeds lastmsgtime, read back as a String.
	_jspx_th_cellDataTag_4.setColumnName("LASTMSGTIME");
	int _jspx_eval_cellDataTag_4 = _jspx_th_cellDataTag_4.doStartTag();
	if (_jspx_eval_cellDataTag_4 != Tag.SKIP_BODY) {
		Object VALUE = null;
		if (_jspx_eval_cellDataTag_4 != Tag.EVAL_BODY_INCLUDE) {
			out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_cellDataTag_4);
		}
		VALUE = _jspx_page_context.findAttribute("VALUE");
		int evalDoAfterBody;
		do {
if(setLastmsgtimeVar(_jspx_th_cellDataTag_4, _jspx_page_context))
				return;
			evalDoAfterBody = _jspx_th_cellDataTag_4.doAfterBody();
			VALUE = _jspx_page_context.findAttribute("VALUE");
		} while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
		if (_jspx_eval_cellDataTag_4 != Tag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.popBody();
		}
	}
	if (_jspx_th_cellDataTag_4.doEndTag() == Tag.SKIP_PAGE) {
		return;
	}
	_jspx_tagPool_cellDataTag_columnName.reuse(_jspx_th_cellDataTag_4);
	_jspx_th_cellDataTag_4_reused = true;
	} finally {
		JspRuntimeLibrary.releaseTag(_jspx_th_cellDataTag_4, _jsp_getInstanceManager(), _jspx_th_cellDataTag_4_reused);
	}
      out.write("\n\t\t\t\t\t");

	CellDataTag _jspx_th_cellDataTag_5 = (CellDataTag) _jspx_tagPool_cellDataTag_columnName.get(CellDataTag.class);
	boolean _jspx_th_cellDataTag_5_reused = false;
	try {
	_jspx_th_cellDataTag_5.setPageContext(_jspx_page_context);
	_jspx_th_cellDataTag_5.setParent(_jspx_th_iteratorTag_0);
	// The STATUS cell feeds rstatus, which the scriptlet casts to Integer and unboxes to int.
	_jspx_th_cellDataTag_5.setColumnName("STATUS");
	int _jspx_eval_cellDataTag_5 = _jspx_th_cellDataTag_5.doStartTag();
	if (_jspx_eval_cellDataTag_5 != Tag.SKIP_BODY) {
		Object VALUE = null;
		if (_jspx_eval_cellDataTag_5 != Tag.EVAL_BODY_INCLUDE) {
			out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_cellDataTag_5);
		}
		VALUE = _jspx_page_context.findAttribute("VALUE");
		int evalDoAfterBody;
		do {
if(setRstatusVar(_jspx_th_cellDataTag_5, _jspx_page_context))
				return;
			evalDoAfterBody = _jspx_th_cellDataTag_5.doAfterBody();
			VALUE = _jspx_page_context.findAttribute("VALUE");
		} while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
		if (_jspx_eval_cellDataTag_5 != Tag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.popBody();
		}
	}
	if (_jspx_th_cellDataTag_5.doEndTag() == Tag.SKIP_PAGE) {
		return;
	}
	_jspx_tagPool_cellDataTag_columnName.reuse(_jspx_th_cellDataTag_5);
	_jspx_th_cellDataTag_5_reused = true;
	} finally {
		JspRuntimeLibrary.releaseTag(_jspx_th_cellDataTag_5, _jsp_getInstanceManager(), _jspx_th_cellDataTag_5_reused);
	}
      out.write("\n\t\t\t\t\t\n\n\t\t\t\t\t");
			// Repeats the column iteration while doAfterBody returns EVAL_BODY_AGAIN; any other
			// result leaves the loop.
			int evalDoAfterBody = _jspx_th_iteratorTag_0.doAfterBody();
			COLUMN_INDEX = (Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
			if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
				break;
		} while (true);
		if (_jspx_eval_iteratorTag_0 != Tag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.popBody();
		}
	}
	if (_jspx_th_iteratorTag_0.doEndTag() == Tag.SKIP_PAGE) {
		return;
	}
	_jspx_tagPool_iteratorTag.reuse(_jspx_th_iteratorTag_0);
	_jspx_th_iteratorTag_0_reused = true;
	} finally {
		JspRuntimeLibrary.releaseTag(_jspx_th_iteratorTag_0, _jsp_getInstanceManager(), _jspx_th_iteratorTag_0_reused);
	}
      out.write('\n');
      out.write('\n');

        // The casts assume the types the cells stored: Long for rid and rcount, String for the
        // names and time, and Integer for rstatus.
        Long ruleid = (Long)pageContext.getAttribute("rid");
        String rulename = (String)pageContext.getAttribute("rname");
        Long rulecount = (Long)pageContext.getAttribute("rcount");
        String grpname = (String)pageContext.getAttribute("grpname");
        String lastmsgtime = (String) pageContext.getAttribute("lastmsgtime");
        int ruleStatus = (Integer) pageContext.getAttribute("rstatus");
        JSONObject jRule = new JSONObject();
        // Per-rule notification flags, or the three-zero default when notifyConfig has no entry
        // for this id. For example, a rule missing from the map reports 0 for mail, SMS and
        // script.
        ArrayList notfStatus = (notifyConfig.get(ruleid) != null)?((ArrayList)notifyConfig.get(ruleid)):defaultStat;
        
     	// These defaults stand when NbaRule has no row for this id, so such a rule is treated as a
     	// single rule with no children.
     	boolean isMultiRule = false;
	boolean isParentRule = false;
	Long parentRuleId = -1L;
	ArrayList<Long> childRuleIds = new ArrayList<Long>();
	JSONArray childRules = new JSONArray();
	// Reads every NbaRule column for the rows matched by a criterion on RID with this rule's id.
	SelectQueryImpl ruleSql = new SelectQueryImpl(new Table("NbaRule"));
	ruleSql.addSelectColumn(new Column("NbaRule","*"));
	ruleSql.setCriteria(new Criteria(new Column("NbaRule","RID"),ruleid,0));
	DataObject ruleDB = DataAccess.get(ruleSql);
	Iterator iter = ruleDB.getRows("NbaRule");
	// Every matching row overwrites the three flags, so with several rows the last one decides the
	// branch below.
	while(iter.hasNext())
	{
		Row row = (Row)iter.next();
		isParentRule = (Boolean)row.get("ISPARENTRULE");
		isMultiRule = (Boolean)row.get("ISMULTIRULE");
		parentRuleId = (Long)row.get("PARENTRULEID");
		// For a parent rule, RULESEQ and RULEHITCOUNT are comma lists paired by position. For
		// example, RULESEQ "12,15" with RULEHITCOUNT "3,1" gives childRuleIds [12,15] and
		// childRuleIds in the JSON as [[12,3],[15,1]].
		if(isParentRule == true)
		{
			jRule.put("isParentRule", true);
			Long threshTime = (Long)row.get("THRESHOLDTIME");
			jRule.put("thresholdTime", threshTime);
			String ruleSeq = (String)row.get("RULESEQ");
			String ruleHitCount = (String)row.get("RULEHITCOUNT");
			// Entries must be plain digits. A space after a comma makes Long.valueOf throw
			// NumberFormatException, which ends the page through the catch.
			String[] ruleIdSeq = ruleSeq.split(",");
			String[] ruleCount = ruleHitCount.split(",");
			if(ruleIdSeq != null)
			{
				for(int j=0; j<ruleIdSeq.length; j++)
				{
					ArrayList<Long> ruleAndRulehits = new ArrayList<Long>();
					ruleAndRulehits.add(Long.valueOf(ruleIdSeq[j]));
					ruleAndRulehits.add(Long.valueOf(ruleCount[j]));
					childRuleIds.add(Long.valueOf(ruleIdSeq[j]));
					childRules.put(new JSONArray(ruleAndRulehits));
				}
			}
			jRule.put("childRuleIds", childRules);
		}
	}
	
	String criteria = new String();
	String ruleDesc = new String();
	// A plain rule takes its criteria and description from the bundle keys "<name>.Criteria" and
	// "<name>.Desc". Unlike localeConverter, getString throws MissingResourceException here when a
	// key is absent, and that ends the page.
	if(isMultiRule==false && isParentRule == false)
	{
		criteria = rb.getString(rulename+".Criteria");
	    ruleDesc = rb.getString(rulename+".Desc");
	}
	else
	{
		// Multi and parent rules get a fixed criteria text, and their description lists the names
		// of the child rules.
		criteria = "Please check the criteria of Individual rules";
		ruleDesc = "Combination of Rules: ";
		// One NbaRule query runs for each child id; each row found appends its NAME followed by "
		// , ".
		for(int i=0; i<childRuleIds.size(); i++)
		{			
			SelectQueryImpl rSql = new SelectQueryImpl(new Table("NbaRule"));
			rSql.addSelectColumn(new Column("NbaRule","*"));
			rSql.setCriteria(new Criteria(new Column("NbaRule","RID"),childRuleIds.get(i),0));
			DataObject rDB = DataAccess.get(rSql);
			Iterator riter = rDB.getRows("NbaRule");
			while(riter.hasNext())
			{
				Row r_row = (Row)riter.next();
				String rname = (String)r_row.get("NAME");
				ruleDesc = ruleDesc+rname+" , ";
			}
		}
		// Drops the last two characters. For children A and B, "Combination of Rules: A , B , "
		// becomes "Combination of Rules: A , B ". With no children, "Combination of Rules: "
		// becomes "Combination of Rules".
		ruleDesc = ruleDesc.substring(0, ruleDesc.length()-2);
	}
	

	// Localization comes after the criteria lookup on purpose, because that lookup needs the raw
	// rule name; from here on rulename and grpname hold display text, or the raw value when no
	// entry exists.
	rulename = localeConverter(rb, "ela.correlation.rulename."+rulename, rulename);
	grpname = localeConverter(rb, "ela.correlation.groupname."+grpname, grpname);
	
        // subMsg holds the field names for this rule, or SOURCEOFLOG and DHOST by default;
        // getMsgPropValue supplies the matching display names.
        List subMsg =(viewMap.get(ruleid)!=null)?(List)viewMap.get(ruleid):defFields;
        List subMsgDisplay = CorrelationUtil.getMsgPropValue(subMsg);
        // Notification status defaults to 1 when statusConfig has no entry for the rule id.
        int stat = (statusConfig.get(ruleid)!=null)?(Integer)statusConfig.get(ruleid):1;
        
        // Rows flagged multi-rule but not parent are left out of the result and their category is
        // not collected; single rules and parent rules are added.
        if(isMultiRule == false || (isMultiRule == true && isParentRule == true))
        {
	        jRule.put("Rule",rulename);
	        grpset.add(grpname);
	        jRule.put("Category",grpname);
	        jRule.put("Count",rulecount);
	        jRule.put("rStatus", ruleStatus);
	        jRule.put("LastOccurrence",lastmsgtime);
	        // Severity is always the literal "Warning" for every rule.
	        jRule.put("Severity","Warning");
	        jRule.put("ruleId",ruleid);
	        jRule.put("ruleCriteria", criteria);
	        jRule.put("rFilterStatus", CorrelationUtil.isruleConfig(ruleid) );
	        // Reads positions 0 to 2 of the status list, so a configured list must hold at least
	        // three entries.
	        jRule.put("notifyMailStatus", notfStatus.get(0));
	        jRule.put("notifySMSStatus", notfStatus.get(1));
	        jRule.put("notifyScriptStatus", notfStatus.get(2));
	        jRule.put("rulenotifyStatus", stat);
	        // Both field lists are sent as arrays in the same order, so the name at a given index
	        // in subMsgName matches the one in subDisplayName.
	        JSONArray fldArr = new JSONArray(subMsg);
		jRule.put("subMsgName", fldArr);
		fldArr = new JSONArray(subMsgDisplay);
		jRule.put("subDisplayName", fldArr);
		if(isMultiRule == true && isParentRule == false)
		{
			jRule.put("isMultiRule",true);
			jRule.put("parentRuleId",parentRuleId);
		}
		jRule.put("ruleDesc", ruleDesc);
	        ja.put(jRule);
	}

      out.write("\n  ");
			// Repeats the row body while the row tag's doAfterBody returns EVAL_BODY_AGAIN.
			int evalDoAfterBody = _jspx_th_rowTag_0.doAfterBody();
			ROW_INDEX = (Integer) _jspx_page_context.findAttribute("ROW_INDEX");
			if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
				break;
		} while (true);
		if (_jspx_eval_rowTag_0 != Tag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.popBody();
		}
	}
	// On SKIP_PAGE the method returns, and the finally discards the row handler instead of pooling
	// it.
	if (_jspx_th_rowTag_0.doEndTag() == Tag.SKIP_PAGE) {
		return;
	}
	_jspx_tagPool_rowTag.reuse(_jspx_th_rowTag_0);
	_jspx_th_rowTag_0_reused = true;
	} finally {
		JspRuntimeLibrary.releaseTag(_jspx_th_rowTag_0, _jsp_getInstanceManager(), _jspx_th_rowTag_0_reused);
	}
      out.write("\n\t\t ");
			// Repeats the table body while the table tag asks for it, refreshing its exposed
			// variables each time.
			int evalDoAfterBody = _jspx_th_tableModelTag_0.doAfterBody();
			RECORDS_COUNT = (Long) _jspx_page_context.findAttribute("RECORDS_COUNT");
			START_INDEX = (Long) _jspx_page_context.findAttribute("START_INDEX");
			END_INDEX = (Long) _jspx_page_context.findAttribute("END_INDEX");
			COLUMN_COUNT = (Integer) _jspx_page_context.findAttribute("COLUMN_COUNT");
			ROW_COUNT = (Integer) _jspx_page_context.findAttribute("ROW_COUNT");
			USER_VAR = (String) _jspx_page_context.findAttribute("USER_VAR");
			ORIGINAL_VAR = (String) _jspx_page_context.findAttribute("ORIGINAL_VAR");
			if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
				break;
		} while (true);
		if (_jspx_eval_tableModelTag_0 != Tag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.popBody();
		}
	}
	// Same end-of-tag handling as for the inner tags: SKIP_PAGE returns, and otherwise the handler
	// goes back to its pool.
	if (_jspx_th_tableModelTag_0.doEndTag() == Tag.SKIP_PAGE) {
		return;
	}
	_jspx_tagPool_tableModelTag_dataSource.reuse(_jspx_th_tableModelTag_0);
	_jspx_th_tableModelTag_0_reused = true;
	} finally {
		JspRuntimeLibrary.releaseTag(_jspx_th_tableModelTag_0, _jsp_getInstanceManager(), _jspx_th_tableModelTag_0_reused);
	}
      out.write('\n');
      out.write(' ');
      out.write(' ');

	// Attaches the rule list only after every row has been handled.
	js.put("rulesResults",ja);
	// Copies the categories in first-seen order, so categoryList holds no duplicates. For example,
	// rows in categories X, Y, X give ["X","Y"].
	List defaultGroup = new ArrayList();
	Iterator iterator = grpset.iterator();
	while(iterator.hasNext()){
		defaultGroup.add(iterator.next());
	}
	JSONArray grpArr = new JSONArray(defaultGroup);
	js.put("categoryList",grpArr);
	// Fixed initial selections for the client view: all groups, a bar graph, and the Top Rules
	// data set.
	js.put("selectedprofile","All Groups");
	js.put("selectedGraph","Bar");
	js.put("defaultGraphData","Top Rules");

// groupCnt and groupName collect pairs keyed by graphintialize, the running row index, so the
// pairs at the same index describe the same rule in the graph.
JSONArray groupCnt=new JSONArray();
JSONArray groupName=new JSONArray();
JSONObject category = new JSONObject();
int graphintialize = 0;


      out.write('\n');
      out.write(' ');
      out.write(' ');
      // Runs the second data tag, which loads the rule-count model; a true result stops the page
      // just as the first load does.
      if (loadRuleCount(_jspx_page_context))
        return;
      out.write('\n');

	TableModelTag _jspx_th_tableModelTag_1 = (TableModelTag) _jspx_tagPool_tableModelTag_dataSource.get(TableModelTag.class);
	boolean _jspx_th_tableModelTag_1_reused = false;
	try {
	_jspx_th_tableModelTag_1.setPageContext(_jspx_page_context);
	_jspx_th_tableModelTag_1.setParent(null);
	// Uses the name under which loadRuleCount stores its data, so the count model must already be
	// loaded.
	_jspx_th_tableModelTag_1.setDataSource("correlation_rulecount");
	int _jspx_eval_tableModelTag_1 = _jspx_th_tableModelTag_1.doStartTag();
	if (_jspx_eval_tableModelTag_1 != Tag.SKIP_BODY) {
		Long RECORDS_COUNT = null;
		Long START_INDEX = null;
		Long END_INDEX = null;
		Integer COLUMN_COUNT = null;
		Integer ROW_COUNT = null;
		String USER_VAR = null;
		String ORIGINAL_VAR = null;
		if (_jspx_eval_tableModelTag_1 != Tag.EVAL_BODY_INCLUDE) {
			out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_tableModelTag_1);
		}
		RECORDS_COUNT = (Long) _jspx_page_context.findAttribute("RECORDS_COUNT");
		START_INDEX = (Long) _jspx_page_context.findAttribute("START_INDEX");
		END_INDEX = (Long) _jspx_page_context.findAttribute("END_INDEX");
		COLUMN_COUNT = (Integer) _jspx_page_context.findAttribute("COLUMN_COUNT");
		ROW_COUNT = (Integer) _jspx_page_context.findAttribute("ROW_COUNT");
		USER_VAR = (String) _jspx_page_context.findAttribute("USER_VAR");
		ORIGINAL_VAR = (String) _jspx_page_context.findAttribute("ORIGINAL_VAR");
		do {
      out.write("  \n\t");

	RowTag _jspx_th_rowTag_1 = (RowTag) _jspx_tagPool_rowTag.get(RowTag.class);
	boolean _jspx_th_rowTag_1_reused = false;
	try {
	_jspx_th_rowTag_1.setPageContext(_jspx_page_context);
	_jspx_th_rowTag_1.setParent(_jspx_th_tableModelTag_1);
	int _jspx_eval_rowTag_1 = _jspx_th_rowTag_1.doStartTag();
	if (_jspx_eval_rowTag_1 != Tag.SKIP_BODY) {
		Integer ROW_INDEX = null;
		if (_jspx_eval_rowTag_1 != Tag.EVAL_BODY_INCLUDE) {
			out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_rowTag_1);
		}
		ROW_INDEX = (Integer) _jspx_page_context.findAttribute("ROW_INDEX");
		do {
      out.write("\n\t");
// Sets dataAvailable again for the count table; its value is the same "true" string.
if(setDataAvailableInCountRow(_jspx_th_rowTag_1, _jspx_page_context))
				return;
      out.write("\t\n\t\t\t      \t");

	TableIteratorTag _jspx_th_iteratorTag_1 = (TableIteratorTag) _jspx_tagPool_iteratorTag.get(TableIteratorTag.class);
	boolean _jspx_th_iteratorTag_1_reused = false;
	try {
	_jspx_th_iteratorTag_1.setPageContext(_jspx_page_context);
	_jspx_th_iteratorTag_1.setParent(_jspx_th_rowTag_1);
	int _jspx_eval_iteratorTag_1 = _jspx_th_iteratorTag_1.doStartTag();
	if (_jspx_eval_iteratorTag_1 != Tag.SKIP_BODY) {
		Integer COLUMN_INDEX = null;
		if (_jspx_eval_iteratorTag_1 != Tag.EVAL_BODY_INCLUDE) {
			out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_iteratorTag_1);
		}
		COLUMN_INDEX = (Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
		do {
      out.write("\n\t\t\t\t\t");

	CellDataTag _jspx_th_cellDataTag_6 = (CellDataTag) _jspx_tagPool_cellDataTag_columnName.get(CellDataTag.class);
	boolean _jspx_th_cellDataTag_6_reused = false;
	try {
	_jspx_th_cellDataTag_6.setPageContext(_jspx_page_context);
	_jspx_th_cellDataTag_6.setParent(_jspx_th_iteratorTag_1);
	// The NAME cell of the count model feeds the page variable name, read by the graph scriptlet.
	_jspx_th_cellDataTag_6.setColumnName("NAME");
	int _jspx_eval_cellDataTag_6 = _jspx_th_cellDataTag_6.doStartTag();
	if (_jspx_eval_cellDataTag_6 != Tag.SKIP_BODY) {
		Object VALUE = null;
		if (_jspx_eval_cellDataTag_6 != Tag.EVAL_BODY_INCLUDE) {
			out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_cellDataTag_6);
		}
		VALUE = _jspx_page_context.findAttribute("VALUE");
		int evalDoAfterBody;
		do {
if(setNameVarFromCountCell(_jspx_th_cellDataTag_6, _jspx_page_context))
				return;
			evalDoAfterBody = _jspx_th_cellDataTag_6.doAfterBody();
			VALUE = _jspx_page_context.findAttribute("VALUE");
		} while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
		if (_jspx_eval_cellDataTag_6 != Tag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.popBody();
		}
	}
	if (_jspx_th_cellDataTag_6.doEndTag() == Tag.SKIP_PAGE) {
		return;
	}
	_jspx_tagPool_cellDataTag_columnName.reuse(_jspx_th_cellDataTag_6);
	_jspx_th_cellDataTag_6_reused = true;
	} finally {
		JspRuntimeLibrary.releaseTag(_jspx_th_cellDataTag_6, _jsp_getInstanceManager(), _jspx_th_cellDataTag_6_reused);
	}
      out.write("\n\t\t\t\t\t");

	CellDataTag _jspx_th_cellDataTag_7 = (CellDataTag) _jspx_tagPool_cellDataTag_columnName.get(CellDataTag.class);
	boolean _jspx_th_cellDataTag_7_reused = false;
	try {
	_jspx_th_cellDataTag_7.setPageContext(_jspx_page_context);
	_jspx_th_cellDataTag_7.setParent(_jspx_th_iteratorTag_1);
	// The COUNT cell feeds rcount, overwriting the value the rule-list pass left in that variable.
	_jspx_th_cellDataTag_7.setColumnName("COUNT");
	int _jspx_eval_cellDataTag_7 = _jspx_th_cellDataTag_7.doStartTag();
	if (_jspx_eval_cellDataTag_7 != Tag.SKIP_BODY) {
		Object VALUE = null;
		if (_jspx_eval_cellDataTag_7 != Tag.EVAL_BODY_INCLUDE) {
			out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_cellDataTag_7);
		}
		VALUE = _jspx_page_context.findAttribute("VALUE");
		int evalDoAfterBody;
		do {
if(setRcountFromCountVar(_jspx_th_cellDataTag_7, _jspx_page_context))
				return;
			evalDoAfterBody = _jspx_th_cellDataTag_7.doAfterBody();
			VALUE = _jspx_page_context.findAttribute("VALUE");
		} while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
		if (_jspx_eval_cellDataTag_7 != Tag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.popBody();
		}
	}
	if (_jspx_th_cellDataTag_7.doEndTag() == Tag.SKIP_PAGE) {
		return;
	}
	_jspx_tagPool_cellDataTag_columnName.reuse(_jspx_th_cellDataTag_7);
	_jspx_th_cellDataTag_7_reused = true;
	} finally {
		JspRuntimeLibrary.releaseTag(_jspx_th_cellDataTag_7, _jsp_getInstanceManager(), _jspx_th_cellDataTag_7_reused);
	}
      out.write("\n\t\t\t\t\t\t");
			// Repeats the count columns while the iterator's doAfterBody returns EVAL_BODY_AGAIN.
			int evalDoAfterBody = _jspx_th_iteratorTag_1.doAfterBody();
			COLUMN_INDEX = (Integer) _jspx_page_context.findAttribute("COLUMN_INDEX");
			if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
				break;
		} while (true);
		if (_jspx_eval_iteratorTag_1 != Tag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.popBody();
		}
	}
	if (_jspx_th_iteratorTag_1.doEndTag() == Tag.SKIP_PAGE) {
		return;
	}
	_jspx_tagPool_iteratorTag.reuse(_jspx_th_iteratorTag_1);
	_jspx_th_iteratorTag_1_reused = true;
	} finally {
		JspRuntimeLibrary.releaseTag(_jspx_th_iteratorTag_1, _jsp_getInstanceManager(), _jspx_th_iteratorTag_1_reused);
	}
      out.write("\n\n\t\t\t\t\t\n\t");
      out.write("\n  ");

      	// Adds one graph point for each pass of the row body. For three rows A=10, B=7 and C=2,
      	// Count becomes [[0,10],[1,7],[2,2]] and Category [[0,"A"],[1,"B"],[2,"C"]].
      	Long rcnt = (Long)pageContext.getAttribute("rcount");
        JSONArray jsacnt = new JSONArray();
       	jsacnt.put(graphintialize);
       	jsacnt.put(rcnt);
       	groupCnt.put(jsacnt);
       	// Puts the same groupCnt array back on every pass; since it is one object, the final value
       	// holds every pair.
       	category.put("Count",groupCnt);
       	
       	String name=(String)pageContext.getAttribute("name");
       	JSONArray jsacategory = new JSONArray();
        jsacategory.put(graphintialize);
	jsacategory.put(name);
	groupName.put(jsacategory);
	
	// Advances the shared x index so the next row's count and name pairs both use the next number.
	graphintialize++;

      out.write("\n\t\t\n\t\t");
			// Repeats the row body while the row tag asks for it.
			int evalDoAfterBody = _jspx_th_rowTag_1.doAfterBody();
			ROW_INDEX = (Integer) _jspx_page_context.findAttribute("ROW_INDEX");
			if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
				break;
		} while (true);
		if (_jspx_eval_rowTag_1 != Tag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.popBody();
		}
	}
	if (_jspx_th_rowTag_1.doEndTag() == Tag.SKIP_PAGE) {
		return;
	}
	_jspx_tagPool_rowTag.reuse(_jspx_th_rowTag_1);
	_jspx_th_rowTag_1_reused = true;
	} finally {
		JspRuntimeLibrary.releaseTag(_jspx_th_rowTag_1, _jsp_getInstanceManager(), _jspx_th_rowTag_1_reused);
	}
      out.write("\n\t\t");
			// Repeats the count table body while its doAfterBody returns EVAL_BODY_AGAIN.
			int evalDoAfterBody = _jspx_th_tableModelTag_1.doAfterBody();
			RECORDS_COUNT = (Long) _jspx_page_context.findAttribute("RECORDS_COUNT");
			START_INDEX = (Long) _jspx_page_context.findAttribute("START_INDEX");
			END_INDEX = (Long) _jspx_page_context.findAttribute("END_INDEX");
			COLUMN_COUNT = (Integer) _jspx_page_context.findAttribute("COLUMN_COUNT");
			ROW_COUNT = (Integer) _jspx_page_context.findAttribute("ROW_COUNT");
			USER_VAR = (String) _jspx_page_context.findAttribute("USER_VAR");
			ORIGINAL_VAR = (String) _jspx_page_context.findAttribute("ORIGINAL_VAR");
			if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
				break;
		} while (true);
		if (_jspx_eval_tableModelTag_1 != Tag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.popBody();
		}
	}
	if (_jspx_th_tableModelTag_1.doEndTag() == Tag.SKIP_PAGE) {
		return;
	}
	_jspx_tagPool_tableModelTag_dataSource.reuse(_jspx_th_tableModelTag_1);
	_jspx_th_tableModelTag_1_reused = true;
	} finally {
		JspRuntimeLibrary.releaseTag(_jspx_th_tableModelTag_1, _jsp_getInstanceManager(), _jspx_th_tableModelTag_1_reused);
	}
      out.write("\n\t\t\t\t\t\t\n\t\t");
	// Category is set once after the loop. The label and the collected series form rulesGraph, the
	// last part added before output.
	category.put("Category", groupName);
	category.put("xaxisLabel","Top Rules");
	js.put("rulesGraph",category);
	
    	// Writes the whole report as one line of JSON through the current writer, after the blank
    	// lines already buffered.
    	out.println(js.toString());
	
} catch (Exception e) {
 	// The stack trace goes to standard error, and the exception is then rethrown to the outer
 	// handler.
 	e.printStackTrace();
 	throw e;
}

      out.write('\n');
    } catch (Throwable t) {
      // SkipPageException means a tag already ended the page on purpose, so it is ignored. For any
      // other error, out is reset to the base writer because it may still point at a tag's body
      // buffer.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // If output has been committed, what is buffered is flushed; otherwise the buffer is
        // cleared so the error handling starts with an empty response. An IOException here is
        // ignored.
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {}
        // The page context passes the error on to the configured error handling; without a page
        // context the error is wrapped in a ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path, including early returns and errors, so each page context obtained
      // above is released.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Runs the body-less data tag that loads "correlation_rulelist" with useparams set to "true". It
   * returns true only when doEndTag answers SKIP_PAGE, which makes _jspService return at once.
   * Otherwise the handler goes back to its pool and the method returns false.
   */
  private boolean loadRuleList(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    // The writer is fetched but not used; this tag writes nothing.
    _jspx_page_context.getOut();
    //  data tag
    TableTag _jspx_th_dataTag_0 = (TableTag) _jspx_tagPool_dataTag_rbbname_attribute_useparams_nobody.get(TableTag.class);
    boolean _jspx_th_dataTag_0_reused = false;
    try {
      _jspx_th_dataTag_0.setPageContext(_jspx_page_context);
      _jspx_th_dataTag_0.setParent(null);
      _jspx_th_dataTag_0.setRbbname("correlation_rulelist");
      _jspx_th_dataTag_0.setAttribute("correlation_rulelist");
      _jspx_th_dataTag_0.setUseparams("true");
      _jspx_th_dataTag_0.doStartTag();
      if (_jspx_th_dataTag_0.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_dataTag_rbbname_attribute_useparams_nobody.reuse(_jspx_th_dataTag_0);
      _jspx_th_dataTag_0_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_dataTag_0, _jsp_getInstanceManager(), _jspx_th_dataTag_0_reused);
    }
    return false;
  }

  /**
   * Sets the page variable dataAvailable to the string "true" inside a rule-list row. It returns
   * true only when the tag asks to skip the page.
   */
  private boolean setDataAvailableInRuleRow(JspTag _jspx_parent, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  core:set
    SetTag _jspx_th_setTag_0 = (SetTag) _jspx_tagPool_setTag_var_value_nobody.get(SetTag.class);
    boolean _jspx_th_setTag_0_reused = false;
    try {
      _jspx_th_setTag_0.setPageContext(_jspx_page_context);
      _jspx_th_setTag_0.setParent(((Tag) _jspx_parent));
      _jspx_th_setTag_0.setVar("dataAvailable");
      _jspx_th_setTag_0.setValue("true");
      _jspx_th_setTag_0.doStartTag();
      if (_jspx_th_setTag_0.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_setTag_var_value_nobody.reuse(_jspx_th_setTag_0);
      _jspx_th_setTag_0_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_setTag_0, _jsp_getInstanceManager(), _jspx_th_setTag_0_reused);
    }
    return false;
  }

  /**
   * Evaluates ${VALUE}, the current cell value exposed by the enclosing cell tag, and stores it as
   * page variable rid. The result is requested as Object, so no conversion happens, which is why
   * _jspService can cast rid straight to Long.
   */
  private boolean setRidVar(JspTag _jspx_parent, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  core:set
    SetTag _jspx_th_setTag_1 = (SetTag) _jspx_tagPool_setTag_var_value_nobody.get(SetTag.class);
    boolean _jspx_th_setTag_1_reused = false;
    try {
      _jspx_th_setTag_1.setPageContext(_jspx_page_context);
      _jspx_th_setTag_1.setParent(((Tag) _jspx_parent));
      _jspx_th_setTag_1.setVar("rid");
      // VALUE is found by a scoped attribute search, so it must be read while the cell tag is
      // still running, which is why this helper is called from inside the cell body.
      _jspx_th_setTag_1.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", Object.class, _jspx_page_context, null));
      _jspx_th_setTag_1.doStartTag();
      if (_jspx_th_setTag_1.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_setTag_var_value_nobody.reuse(_jspx_th_setTag_1);
      _jspx_th_setTag_1_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_setTag_1, _jsp_getInstanceManager(), _jspx_th_setTag_1_reused);
    }
    return false;
  }

  /**
   * Copies the current cell value into page variable rname; the scriptlet reads it as a String
   * before building bundle keys from it.
   */
  private boolean setNameVarFromCell(JspTag _jspx_parent, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  core:set
    SetTag _jspx_th_setTag_2 = (SetTag) _jspx_tagPool_setTag_var_value_nobody.get(SetTag.class);
    boolean _jspx_th_setTag_2_reused = false;
    try {
      _jspx_th_setTag_2.setPageContext(_jspx_page_context);
      _jspx_th_setTag_2.setParent(((Tag) _jspx_parent));
      _jspx_th_setTag_2.setVar("rname");
      _jspx_th_setTag_2.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", Object.class, _jspx_page_context, null));
      _jspx_th_setTag_2.doStartTag();
      if (_jspx_th_setTag_2.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_setTag_var_value_nobody.reuse(_jspx_th_setTag_2);
      _jspx_th_setTag_2_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_setTag_2, _jsp_getInstanceManager(), _jspx_th_setTag_2_reused);
    }
    return false;
  }

  /**
   * Copies the current cell value into page variable rcount for the rule-list pass; the count pass
   * later writes the same variable.
   */
  private boolean setRcountVar(JspTag _jspx_parent, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  core:set
    SetTag _jspx_th_setTag_3 = (SetTag) _jspx_tagPool_setTag_var_value_nobody.get(SetTag.class);
    boolean _jspx_th_setTag_3_reused = false;
    try {
      _jspx_th_setTag_3.setPageContext(_jspx_page_context);
      _jspx_th_setTag_3.setParent(((Tag) _jspx_parent));
      _jspx_th_setTag_3.setVar("rcount");
      _jspx_th_setTag_3.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", Object.class, _jspx_page_context, null));
      _jspx_th_setTag_3.doStartTag();
      if (_jspx_th_setTag_3.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_setTag_var_value_nobody.reuse(_jspx_th_setTag_3);
      _jspx_th_setTag_3_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_setTag_3, _jsp_getInstanceManager(), _jspx_th_setTag_3_reused);
    }
    return false;
  }

  /**
   * Copies the current cell value into page variable grpname, which becomes the rule's category
   * after localization.
   */
  private boolean setGrpnameVar(JspTag _jspx_parent, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  core:set
    SetTag _jspx_th_setTag_4 = (SetTag) _jspx_tagPool_setTag_var_value_nobody.get(SetTag.class);
    boolean _jspx_th_setTag_4_reused = false;
    try {
      _jspx_th_setTag_4.setPageContext(_jspx_page_context);
      _jspx_th_setTag_4.setParent(((Tag) _jspx_parent));
      _jspx_th_setTag_4.setVar("grpname");
      _jspx_th_setTag_4.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", Object.class, _jspx_page_context, null));
      _jspx_th_setTag_4.doStartTag();
      if (_jspx_th_setTag_4.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_setTag_var_value_nobody.reuse(_jspx_th_setTag_4);
      _jspx_th_setTag_4_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_setTag_4, _jsp_getInstanceManager(), _jspx_th_setTag_4_reused);
    }
    return false;
  }

  /**
   * Copies the current cell value into page variable lastmsgtime, which _jspService casts to
   * String.
   */
  private boolean setLastmsgtimeVar(JspTag _jspx_parent, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  core:set
    SetTag _jspx_th_setTag_5 = (SetTag) _jspx_tagPool_setTag_var_value_nobody.get(SetTag.class);
    boolean _jspx_th_setTag_5_reused = false;
    try {
      _jspx_th_setTag_5.setPageContext(_jspx_page_context);
      _jspx_th_setTag_5.setParent(((Tag) _jspx_parent));
      _jspx_th_setTag_5.setVar("lastmsgtime");
      _jspx_th_setTag_5.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", Object.class, _jspx_page_context, null));
      _jspx_th_setTag_5.doStartTag();
      if (_jspx_th_setTag_5.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_setTag_var_value_nobody.reuse(_jspx_th_setTag_5);
      _jspx_th_setTag_5_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_setTag_5, _jsp_getInstanceManager(), _jspx_th_setTag_5_reused);
    }
    return false;
  }

  /**
   * Copies the current cell value into page variable rstatus; _jspService casts it to Integer and
   * unboxes it.
   */
  private boolean setRstatusVar(JspTag _jspx_parent, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  core:set
    SetTag _jspx_th_setTag_6 = (SetTag) _jspx_tagPool_setTag_var_value_nobody.get(SetTag.class);
    boolean _jspx_th_setTag_6_reused = false;
    try {
      _jspx_th_setTag_6.setPageContext(_jspx_page_context);
      _jspx_th_setTag_6.setParent(((Tag) _jspx_parent));
      _jspx_th_setTag_6.setVar("rstatus");
      _jspx_th_setTag_6.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", Object.class, _jspx_page_context, null));
      _jspx_th_setTag_6.doStartTag();
      if (_jspx_th_setTag_6.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_setTag_var_value_nobody.reuse(_jspx_th_setTag_6);
      _jspx_th_setTag_6_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_setTag_6, _jsp_getInstanceManager(), _jspx_th_setTag_6_reused);
    }
    return false;
  }

  /**
   * Runs the body-less data tag that loads "correlation_rulecount" with useparams set to "true".
   * It returns true only on SKIP_PAGE, and it must run before the count table tag reads that data.
   */
  private boolean loadRuleCount(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  data tag
    TableTag _jspx_th_dataTag_1 = (TableTag) _jspx_tagPool_dataTag_rbbname_attribute_useparams_nobody.get(TableTag.class);
    boolean _jspx_th_dataTag_1_reused = false;
    try {
      _jspx_th_dataTag_1.setPageContext(_jspx_page_context);
      _jspx_th_dataTag_1.setParent(null);
      _jspx_th_dataTag_1.setRbbname("correlation_rulecount");
      _jspx_th_dataTag_1.setAttribute("correlation_rulecount");
      _jspx_th_dataTag_1.setUseparams("true");
      _jspx_th_dataTag_1.doStartTag();
      if (_jspx_th_dataTag_1.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_dataTag_rbbname_attribute_useparams_nobody.reuse(_jspx_th_dataTag_1);
      _jspx_th_dataTag_1_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_dataTag_1, _jsp_getInstanceManager(), _jspx_th_dataTag_1_reused);
    }
    return false;
  }

  /**
   * Sets dataAvailable to "true" inside a count-table row, the same variable the rule-list pass
   * sets.
   */
  private boolean setDataAvailableInCountRow(JspTag _jspx_parent, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  core:set
    SetTag _jspx_th_setTag_7 = (SetTag) _jspx_tagPool_setTag_var_value_nobody.get(SetTag.class);
    boolean _jspx_th_setTag_7_reused = false;
    try {
      _jspx_th_setTag_7.setPageContext(_jspx_page_context);
      _jspx_th_setTag_7.setParent(((Tag) _jspx_parent));
      _jspx_th_setTag_7.setVar("dataAvailable");
      _jspx_th_setTag_7.setValue("true");
      _jspx_th_setTag_7.doStartTag();
      if (_jspx_th_setTag_7.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_setTag_var_value_nobody.reuse(_jspx_th_setTag_7);
      _jspx_th_setTag_7_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_setTag_7, _jsp_getInstanceManager(), _jspx_th_setTag_7_reused);
    }
    return false;
  }

  /**
   * Copies the current cell value into page variable name, which the graph scriptlet reads as the
   * label for its point.
   */
  private boolean setNameVarFromCountCell(JspTag _jspx_parent, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  core:set
    SetTag _jspx_th_setTag_8 = (SetTag) _jspx_tagPool_setTag_var_value_nobody.get(SetTag.class);
    boolean _jspx_th_setTag_8_reused = false;
    try {
      _jspx_th_setTag_8.setPageContext(_jspx_page_context);
      _jspx_th_setTag_8.setParent(((Tag) _jspx_parent));
      _jspx_th_setTag_8.setVar("name");
      _jspx_th_setTag_8.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", Object.class, _jspx_page_context, null));
      _jspx_th_setTag_8.doStartTag();
      if (_jspx_th_setTag_8.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_setTag_var_value_nobody.reuse(_jspx_th_setTag_8);
      _jspx_th_setTag_8_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_setTag_8, _jsp_getInstanceManager(), _jspx_th_setTag_8_reused);
    }
    return false;
  }

  /**
   * Copies the current cell value into page variable rcount for the graph pass; _jspService reads
   * it back as a Long count.
   */
  private boolean setRcountFromCountVar(JspTag _jspx_parent, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  core:set
    SetTag _jspx_th_setTag_9 = (SetTag) _jspx_tagPool_setTag_var_value_nobody.get(SetTag.class);
    boolean _jspx_th_setTag_9_reused = false;
    try {
      _jspx_th_setTag_9.setPageContext(_jspx_page_context);
      _jspx_th_setTag_9.setParent(((Tag) _jspx_parent));
      _jspx_th_setTag_9.setVar("rcount");
      _jspx_th_setTag_9.setValue(PageContextImpl.proprietaryEvaluate("${VALUE}", Object.class, _jspx_page_context, null));
      _jspx_th_setTag_9.doStartTag();
      if (_jspx_th_setTag_9.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
      _jspx_tagPool_setTag_var_value_nobody.reuse(_jspx_th_setTag_9);
      _jspx_th_setTag_9_reused = true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_setTag_9, _jsp_getInstanceManager(), _jspx_th_setTag_9_reused);
    }
    return false;
  }
}
