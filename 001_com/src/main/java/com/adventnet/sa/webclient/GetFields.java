/*
 * Returns, as JSON, the field names of one log format together with display labels for them, taken
 * from the resource bundle for the session's locale.
 */
package com.adventnet.sa.webclient;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFields extends Action{
	PrintWriter out;
	/**
	 * fieldList holds each raw FIELDNAME and valueList its label at the same index, both in row
	 * order. A database error sets status 500 and returns before any body is written.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm actionForm,  
			HttpServletRequest request, HttpServletResponse 
			response) {
		PrintWriter out = null;
		try {
			out = response.getWriter();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		HttpSession session = request.getSession();
		ResourceBundle rb = ProductBundle.getInstance().getBundle((Locale)session.getAttribute("USER_LOCALE"));
		
		JSONArray valueList = new JSONArray();
		JSONArray fieldList = new JSONArray();
		Long formatId = Long.valueOf(request.getParameter("formatId"));
		Table table = new Table("FormatFields");
		SelectQueryImpl query = new SelectQueryImpl(table);
		query.addSelectColumn(new Column("FormatFields","*"));
		Criteria criteria = new Criteria(new Column("FormatFields","FORMATID"),formatId,QueryConstants.EQUAL);
		query.setCriteria(criteria);
		try {
			DataObject dataObject = DataAccess.get(query);
			Iterator iterator = dataObject.getRows("FormatFields");
			while(iterator.hasNext()){
				Row row = (Row)iterator.next();
				// The bundle key is the field name with '-', '+', '/' and '*' replaced by '_', so
				// "src-ip" is looked up as "src_ip". When the bundle lacks the key, that key
				// itself becomes the label.
				String resourceKey = ((String)row.get("FIELDNAME")).replaceAll("-|\\+|\\/|\\*","_");
                // Raw log and message fields, in any letter case, are left out of both lists.
                if(resourceKey.toUpperCase().equals("RAWLOG") || resourceKey.toUpperCase().equals("MESSAGE")){//No I18N
                    continue;
                }
                String value;
				if (rb.containsKey(resourceKey)) {
					value = rb.getString(resourceKey);
				}else {
					value = resourceKey;
				}
				valueList.put(value);
				fieldList.put((String)row.get("FIELDNAME"));
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return (mapping.findForward(null));
		}
		JSONObject res = new JSONObject();
		try {
			res.put("valueList", valueList);
			res.put("fieldList", fieldList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		response.setContentType("application/json"); //No I18N
		out.println(res);
		return (mapping.findForward(null));
	}
}
