/*
 * Renders an HTML page that sends a feedback mail through the mailer tag library on each GET, POST
 * or HEAD request, then redirects to a thanks page. _jspService reads the SMTP server name from
 * SaUtil.getMailAttributes and opens the mt:mail tag. Inside its body it runs the server,
 * recipient, from, subject, message and send tags in that order, and each nested tag other than
 * server and send is driven by a private _jspx_meth_* helper that returns true when the page must
 * stop. Tag handlers are borrowed from TagHandlerPool fields that _jspInit creates and _jspDestroy
 * releases. The request parameters from, title, pageURI, rate and comment fill the sender, the
 * subject and the message body.
 */
package org.apache.jsp.WEB_002dINF.jsp;

import com.adventnet.sa.webclient.util.SaUtil;

import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * Implements JspSourceDependent and JspSourceImports so the container can query, through the three
 * getters below, which descriptor files and imports the page relies on.
 */
public final class mailer_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * One factory shared by all instances; it supplies each request's PageContext and the
   * application context used for the expression factory.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Maps a dependency path to a long timestamp value; filled once in the static block and returned
   * as is by getDependants.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  static {
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    // The page's single recorded dependency is the tag library descriptor that defines the mt, c
    // and fmt prefixes used below.
    _jspx_dependants.put("/WEB-INF/taglib.tld", Long.valueOf(1582045944000L));
  }

  /**
   * Package imports reported by getPackageImports; together with the class set below, it lists
   * what the page's code and expressions may name without qualification.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  /**
   * Holds the one class import, SaUtil, which supplies the mail attributes in _jspService.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    _jspx_imports_packages = new java.util.HashSet<java.lang.String>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("java.util");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<java.lang.String>();
    _jspx_imports_classes.add("com.adventnet.sa.webclient.util.SaUtil");
  }

  /**
   * Returns the static map itself rather than a copy, so any change a caller makes is seen by
   * every instance.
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
   * Both lazily created fields are volatile so that the double-checked locking in their getters
   * publishes a fully built object to other request threads.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Double-checked lazy init: the unsynchronized null test keeps the common path lock-free, and
   * the second test inside the lock stops two threads from each creating a factory.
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
   * Same double-checked pattern; every releaseTag call in the finally blocks asks for this
   * manager, so the first release on any thread creates it.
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
   * One handler pool per tag and attribute shape; the c:out pool serves all five c:out uses and
   * the fmt:message pool serves all five message lookups.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_th_mailer_mail_type;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_th_mailer_server_type;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_th_mailer_setRecipient_type;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_th_mailer_from_type;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_th_c_out_value_nobody;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_th_mailer_subject_type;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_th_mailer_message_type;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_th_fmt_message_key_nobody;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_th_mailer_send_type;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_th_mailer_error_id;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_th_c_redirect_url_nobody;

  /**
   * Must run before the first _jspService call, because every tag use calls get on one of these
   * pools and would fail on a null field.
   */
  public void _jspInit() {
    _jspx_th_mailer_mail_type = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_th_mailer_server_type = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_th_mailer_setRecipient_type = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_th_mailer_from_type = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_th_c_out_value_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_th_mailer_subject_type = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_th_mailer_message_type = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_th_fmt_message_key_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_th_mailer_send_type = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_th_mailer_error_id = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_th_c_redirect_url_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases every pooled handler; no request may use the pools after this, since they no longer
   * hold live handlers.
   */
  public void _jspDestroy() {
    _jspx_th_mailer_mail_type.release();
    _jspx_th_mailer_server_type.release();
    _jspx_th_mailer_setRecipient_type.release();
    _jspx_th_mailer_from_type.release();
    _jspx_th_c_out_value_nobody.release();
    _jspx_th_mailer_subject_type.release();
    _jspx_th_mailer_message_type.release();
    _jspx_th_fmt_message_key_nobody.release();
    _jspx_th_mailer_send_type.release();
    _jspx_th_mailer_error_id.release();
    _jspx_th_c_redirect_url_nobody.release();
  }

  /**
   * Writes the page through a PageContext, running the mail tag tree first and the redirect last;
   * any early return inside still passes through the finally that releases the page context.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final java.lang.String _jspx_method = request.getMethod();
    // Only GET, POST and HEAD are served, except that an error dispatch passes whatever its
    // method; a PUT request, for example, gets a 405 and nothing else runs.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && javax.servlet.DispatcherType.ERROR != request.getDispatcherType()) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET POST or HEAD");
      return;
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // Set before the page context fetches its writer, so the UTF-8 charset applies to everything
      // written afterwards.
      response.setContentType("text/html; charset=UTF-8");
      // No error page URL (null), a session is required (true), an 8192-byte output buffer, and
      // auto-flush on (true).
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      // Joins or creates the HTTP session because the page context was requested with a session;
      // the page itself never reads it.
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // Static head markup is written first; it stays in the 8192-byte buffer until flushed, which
      // lets the error path below clear it if nothing has been committed.
      out.write("<!--  $Id$  -->\n\n\n\n\n\n\n<html>\n\n\n<head><title>JSP Page</title></head>\n\n");

Map mailAttributes = null;
// A null result leaves serverName as the empty string; if the map lacks an SmtpServer key, get
// returns null and the print below writes the text null, and a non-String value throws
// ClassCastException here.
mailAttributes = SaUtil.getMailAttributes();
String serverName = "";
if (mailAttributes != null) {
	serverName = (String) mailAttributes.get("SmtpServer");
}

      out.write("\n\n<body bgcolor=\"#FFFFFF\">\n     \n\t\t");
      //  mt:mail
      org.apache.taglibs.mailer.MailTag _jspx_th_mailer_mail_type_0 = (org.apache.taglibs.mailer.MailTag) _jspx_th_mailer_mail_type.get(org.apache.taglibs.mailer.MailTag.class);
      // Stays false until reuse succeeds; releaseTag in the finally then either leaves the pooled
      // handler alone or releases and discards one that failed or stopped the page.
      boolean _jspx_th_mailer_mail_type_0_reused = false;
      try {
        _jspx_th_mailer_mail_type_0.setPageContext(_jspx_page_context);
        _jspx_th_mailer_mail_type_0.setParent(null);
        // The start result picks the body mode: SKIP_BODY skips the body, EVAL_BODY_INCLUDE writes
        // it straight to the current writer, and any other value buffers it in a BodyContent for
        // the tag to read.
        int _jspx_eval_mailer_mail_type_0 = _jspx_th_mailer_mail_type_0.doStartTag();
        if (_jspx_eval_mailer_mail_type_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          if (_jspx_eval_mailer_mail_type_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            // out now points at the pushed buffer, so the matching popBody after the loop is
            // required to restore the outer writer.
            out = _jspx_page_context.pushBody();
            _jspx_th_mailer_mail_type_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
            _jspx_th_mailer_mail_type_0.doInitBody();
          }
          // The body runs at least once and repeats only while doAfterBody returns
          // EVAL_BODY_AGAIN.
          do {
            out.write("\n\t        ");
            //  mt:server
            org.apache.taglibs.mailer.ServerTag _jspx_th_mailer_server_type_0 = (org.apache.taglibs.mailer.ServerTag) _jspx_th_mailer_server_type.get(org.apache.taglibs.mailer.ServerTag.class);
            boolean _jspx_th_mailer_server_type_0_reused = false;
            try {
              _jspx_th_mailer_server_type_0.setPageContext(_jspx_page_context);
              // Setting the mail tag as parent lets the server tag reach its enclosing mail tag.
              _jspx_th_mailer_server_type_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_mailer_mail_type_0);
              int _jspx_eval_mailer_server_type_0 = _jspx_th_mailer_server_type_0.doStartTag();
              if (_jspx_eval_mailer_server_type_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                if (_jspx_eval_mailer_server_type_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                  out = _jspx_page_context.pushBody();
                  _jspx_th_mailer_server_type_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                  _jspx_th_mailer_server_type_0.doInitBody();
                }
                do {
                  // The whole body of mt:server is the server name text, so the tag sees the empty
                  // string when SaUtil returned no attributes.
                  out.print( serverName );
                  int evalDoAfterBody = _jspx_th_mailer_server_type_0.doAfterBody();
                  if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
                if (_jspx_eval_mailer_server_type_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                  out = _jspx_page_context.popBody();
                }
              }
              // SKIP_PAGE from an end tag aborts the rest of the page; the finally blocks still
              // release this handler and the page context.
              if (_jspx_th_mailer_server_type_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return;
              _jspx_th_mailer_server_type.reuse(_jspx_th_mailer_server_type_0);
              _jspx_th_mailer_server_type_0_reused = true;
            } finally {
              org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_mailer_server_type_0, _jsp_getInstanceManager(), _jspx_th_mailer_server_type_0_reused);
            }
            out.write("\n    \t    ");
            // Each helper returns true only when its tag ended with SKIP_PAGE, and the caller then
            // returns at once so no later tag or markup runs.
            if (_jspx_meth_mailer_setRecipient_0((javax.servlet.jsp.tagext.JspTag) _jspx_th_mailer_mail_type_0, _jspx_page_context))
              return;
            // This static text includes an HTML comment that is written into the mail tag's body
            // along with the surrounding whitespace.
            out.write("<!-- //No I18N \n\t    -->\n        \t");
            if (_jspx_meth_mailer_from_0((javax.servlet.jsp.tagext.JspTag) _jspx_th_mailer_mail_type_0, _jspx_page_context))
              return;
            out.write("\n\t      \t");
            if (_jspx_meth_mailer_subject_0((javax.servlet.jsp.tagext.JspTag) _jspx_th_mailer_mail_type_0, _jspx_page_context))
              return;
            out.write("\n    \t    ");
            if (_jspx_meth_mailer_message_0((javax.servlet.jsp.tagext.JspTag) _jspx_th_mailer_mail_type_0, _jspx_page_context))
              return;
            out.write("\n       \n\t\t\t");
            //  mt:send
            org.apache.taglibs.mailer.SendTag _jspx_th_mailer_send_type_0 = (org.apache.taglibs.mailer.SendTag) _jspx_th_mailer_send_type.get(org.apache.taglibs.mailer.SendTag.class);
            boolean _jspx_th_mailer_send_type_0_reused = false;
            try {
              _jspx_th_mailer_send_type_0.setPageContext(_jspx_page_context);
              // The send tag's parent is the mail tag, and the error tags and message lookups
              // inside its body take the send tag as their parent.
              _jspx_th_mailer_send_type_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_mailer_mail_type_0);
              int _jspx_eval_mailer_send_type_0 = _jspx_th_mailer_send_type_0.doStartTag();
              if (_jspx_eval_mailer_send_type_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                if (_jspx_eval_mailer_send_type_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                  out = _jspx_page_context.pushBody();
                  _jspx_th_mailer_send_type_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                  _jspx_th_mailer_send_type_0.doInitBody();
                }
                do {
                  out.write("\n\t\t\t\t  \t<p>");
                  // Writes the heading of the error block; it only appears if the send tag lets
                  // its body run.
                  if (_jspx_meth_fmt_message_0((javax.servlet.jsp.tagext.JspTag) _jspx_th_mailer_send_type_0, _jspx_page_context))
                    return;
                  out.write("<br/><br/>\n\t\t\t\t");
                  //  mt:error
                  org.apache.taglibs.mailer.ErrorTag _jspx_th_mailer_error_id_0 = (org.apache.taglibs.mailer.ErrorTag) _jspx_th_mailer_error_id.get(org.apache.taglibs.mailer.ErrorTag.class);
                  boolean _jspx_th_mailer_error_id_0_reused = false;
                  try {
                    _jspx_th_mailer_error_id_0.setPageContext(_jspx_page_context);
                    _jspx_th_mailer_error_id_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_mailer_send_type_0);
                    // With id err the error tag is reachable by that name through findAttribute,
                    // which is how the body below reads it.
                    _jspx_th_mailer_error_id_0.setId("err");
                    int _jspx_eval_mailer_error_id_0 = _jspx_th_mailer_error_id_0.doStartTag();
                    if (_jspx_eval_mailer_error_id_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                      org.apache.taglibs.mailer.ErrorTag err = null;
                      if (_jspx_eval_mailer_error_id_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                        out = _jspx_page_context.pushBody();
                        _jspx_th_mailer_error_id_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
                        _jspx_th_mailer_error_id_0.doInitBody();
                      }
                      err = (org.apache.taglibs.mailer.ErrorTag) _jspx_page_context.findAttribute("err");
                      do {
                        out.write("\n\t\t\t    \t");
                        // Reads the error property of the err attribute through its bean getter
                        // and writes it as text, so each pass of the loop adds one error line
                        // followed by a break tag.
                        out.write(org.apache.jasper.runtime.JspRuntimeLibrary.toString(org.apache.jasper.runtime.JspRuntimeLibrary.handleGetProperty(_jspx_page_context.findAttribute("err"), "error")));
                        out.write("<br/>\n\t\t\t\t");
                        int evalDoAfterBody = _jspx_th_mailer_error_id_0.doAfterBody();
                        err = (org.apache.taglibs.mailer.ErrorTag) _jspx_page_context.findAttribute("err");
                        // The error body repeats while doAfterBody asks for another pass, so a tag
                        // that iterates, for example over three errors, yields three lines.
                        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                          break;
                      } while (true);
                      if (_jspx_eval_mailer_error_id_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                        out = _jspx_page_context.popBody();
                      }
                    }
                    if (_jspx_th_mailer_error_id_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                      return;
                    _jspx_th_mailer_error_id.reuse(_jspx_th_mailer_error_id_0);
                    _jspx_th_mailer_error_id_0_reused = true;
                  } finally {
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_mailer_error_id_0, _jsp_getInstanceManager(), _jspx_th_mailer_error_id_0_reused);
                  }
                  out.write("\n\t\t\t\t\t<br/>");
                  // Writes the closing advice of the error block after the listed errors.
                  if (_jspx_meth_fmt_message_1((javax.servlet.jsp.tagext.JspTag) _jspx_th_mailer_send_type_0, _jspx_page_context))
                    return;
                  out.write("</p>\n\t\t\t");
                  int evalDoAfterBody = _jspx_th_mailer_send_type_0.doAfterBody();
                  if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
                if (_jspx_eval_mailer_send_type_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                  out = _jspx_page_context.popBody();
                }
              }
              if (_jspx_th_mailer_send_type_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return;
              _jspx_th_mailer_send_type.reuse(_jspx_th_mailer_send_type_0);
              _jspx_th_mailer_send_type_0_reused = true;
            } finally {
              org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_mailer_send_type_0, _jsp_getInstanceManager(), _jspx_th_mailer_send_type_0_reused);
            }
            out.write("\n     ");
            // Ends one pass of the mail body; the whole server-to-send sequence repeats only if
            // the mail tag returns EVAL_BODY_AGAIN.
            int evalDoAfterBody = _jspx_th_mailer_mail_type_0.doAfterBody();
            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          // Restores the writer that was active before the mail tag's buffer was pushed.
          if (_jspx_eval_mailer_mail_type_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        if (_jspx_th_mailer_mail_type_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
          return;
        _jspx_th_mailer_mail_type.reuse(_jspx_th_mailer_mail_type_0);
        _jspx_th_mailer_mail_type_0_reused = true;
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_mailer_mail_type_0, _jsp_getInstanceManager(), _jspx_th_mailer_mail_type_0_reused);
      }
      out.write("\n    \t\t <p>");
      // The redirect runs only after the mail tag has fully ended; when its end tag returns
      // SKIP_PAGE the method returns here and the closing markup is not written.
      if (_jspx_meth_c_redirect_0(_jspx_page_context))
        return;
      out.write("</p>\n\t\t\t \n</body>\n</html>\n");
    } catch (java.lang.Throwable t) {
      // SkipPageException is a normal way for a tag to end the page, so it is swallowed; any other
      // Throwable goes to page error handling.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        // Resets out to the page's root writer, because out may still point at a BodyContent
        // pushed by a tag that threw.
        out = _jspx_out;
        // A zero-size buffer has nothing to clear; otherwise a committed response can only be
        // flushed, while an uncommitted one is cleared so error output starts clean, and an
        // IOException here is ignored.
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // With a page context the error goes to its page exception handling; if creating the page
        // context failed, the error is wrapped in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Always runs, including after the early returns on SKIP_PAGE, so each request's page
      // context is handed back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Adds a to-recipient to the enclosing mail tag; the body is a fixed literal address, so every
   * request's mail goes to that one recipient.
   */
  private boolean _jspx_meth_mailer_setRecipient_0(javax.servlet.jsp.tagext.JspTag _jspx_th_mailer_mail_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  mt:setrecipient
    org.apache.taglibs.mailer.SetRecipientTag _jspx_th_mailer_setRecipient_0 = (org.apache.taglibs.mailer.SetRecipientTag) _jspx_th_mailer_setRecipient_type.get(org.apache.taglibs.mailer.SetRecipientTag.class);
    boolean _jspx_th_mailer_setRecipient_0_reused = false;
    try {
      _jspx_th_mailer_setRecipient_0.setPageContext(_jspx_page_context);
      _jspx_th_mailer_setRecipient_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_mailer_mail_0);
      // Type to makes this body a primary recipient rather than another recipient kind.
      _jspx_th_mailer_setRecipient_0.setType("to");
      int _jspx_eval_mailer_setRecipient_0 = _jspx_th_mailer_setRecipient_0.doStartTag();
      if (_jspx_eval_mailer_setRecipient_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        if (_jspx_eval_mailer_setRecipient_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.pushBody();
          _jspx_th_mailer_setRecipient_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
          _jspx_th_mailer_setRecipient_0.doInitBody();
        }
        do {
          // Written into the pushed BodyContent when the tag buffers its body, which is where the
          // tag reads the address from.
          out.write("feedback@mailer.example");
          int evalDoAfterBody = _jspx_th_mailer_setRecipient_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_mailer_setRecipient_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      // Returning true here skips the reuse below, so the finally releases the handler instead of
      // returning it to the pool.
      if (_jspx_th_mailer_setRecipient_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_th_mailer_setRecipient_type.reuse(_jspx_th_mailer_setRecipient_0);
      _jspx_th_mailer_setRecipient_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_mailer_setRecipient_0, _jsp_getInstanceManager(), _jspx_th_mailer_setRecipient_0_reused);
    }
    return false;
  }

  /**
   * Sets the sender from the request's from parameter by nesting a c:out inside the from tag's
   * body.
   */
  private boolean _jspx_meth_mailer_from_0(javax.servlet.jsp.tagext.JspTag _jspx_th_mailer_mail_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  mt:from
    org.apache.taglibs.mailer.FromTag _jspx_th_mailer_from_0 = (org.apache.taglibs.mailer.FromTag) _jspx_th_mailer_from_type.get(org.apache.taglibs.mailer.FromTag.class);
    boolean _jspx_th_mailer_from_0_reused = false;
    try {
      _jspx_th_mailer_from_0.setPageContext(_jspx_page_context);
      _jspx_th_mailer_from_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_mailer_mail_0);
      int _jspx_eval_mailer_from_0 = _jspx_th_mailer_from_0.doStartTag();
      if (_jspx_eval_mailer_from_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        if (_jspx_eval_mailer_from_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.pushBody();
          _jspx_th_mailer_from_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
          _jspx_th_mailer_from_0.doInitBody();
        }
        do {
          // A true result from the nested c:out means SKIP_PAGE, which is passed straight up so
          // _jspService can stop.
          if (_jspx_meth_c_out_0((javax.servlet.jsp.tagext.JspTag) _jspx_th_mailer_from_0, _jspx_page_context))
            return true;
          int evalDoAfterBody = _jspx_th_mailer_from_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_mailer_from_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_mailer_from_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_th_mailer_from_type.reuse(_jspx_th_mailer_from_0);
      _jspx_th_mailer_from_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_mailer_from_0, _jsp_getInstanceManager(), _jspx_th_mailer_from_0_reused);
    }
    return false;
  }

  /**
   * Writes the from parameter into the from tag's body; as a c:out it escapes XML special
   * characters by default and writes nothing for a missing parameter.
   */
  private boolean _jspx_meth_c_out_0(javax.servlet.jsp.tagext.JspTag _jspx_th_mailer_from_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    // The writer is not kept: c:out writes through the page context's current writer, which is the
    // from tag's buffer while that tag buffers its body.
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.rt.core.OutTag _jspx_th_c_out_0 = (org.apache.taglibs.standard.tag.rt.core.OutTag) _jspx_th_c_out_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.OutTag.class);
    boolean _jspx_th_c_out_0_reused = false;
    try {
      _jspx_th_c_out_0.setPageContext(_jspx_page_context);
      _jspx_th_c_out_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_mailer_from_0);
      // The expression is evaluated against the request parameters, giving the first value of
      // from, or null if the parameter is absent.
      _jspx_th_c_out_0.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${param.from}", java.lang.Object.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      _jspx_th_c_out_0.doStartTag();
      if (_jspx_th_c_out_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_th_c_out_value_nobody.reuse(_jspx_th_c_out_0);
      _jspx_th_c_out_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_out_0, _jsp_getInstanceManager(), _jspx_th_c_out_0_reused);
    }
    return false;
  }

  /**
   * Sets the mail subject from the title parameter, using the same nested c:out pattern as the
   * from helper.
   */
  private boolean _jspx_meth_mailer_subject_0(javax.servlet.jsp.tagext.JspTag _jspx_th_mailer_mail_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  mt:subject
    org.apache.taglibs.mailer.SubjectTag _jspx_th_mailer_subject_0 = (org.apache.taglibs.mailer.SubjectTag) _jspx_th_mailer_subject_type.get(org.apache.taglibs.mailer.SubjectTag.class);
    boolean _jspx_th_mailer_subject_0_reused = false;
    try {
      _jspx_th_mailer_subject_0.setPageContext(_jspx_page_context);
      _jspx_th_mailer_subject_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_mailer_mail_0);
      int _jspx_eval_mailer_subject_0 = _jspx_th_mailer_subject_0.doStartTag();
      if (_jspx_eval_mailer_subject_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        if (_jspx_eval_mailer_subject_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.pushBody();
          _jspx_th_mailer_subject_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
          _jspx_th_mailer_subject_0.doInitBody();
        }
        do {
          // A true result from the nested c:out means SKIP_PAGE and is returned as is.
          if (_jspx_meth_c_out_1((javax.servlet.jsp.tagext.JspTag) _jspx_th_mailer_subject_0, _jspx_page_context))
            return true;
          int evalDoAfterBody = _jspx_th_mailer_subject_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_mailer_subject_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_mailer_subject_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_th_mailer_subject_type.reuse(_jspx_th_mailer_subject_0);
      _jspx_th_mailer_subject_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_mailer_subject_0, _jsp_getInstanceManager(), _jspx_th_mailer_subject_0_reused);
    }
    return false;
  }

  /**
   * Writes the escaped title parameter into the subject tag's body.
   */
  private boolean _jspx_meth_c_out_1(javax.servlet.jsp.tagext.JspTag _jspx_th_mailer_subject_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.rt.core.OutTag _jspx_th_c_out_1 = (org.apache.taglibs.standard.tag.rt.core.OutTag) _jspx_th_c_out_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.OutTag.class);
    boolean _jspx_th_c_out_1_reused = false;
    try {
      _jspx_th_c_out_1.setPageContext(_jspx_page_context);
      _jspx_th_c_out_1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_mailer_subject_0);
      // Absent title gives null here, so the subject body receives no text.
      _jspx_th_c_out_1.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${param.title}", java.lang.Object.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      _jspx_th_c_out_1.doStartTag();
      if (_jspx_th_c_out_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_th_c_out_value_nobody.reuse(_jspx_th_c_out_1);
      _jspx_th_c_out_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_out_1, _jsp_getInstanceManager(), _jspx_th_c_out_1_reused);
    }
    return false;
  }

  /**
   * Builds an HTML message body of three labelled lines: page, rate and comment, each label from
   * the resource bundle and each value from a request parameter.
   */
  private boolean _jspx_meth_mailer_message_0(javax.servlet.jsp.tagext.JspTag _jspx_th_mailer_mail_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  mt:message
    org.apache.taglibs.mailer.MessageTag _jspx_th_mailer_message_0 = (org.apache.taglibs.mailer.MessageTag) _jspx_th_mailer_message_type.get(org.apache.taglibs.mailer.MessageTag.class);
    boolean _jspx_th_mailer_message_0_reused = false;
    try {
      _jspx_th_mailer_message_0.setPageContext(_jspx_page_context);
      _jspx_th_mailer_message_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_mailer_mail_0);
      // Type html marks the message body as HTML, which is why the separators below are br tags.
      _jspx_th_mailer_message_0.setType("html");
      int _jspx_eval_mailer_message_0 = _jspx_th_mailer_message_0.doStartTag();
      if (_jspx_eval_mailer_message_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        if (_jspx_eval_mailer_message_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.pushBody();
          _jspx_th_mailer_message_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
          _jspx_th_mailer_message_0.doInitBody();
        }
        // For pageURI /x, rate 4 and comment ok the body reads: page label, /x, two breaks, rate
        // label, a space, 4, two breaks, comment label, a space, a break, ok.
        do {
          if (_jspx_meth_fmt_message_2((javax.servlet.jsp.tagext.JspTag) _jspx_th_mailer_message_0, _jspx_page_context))
            return true;
          if (_jspx_meth_c_out_2((javax.servlet.jsp.tagext.JspTag) _jspx_th_mailer_message_0, _jspx_page_context))
            return true;
          out.write("<br><br>\n        \t                        ");
          if (_jspx_meth_fmt_message_3((javax.servlet.jsp.tagext.JspTag) _jspx_th_mailer_message_0, _jspx_page_context))
            return true;
          // A single space separates the rate label from the rate value.
          out.write(' ');
          if (_jspx_meth_c_out_3((javax.servlet.jsp.tagext.JspTag) _jspx_th_mailer_message_0, _jspx_page_context))
            return true;
          out.write("<br><br>\n            \t                    ");
          if (_jspx_meth_fmt_message_4((javax.servlet.jsp.tagext.JspTag) _jspx_th_mailer_message_0, _jspx_page_context))
            return true;
          out.write(" <br>");
          if (_jspx_meth_c_out_4((javax.servlet.jsp.tagext.JspTag) _jspx_th_mailer_message_0, _jspx_page_context))
            return true;
          // Any true return above skips this, so a SKIP_PAGE inside the body leaves the message
          // tag without doAfterBody or doEndTag.
          int evalDoAfterBody = _jspx_th_mailer_message_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_mailer_message_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_mailer_message_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_th_mailer_message_type.reuse(_jspx_th_mailer_message_0);
      _jspx_th_mailer_message_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_mailer_message_0, _jsp_getInstanceManager(), _jspx_th_mailer_message_0_reused);
    }
    return false;
  }

  /**
   * Writes the localized label for key Mailer.PAGE into the message body; fmt:message looks the
   * key up in the page's localization bundle and shows the key in question marks if it is missing.
   */
  private boolean _jspx_meth_fmt_message_2(javax.servlet.jsp.tagext.JspTag _jspx_th_mailer_message_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    // The writer is not kept here; the message tag writes through the page context's current
    // writer.
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_2 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_th_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_2_reused = false;
    try {
      _jspx_th_fmt_message_2.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_2.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_mailer_message_0);
      _jspx_th_fmt_message_2.setKey("Mailer.PAGE");
      _jspx_th_fmt_message_2.doStartTag();
      // On SKIP_PAGE the method returns before reuse, so the finally releases this handler rather
      // than pooling it.
      if (_jspx_th_fmt_message_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_th_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_2);
      _jspx_th_fmt_message_2_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_2, _jsp_getInstanceManager(), _jspx_th_fmt_message_2_reused);
    }
    return false;
  }

  /**
   * Writes the escaped pageURI parameter after the page label.
   */
  private boolean _jspx_meth_c_out_2(javax.servlet.jsp.tagext.JspTag _jspx_th_mailer_message_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.rt.core.OutTag _jspx_th_c_out_2 = (org.apache.taglibs.standard.tag.rt.core.OutTag) _jspx_th_c_out_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.OutTag.class);
    boolean _jspx_th_c_out_2_reused = false;
    try {
      _jspx_th_c_out_2.setPageContext(_jspx_page_context);
      _jspx_th_c_out_2.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_mailer_message_0);
      // A missing pageURI parameter evaluates to null and adds no text to the body.
      _jspx_th_c_out_2.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${param.pageURI}", java.lang.Object.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      _jspx_th_c_out_2.doStartTag();
      if (_jspx_th_c_out_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_th_c_out_value_nobody.reuse(_jspx_th_c_out_2);
      _jspx_th_c_out_2_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_out_2, _jsp_getInstanceManager(), _jspx_th_c_out_2_reused);
    }
    return false;
  }

  /**
   * Writes the localized label for key Mailer.RATE, which precedes the rate value.
   */
  private boolean _jspx_meth_fmt_message_3(javax.servlet.jsp.tagext.JspTag _jspx_th_mailer_message_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_3 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_th_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_3_reused = false;
    try {
      _jspx_th_fmt_message_3.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_3.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_mailer_message_0);
      _jspx_th_fmt_message_3.setKey("Mailer.RATE");
      _jspx_th_fmt_message_3.doStartTag();
      if (_jspx_th_fmt_message_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_th_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_3);
      _jspx_th_fmt_message_3_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_3, _jsp_getInstanceManager(), _jspx_th_fmt_message_3_reused);
    }
    return false;
  }

  /**
   * Writes the escaped rate parameter after the rate label and its separating space.
   */
  private boolean _jspx_meth_c_out_3(javax.servlet.jsp.tagext.JspTag _jspx_th_mailer_message_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.rt.core.OutTag _jspx_th_c_out_3 = (org.apache.taglibs.standard.tag.rt.core.OutTag) _jspx_th_c_out_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.OutTag.class);
    boolean _jspx_th_c_out_3_reused = false;
    try {
      _jspx_th_c_out_3.setPageContext(_jspx_page_context);
      _jspx_th_c_out_3.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_mailer_message_0);
      // The rate parameter is passed through as text; nothing here checks that it is a number.
      _jspx_th_c_out_3.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${param.rate}", java.lang.Object.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      _jspx_th_c_out_3.doStartTag();
      if (_jspx_th_c_out_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_th_c_out_value_nobody.reuse(_jspx_th_c_out_3);
      _jspx_th_c_out_3_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_out_3, _jsp_getInstanceManager(), _jspx_th_c_out_3_reused);
    }
    return false;
  }

  /**
   * Writes the localized label for key Mailer.COMMENT, which is followed by a space and a break
   * before the comment text.
   */
  private boolean _jspx_meth_fmt_message_4(javax.servlet.jsp.tagext.JspTag _jspx_th_mailer_message_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_4 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_th_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_4_reused = false;
    try {
      _jspx_th_fmt_message_4.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_4.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_mailer_message_0);
      _jspx_th_fmt_message_4.setKey("Mailer.COMMENT");
      _jspx_th_fmt_message_4.doStartTag();
      if (_jspx_th_fmt_message_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_th_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_4);
      _jspx_th_fmt_message_4_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_4, _jsp_getInstanceManager(), _jspx_th_fmt_message_4_reused);
    }
    return false;
  }

  /**
   * Writes the escaped comment parameter as the last item of the message body.
   */
  private boolean _jspx_meth_c_out_4(javax.servlet.jsp.tagext.JspTag _jspx_th_mailer_message_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.rt.core.OutTag _jspx_th_c_out_4 = (org.apache.taglibs.standard.tag.rt.core.OutTag) _jspx_th_c_out_value_nobody.get(org.apache.taglibs.standard.tag.rt.core.OutTag.class);
    boolean _jspx_th_c_out_4_reused = false;
    try {
      _jspx_th_c_out_4.setPageContext(_jspx_page_context);
      _jspx_th_c_out_4.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_mailer_message_0);
      // Missing comment evaluates to null, so the body ends with the comment label and a break.
      _jspx_th_c_out_4.setValue((java.lang.Object) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${param.comment}", java.lang.Object.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      _jspx_th_c_out_4.doStartTag();
      if (_jspx_th_c_out_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_th_c_out_value_nobody.reuse(_jspx_th_c_out_4);
      _jspx_th_c_out_4_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_out_4, _jsp_getInstanceManager(), _jspx_th_c_out_4_reused);
    }
    return false;
  }

  /**
   * Writes the localized Mailer.errors heading inside the send tag's body, before the listed
   * errors.
   */
  private boolean _jspx_meth_fmt_message_0(javax.servlet.jsp.tagext.JspTag _jspx_th_mailer_send_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_0 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_th_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_0_reused = false;
    try {
      _jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_mailer_send_0);
      // The key is resolved against the page's localization bundle at request time, so the heading
      // follows the request's locale settings.
      _jspx_th_fmt_message_0.setKey("Mailer.errors");
      _jspx_th_fmt_message_0.doStartTag();
      if (_jspx_th_fmt_message_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_th_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_0);
      _jspx_th_fmt_message_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_0, _jsp_getInstanceManager(), _jspx_th_fmt_message_0_reused);
    }
    return false;
  }

  /**
   * Writes the localized Mailer.fixtheerror text after the error list, still inside the send tag's
   * body.
   */
  private boolean _jspx_meth_fmt_message_1(javax.servlet.jsp.tagext.JspTag _jspx_th_mailer_send_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.rt.fmt.MessageTag _jspx_th_fmt_message_1 = (org.apache.taglibs.standard.tag.rt.fmt.MessageTag) _jspx_th_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.MessageTag.class);
    boolean _jspx_th_fmt_message_1_reused = false;
    try {
      _jspx_th_fmt_message_1.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_mailer_send_0);
      _jspx_th_fmt_message_1.setKey("Mailer.fixtheerror");
      _jspx_th_fmt_message_1.doStartTag();
      if (_jspx_th_fmt_message_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_th_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_1);
      _jspx_th_fmt_message_1_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_message_1, _jsp_getInstanceManager(), _jspx_th_fmt_message_1_reused);
    }
    return false;
  }

  /**
   * Issues the final redirect; its parent is null because it sits outside the mail tag.
   */
  private boolean _jspx_meth_c_redirect_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:redirect
    org.apache.taglibs.standard.tag.rt.core.RedirectTag _jspx_th_c_redirect_0 = (org.apache.taglibs.standard.tag.rt.core.RedirectTag) _jspx_th_c_redirect_url_nobody.get(org.apache.taglibs.standard.tag.rt.core.RedirectTag.class);
    boolean _jspx_th_c_redirect_0_reused = false;
    try {
      _jspx_th_c_redirect_0.setPageContext(_jspx_page_context);
      _jspx_th_c_redirect_0.setParent(null);
      // The relative URL has no leading slash, so the container resolves it against the current
      // request's path.
      _jspx_th_c_redirect_0.setUrl("html/instantFeedbackThanks.html");
      _jspx_th_c_redirect_0.doStartTag();
      // The redirect's end tag normally returns SKIP_PAGE, which makes this method return true and
      // _jspService stop before the closing markup.
      if (_jspx_th_c_redirect_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jspx_th_c_redirect_url_nobody.reuse(_jspx_th_c_redirect_0);
      _jspx_th_c_redirect_0_reused = true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_redirect_0, _jsp_getInstanceManager(), _jspx_th_c_redirect_0_reused);
    }
    return false;
  }
}
