/*
 * Serves a report editor's two requests for one stored report: loading its saved edit criteria as
 * JSON rows, and saving four edited criteria strings back. The load path goes through execute,
 * getFimCrit and getDO to read the report's LAExpression rows. getJSON then splits the criteria
 * with GetCriteria and turns each term into a key, operator and value object with getJS. The save
 * path goes through saveEdit, which normalises the client's criteria strings, and updateFimValues,
 * which rewrites rows in the DataObject that getDO loads.
 */
package com.adventnet.sa.webclient;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FimReportAction extends Action {

    private static final Logger LOGGER = Logger.getLogger(FimReportAction.class.getName());

    Persistence persistence = null;

    /**
     * reportId is parsed before the branch, so a missing or non-numeric id throws into the catch,
     * which answers with status 500 and no body. A paramName other than the two handled values
     * writes nothing. Output goes straight to the response.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            Long reportId = Long.valueOf(request.getParameter("reportId"));
            String reportName = request.getParameter("reportName");
            if ("editReport".equals(request.getParameter("paramName"))) {
                LOGGER.info("FimReport ----> EditReport");
                response.setContentType("application/json");
                PrintWriter out = response.getWriter();
                JSONObject js = new JSONObject();
                js = getJSON(getFimCrit(reportId), reportName);
                out.println(js);
            } else if ("saveEditReport".equals(request.getParameter("paramName"))) {
                LOGGER.info("FimReport ----> saveEditReport");
                saveEdit(request, reportId);
            }
        } catch (Exception ex) {
            Logger.getLogger(FimReportAction.class.getName()).log(Level.SEVERE, null, ex);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        return mapping.findForward(null);
    }

    /**
     * Returns the VALUE of the report's expression row whose COLUMN_NAME is editCriteria, or an
     * empty string when the report has no such row.
     */
    public String getFimCrit(Long reportId) throws Exception {
        DataObject db = getDO(reportId);
        String criteria = "";
        Row expRow = db.getRow("LAExpression", new Criteria(new Column("LAExpression", "COLUMN_NAME"), "editCriteria", QueryConstants.EQUAL));
        if (expRow != null) {
            criteria = (String) expRow.get("VALUE");
        }
        return criteria;
    }

    /**
     * ReportConfig is left-joined to ReportConfigToFilters on REPORTID, then to
     * FilterToLAExpression on FILTERNAME, then to LAExpression on EXP_ID, for one REPORTID.
     * Because the joins are left joins, the result can hold the report row with no expression
     * rows.
     */
    public DataObject getDO(Long reportId) throws Exception {
        Persistence persistence = PersistenceDBUtil.getPersistence();
        Table table = new Table("ReportConfig");
        SelectQueryImpl sql = new SelectQueryImpl(table);
        sql.addSelectColumn(new Column("ReportConfig","*"));
        sql.addSelectColumn(new Column("ReportConfigToFilters", "*"));
        sql.addSelectColumn(new Column("FilterToLAExpression", "*"));
        sql.addSelectColumn(new Column("LAExpression", "*"));

        Join j = new Join(table, new Table("ReportConfigToFilters"), new String[]{"REPORTID"}, new String[]{"REPORTID"}, Join.LEFT_JOIN);
        Join j1 = new Join(new Table("ReportConfigToFilters"), new Table("FilterToLAExpression"), new String[]{"FILTERNAME"}, new String[]{"FILTERNAME"}, Join.LEFT_JOIN);
        Join j2 = new Join(new Table("FilterToLAExpression"), new Table("LAExpression"), new String[]{"EXP_ID"}, new String[]{"EXP_ID"}, Join.LEFT_JOIN);

        sql.setCriteria(new Criteria(new Column("ReportConfig", "REPORTID"), reportId, QueryConstants.EQUAL));
        sql.addJoin(j);
        sql.addJoin(j1);
        sql.addJoin(j2);
        DataObject dob = persistence.get(sql);
        return dob;
    }

    /**
     * Appends to the three lists in step, so index i of each describes top-level bracketed term i.
     * The connector stored with a term is the one before it, so the first term always gets AND. A
     * '|' or 'O' right after a closing bracket makes the next term OR, and a '-' outside brackets
     * marks the next term with !=. Example: "-(a:1)OR(b:2)" gives conds [a:1, b:2], bools [AND,
     * OR] and negates [!=, =].
     */
    public static void GetCriteria(String criteria, ArrayList<String> conds, ArrayList<String> bools, ArrayList<String> negates) {
        int open = 0, close = 0, i = 1;
        int start = 0, end = 0;
        String negate = "=";
        String condition = "AND";
        for (i = 0; i < criteria.length(); i++) {
            // Only a bracket closing depth one ends a term; a nested one just lowers the depth. So
            // "((a:1)OR(b:2))" yields the single term "(a:1)OR(b:2)", which getJSON splits again.
            if (criteria.charAt(i) == ')') {
                if (open == 1) {
                    String cond = criteria.substring(start + 1, i).trim();
                    conds.add(cond);
                    bools.add(condition);
                    negates.add(negate);
                    negate = "=";
                    close = 0;
                    open = 0;
                    start = i + 1;
                    if (i < criteria.length() - 1 && (criteria.charAt(i + 1) == '|' || criteria.charAt(i + 1) == 'O')) {
                        condition = "OR";
                    } else {
                        condition = "AND";
                    }
                } else {
                    open--;
                }
            } else if (criteria.charAt(i) == '-' && open == 0) {
                negate = "!=";
            } else if (criteria.charAt(i) == '(') {
                // start is set only at the outermost opening bracket, so the term is everything
                // inside it.
                if (++open == 1) {
                    start = i;
                }
            }
        }
    }

    public static JSONObject getJS(String criteria, String condition, String negate) throws JSONException {
        JSONObject jsObj = new JSONObject();
        jsObj.put("cond", condition);
        int sep = criteria.indexOf(':');
        int start = (criteria.lastIndexOf('(') == -1) ? 0 : criteria.lastIndexOf('(') + 1;
        int end = (criteria.indexOf(')') == -1) ? criteria.length() : criteria.indexOf(')');
        jsObj.put("fkey", criteria.substring(start, sep));
        jsObj.put("opt", negate);
        jsObj.put("fval", criteria.substring(sep + 1, end));
        return jsObj;
    }

    /**
     * Returns {"criteria":[{cond, fkey, opt, fval}, ...], "rname": reportName}, or an empty object
     * when the criteria is null or blank or when any step throws, since the keys are put only
     * after every term is built.
     */
    private JSONObject getJSON(String criteria,String reportName) {
        LOGGER.log(Level.INFO, "FIM Report JSON Parameter" + criteria);
        JSONObject finalVal = new JSONObject();
        try {
            if (criteria != null && criteria.trim().length() != 0) {
                // Whitespace after a closing bracket is dropped so GetCriteria sees a connector at
                // the very next character: "(a:1) OR (b:2)" becomes "(a:1)OR (b:2)".
                criteria = criteria.replaceAll("\\)\\s+", ")");
                ArrayList<String> conds = new ArrayList<String>();
                ArrayList<String> bools = new ArrayList<String>();
                ArrayList<String> negates = new ArrayList<String>();
                GetCriteria(criteria, conds, bools, negates);
                JSONArray js = new JSONArray();

                for (int i = 0; i < conds.size(); i++) {
                    String crit = conds.get(i);
                    String bool = bools.get(i);
                    // A term with a connector after its first character is a bracketed group. It
                    // is split again and its inner terms are added flat with their own connectors;
                    // the group's own connector and negation are not used.
                    if (StringUtils.indexOfAny(crit, new String[]{"OR", "||", "&&", "AND"}) > 0) {
                        ArrayList<String> conds1 = new ArrayList<String>();
                        ArrayList<String> bools1 = new ArrayList<String>();
                        ArrayList<String> negates1 = new ArrayList<String>();
                        GetCriteria(crit, conds1, bools1, negates1);
                        for (int j = 0; j < conds1.size(); j++) {
                            JSONObject jsObj = getJS(conds1.get(j), bools1.get(j), negates1.get(j));
                            js.put(jsObj);
                        }
                    } else {
                        JSONObject jsObj = getJS(conds.get(i), bools.get(i), negates.get(i));
                        js.put(jsObj);
                    }
                }
                LOGGER.log(Level.INFO, js.toString());
                finalVal.put("criteria", js);
                finalVal.put("rname", reportName);
            }
        } catch (Exception ex) {
            Logger.getLogger(CorrelationReport.class.getName()).log(Level.INFO, null, ex);
        }
        return finalVal;
    }

    /**
     * Reads three JSON parameters and stores four values: the location as sent, the edit and graph
     * criteria with " ||" and " &&" turned into " OR" and " AND", and the report criteria. A
     * missing or malformed JSON parameter throws before anything is stored.
     */
    private void saveEdit(HttpServletRequest request, Long reportId) throws Exception {
        String fimLoc = request.getParameter("fimLoc");
        JSONObject jsObj = new JSONObject(request.getParameter("originalQuery"));
        String editCrit = jsObj.optString("editCrtTestObj");
        editCrit = editCrit.replaceAll(" \\|\\|", " OR");
        editCrit = editCrit.replaceAll(" &&", " AND");
        LOGGER.info("FIMReport Edit ----> User defined criteria from Client for edit " + editCrit);

        jsObj = new JSONObject(request.getParameter("searchCrtTest"));
        String graphCrit = jsObj.optString("searchCrtTestObj");
        graphCrit = graphCrit.replaceAll(" &&", " AND");
        graphCrit = graphCrit.replaceAll(" \\|\\|", " OR");
        LOGGER.finer("FIMReport Edit----> User defined criteria from Client for graph " + graphCrit);
        jsObj = new JSONObject(request.getParameter("searchCrt"));
        String tableCrit = jsObj.optString("searchCrtObj");
        // quoteReplacement escapes backslashes and dollar signs in the table criteria.
        tableCrit = Matcher.quoteReplacement(tableCrit);
        // The report form starts with "_|_" and also joins conditions with it: "host=a && sev=b"
        // becomes "_|_host=a_|_ sev=b".
        String reportCrit = tableCrit.startsWith("_|_") ? tableCrit : "_|_" + tableCrit;
        reportCrit = reportCrit.replaceAll(" &&", "_|_");
        reportCrit = reportCrit.trim();
        LOGGER.finer("FIMReport Edit ----> User defined criteria from Client for report " + reportCrit);
        updateFimValues(reportId, fimLoc, editCrit, graphCrit, reportCrit);
    }

    /**
     * Sets four of the report's expression rows, chosen by COLUMN_NAME, in the DataObject from
     * getDO, then persists all four with one DataAccess.update call.
     */
    private void updateFimValues(Long reportId, String fimLoc, String editCrit, String graphCrit, String reportCrit) throws Exception {
        DataObject db = getDO(reportId);
        Row expRow = db.getRow("LAExpression", new Criteria(new Column("LAExpression", "COLUMN_NAME"), "Location", QueryConstants.EQUAL));
        expRow.set("VALUE", fimLoc);
        db.updateRow(expRow);
        expRow = db.getRow("LAExpression", new Criteria(new Column("LAExpression", "COLUMN_NAME"), "editCriteria", QueryConstants.EQUAL));
        expRow.set("VALUE", editCrit);
        db.updateRow(expRow);
        expRow = db.getRow("LAExpression", new Criteria(new Column("LAExpression", "COLUMN_NAME"), "graphCriteria", QueryConstants.EQUAL));
        expRow.set("VALUE", graphCrit);
        db.updateRow(expRow);
        expRow = db.getRow("LAExpression", new Criteria(new Column("LAExpression", "COLUMN_NAME"), "reportCriteria", QueryConstants.EQUAL));
        expRow.set("VALUE", reportCrit);
        db.updateRow(expRow);
        DataAccess.update(db);
    }
}
