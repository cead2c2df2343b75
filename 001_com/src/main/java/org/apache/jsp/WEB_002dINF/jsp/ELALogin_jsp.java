/*
 * Serves the login screen as HTML, or, when the request carries a stored keep-signed-in cookie, a
 * minimal page whose script posts a hidden login form to j_security_check at once. _jspService
 * does all the work in one pass into a buffered writer. It reads license, authentication, smart
 * card and captcha settings from singletons, loads build properties from a file under the server
 * home, and may list domain names from a database table. It embeds those values into inline script
 * and markup. Localized text comes from pooled message tag handlers, each wrapped in a private
 * helper that returns true when the tag asks to skip the rest of the page; the service method then
 * returns at once. The handler pool is created in _jspInit and released in _jspDestroy, so both
 * calls must bracket every request.
 */
package org.apache.jsp.WEB_002dINF.jsp;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ads.fw.authentication.smartcard.SmartCardHandler;
import com.calvodex.ads.fw.captcha.CaptchaUtil;
import com.calvodex.ads.fw.common.i18n.ADSResourceBundle;
import com.calvodex.ads.fw.common.i18n.I18N;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.ads.fw.ssl.SSLHandler;
import com.calvodex.ela.server.common.authentication.AuthenticationUtil;
import com.calvodex.ela.server.common.authentication.LoginCrdCacheHandler;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.license.LicenseComponents;
import com.calvodex.ela.server.common.license.LicenseHandler;
import com.zoho.za.ela.security.SecurityProvider;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * Servlet class behind the login page; the container calls _jspService once per request, and the
 * two interfaces expose the dependency map and the import sets declared below.
 */
public final class ELALogin_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * One factory shared by every instance; it hands out the per-request page context and the
   * application context that supplies the EL expression factory.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Maps each included resource path to a recorded last-modified value in milliseconds, and is
   * reported through getDependants; its single entry is the captcha include whose markup is
   * written inline in the service method.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Package names reported through getPackageImports; the set is filled once in the static block
   * and only read afterwards.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  /**
   * Fully qualified class names reported through getClassImports; like the package set, it is
   * filled once at class load time.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    // An initial capacity of 1 matches the single dependency entry added next.
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/adsf/jsp/common/Captcha.jsp", Long.valueOf(1621433608000L));
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("com.adventnet.ds.query");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.adventnet.sa.server.util.CommonUtil");
    _jspx_imports_classes.add("java.sql.Connection");
    _jspx_imports_classes.add("com.calvodex.ela.server.common.authentication.AuthenticationUtil");
    _jspx_imports_classes.add("java.util.Date");
    _jspx_imports_classes.add("com.calvodex.ela.server.common.license.LicenseHandler");
    _jspx_imports_classes.add("java.text.SimpleDateFormat");
    _jspx_imports_classes.add("com.calvodex.ads.fw.common.i18n.I18N");
    _jspx_imports_classes.add("com.calvodex.ela.server.common.config.technician.TechnicianUtil");
    _jspx_imports_classes.add("org.json.JSONObject");
    _jspx_imports_classes.add("com.calvodex.ela.server.common.license.LicenseComponents");
    _jspx_imports_classes.add("com.calvodex.ela.server.common.authentication.LoginCrdCacheHandler");
    _jspx_imports_classes.add("com.calvodex.ela.server.common.cache.ServerDetailsBean");
    _jspx_imports_classes.add("javax.servlet.http.Cookie");
    _jspx_imports_classes.add("com.adventnet.db.api.RelationalAPI");
    _jspx_imports_classes.add("com.calvodex.ads.fw.authentication.smartcard.SmartCardHandler");
    _jspx_imports_classes.add("com.adventnet.authentication.AAALOGIN");
    _jspx_imports_classes.add("java.util.Properties");
    _jspx_imports_classes.add("com.zoho.za.ela.security.SecurityProvider");
    _jspx_imports_classes.add("com.calvodex.ads.fw.captcha.CaptchaUtil");
    _jspx_imports_classes.add("java.io.FileInputStream");
    _jspx_imports_classes.add("java.io.File");
    _jspx_imports_classes.add("com.adventnet.sa.server.util.DBUtil");
    _jspx_imports_classes.add("com.calvodex.ads.fw.common.i18n.ADSResourceBundle");
    _jspx_imports_classes.add("com.calvodex.ads.fw.ssl.SSLHandler");
    _jspx_imports_classes.add("com.adventnet.la.util.ProductBundle");
  }

  /**
   * Pool of fmt:message handlers that every _jspx_meth_message helper borrows from and returns to;
   * it is null until _jspInit runs, so no helper may be called before initialization.
   */
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody;

  /**
   * Volatile so the double-checked lazy initialization in _jsp_getExpressionFactory publishes a
   * fully built object to other request threads.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  /**
   * Volatile for the same double-checked pattern; each helper's finally block reads it through
   * _jsp_getInstanceManager when releasing a tag.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Returns the static map itself, so callers see the live object rather than a copy.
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
   * Builds the expression factory on first use: the unsynchronized null test keeps later calls
   * lock-free, and the second test inside the lock stops two threads that both saw null from both
   * assigning.
   */
  public javax.el.ExpressionFactory _jsp_getExpressionFactory() {
    if (_el_expressionfactory == null) {
      synchronized (this) {
        if (_el_expressionfactory == null) {
          // Needs the servlet config, so this is only valid after the servlet has been
          // initialized.
          _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        }
      }
    }
    return _el_expressionfactory;
  }

  /**
   * Same lazy, double-checked scheme as the expression factory; the instance manager is what
   * releaseTag uses to dispose of handlers that are not returned to the pool.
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
   * Creates the handler pool from the servlet config; it runs before any request reaches
   * _jspService.
   */
  public void _jspInit() {
    _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases every pooled handler; after this, no helper may run, because the pool field still
   * points at the released pool.
   */
  public void _jspDestroy() {
    _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.release();
  }

  private static String escapeJavaScriptString(String value) {
    if (value == null) {
      return "";
    }
    // The length is only a starting capacity; every escaped char adds six chars, so the builder
    // grows as needed.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
          || c == '/' || c == '.' || c == '-' || c == '_' || c == '=' || c == ';') {
        sb.append(c);
      } else {
        // A char is at most 0xFFFF, so %04x always gives exactly four digits; a char outside the
        // BMP arrives as two surrogates and is escaped as two sequences.
        sb.append(String.format("\\u%04x", (int) c));
      }
    }
    return sb.toString();
  }

  /**
   * Renders one request: it checks the method, sets up the page context, then either writes the
   * auto-submit page for a remembered user or the full login page, and always ends with the
   * closing html tag. Any helper that reports SKIP_PAGE makes it return immediately, and the
   * finally block still releases the page context.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
	throws java.io.IOException, javax.servlet.ServletException {

final java.lang.String _jspx_method = request.getMethod();
// Allows GET, POST and HEAD, plus any method when the request is dispatched as an error page; for
// example, a PUT receives 405 and no body.
if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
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
      // The content type and charset are set before the writer is obtained, so the UTF-8 encoding
      // applies to everything written.
      response.setContentType("text/html; charset=UTF-8");
      // Arguments: no error page URL, a session is required, an 8192-byte buffer and autoflush on;
      // the buffer is what lets the catch block below discard partial output if nothing has been
      // committed yet.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      // Because the page context was requested with a session, session is used below without a
      // null check.
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write("<!-- $Id $ -->\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n<!DOCTYPE html>");
      out.write("\n<html lang=\"en\">\n\n    ");

        // Clear X-Frame-Options for requests coming from Log360

        if(SecurityProvider.isRequestFromLog360(request)) {
            response.setHeader("X-Frame-Options","");
        }

        String cookiePath = "";

        // cookiePath stays empty unless the request came through a reverse proxy that also sent a
        // ProductContext header; with a header of "/ela" it becomes "Path=/ela;", later appended
        // to the build-number cookie string written by the client script.
        if(CommonUtil.isRequestFromReverseProxy(request))
        {
            String productContext = request.getHeader("ProductContext");
            if(productContext != null)
            {
                cookiePath = "Path="+productContext+";";
            }
        }
        // Decides between the two outputs: it stays true for the full login page and turns false
        // only when the auto-submit page is written.
        boolean showLoginPage = true;
        // Set as a request attribute by whatever forwarded here, it is written into the client
        // script variable read by setDefaultCredential.
        String isAdminPasswordUpdated = (String)request.getAttribute("isAdminPasswordUpdated");
        LicenseComponents.LicenseType licenseType = LicenseHandler.getInstance().getLicenseType();
        // showSlider is true only for the TRIAL and EXTENDEDTRIAL license types; it selects the
        // body class, the feature slider, the product promo block and which of the two footers is
        // written.
        boolean showSlider = licenseType.equals(LicenseComponents.LicenseType.TRIAL) || licenseType.equals(LicenseComponents.LicenseType.EXTENDEDTRIAL);
        try {
            // Any exception thrown in this block is swallowed, leaving showLoginPage true, so a
            // failure reading the cookie falls back to the normal login page.
            JSONObject loginHash = LoginCrdCacheHandler.getLoginCookieFromRequest(request);
            if(loginHash!=null){
                // Auto-login runs only when the request carries neither an ERROR_MSG nor an
                // INITIAL_LOAD_TOKEN attribute; otherwise the stored sign-in is dropped and the
                // cookie expired, so a failed remembered login comes back to the normal form
                // instead of posting again.
                if(request.getAttribute("ERROR_MSG") == null && request.getAttribute("INITIAL_LOAD_TOKEN") == null) {
                    showLoginPage = false;
                    // These flags are set before the form is written: the session attribute and
                    // the request attribute are read by authentication code outside this page.
                    session.setAttribute("fromKeepMeSignedIn", "true");
                    request.setAttribute("AUTHENTICATE_BYEPASS", true);
                    // optString with a null default means a missing key arrives as null, which
                    // JspWriter.print writes as the text null in the hidden field.
                    String domainName = loginHash.optString("DOMAIN",null);
                    String userName = loginHash.optString("USERNAME",null);
                    String authRuleName = loginHash.optString("AUTHRULE_NAME",null);
                    // The emitted page is just a form posting the stored domain, user name and
                    // auth rule with a fixed masked password field, plus a script that submits it
                    // on load; encodeURL may add the session id when cookies are not in use.
                    out.write("\n\n            <head>\n            </head>\n            <body>\n                <form name=\"loginForm\" action=\"");
                    out.print(response.encodeURL("j_security_check"));
                    out.write("\" method=\"post\">\n                    <input type=\"hidden\" name=\"AUTHRULE_NAME\" value=\"");
                    out.print(authRuleName);
                    out.write("\">\n                    <input type=\"hidden\" name=\"domainName\" value=\"");
                    out.print(domainName);
                    out.write("\">\n                    <input type=\"hidden\" name=\"j_username\" value=\"");
                    out.print(userName);
                    out.write("\">\n                    <input type=\"hidden\" name=\"j_password\" value=\"*************\">\n                </form>\n                <script>\n                    document.loginForm.submit();\n                </script>\n            </body>\n\n            ");
                } else {
                    // Clears the server-side remembered state first, then sends a LOGIN_HASH
                    // cookie with max age 0, which tells the browser to delete its copy; path "/"
                    // matches a cookie scoped to the site root.
                    LoginCrdCacheHandler.removeKeepMeSignedIn(request);
                    Cookie ck = new Cookie("LOGIN_HASH", "");
                    ck.setMaxAge(0);
                    ck.setPath("/");
                    response.addCookie(ck);
                }
            }
        } catch(Exception e) {

        }

        // Everything from here to the end of the body is skipped when the auto-submit page was
        // written; only the closing html tag then follows.
        if(showLoginPage) {
      out.write("\n\n\t<head>\n\n\t\t<meta charset=\"utf-8\" />\n\t\t<meta http-equiv=\"X-UA-Compatible\" content=\"IE=EDGE; IE=11; IE=10; IE=9; IE=8;\" />");
      out.write("\n\t\t<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" />\n\t\t<title>");
      // Each helper writes one localized message at the current position; a true result means the
      // tag asked to skip the page, so rendering stops there.
      if (_jspx_meth_message_005f0(_jspx_page_context))
        return;
      // Two jQuery copies load in order: the first is captured as latestJquery and adsjQuery, and
      // the relative-path copy loaded last is captured as jQuery. Plugins attach to whichever copy
      // is global when their script runs, so selectpicker and iCheck are used through latestJquery
      // and the cookie plugin through jQuery; reordering these tags changes which alias has which
      // plugin.
      out.write("</title>\n\t\t<LINK REL=\"SHORTCUT ICON\" HREF=\"images/favicon.ico\" />\n\t\t<link rel=\"stylesheet\" type=\"text/css\" href=\"styles/app1.css\" />\n\t\t<link rel=\"stylesheet\" type=\"text/css\" href=\"styles/app2.css\" />\n\t\t<link rel=\"stylesheet\" type=\"text/css\" href=\"styles/app3.css\" />\n\t\t<link rel=\"stylesheet\" type=\"text/css\" href=\"styles/jquery.bxslider.css\" />\n        <link rel=\"stylesheet\" href=\"/styles/adsf/common/captcha.css\">\n\t\t<script type=\"text/javascript\" language=\"JavaScript\" src=\"/javascript/jquery.min.js\"></script>\n\t\t<script type=\"text/javascript\" language=\"JavaScript\" src=\"/adsf/js/common/components/icheck.min.js\"></script>\n\t\t<script type=\"text/javascript\" src=\"/javascript/bootstrap.js\"></script>\n\t\t<script type=\"text/javascript\" src=\"/javascript/bootstrap-select.min.js\"></script>\n\t\t<script type=\"text/javascript\">\n\t\t    var latestJquery = jQuery.noConflict();\n\t\t    var adsjQuery = jQuery.noConflict();\n\t\t</script>\n\n\t\t<script type=\"text/javascript\" src=\"/javascript/jquery.bxslider.min.js\"></script>\n\n\t\t<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/jquery.min.js\"></script>\n");
      out.write("\t\t<script type=\"text/javascript\">\n\t\t    var jQuery = jQuery.noConflict();\n\t\t</script>\n\t\t<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/sacommon.js\"></script>\n\t\t<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/jquery-utils.js\"></script>\n\t\t<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/jquery.cookie.js\"></script>\n\t\t<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/jquery-ui.min.js\" ></script>\n\t\t<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/elascript.js\"></script>\n\t\t<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/setLayerPosition.js\"></script>\n\t\t<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/LAUtils.js\"></script>\n\t\t<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/json2.js\"></script>\n\t\t<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/jstorage.js\"></script>\n\t\t<script type=\"text/javascript\" language=\"JavaScript\" src=\"javascript/jstz.min.js\"></script>\n");
      out.write("\t\t<script type=\"text/javascript\" language=\"JavaScript\" src=\"/adsf/js/common/JumpTo.js\" ></script>\n\t\t<script type=\"text/javascript\" language=\"JavaScript\" src=\"/adsf/js/common/sso/CustomSSO.js\"></script>\n\t\t<script type=\"text/javascript\" language=\"JavaScript\" src=\"/adsf/js/common/WindowHandler.js\"></script>\n\n\t\t<style type=\"text/css\">\n\t\t\thtml,\n\t\t\tbody {\n\t\t\t\theight: 100%;\n\t\t\t\toverflow: hidden;\n\t\t\t}\n\t\t</style>\n\n\t\t");

        // Stored on the application context, so every session and page in the web app sees the
        // same demo flag, refreshed on each render of this page.
        application.setAttribute("isDemo", com.adventnet.sa.server.util.CommonUtil.isDemo());
        String logout = request.getParameter("logout");

        // Rebranding strings fill the promo links and the footer; the promo URLs are written
        // inside single-quoted window.open calls.
        ProductBundle bundle = ProductBundle.getInstance();
        String company = bundle.getRebrandingString("CompanyName");
        String website = bundle.getRebrandingString("CompanyWebsite");
        String productWeb = bundle.getRebrandingString("ProductWebsite");
        String supportMail = bundle.getRebrandingString("SupportEMail");
        String brandName = bundle.getRebrandingString("BrandName");

        String admpurl = bundle.getRebrandingString("Admpurl");
        String o365url = bundle.getRebrandingString("Ompurl");
        String adsspurl = bundle.getRebrandingString("Adsspurl");
        String ad360url = bundle.getRebrandingString("Ad360url");

        // The client checkAndLogin error handler reads this header: when the probe request comes
        // back with isLoginPage true it submits the form, otherwise it redirects to the root.
        response.addHeader("isLoginPage","true");
        // Both date keys are reset to null for the session whenever the login page is shown.
        session.setAttribute("startDate",null);
        session.setAttribute("endDate", null);

        // Only requests with reqFrm set to fwaas get this: pattern "Z" formats the server's
        // current offset, so an offset of minus five hours gives "(GMT-0500)", which is sent as a
        // response header and kept in the session with the admin-server flag.
        if ("fwaas".equals(request.getHeader("reqFrm"))) {
            SimpleDateFormat sdf = new SimpleDateFormat("Z");
            String timeZoneVal = "(GMT" + sdf.format(new Date(System.currentTimeMillis())) +")";
            response.addHeader("collTimeZone", timeZoneVal);
            session.setAttribute("collTimeZone", timeZoneVal);
            session.setAttribute("isAdminServerRequest", "true");
        }
        // True when premium features are allowed; it gates the domain selector here and is written
        // as the client variable license that authenticationType tests.
        boolean license = LicenseHandler.getInstance().isPremiumFeaturesAllowed();




        // Built from the server.home system property; if that property is unset,
        // System.getProperty returns null and the path starts with the text null, so the load
        // below fails.
        String buildFile = System.getProperty("server.home")+File.separator+"troubleshooting"+File.separator+"build.properties";

        FileInputStream fi = null;
        Properties buildProp = new Properties();

        // A missing or unreadable file is only logged; buildProp then stays empty and the three
        // lookups below return null.
        try{
            fi = new FileInputStream(new File(buildFile));
            buildProp.load(fi);
        }
        catch(Exception e){
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        finally{
            // The stream is closed in finally so it is released whether or not load succeeded; a
            // failure to close is only printed.
            try{
                if(fi!=null) fi.close();
            }catch(Exception ee){
              ee.printStackTrace();
            }
        }
        // Properties.get returns Object, hence the casts; if the file lacked buildnumber,
        // currentbuildNumber in the script becomes the text null.
        String buildVersion = (String)buildProp.get("buildversion");
        String buildNumber = (String)buildProp.get("buildnumber");
        String buildDate = (String)buildProp.get("builddate");

      // The three server values are written straight into the script: isAdminPasswordUpdated and
      // buildNumber inside single quotes, license as a bare true or false literal.
      out.write("\n\n\t\t<script>\n\t\tvar isAdminPasswordUpdated = '");
      out.print(isAdminPasswordUpdated);
      out.write("';\n\t\tvar license = ");
      out.print(license);
      out.write(";\n\t\tvar currentbuildNumber = '");
      out.print(buildNumber);
      // userType reveals the domain list when its argument is the text 'true', saves an emberapp
      // hash route as a cookie for 3 days with dots in place of slashes, and applies iCheck to the
      // checkbox. dynamicDomains posts the typed user name to /event/domainAuth and, if the JSON
      // reply has DOMAIN, selects it and re-runs authenticationType.
      out.write("';\n\t\tfunction userType(isOtherLoginMeansAvailable)\n\t\t{\n\t\t\tif(isOtherLoginMeansAvailable == 'true')\n\t\t\t{\n\t\t\t\tlatestJquery(\"#domainLists\").css(\"visibility\",\"visible\"); // No I18N\n\t\t\t}\n\n\t\t\tif(window.location.hash.length>=2 && window.location.href.indexOf(\"emberapp\")!==-1) { // No I18N\n\t\t\t\tvar loc = window.location.hash.replace(\"#/\",\"\").replace(/\\//g, '.'); // No I18N\n\t\t\t\tjQuery.cookie(\"emberRoute\",loc,{expires:3, path:\"/\"}); // No I18N\n\t\t\t}\n\t\t\tlatestJquery(\"#checkbox\").not(\"[data-toggle='toggle']\").iCheck({ // No I18N\n       \t\t\tcheckboxClass: 'iCheck icheckbox_minimal' // No I18N\n    \t\t});\n\t\t}\n\n\t\tfunction dynamicDomains()\n\t\t{\n\t\t\tif(latestJquery(\"#username\").val() !== \"\") {\n\t\t\t    latestJquery.ajax({\n\t\t\t        method: \"POST\",  // No I18N\n                    url: \"/event/domainAuth?\",  // No I18N\n                    dataType: \"json\",  // No I18N\n                    data: \"GET_POSSIBLE_DOMAINS=true&username=\" + encodeURIComponent(latestJquery(\"#username\").val()),  // No I18N\n                    success:function(data){\n");
      // keepUserSignedIn maps the radius choice to the local domain string, then posts user name,
      // password, domain, auth rule and KEEPME_SIGNEDIN_CREATE=true to /event/domainAuth.
      out.write("                        if(typeof data.DOMAIN !== \"undefined\") {\n                            latestJquery(\".selectpicker\").selectpicker(\"val\",data.DOMAIN);  // No I18N\n                            authenticationType();\n                        }\n                    }\n                 });\n\t\t\t}\n\t\t}\n\n\t\tfunction keepUserSignedIn()\n\t\t{\n\t\t    var domain = latestJquery(\"#domainSelector\").val().trim();//No I18N\n\t\t\tdomain = (domain === \"radius\")?\"");
      out.print( "EventLog Authentication" );
      // Both the success and the error callbacks call signIn, so the form is submitted whether or
      // not the remembered-login call succeeded. signInWithCondition chooses between the two paths
      // by the checked class on the custom checkbox, not the hidden input.
      out.write("\":domain;//No I18N\n\t\t\tif(latestJquery(\"#username\").val() !== \"\") {//No I18N\n\t\t\t    latestJquery.ajax({\n\t\t\t        method: \"POST\",  // No I18N\n                    url: \"/event/domainAuth?\",  // No I18N\n                    dataType: \"json\",  // No I18N\n                    data: \"username=\" + encodeURIComponent(latestJquery(\"#username\").val())  // No I18N\n                        + \"&\" + \"password=\" +  encodeURIComponent(latestJquery(\"#password\").val())\n                        + \"&\" + \"domain=\" + domain\n                        + \"&\" + \"KEEPME_SIGNEDIN_CREATE=true\"\n                        + \"&\" + \"authRuleName=\" + encodeURIComponent(document.loginForm.AUTHRULE_NAME.value),\n                     success:function(json){\n                        signIn();\n                     },\n                     error:function(json){\n                        signIn();\n                     }\n                });\n\t\t\t}\n\t\t}\n\n\t\tfunction signIn()\n\t\t{\n\t\t\tdocument.loginForm.submit();\n\t\t}\n\n\t\tfunction signInWithCondition()\n\t\t{\n\t\t    if(latestJquery(\"#keepMeSigned .iCheck\").hasClass(\"checked\"))\n");
      // checkAndLogin first runs check and checkForNull, then sends an empty POST to
      // /j_security_check as a probe; success submits the form, an error whose response has the
      // isLoginPage header also submits it, and any other error sends the browser to the root.
      out.write("            {\n                keepUserSignedIn();\n            }\n            else\n            {\n                signIn();\n            }\n\t\t}\n\n\t\tfunction checkAndLogin() {\n\t\t\tif(check() && checkForNull()) {\n    \t\t\tlatestJquery.ajax({\n    \t\t\t\turl: \"/j_security_check\", // No I18N\n    \t\t\t\tasync: true,\n    \t\t\t\ttype : 'POST', // No I18N\n    \t\t\t\tsuccess:function(){\n    \t\t\t\t    signInWithCondition();\n    \t\t\t\t},\n    \t\t\t\terror:function(jqXHR,textStatus,errorThrown){\n    \t\t\t\t    if(jqXHR.getResponseHeader('isLoginPage') === \"true\" || jqXHR.getResponseHeader('isLoginPage') === true) {\n                            \t\t\t\t\tsignInWithCondition();\n                            \t\t\t\t}\n                            \t\t\t\telse {\n                            \t\t\t\t\twindow.location.href=\"/\";\n                            \t\t\t\t}\n    \t\t\t\t}\n    \t\t\t});\n\t\t\t}\n\t\t}\n\n\t\tfunction loadLogin()\n\t\t{\n\t\t\tlatestJquery(\"#username\").val(\"\");  //No I18N\n\t\t\tlatestJquery(\"#password\").val(\"\");  //No I18N\n\t\t}\n\n\t\tfunction authenticationType()\n\t\t{\n\t\t\tvar seldomain = latestJquery(\"#domainSelector\").val().trim();  //No I18N\n");
      // authenticationType stops with a message when AD authentication is off and the selection is
      // neither the local domain nor radius.
      out.write("\n\t\t\tif(!isADAuthEnabled && seldomain !== '");
      out.print( "EventLog Authentication" );
      out.write("' && seldomain !== 'radius') {\n\t\t\t\tlatestJquery(\"#message\").text('");
      if (_jspx_meth_message_005f1(_jspx_page_context))
        return;
      // With the local domain or 'Nothing selected' the rule is Authenticator and domainName
      // copies the selection.
      out.write("');  //No I18N\n\t\t\t\tlatestJquery(\"#messageBlock\").show(); // No I18N\n\t\t\t\treturn;\n\t\t\t}\n\n\t\t\tdocument.loginForm.AUTHRULE_NAME.disabled=false;\n\t\t\tif(seldomain === '");
      out.print( "EventLog Authentication" );
      // Radius with a license uses RadiusAuthenticator and posts the local domain string; any
      // other domain with a license uses Authenticator with that domain. Example: choosing radius
      // with license true gives AUTHRULE_NAME=RadiusAuthenticator. Without a license and with a
      // non-local choice, neither branch runs and the fields keep their earlier values.
      out.write("' || seldomain === 'Nothing selected')\n\t\t\t{\n\t\t\t\tdocument.loginForm.AUTHRULE_NAME.value='Authenticator'; //No I18N\n\t\t\t\tdocument.loginForm.domainName.disabled=false;\n\t\t\t\tdocument.loginForm.domainName.value=seldomain;\n\t\t\t}\n\t\t\telse if(seldomain=='radius' && license)\n\t\t\t{\n\t\t\t\tdocument.loginForm.AUTHRULE_NAME.value='RadiusAuthenticator'; //No I18N\n\t\t\t\tdocument.loginForm.domainName.disabled=false;\n                document.loginForm.domainName.value='");
      out.print( "EventLog Authentication" );
      // loginSubmit calls authenticationType before checkAndLogin so the hidden fields are filled
      // before validation. autoReloadForNewBuild compares the ELABuildNumber cookie with the
      // current build: for a cookie of 100 and build 101 it stores 101 and reloads once; on the
      // reload the values match, so there is no further reload.
      out.write("';\n\t\t\t}\n\t\t\telse if(license)\n\t\t\t{\n\t\t\t\tdocument.loginForm.AUTHRULE_NAME.value='Authenticator'; //No I18N\n\t\t\t\tdocument.loginForm.domainName.disabled=false;\n\t\t\t\tdocument.loginForm.domainName.value=seldomain;\n\t\t\t}\n\t\t\tdocument.loginForm.clientTimeZoneID.value = jstz.determine().name();\n\t\t}\n\n\t\tfunction loginSubmit() {\n\t\t\tlatestJquery('#loginBtn').button('loading'); //No I18N\n\t\t\tauthenticationType();\n\t\t\tcheckAndLogin();\n\t\t}\n\t\tfunction autoReloadForNewBuild()\n\t\t{\n\t\t\tif(typeof document.cookie !== \"undefined\")\n\t\t\t{\n\t\t\t\tvar versionNumber = getCookie(\"ELABuildNumber\");//No I18n\n\t\t\t\tif(versionNumber === null || (versionNumber.toString() !== currentbuildNumber.toString())) {\n                        document.cookie = \"ELABuildNumber=\"+currentbuildNumber+\";\" + \"");
      // cookiePath lands inside a double-quoted script string; "Path=/x;" passes unchanged because
      // = / ; are kept, while a quote or space would become an escape sequence.
      out.print(escapeJavaScriptString(cookiePath));
      out.write("\";\n\t\t\t\t\tlocation.reload(true);\n\t\t\t\t}\n\t\t\t}\n\t\t\telse\n\t\t\t{\n                    document.cookie = \"ELABuildNumber=\"+currentbuildNumber+\";\" + \"");
      out.print(escapeJavaScriptString(cookiePath));
      // checkForNull only acts when a DIGEST captcha field exists; a blank value shows the captcha
      // message, resets the login button and returns false so no request is sent.
      out.write("\";\n\t\t\t\tlocation.reload(true);\n\t\t\t}\n\t\t}\n\n\t\tfunction setDefaultCredential() {\n\t\t\tif( isAdminPasswordUpdated == null || isAdminPasswordUpdated == \"\" || isAdminPasswordUpdated == \"false\")\n\t\t\t{\n\t\t\t\tdocument.getElementById('username').value=\"admin\";//NO I18N\n\t\t\t\tdocument.getElementById('password').value=\"admin\";//NO I18N\n\t\t\t\t//document.login.j_username.focus();\n\t\t\t}\n\t\t}\n\t\tfunction checkForNull()\n\t\t{\n\t\t\tif(document.loginForm.DIGEST != undefined && (document.loginForm.DIGEST.value).trim() === \"\")\n\t\t\t{\n\t\t\t\tlatestJquery(\"#message\").text('");
      if (_jspx_meth_message_005f2(_jspx_page_context))
        return;
      out.write("');  //No I18N\n\t\t\t\tlatestJquery(\"#messageBlock\").show(); // No I18N\n\t\t\t\tlatestJquery('#loginBtn').button('reset'); //No I18N\n\t\t\t\treturn false;\n\t\t\t}\n\t\t\treturn true;\n\t\t}\n\t\t</script>\n\t</head>\n\n\t");

		// Both flags are read once per render and decide the userType argument, the wrapper CSS
		// class, the selector markup and whether domain names are queried.
		boolean ADAuthEnabled =  AuthenticationUtil.isADAuthEnabled();
		boolean isRadiusConfigured = AuthenticationUtil.isRadiusEnabled();

	
      out.write('\n');
      out.write('	');
 // The two body tags differ only in login-container-center, which is added when the slider is
 // hidden; the boolean OR prints as the text true or false for userType.
 if (showSlider) { 
      out.write("\n	<body onload=\"userType('");
      out.print( ADAuthEnabled || isRadiusConfigured );
      out.write("');setDefaultCredential()\" class=\"ela-newflat login-bg\">\n	");
 } else { 
      out.write("\n	<body onload=\"userType('");
      out.print( ADAuthEnabled || isRadiusConfigured );
      out.write("');setDefaultCredential()\" class=\"ela-newflat login-bg login-container-center\">\n	");
 } 
      // autoReloadForNewBuild runs as the body is parsed, before onload, so a stale build reloads
      // before anything else; isADAuthEnabled becomes a global that authenticationType reads.
      out.write("\n	<script language=\"JavaScript\" type=\"text/JavaScript\">\n	autoReloadForNewBuild();//force reload for changes in css and js\n	var isADAuthEnabled = ");
      out.print( ADAuthEnabled );
      // check rejects an empty user name or password with a message and a reset button,
      // lower-cases the user name, and if the hidden domainName is blank enables it and sets the
      // local domain string.
      out.write(";\n\n	function check()\n	{\n		if (latestJquery(\"#username\").val() === \"\")\n		{\n			latestJquery(\"#message\").text('");
      if (_jspx_meth_message_005f3(_jspx_page_context))
        return;
      out.write("');  //No I18N\n			latestJquery(\"#messageBlock\").show(); // No I18N\n			latestJquery('#loginBtn').button('reset'); //No I18N\n			return false;\n		}\n\n		if (latestJquery(\"#password\").val() === \"\")\n		{\n			latestJquery(\"#message\").text('");
      if (_jspx_meth_message_005f4(_jspx_page_context))
        return;
      out.write("');  //No I18N\n			latestJquery(\"#messageBlock\").show(); // No I18N\n			latestJquery('#loginBtn').button('reset'); //No I18N\n			return false;\n		}\n\n		//Convert the username to lowercase to overcome the login issue in mickey\n		latestJquery(\"#username\").val(latestJquery(\"#username\").val().toLowerCase());  // No I18N\n\n		var domainName = latestJquery(\"#domainName\").val().trim();  // No I18N\n		if (domainName === \"\" || domainName === null)\n		{\n		    document.loginForm.domainName.disabled=false;\n        	document.loginForm.domainName.value='");
      out.print( "EventLog Authentication" );
      // handleCheckbox toggles the checked class itself because the real checkbox is hidden;
      // onLoginBySmartCard submits the separate smart card form written at the end of the body.
      out.write("'; //No I18N\n		}\n		return true;\n	}\n\n	function handleCheckbox() {\n		if(latestJquery(\"#keepMeSigned .iCheck\").hasClass(\"checked\")) {\n			latestJquery(\"#keepMeSigned .iCheck\").removeClass(\"checked\"); // No I18N\n		}\n		else {\n			latestJquery(\"#keepMeSigned .iCheck\").addClass(\"checked\"); // No I18N\n		}\n	}\n	function onLoginBySmartCard(){\n		latestJquery('form[name=\"loginSmartCard\"]').submit();//No I18N\n	}\n	</script>\n\n	<form name=\"loginForm\" action=\"");
      out.print(response.encodeURL("j_security_check"));
      // Hidden defaults: the rule is Authenticator, domainName starts disabled with value Local,
      // so browsers leave it out of the post until script enables it, and KEEPME_SIGNEDIN_CREATE
      // starts false.
      out.write("\" method=\"post\">\n\n	<input type=\"hidden\" name=\"AUTHRULE_NAME\" value=\"Authenticator\" />\n	<input type=\"hidden\" name=\"domainName\" id=\"domainName\" disabled value=\"Local\" />\n	<input type=\"hidden\" name=\"clientTimeZoneID\" value=\"\" />\n	<input type=\"hidden\" name=\"KEEPME_SIGNEDIN_CREATE\" value=\"false\" />\n\n	<div class=\"loginbox\">\n        <!--Left-->\n		");
 // Three slides follow, each a header and a content message; the same showSlider flag later
 // enables the bxSlider call in the ready handler.
 if (showSlider) { 
      out.write("\n        <div class=\"login-slides pull-left\">\n            <ul class=\"loginslider\">\n                <li><span class=\"slider-icon slider-1\"></span><span class=\"slider-content\">\n					<h2>");
      if (_jspx_meth_message_005f5(_jspx_page_context))
        return;
      out.write("</h2>\n					<p>");
      if (_jspx_meth_message_005f6(_jspx_page_context))
        return;
      out.write("</p>\n					</span></li>\n				<li><span class=\"slider-icon slider-2\"></span><span class=\"slider-content\">\n					<h2>");
      if (_jspx_meth_message_005f7(_jspx_page_context))
        return;
      out.write("</h2>\n					<p>");
      if (_jspx_meth_message_005f8(_jspx_page_context))
        return;
      out.write("</p>\n					</span></li>\n                <li><span class=\"slider-icon slider-3\"></span><span class=\"slider-content\">\n					<h2>");
      if (_jspx_meth_message_005f9(_jspx_page_context))
        return;
      out.write("</h2>\n					<p>");
      if (_jspx_meth_message_005f10(_jspx_page_context))
        return;
      out.write("</p>\n					</span></li>\n            </ul>\n        </div>\n		");
 } 
      out.write("\n		<div id=\"loginmain\" class=\"login-container pull-right\">\n			");


            String cssClass;
            // The wrapper gets extra padding exactly when the domain selector is absent, using the
            // same condition as the selector block below.
            if(license && (ADAuthEnabled || isRadiusConfigured)){
                cssClass = "login-wrap";
            }
            else{
                cssClass = "login-wrap extra-padding";
            }
          
      out.write("\n			<div id=\"login\" class=\"");
      out.print( cssClass );
      out.write("\">\n				<div class=\"product-logo\">\n					<img src=\"images/eventlog_login_logo.png\">\n				</div>\n\n				<div id=\"messageBlock\" class=\"lalert\" style=\"display: none;\">\n					<i class=\"ela-inline-icon icn-status-danger\"></i>\n					<span id=\"message\"></span>\n				</div>\n\n				<div id=\"logout\" class=\"lalert lsuccess-alert\" style=\"display: none;\">\n					<i class=\"ela-inline-icon icn-status-success\"></i>\n					<span>");
      if (_jspx_meth_message_005f11(_jspx_page_context))
        return;
      out.write("</span>\n				</div>\n			");
 // Checked first: product=eventlog shows the logged-out notice and hides it again after 2000 ms.
 if(request.getParameter("product")!=null && "eventlog".equals(request.getParameter("product"))) {
      out.write("\n			<input type=\"hidden\" name=\"forChecking\" value=\"\" />\n			<script>\n			latestJquery(\"#logout\").show(); // No I18N\n			setTimeout(\"getIdObj('logout').style.display='none'\",2000); // No I18N\n			</script>\n			");
} else if(request.getAttribute("login_status")==null) {
      out.write("\n			<input type=\"hidden\" name=\"forChecking\" value=\"");
      out.print((String)request.getAttribute("login_status"));
      out.write("\" />\n			");
} else {
      // Otherwise a failed login is shown: an ERROR_MSG attribute takes precedence over the
      // default invalid-name message, and the message block is made visible.
      out.write("\n			<input type=\"hidden\" name=\"forChecking\" value='");
      if (_jspx_meth_message_005f12(_jspx_page_context))
        return;
      out.write("' />\n			<SCRIPT LANGUAGE=\"javascript\" type=\"text/javascript\">\n			");
 if(request.getAttribute("ERROR_MSG") != null) { 
      out.write("\n				document.getElementById('message').innerHTML = ' ");
      out.print( request.getAttribute("ERROR_MSG") );
      out.write(" ';\n				");
 } else { 
      out.write("\n				document.getElementById('message').innerHTML ='");
      if (_jspx_meth_message_005f13(_jspx_page_context))
        return;
      out.write("';\n				");
 } 
      out.write("\n			latestJquery(\"#messageBlock\").show(); // No I18N\n			</SCRIPT>\n			");
}
      // Enter in the user name field runs loginSubmit, and a change triggers the domain lookup by
      // user name.
      out.write("\n			<ul>\n\n				<li>\n					<input type=\"text\" tabindex=\"1\" name=\"j_username\" id=\"username\" onkeydown=\"if (event.keyCode == 13) { loginSubmit(); }\" onchange='dynamicDomains()' class=\"linput\" placeholder=\"");
      if (_jspx_meth_message_005f14(_jspx_page_context))
        return;
      // Enter in the password field runs loginSubmit and returns false so the browser does not
      // also submit the form itself.
      out.write("\" />\n					<span class=\"add-on form-icn-user\"></span>\n				</li>\n\n				<li>\n					<input type=\"password\" autocomplete=\"off\" tabindex=\"2\" name=\"j_password\" id=\"password\" onkeydown=\"if (event.keyCode == 13) { loginSubmit(); return false; }\" class=\"linput\" placeholder=\"");
      if (_jspx_meth_message_005f15(_jspx_page_context))
        return;
      out.write("\" />\n					<span class=\"add-on form-icn-password\"></span>\n				</li>\n\n				");
 // The visible selector appears only with premium features and AD or RADIUS enabled; otherwise a
 // hidden select with just the local option is written, so script that reads #domainSelector still
 // gets a value.
 if(license && (ADAuthEnabled || isRadiusConfigured)) { 
      out.write("\n\n				<li class=\"logon-to\">\n					<span class=\"domain-label\">");
      if (_jspx_meth_message_005f16(_jspx_page_context))
        return;
      out.write("</span>\n				</li>\n\n				<li>\n					<div id=\"domainLists\">\n						<select name=\"domains\" id=\"domainSelector\" class=\"selectpicker login-select\" data-width=\"100%\" onChange='authenticationType()'>\n						    <option value=\"");
      // The first option is always the local domain string, so it is the default selection.
      out.print( "EventLog Authentication" );
      out.write('"');
      out.write('>');
      if (_jspx_meth_message_005f17(_jspx_page_context))
        return;
      out.write("</option>\n							");
 // The radius option appears only when RADIUS is configured; authenticationType treats its value
 // radius specially.
 if(isRadiusConfigured){ 
      out.write("<option value=\"radius\">");
      if (_jspx_meth_message_005f18(_jspx_page_context))
        return;
      out.write("</option>");
 } 

							// Domain names are listed only when AD authentication is on: a
							// distinct select of DOMAINNAME from AaaLogin, filtered by a criteria
							// on the fixed local domain string.
							if(ADAuthEnabled ) {
								SelectQueryImpl selectQuery = new SelectQueryImpl(new Table("AaaLogin"));
								Column col = Column.getColumn("AaaLogin","DOMAINNAME");
								selectQuery.addSelectColumn(col.distinct());
								selectQuery.setCriteria(new Criteria(col,"EventLog Authentication",1));
								Connection connection = null;
								DataSet dataSet = null;

								try
								{
									RelationalAPI relationalAPI = RelationalAPI.getInstance();
									connection = relationalAPI.getConnection();
									dataSet = relationalAPI.executeQuery(relationalAPI.getSelectSQL(selectQuery),connection);
									// Each row becomes an option whose value and visible text are
									// both the first column; duplicates are already removed by
									// distinct.
									while (dataSet.next())
									{
									
      out.write(" <option value=\"");
      out.print( dataSet.getValue(1) );
      out.write('"');
      out.write('>');
      out.print( dataSet.getValue(1) );
      out.write("</option> ");

									}
								}
								catch(Exception e)
								{
									// A query failure is only printed; options already written
									// stay, and the select is still closed after this block.
									e.printStackTrace();
								}
								finally
								{
								        // Runs on success and failure alike; the helpers are
								        // passed null for the statement and result set they do not
								        // use.
								        DBUtil.closeResultSetOrDataSet(null, dataSet);
								        DBUtil.closeStmtAndConnection(null, connection);
								}
							} 
      out.write("\n						</select>\n\n					</div>\n				</li>\n				");
} else { 
      out.write("\n				<li>\n					<select name=\"domains\" id=\"domainSelector\" style=\"display:none;\" data-width=\"100%\">\n						<option value=\"");
      out.print( "EventLog Authentication" );
      out.write("\"></option>\n					</select>\n				</li>\n				");
} 
      out.write("\n\n				");
// The first-time hint shows when the admin account still has its default password and there are
// fewer than 3 users, so with 2 users it appears and with 3 it does not.
if(TechnicianUtil.doesAdminHaveDefPassword() && TechnicianUtil.getNumberOfUsers() < 3 ) { 
      out.write("\n\n					<li>\n						<span id=\"firstTimeInfo\" class=\"scoop scoop-info\">\n							");
      if (_jspx_meth_message_005f19(_jspx_page_context))
        return;
      out.write("\n						</span>\n					</li>\n\n					");
 } 
      out.write("\n\n                <li id=\"Login_Captcha\" class=\"captcha ela-inline\">\n                    ");
      // The captcha include starts here, written inline into the same list item.
      out.write("\n<META HTTP-EQUIV=\"PRAGMA\" CONTENT=\"NO-CACHE\">\n");
      out.write("\n<script type=\"text/javascript\" language=JavaScript  src=\"adsf/js/common/AudioCaptcha.js?bN=MEONEFW_5059\"></script><script type=\"text/javascript\" language=JavaScript  src=\"adsf/js/common/WindowHandler.js?bN=MEONEFW_5059\"></script>");

String scheme,host,context,captchaUrl,imgUrl,audioUrl;
String typeOfKey = "text";
scheme = request.getScheme();
host = request.getHeader("Host");
context = request.getContextPath().toString();
// Scheme, Host header and context path are joined into an absolute base.
captchaUrl = scheme+"://"+host+context+"/";
// The t parameter is the current time in milliseconds modulo 1000, so it is always between 0 and
// 999; a clock value ending in 456 gives t=456.
imgUrl = context+"/static/hip?t="+System.currentTimeMillis()%1000;
// Ends with t= because the client script appends the current milliseconds each time audio is
// requested.
audioUrl = context+"/static/audio?t=";

// The session value wins; only a null or empty session value falls back to the configured
// IS_AUDIO_CAPTCHA_ENABLED parameter.
String enAudioCaptcha = (String)session.getAttribute("audioCaptchaStatus");
if (enAudioCaptcha == null || enAudioCaptcha.equals("")) {
    enAudioCaptcha = CaptchaUtil.getCaptchaParam("IS_AUDIO_CAPTCHA_ENABLED");
                                                    
}

// 0 means the captcha is shown and 1 means hidden; the client functions reloadCaptcha and
// playCaptcha act only when hideCap is 0.
int hideCap = CaptchaUtil.isCaptchaEnabled(session) ? 0 : 1;
// The bundle is resolved for this request and supplies the placeholder and tooltip text below.
ADSResourceBundle capRb = I18N.getInstance().getBundle(request);


      out.write("<script>hideCap=");
      out.print(hideCap);
      // play takes the Web Audio path only when the user agent has Safari and not Chrome: it first
      // plays at volume 0, then after 200 ms at full volume, and disconnects after 3500 ms; every
      // other browser goes to playCaptcha. reloadCaptcha climbs four parent nodes from the button
      // to reach the image and appends milliseconds to its src.
      out.write(";\nfunction runonLoad()\n{\ntry {\nwindow.AudioContext = window.AudioContext || window.webkitAudioContext;\nwindow.audioContext = new window.AudioContext();\n} catch (e) {\n//console.log(\"No Web Audio API support\");\n}\n}\nfunction play(value)\n{\nif(value==\"start\")\n{\ndocument.forms[0].DIGEST.focus();\n}\nif (navigator.userAgent.indexOf('Safari') != -1 && navigator.userAgent.indexOf('Chrome') == -1)\n{\nvar backgroundMusic;\nvar date = new Date();\nvar audio = \"");
      out.print(audioUrl);
      // playCaptcha picks its container from the captchaPage hidden input, which this page sets to
      // Login near the end of the body.
      out.write("\"+date.getMilliseconds();\nbackgroundMusic = new AudioCaptchaAudio(audio);\nbackgroundMusic.setVolume(0);backgroundMusic.play();\nif(value==\"start\"){\ndisableButtons(3200);\nsetTimeout(function(){\nbackgroundMusic.setVolume(100);\nbackgroundMusic.play();\n}, 200);\nsetTimeout(function(){\nbackgroundMusic.disconnectSrc();\n}, 3500);\n}\n}\nelse if(value == \"start\")\n{\nplayCaptcha();\n}\n}\nfunction validateCaptcha(th)\n{\nvar captcha = th.value;\nif(captcha == '' || captcha == document.getElementById('CAP_DEF_TXT').value)\n{\nreturn false;\n}\nreturn true;\n}\nfunction reloadCaptcha(th)\n{\nif(hideCap == 0)\n{\ndocument.forms[0].DIGEST.value = \"\";\nth=th.parentNode.parentNode.parentNode.parentNode;\nvar da = new Date();\nth.getElementsByTagName('img')[0].src=th.getElementsByTagName('img')[0].src+da.getMilliseconds();//NO I18N\n}\n}\nfunction playCaptcha()\n{\nif(hideCap == 0)\n{   \nif(document.getElementById('captchaPage').value==\"Login\"){page=\"Login_Captcha\";}//No I18N\nelse if(document.getElementById('captchaPage').value==\"SSOSAMLLogin_Page\"){page=\"SSOSAMLLogin_Page\";}//No I18N\n");
      out.write("var div = document.getElementById(page);\nvar date = new Date();\nvar isIE = false || !!document.documentMode;\nvar isEdge = !isIE && !!window.StyleMedia;\nif(isIE)\n{\ndiv.getElementsByTagName('bgsound')[0].src= \"");
      out.print(audioUrl);
      out.write("\"+date.getMilliseconds();\n}\nelse\n{\ndiv.getElementsByTagName('audio')[0].src= \"");
      out.print(audioUrl);
      // disableButtons turns off pointer events on both captcha buttons for the given time, 3200
      // ms here, so a new request cannot start while audio plays.
      out.write("\"+date.getMilliseconds();\ndiv.getElementsByTagName('audio')[0].playbackRate ='0.9';\ndiv.getElementsByTagName('audio')[0].play();\n}\n}\ndisableButtons(3200);\n}\nfunction disableButtons(val) {\ndocument.getElementById('audioButton').style.pointerEvents = 'none';//No I18N\ndocument.getElementById('refreshButton').style.pointerEvents = 'none';//No I18N\nsetTimeout(function(){\ndocument.getElementById('audioButton').style.pointerEvents = 'auto';//No I18N\ndocument.getElementById('refreshButton').style.pointerEvents = 'auto';//No I18N\n}, val);\n}\n//Ending</script>");
 // The audio elements, image and DIGEST input exist only when the captcha is enabled; checkForNull
 // tests for DIGEST for this reason.
 if(hideCap == 0){ 
      out.write("\n<bgsound  id=\"ieAudio\" name=\"ieAudio\"/>	");
      out.write("\n<audio id=\"nonIe\" name=\"nonIe\" type=\"audio/wav\" src=\"\"></audio>	");
      out.write("\n<div class=\"captcha fw-mt-10\"><div class=\"row\"><div class=\"fw-col-md-6\"><img tabindex=\"-1\" name=\"hipImg\" id=\"hipImg\" src=\"");
      out.print(imgUrl);
      out.write("\" /></div><div class=\"fw-col-md-6 fw-pl-0\"><div class=\"input-group fluid-width fw-captcha-input fw-mt-10\"><input type=\"text\" class=\"form-control\" name=\"DIGEST\" tabindex=\"7\" placeholder=\"");
      out.print(capRb.getString("ads.login.page.captcha.defaut_text"));
      out.write("\" autocomplete=\"off\"><div class=\"input-actions\">");
 // The audio button is added only when the flag is exactly the string true; otherwise the refresh
 // button alone carries the last class.
 if (enAudioCaptcha != null && enAudioCaptcha.equals("true")){ 
      out.write("\n<div class=\"input-addon\" id=\"refreshButton\" onclick=\"reloadCaptcha(this);\"><i class=\"fw-inline-icon fw-icn-captcha-refresh\" data-toggle=\"tooltip\" title=\"");
      out.print(capRb.getString("ads.logon.captcha_button.click_to_refersh"));
      out.write("\" data-placement=\"bottom\"></i></div><div class=\"input-addon last\" id=\"audioButton\" onclick=\"play('start');\"><i class=\"fw-inline-icon fw-icn-captcha-speaker\"  data-toggle=\"tooltip\" title=\"");
      out.print(capRb.getString("ads.logon.captcha_button.click_to_play"));
      out.write("\" data-placement=\"bottom\"></i></div>");
 }else { 
      out.write("\n<div class=\"input-addon last\" id=\"refreshButton\" onclick=\"reloadCaptcha(this);\"><i class=\"fw-inline-icon fw-icn-captcha-refresh\" data-toggle=\"tooltip\" title=\"");
      out.print(capRb.getString("ads.logon.captcha_button.click_to_refersh"));
      out.write("\" data-placement=\"bottom\"></i></div>");
}
      out.write("</div></div></div></div></div>");
}
      out.write('\n');
      // The visible label handles clicks through handleCheckbox, since the real checkbox is
      // hidden.
      out.write("\n				</li>\n\n				<li id=\"keepMeSigned\" class=\"login-pwd\">\n					<lable class=\"checkbox-inline\" onclick=\"handleCheckbox()\"> ");
      out.write("\n						<input type=\"checkbox\" id=\"checkbox\" style=\"display:none;\"/>");
      if (_jspx_meth_message_005f20(_jspx_page_context))
        return;
      out.write(' ');
      out.write("\n					</lable> ");
      // The button is an anchor that calls loginSubmit, so the form is only ever submitted through
      // script.
      out.write("\n				</li>\n\n				<li>\n					<a class=\"btn btn-primary btn-login\" data-loading-text=\"Loading\" id=\"loginBtn\" name=\"loginButton\" type=\"button\" onclick=\"loginSubmit()\">\n						");
      if (_jspx_meth_message_005f21(_jspx_page_context))
        return;
      out.write("\n					</a>\n				</li>\n\n			</ul>\n\n		</div>\n			");
 // Smart card login needs it enabled, no pending restart and SSL on; the script right after the
 // link submits the smart card form as soon as it is parsed, so the page moves on without user
 // action.
 if(SmartCardHandler.isSmartCardEnabled() && !SmartCardHandler.getIsRestartRequired() && SSLHandler.isSSLEnabled()) { 
      out.write("\n				<div class=\"login-type-base\">\n					<label>");
      if (_jspx_meth_message_005f22(_jspx_page_context))
        return;
      out.write(" :</label>\n					<span class=\"login-type\" onclick=\"onLoginBySmartCard()\">\n						<i class=\"ela-inline-icon icn-smartcard\"></i>\n						");
      if (_jspx_meth_message_005f23(_jspx_page_context))
        return;
      out.write("\n					</span>\n				</div>\n				<script>\n					onLoginBySmartCard();\n				</script>\n		   ");
 } 
      out.write("\n		</div>\n	</div>\n	");
 if (showSlider) { 
      out.write("\n    <div class=\"other-products\">\n		<div class=\"try\">");
      if (_jspx_meth_message_005f24(_jspx_page_context))
        return;
      out.write("</div>\n		<div class=\"promo-container\">\n			<ul class=\"promo-list\">\n				<li>\n					<div class=\"login-promo-product\">\n						<h3 onclick=\"window.open('");
      // Each promo URL is written inside a single-quoted window.open argument.
      out.print(admpurl);
      out.write("','_blank');\">");
      if (_jspx_meth_message_005f25(_jspx_page_context))
        return;
      out.write("</h3>");
      out.write("\n					</div>\n					<p>");
      if (_jspx_meth_message_005f26(_jspx_page_context))
        return;
      out.write("</p>\n				</li>\n				<li>\n					<div class=\"login-promo-product\">\n						<h3 onclick=\"window.open('");
      out.print(adsspurl);
      out.write("','_blank');\">");
      if (_jspx_meth_message_005f27(_jspx_page_context))
        return;
      out.write("</h3> ");
      out.write("\n					</div>\n					<p>");
      if (_jspx_meth_message_005f28(_jspx_page_context))
        return;
      out.write("</p>\n				</li>\n				<li>\n					<div class=\"login-promo-product\">\n						<h3 onclick=\"window.open('");
      out.print(o365url);
      out.write("','_blank');\">");
      if (_jspx_meth_message_005f29(_jspx_page_context))
        return;
      out.write("</h3> ");
      out.write("\n					</div>\n					<p>");
      if (_jspx_meth_message_005f30(_jspx_page_context))
        return;
      out.write("</p>\n				</li>\n				<li class=\"last-child\">\n					<div class=\"login-promo-product\">\n						<h3 onclick=\"window.open('");
      out.print(ad360url);
      out.write("','_blank');\">");
      if (_jspx_meth_message_005f31(_jspx_page_context))
        return;
      out.write("</h3> ");
      out.write("\n					</div>\n					<p>");
      if (_jspx_meth_message_005f32(_jspx_page_context))
        return;
      out.write("</p>\n				</li>\n			</ul>\n		</div>\n    </div>\n    <div class=\"login-footer\">\n        <div class=\"footer_wrap\">\n            <p class=\"pull-left\">");
      if (_jspx_meth_message_005f33(_jspx_page_context))
        return;
      out.write("<a href=\"https://");
      out.print(productWeb);
      out.write("\" class=\"link\" target=\"_blank\">[");
      if (_jspx_meth_message_005f34(_jspx_page_context))
        return;
      out.write("]</a></p>\n            <p class=\"pull-right\">");
      if (_jspx_meth_message_005f35(_jspx_page_context))
        return;
      out.write("&nbsp;<a class=\"link\" href=\"http://");
      out.print(productWeb);
      out.write("\" target=\"_blank\">");
      if (_jspx_meth_message_005f36(_jspx_page_context))
        return;
      out.write("</a>\n				");
      if (_jspx_meth_message_005f37(_jspx_page_context))
        return;
      out.write("&nbsp;<a class=\"link\" href=\"http://");
      out.print(website);
      out.write("\" target=\"_blank\" title=\"");
      out.print(website);
      out.write('"');
      out.write('>');
      out.print(brandName);
      out.write("</a>\n				&#169;&nbsp;");
      if (_jspx_meth_message_005f38(_jspx_page_context))
        return;
      out.write("&nbsp;");
      out.print(company);
      out.write("&nbsp; ");
      out.write("\n				");
      if (_jspx_meth_message_005f39(_jspx_page_context))
        return;
      out.write("</p>\n        </div>\n    </div>\n	");
 } else { 
      // Same footer content as the trial branch minus the promo text and its link.
      out.write("\n	<div class=\"login-footer\">\n        <div class=\"footer_wrap\">\n            <p align=\"center\">");
      if (_jspx_meth_message_005f40(_jspx_page_context))
        return;
      out.write("&nbsp;<a class=\"link\" href=\"http://");
      out.print(productWeb);
      out.write("\" target=\"_blank\">");
      if (_jspx_meth_message_005f41(_jspx_page_context))
        return;
      out.write("</a>\n				");
      if (_jspx_meth_message_005f42(_jspx_page_context))
        return;
      out.write("&nbsp;<a class=\"link\" href=\"http://");
      out.print(website);
      out.write("\" target=\"_blank\" title=\"");
      out.print(website);
      out.write('"');
      out.write('>');
      out.print(brandName);
      out.write("</a>\n				&#169;&nbsp;");
      if (_jspx_meth_message_005f43(_jspx_page_context))
        return;
      out.write("&nbsp;");
      out.print(company);
      out.write("&nbsp; ");
      out.write("\n				");
      if (_jspx_meth_message_005f44(_jspx_page_context))
        return;
      out.write("</p>\n        </div>\n    </div>\n	");
 } 
      // loadLogin clears both fields as the form closes. The closing script disables the inputs
      // and alerts when the parsed browser version is 7 or lower, checks that a test cookie can be
      // stored, sets three layout cookies, then on ready flushes jStorage, starts the slider,
      // shows the slides and focuses the user name.
      out.write("\n\n<script>\nloadLogin();\n</script>\n\n</form>\n\n<script language=\"JavaScript\">\nfunction getieversion()\n{\n	var ua = window.navigator.userAgent;\n	var msie = ua.indexOf ( \"MSIE \" );\n	if ( msie > 0 ) {return parseInt(ua.substring(msie+5,ua.indexOf(\".\",msie)),8);}\n	else {return 8 ;}\n}\nif(getieversion()<=7 )\n{\n	document.loginForm.j_username.disabled = true;\n	document.loginForm.j_password.disabled = true;\n	document.loginForm.loginButton.disabled = true;\n\n	document.loginForm.j_username.className = \"txtboxDisabled\";\n	document.loginForm.j_password.className = \"txtboxDisabled\";\n	document.loginForm.loginButton.className= \"txtboxDisabled\";\n	alert(\"");
      if (_jspx_meth_message_005f45(_jspx_page_context))
        return;
      out.write("\");//No I18N\n}\n\nif(document.cookie == '')\n{\n	document.cookie = 'AcceptsCookiesCheck=yes';\n	if(document.cookie.indexOf('AcceptsCookiesCheck=yes') === -1)\n	{\n		alert(\"");
      if (_jspx_meth_message_005f46(_jspx_page_context))
        return;
      // The smart card form posts a fixed dash as user name and password with the
      // SmartCardAuthenticator rule; the captchaPage input after it is what playCaptcha reads.
      out.write("\");\n	}\n}\n\njQuery.cookie(\"panelState\",\"expanded\");//No I18N\njQuery.cookie(\"calselection\",\"custom\");//No I18N\njQuery.cookie(\"tooltipDiv\",\"block\");//No I18N\n\n//added for search\njQuery(document).ready(function()\n{\n	//this will remove all the keys which were saved by storage ...\n	jQuery.jStorage.flush();\n\n	//for slider\n	var opt = {controls:false,auto:true,autoHover:true};\n	latestJquery('.loginslider').bxSlider(opt); //No I18N\n	latestJquery('.login-slides').attr(\"style\",\"visibility:visible;\"); //No I18N\n\n	//username focus\n	latestJquery('#username').focus(); //No I18N\n\n});\n\n</script>\n<form name=\"loginSmartCard\" method=\"POST\" action=\"");
      out.print(response.encodeURL("j_security_check"));
      out.write("\">\n    <input type=\"hidden\" name=\"AUTHRULE_NAME\" value=\"SmartCardAuthenticator\">\n    <input name=\"j_username\" type=\"hidden\" value=\"-\" >\n    <input name=\"j_password\" type=\"hidden\" value=\"-\" >\n</form>\n<input type=\"hidden\" id=\"captchaPage\" value=\"Login\">\n</body>\n\n");
 }
      // Always written, including after the auto-submit page.
      out.write("\n\n</html>\n");
    } catch (java.lang.Throwable t) {
      // SkipPageException ends rendering without error handling; any other throwable is passed on
      // as follows.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            // If bytes already reached the client they are flushed; otherwise the buffer is
            // cleared so error output does not follow half a login page.
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // handlePageException hands the throwable to the container's error handling; without a
        // page context it is wrapped in a ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs for every exit, including the early returns after a helper reports SKIP_PAGE, so each
      // page context is always released.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the Product.title message into the title element. Borrows a handler from the pool, sets
   * its key, runs start and end, and returns true only when the end tag asks to skip the page.
   */
  private boolean _jspx_meth_message_005f0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f0 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    // Stays false until the handler is handed back to the pool; the finally block decides what to
    // do with it from this flag.
    boolean _jspx_th_message_005f0_reused = false;
    try {
      _jspx_th_message_005f0.setPageContext(_jspx_page_context);
      // A null parent marks the tag as top level, not nested in another tag.
      _jspx_th_message_005f0.setParent(null);
      _jspx_th_message_005f0.setKey("Product.title");
      int _jspx_eval_message_005f0 = _jspx_th_message_005f0.doStartTag();
      // On SKIP_PAGE the method returns before reuse, so the flag stays false and the handler is
      // disposed of rather than pooled.
      if (_jspx_th_message_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      // Only a normal finish returns the handler to the pool for the next use.
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f0);
      _jspx_th_message_005f0_reused = true;
    } finally {
      // With the flag still false, after a skip or an exception, releaseTag disposes of the
      // handler through the instance manager instead of leaving it to the pool.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f0, _jsp_getInstanceManager(), _jspx_th_message_005f0_reused);
    }
    return false;
  }

  /**
   * Writes Login.ADAuthDisabled into the single-quoted script string that authenticationType shows
   * when AD authentication is off and a domain other than local or radius is picked. Same borrow,
   * key, start, end and release steps as the title helper.
   */
  private boolean _jspx_meth_message_005f1(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f1 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f1_reused = false;
    try {
      _jspx_th_message_005f1.setPageContext(_jspx_page_context);
      _jspx_th_message_005f1.setParent(null);
      _jspx_th_message_005f1.setKey("Login.ADAuthDisabled");
      int _jspx_eval_message_005f1 = _jspx_th_message_005f1.doStartTag();
      if (_jspx_th_message_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f1);
      _jspx_th_message_005f1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f1, _jsp_getInstanceManager(), _jspx_th_message_005f1_reused);
    }
    return false;
  }

  /**
   * Writes the captcha prompt message into checkForNull's single-quoted string, shown when the
   * DIGEST field is blank; a true result stops the page mid-script.
   */
  private boolean _jspx_meth_message_005f2(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f2 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f2_reused = false;
    try {
      _jspx_th_message_005f2.setPageContext(_jspx_page_context);
      _jspx_th_message_005f2.setParent(null);
      _jspx_th_message_005f2.setKey("ads.account.login.captcha.enter_img_text");
      int _jspx_eval_message_005f2 = _jspx_th_message_005f2.doStartTag();
      if (_jspx_th_message_005f2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f2);
      _jspx_th_message_005f2_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f2, _jsp_getInstanceManager(), _jspx_th_message_005f2_reused);
    }
    return false;
  }

  /**
   * Writes Login.alert3 into check's single-quoted string, shown when the user name is empty; the
   * handler follows the same pool and release rules as the other helpers.
   */
  private boolean _jspx_meth_message_005f3(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f3 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f3_reused = false;
    try {
      _jspx_th_message_005f3.setPageContext(_jspx_page_context);
      _jspx_th_message_005f3.setParent(null);
      _jspx_th_message_005f3.setKey("Login.alert3");
      int _jspx_eval_message_005f3 = _jspx_th_message_005f3.doStartTag();
      if (_jspx_th_message_005f3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f3);
      _jspx_th_message_005f3_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f3, _jsp_getInstanceManager(), _jspx_th_message_005f3_reused);
    }
    return false;
  }

  /**
   * Writes Login.alert4 into check's single-quoted string for an empty password; a skip leaves the
   * script block unfinished because the service method returns at once.
   */
  private boolean _jspx_meth_message_005f4(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f4 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f4_reused = false;
    try {
      _jspx_th_message_005f4.setPageContext(_jspx_page_context);
      _jspx_th_message_005f4.setParent(null);
      _jspx_th_message_005f4.setKey("Login.alert4");
      int _jspx_eval_message_005f4 = _jspx_th_message_005f4.doStartTag();
      if (_jspx_th_message_005f4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f4);
      _jspx_th_message_005f4_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f4, _jsp_getInstanceManager(), _jspx_th_message_005f4_reused);
    }
    return false;
  }

  /**
   * Writes the first slide's heading inside an h2; called only when showSlider is true.
   */
  private boolean _jspx_meth_message_005f5(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f5 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f5_reused = false;
    try {
      _jspx_th_message_005f5.setPageContext(_jspx_page_context);
      _jspx_th_message_005f5.setParent(null);
      _jspx_th_message_005f5.setKey("LoginPage.Slider1Header");
      int _jspx_eval_message_005f5 = _jspx_th_message_005f5.doStartTag();
      if (_jspx_th_message_005f5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f5);
      _jspx_th_message_005f5_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f5, _jsp_getInstanceManager(), _jspx_th_message_005f5_reused);
    }
    return false;
  }

  /**
   * Writes the first slide's body text inside a p element, right after the heading helper.
   */
  private boolean _jspx_meth_message_005f6(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f6 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f6_reused = false;
    try {
      _jspx_th_message_005f6.setPageContext(_jspx_page_context);
      _jspx_th_message_005f6.setParent(null);
      _jspx_th_message_005f6.setKey("LoginPage.Slider1Content");
      int _jspx_eval_message_005f6 = _jspx_th_message_005f6.doStartTag();
      if (_jspx_th_message_005f6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f6);
      _jspx_th_message_005f6_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f6, _jsp_getInstanceManager(), _jspx_th_message_005f6_reused);
    }
    return false;
  }

  /**
   * Writes the second slide's heading; like all slider helpers it runs only for trial license
   * types.
   */
  private boolean _jspx_meth_message_005f7(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f7 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f7_reused = false;
    try {
      _jspx_th_message_005f7.setPageContext(_jspx_page_context);
      _jspx_th_message_005f7.setParent(null);
      _jspx_th_message_005f7.setKey("LoginPage.Slider2Header");
      int _jspx_eval_message_005f7 = _jspx_th_message_005f7.doStartTag();
      if (_jspx_th_message_005f7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f7);
      _jspx_th_message_005f7_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f7, _jsp_getInstanceManager(), _jspx_th_message_005f7_reused);
    }
    return false;
  }

  /**
   * Writes the second slide's body text.
   */
  private boolean _jspx_meth_message_005f8(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f8 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f8_reused = false;
    try {
      _jspx_th_message_005f8.setPageContext(_jspx_page_context);
      _jspx_th_message_005f8.setParent(null);
      _jspx_th_message_005f8.setKey("LoginPage.Slider2Content");
      int _jspx_eval_message_005f8 = _jspx_th_message_005f8.doStartTag();
      if (_jspx_th_message_005f8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f8);
      _jspx_th_message_005f8_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f8, _jsp_getInstanceManager(), _jspx_th_message_005f8_reused);
    }
    return false;
  }

  /**
   * Writes the third slide's heading.
   */
  private boolean _jspx_meth_message_005f9(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f9 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f9_reused = false;
    try {
      _jspx_th_message_005f9.setPageContext(_jspx_page_context);
      _jspx_th_message_005f9.setParent(null);
      _jspx_th_message_005f9.setKey("LoginPage.Slider3Header");
      int _jspx_eval_message_005f9 = _jspx_th_message_005f9.doStartTag();
      if (_jspx_th_message_005f9.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f9);
      _jspx_th_message_005f9_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f9, _jsp_getInstanceManager(), _jspx_th_message_005f9_reused);
    }
    return false;
  }

  /**
   * Writes the third slide's body text, the last item before the slider list closes.
   */
  private boolean _jspx_meth_message_005f10(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f10 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f10_reused = false;
    try {
      _jspx_th_message_005f10.setPageContext(_jspx_page_context);
      _jspx_th_message_005f10.setParent(null);
      _jspx_th_message_005f10.setKey("LoginPage.Slider3Content");
      int _jspx_eval_message_005f10 = _jspx_th_message_005f10.doStartTag();
      if (_jspx_th_message_005f10.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f10);
      _jspx_th_message_005f10_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f10, _jsp_getInstanceManager(), _jspx_th_message_005f10_reused);
    }
    return false;
  }

  /**
   * Writes Login.loggedout inside the hidden logout notice, which script shows only when the
   * product parameter is eventlog.
   */
  private boolean _jspx_meth_message_005f11(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f11 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f11_reused = false;
    try {
      _jspx_th_message_005f11.setPageContext(_jspx_page_context);
      _jspx_th_message_005f11.setParent(null);
      _jspx_th_message_005f11.setKey("Login.loggedout");
      int _jspx_eval_message_005f11 = _jspx_th_message_005f11.doStartTag();
      if (_jspx_th_message_005f11.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f11);
      _jspx_th_message_005f11_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f11, _jsp_getInstanceManager(), _jspx_th_message_005f11_reused);
    }
    return false;
  }

  /**
   * Writes Login.invalidname into the single-quoted value attribute of the hidden forChecking
   * field on the failed-login branch.
   */
  private boolean _jspx_meth_message_005f12(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f12 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f12_reused = false;
    try {
      _jspx_th_message_005f12.setPageContext(_jspx_page_context);
      _jspx_th_message_005f12.setParent(null);
      _jspx_th_message_005f12.setKey("Login.invalidname");
      int _jspx_eval_message_005f12 = _jspx_th_message_005f12.doStartTag();
      if (_jspx_th_message_005f12.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f12);
      _jspx_th_message_005f12_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f12, _jsp_getInstanceManager(), _jspx_th_message_005f12_reused);
    }
    return false;
  }

  /**
   * Writes the same Login.invalidname key, this time into the single-quoted script string used
   * when the request has no ERROR_MSG attribute.
   */
  private boolean _jspx_meth_message_005f13(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f13 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f13_reused = false;
    try {
      _jspx_th_message_005f13.setPageContext(_jspx_page_context);
      _jspx_th_message_005f13.setParent(null);
      _jspx_th_message_005f13.setKey("Login.invalidname");
      int _jspx_eval_message_005f13 = _jspx_th_message_005f13.doStartTag();
      if (_jspx_th_message_005f13.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f13);
      _jspx_th_message_005f13_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f13, _jsp_getInstanceManager(), _jspx_th_message_005f13_reused);
    }
    return false;
  }

  /**
   * Writes UserMgmt.UserList.TableCol1 as the placeholder of the user name field, inside a
   * double-quoted attribute.
   */
  private boolean _jspx_meth_message_005f14(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f14 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f14_reused = false;
    try {
      _jspx_th_message_005f14.setPageContext(_jspx_page_context);
      _jspx_th_message_005f14.setParent(null);
      _jspx_th_message_005f14.setKey("UserMgmt.UserList.TableCol1");
      int _jspx_eval_message_005f14 = _jspx_th_message_005f14.doStartTag();
      if (_jspx_th_message_005f14.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f14);
      _jspx_th_message_005f14_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f14, _jsp_getInstanceManager(), _jspx_th_message_005f14_reused);
    }
    return false;
  }

  /**
   * Writes ImportAD.Password as the placeholder of the password field.
   */
  private boolean _jspx_meth_message_005f15(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f15 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f15_reused = false;
    try {
      _jspx_th_message_005f15.setPageContext(_jspx_page_context);
      _jspx_th_message_005f15.setParent(null);
      _jspx_th_message_005f15.setKey("ImportAD.Password");
      int _jspx_eval_message_005f15 = _jspx_th_message_005f15.doStartTag();
      if (_jspx_th_message_005f15.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f15);
      _jspx_th_message_005f15_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f15, _jsp_getInstanceManager(), _jspx_th_message_005f15_reused);
    }
    return false;
  }

  /**
   * Writes LoginPage.LoginTo as the label above the domain selector; called only when the visible
   * selector is rendered.
   */
  private boolean _jspx_meth_message_005f16(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f16 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f16_reused = false;
    try {
      _jspx_th_message_005f16.setPageContext(_jspx_page_context);
      _jspx_th_message_005f16.setParent(null);
      _jspx_th_message_005f16.setKey("LoginPage.LoginTo");
      int _jspx_eval_message_005f16 = _jspx_th_message_005f16.doStartTag();
      if (_jspx_th_message_005f16.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f16);
      _jspx_th_message_005f16_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f16, _jsp_getInstanceManager(), _jspx_th_message_005f16_reused);
    }
    return false;
  }

  /**
   * Writes LoginPage.EventLogAuthentication as the visible text of the first option, whose value
   * is the fixed local domain string.
   */
  private boolean _jspx_meth_message_005f17(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f17 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f17_reused = false;
    try {
      _jspx_th_message_005f17.setPageContext(_jspx_page_context);
      _jspx_th_message_005f17.setParent(null);
      _jspx_th_message_005f17.setKey("LoginPage.EventLogAuthentication");
      int _jspx_eval_message_005f17 = _jspx_th_message_005f17.doStartTag();
      if (_jspx_th_message_005f17.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f17);
      _jspx_th_message_005f17_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f17, _jsp_getInstanceManager(), _jspx_th_message_005f17_reused);
    }
    return false;
  }

  /**
   * Writes Login.Radius as the text of the radius option, called only when RADIUS is configured.
   */
  private boolean _jspx_meth_message_005f18(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f18 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f18_reused = false;
    try {
      _jspx_th_message_005f18.setPageContext(_jspx_page_context);
      _jspx_th_message_005f18.setParent(null);
      _jspx_th_message_005f18.setKey("Login.Radius");
      int _jspx_eval_message_005f18 = _jspx_th_message_005f18.doStartTag();
      if (_jspx_th_message_005f18.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f18);
      _jspx_th_message_005f18_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f18, _jsp_getInstanceManager(), _jspx_th_message_005f18_reused);
    }
    return false;
  }

  /**
   * Writes Login.Firsttime inside the first-time hint, shown for a default admin password with
   * fewer than 3 users.
   */
  private boolean _jspx_meth_message_005f19(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f19 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f19_reused = false;
    try {
      _jspx_th_message_005f19.setPageContext(_jspx_page_context);
      _jspx_th_message_005f19.setParent(null);
      _jspx_th_message_005f19.setKey("Login.Firsttime");
      int _jspx_eval_message_005f19 = _jspx_th_message_005f19.doStartTag();
      if (_jspx_th_message_005f19.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f19);
      _jspx_th_message_005f19_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f19, _jsp_getInstanceManager(), _jspx_th_message_005f19_reused);
    }
    return false;
  }

  /**
   * Writes Login.Keepme as the label of the custom keep-signed-in checkbox.
   */
  private boolean _jspx_meth_message_005f20(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f20 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f20_reused = false;
    try {
      _jspx_th_message_005f20.setPageContext(_jspx_page_context);
      _jspx_th_message_005f20.setParent(null);
      _jspx_th_message_005f20.setKey("Login.Keepme");
      int _jspx_eval_message_005f20 = _jspx_th_message_005f20.doStartTag();
      if (_jspx_th_message_005f20.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f20);
      _jspx_th_message_005f20_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f20, _jsp_getInstanceManager(), _jspx_th_message_005f20_reused);
    }
    return false;
  }

  /**
   * Writes Login.Login as the text of the login button anchor.
   */
  private boolean _jspx_meth_message_005f21(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f21 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f21_reused = false;
    try {
      _jspx_th_message_005f21.setPageContext(_jspx_page_context);
      _jspx_th_message_005f21.setParent(null);
      _jspx_th_message_005f21.setKey("Login.Login");
      int _jspx_eval_message_005f21 = _jspx_th_message_005f21.doStartTag();
      if (_jspx_th_message_005f21.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f21);
      _jspx_th_message_005f21_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f21, _jsp_getInstanceManager(), _jspx_th_message_005f21_reused);
    }
    return false;
  }

  /**
   * Writes the smart card section label, followed in the page by a space and a colon; reached only
   * when smart card login is available.
   */
  private boolean _jspx_meth_message_005f22(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f22 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f22_reused = false;
    try {
      _jspx_th_message_005f22.setPageContext(_jspx_page_context);
      _jspx_th_message_005f22.setParent(null);
      _jspx_th_message_005f22.setKey("ads.common.text.singin_using");
      int _jspx_eval_message_005f22 = _jspx_th_message_005f22.doStartTag();
      if (_jspx_th_message_005f22.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f22);
      _jspx_th_message_005f22_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f22, _jsp_getInstanceManager(), _jspx_th_message_005f22_reused);
    }
    return false;
  }

  /**
   * Writes the text of the smart card link that calls onLoginBySmartCard.
   */
  private boolean _jspx_meth_message_005f23(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f23 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f23_reused = false;
    try {
      _jspx_th_message_005f23.setPageContext(_jspx_page_context);
      _jspx_th_message_005f23.setParent(null);
      _jspx_th_message_005f23.setKey("ads.common.text.singin_smartcard");
      int _jspx_eval_message_005f23 = _jspx_th_message_005f23.doStartTag();
      if (_jspx_th_message_005f23.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f23);
      _jspx_th_message_005f23_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f23, _jsp_getInstanceManager(), _jspx_th_message_005f23_reused);
    }
    return false;
  }

  /**
   * Writes the heading of the product promo block shown for trial license types.
   */
  private boolean _jspx_meth_message_005f24(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f24 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f24_reused = false;
    try {
      _jspx_th_message_005f24.setPageContext(_jspx_page_context);
      _jspx_th_message_005f24.setParent(null);
      _jspx_th_message_005f24.setKey("LoginPage.promolisting.title");
      int _jspx_eval_message_005f24 = _jspx_th_message_005f24.doStartTag();
      if (_jspx_th_message_005f24.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f24);
      _jspx_th_message_005f24_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f24, _jsp_getInstanceManager(), _jspx_th_message_005f24_reused);
    }
    return false;
  }

  /**
   * Writes the first promo title inside an h3 whose click opens the Admpurl rebranding URL.
   */
  private boolean _jspx_meth_message_005f25(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f25 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f25_reused = false;
    try {
      _jspx_th_message_005f25.setPageContext(_jspx_page_context);
      _jspx_th_message_005f25.setParent(null);
      _jspx_th_message_005f25.setKey("LoginPage.promolisting.admp.title");
      int _jspx_eval_message_005f25 = _jspx_th_message_005f25.doStartTag();
      if (_jspx_th_message_005f25.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f25);
      _jspx_th_message_005f25_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f25, _jsp_getInstanceManager(), _jspx_th_message_005f25_reused);
    }
    return false;
  }

  /**
   * Writes the first promo description below its title.
   */
  private boolean _jspx_meth_message_005f26(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f26 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f26_reused = false;
    try {
      _jspx_th_message_005f26.setPageContext(_jspx_page_context);
      _jspx_th_message_005f26.setParent(null);
      _jspx_th_message_005f26.setKey("LoginPage.promolisting.admp.description");
      int _jspx_eval_message_005f26 = _jspx_th_message_005f26.doStartTag();
      if (_jspx_th_message_005f26.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f26);
      _jspx_th_message_005f26_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f26, _jsp_getInstanceManager(), _jspx_th_message_005f26_reused);
    }
    return false;
  }

  /**
   * Writes the second promo title, linked to the Adsspurl rebranding URL.
   */
  private boolean _jspx_meth_message_005f27(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f27 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f27_reused = false;
    try {
      _jspx_th_message_005f27.setPageContext(_jspx_page_context);
      _jspx_th_message_005f27.setParent(null);
      _jspx_th_message_005f27.setKey("LoginPage.promolisting.adssp.title");
      int _jspx_eval_message_005f27 = _jspx_th_message_005f27.doStartTag();
      if (_jspx_th_message_005f27.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f27);
      _jspx_th_message_005f27_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f27, _jsp_getInstanceManager(), _jspx_th_message_005f27_reused);
    }
    return false;
  }

  /**
   * Writes the second promo description.
   */
  private boolean _jspx_meth_message_005f28(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f28 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f28_reused = false;
    try {
      _jspx_th_message_005f28.setPageContext(_jspx_page_context);
      _jspx_th_message_005f28.setParent(null);
      _jspx_th_message_005f28.setKey("LoginPage.promolisting.adssp.description");
      int _jspx_eval_message_005f28 = _jspx_th_message_005f28.doStartTag();
      if (_jspx_th_message_005f28.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f28);
      _jspx_th_message_005f28_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f28, _jsp_getInstanceManager(), _jspx_th_message_005f28_reused);
    }
    return false;
  }

  /**
   * Writes the third promo title, linked to the Ompurl rebranding URL.
   */
  private boolean _jspx_meth_message_005f29(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f29 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f29_reused = false;
    try {
      _jspx_th_message_005f29.setPageContext(_jspx_page_context);
      _jspx_th_message_005f29.setParent(null);
      _jspx_th_message_005f29.setKey("LoginPage.promolisting.o365mp.title");
      int _jspx_eval_message_005f29 = _jspx_th_message_005f29.doStartTag();
      if (_jspx_th_message_005f29.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f29);
      _jspx_th_message_005f29_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f29, _jsp_getInstanceManager(), _jspx_th_message_005f29_reused);
    }
    return false;
  }

  /**
   * Writes the third promo description.
   */
  private boolean _jspx_meth_message_005f30(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f30 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f30_reused = false;
    try {
      _jspx_th_message_005f30.setPageContext(_jspx_page_context);
      _jspx_th_message_005f30.setParent(null);
      _jspx_th_message_005f30.setKey("LoginPage.promolisting.o365mp.description");
      int _jspx_eval_message_005f30 = _jspx_th_message_005f30.doStartTag();
      if (_jspx_th_message_005f30.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f30);
      _jspx_th_message_005f30_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f30, _jsp_getInstanceManager(), _jspx_th_message_005f30_reused);
    }
    return false;
  }

  /**
   * Writes the fourth promo title, the last-child item, linked to the Ad360url rebranding URL.
   */
  private boolean _jspx_meth_message_005f31(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f31 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f31_reused = false;
    try {
      _jspx_th_message_005f31.setPageContext(_jspx_page_context);
      _jspx_th_message_005f31.setParent(null);
      _jspx_th_message_005f31.setKey("LoginPage.promolisting.ad360.title");
      int _jspx_eval_message_005f31 = _jspx_th_message_005f31.doStartTag();
      if (_jspx_th_message_005f31.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f31);
      _jspx_th_message_005f31_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f31, _jsp_getInstanceManager(), _jspx_th_message_005f31_reused);
    }
    return false;
  }

  /**
   * Writes the fourth promo description, closing the promo list.
   */
  private boolean _jspx_meth_message_005f32(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f32 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f32_reused = false;
    try {
      _jspx_th_message_005f32.setPageContext(_jspx_page_context);
      _jspx_th_message_005f32.setParent(null);
      _jspx_th_message_005f32.setKey("LoginPage.promolisting.ad360.description");
      int _jspx_eval_message_005f32 = _jspx_th_message_005f32.doStartTag();
      if (_jspx_th_message_005f32.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f32);
      _jspx_th_message_005f32_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f32, _jsp_getInstanceManager(), _jspx_th_message_005f32_reused);
    }
    return false;
  }

  /**
   * Writes the left footer text in the trial layout, just before the bracketed link to the product
   * website.
   */
  private boolean _jspx_meth_message_005f33(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f33 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f33_reused = false;
    try {
      _jspx_th_message_005f33.setPageContext(_jspx_page_context);
      _jspx_th_message_005f33.setParent(null);
      _jspx_th_message_005f33.setKey("LoginPage.promolisting.description");
      int _jspx_eval_message_005f33 = _jspx_th_message_005f33.doStartTag();
      if (_jspx_th_message_005f33.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f33);
      _jspx_th_message_005f33_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f33, _jsp_getInstanceManager(), _jspx_th_message_005f33_reused);
    }
    return false;
  }

  /**
   * Writes the text shown inside the square brackets of that product website link.
   */
  private boolean _jspx_meth_message_005f34(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f34 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f34_reused = false;
    try {
      _jspx_th_message_005f34.setPageContext(_jspx_page_context);
      _jspx_th_message_005f34.setParent(null);
      _jspx_th_message_005f34.setKey("LoginPage.promolisting.remove");
      int _jspx_eval_message_005f34 = _jspx_th_message_005f34.doStartTag();
      if (_jspx_th_message_005f34.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f34);
      _jspx_th_message_005f34_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f34, _jsp_getInstanceManager(), _jspx_th_message_005f34_reused);
    }
    return false;
  }

  private boolean _jspx_meth_message_005f35(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f35 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f35_reused = false;
    try {
      _jspx_th_message_005f35.setPageContext(_jspx_page_context);
      _jspx_th_message_005f35.setParent(null);
      _jspx_th_message_005f35.setKey("login.copyright1");
      int _jspx_eval_message_005f35 = _jspx_th_message_005f35.doStartTag();
      if (_jspx_th_message_005f35.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f35);
      _jspx_th_message_005f35_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f35, _jsp_getInstanceManager(), _jspx_th_message_005f35_reused);
    }
    return false;
  }

  private boolean _jspx_meth_message_005f36(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f36 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f36_reused = false;
    try {
      _jspx_th_message_005f36.setPageContext(_jspx_page_context);
      _jspx_th_message_005f36.setParent(null);
      _jspx_th_message_005f36.setKey("login.copyright2");
      int _jspx_eval_message_005f36 = _jspx_th_message_005f36.doStartTag();
      if (_jspx_th_message_005f36.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f36);
      _jspx_th_message_005f36_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f36, _jsp_getInstanceManager(), _jspx_th_message_005f36_reused);
    }
    return false;
  }

  private boolean _jspx_meth_message_005f37(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f37 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f37_reused = false;
    try {
      _jspx_th_message_005f37.setPageContext(_jspx_page_context);
      _jspx_th_message_005f37.setParent(null);
      _jspx_th_message_005f37.setKey("login.copyright3");
      int _jspx_eval_message_005f37 = _jspx_th_message_005f37.doStartTag();
      if (_jspx_th_message_005f37.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f37);
      _jspx_th_message_005f37_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f37, _jsp_getInstanceManager(), _jspx_th_message_005f37_reused);
    }
    return false;
  }

  private boolean _jspx_meth_message_005f38(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f38 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f38_reused = false;
    try {
      _jspx_th_message_005f38.setPageContext(_jspx_page_context);
      _jspx_th_message_005f38.setParent(null);
      _jspx_th_message_005f38.setKey("Copyright.Year");
      int _jspx_eval_message_005f38 = _jspx_th_message_005f38.doStartTag();
      if (_jspx_th_message_005f38.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f38);
      _jspx_th_message_005f38_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f38, _jsp_getInstanceManager(), _jspx_th_message_005f38_reused);
    }
    return false;
  }

  /**
   * Writes the all-rights-reserved text that ends the trial footer.
   */
  private boolean _jspx_meth_message_005f39(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f39 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f39_reused = false;
    try {
      _jspx_th_message_005f39.setPageContext(_jspx_page_context);
      _jspx_th_message_005f39.setParent(null);
      _jspx_th_message_005f39.setKey("dashboardui.label.footer.allrightsreserved");
      int _jspx_eval_message_005f39 = _jspx_th_message_005f39.doStartTag();
      if (_jspx_th_message_005f39.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f39);
      _jspx_th_message_005f39_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f39, _jsp_getInstanceManager(), _jspx_th_message_005f39_reused);
    }
    return false;
  }

  private boolean _jspx_meth_message_005f40(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f40 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f40_reused = false;
    try {
      _jspx_th_message_005f40.setPageContext(_jspx_page_context);
      _jspx_th_message_005f40.setParent(null);
      _jspx_th_message_005f40.setKey("login.copyright1");
      int _jspx_eval_message_005f40 = _jspx_th_message_005f40.doStartTag();
      if (_jspx_th_message_005f40.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f40);
      _jspx_th_message_005f40_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f40, _jsp_getInstanceManager(), _jspx_th_message_005f40_reused);
    }
    return false;
  }

  private boolean _jspx_meth_message_005f41(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f41 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f41_reused = false;
    try {
      _jspx_th_message_005f41.setPageContext(_jspx_page_context);
      _jspx_th_message_005f41.setParent(null);
      _jspx_th_message_005f41.setKey("login.copyright2");
      int _jspx_eval_message_005f41 = _jspx_th_message_005f41.doStartTag();
      if (_jspx_th_message_005f41.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f41);
      _jspx_th_message_005f41_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f41, _jsp_getInstanceManager(), _jspx_th_message_005f41_reused);
    }
    return false;
  }

  private boolean _jspx_meth_message_005f42(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f42 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f42_reused = false;
    try {
      _jspx_th_message_005f42.setPageContext(_jspx_page_context);
      _jspx_th_message_005f42.setParent(null);
      _jspx_th_message_005f42.setKey("login.copyright3");
      int _jspx_eval_message_005f42 = _jspx_th_message_005f42.doStartTag();
      if (_jspx_th_message_005f42.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f42);
      _jspx_th_message_005f42_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f42, _jsp_getInstanceManager(), _jspx_th_message_005f42_reused);
    }
    return false;
  }

  private boolean _jspx_meth_message_005f43(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f43 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f43_reused = false;
    try {
      _jspx_th_message_005f43.setPageContext(_jspx_page_context);
      _jspx_th_message_005f43.setParent(null);
      _jspx_th_message_005f43.setKey("Copyright.Year");
      int _jspx_eval_message_005f43 = _jspx_th_message_005f43.doStartTag();
      if (_jspx_th_message_005f43.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f43);
      _jspx_th_message_005f43_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f43, _jsp_getInstanceManager(), _jspx_th_message_005f43_reused);
    }
    return false;
  }

  /**
   * Writes the all-rights-reserved text that ends the centred footer.
   */
  private boolean _jspx_meth_message_005f44(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f44 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f44_reused = false;
    try {
      _jspx_th_message_005f44.setPageContext(_jspx_page_context);
      _jspx_th_message_005f44.setParent(null);
      _jspx_th_message_005f44.setKey("dashboardui.label.footer.allrightsreserved");
      int _jspx_eval_message_005f44 = _jspx_th_message_005f44.doStartTag();
      if (_jspx_th_message_005f44.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f44);
      _jspx_th_message_005f44_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f44, _jsp_getInstanceManager(), _jspx_th_message_005f44_reused);
    }
    return false;
  }

  /**
   * Writes Login.alert7 inside a double-quoted alert call, shown when the parsed browser version
   * is 7 or lower.
   */
  private boolean _jspx_meth_message_005f45(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f45 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f45_reused = false;
    try {
      _jspx_th_message_005f45.setPageContext(_jspx_page_context);
      _jspx_th_message_005f45.setParent(null);
      _jspx_th_message_005f45.setKey("Login.alert7");
      int _jspx_eval_message_005f45 = _jspx_th_message_005f45.doStartTag();
      if (_jspx_th_message_005f45.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f45);
      _jspx_th_message_005f45_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f45, _jsp_getInstanceManager(), _jspx_th_message_005f45_reused);
    }
    return false;
  }

  /**
   * Writes Login.alert6 inside a double-quoted alert call, shown when a test cookie cannot be
   * stored; this is the last localized text on the page.
   */
  private boolean _jspx_meth_message_005f46(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_message_005f46 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_message_005f46_reused = false;
    try {
      _jspx_th_message_005f46.setPageContext(_jspx_page_context);
      _jspx_th_message_005f46.setParent(null);
      _jspx_th_message_005f46.setKey("Login.alert6");
      int _jspx_eval_message_005f46 = _jspx_th_message_005f46.doStartTag();
      if (_jspx_th_message_005f46.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      _005fjspx_005ftagPool_005fmessage_0026_005fkey_004fnobody.reuse(_jspx_th_message_005f46);
      _jspx_th_message_005f46_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_message_005f46, _jsp_getInstanceManager(), _jspx_th_message_005f46_reused);
    }
    return false;
  }
}
