/*
 * Handles requests that list and change custom log-type parsing patterns kept by the
 * SystemCustomPatternHandler singleton. With neither logType nor formatId, or with an unknown
 * action, it forwards to "list" with all patterns as JSON. Otherwise the "action" parameter picks
 * one operation, which writes a plain text or JSON answer directly to the response, and execute
 * returns null. A non-negative formatId replaces logType with the name the handler maps to that
 * id. Operations that drop fields first ask checkIfFieldUsedInCorrelation whether correlation uses
 * them. Afterwards they delete the matching NoSqlIndexFields rows in one DataObject update.
 */
package com.adventnet.sa.webclient;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.fieldgen.SystemCustomPatternHandler;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.calvodex.ela.server.correlation.util.CorrelationUtil;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONArray;
import org.json.JSONObject;

public class CustomPatternListAction  extends  Action
{
	private static final Logger LOGGER = Logger.getLogger(CustomPatternListAction.class.getName());
	
	public ActionForward execute
	( ActionMapping mapping, ActionForm form, HttpServletRequest request,HttpServletResponse response)
	throws Exception
	{
		String logType = request.getParameter("logType");
		String formatId= request.getParameter("formatId");
		// Only when both parameters are absent does the list view show at once; one of them alone
		// is enough to go on to the action handling.
		if( logType == null && formatId == null ){
			JSONObject patternList = SystemCustomPatternHandler.getInstance().getJSONObjectForAllPatterns();
			request.setAttribute("patternList", patternList);
			return mapping.findForward("list");
		}
		
		if(formatId==null) {
			
			// -1 marks a missing format id, so tempFID stays below zero and the logType parameter
			// is kept as given.
			formatId = "-1";
		}
		
		// A non-numeric formatId throws NumberFormatException here, outside any try, so it leaves
		// execute.
		long tempFID = Long.parseLong(formatId);
		if(tempFID>-1) {
			// Any id of 0 or more wins over the logType parameter: the log type name is looked up
			// from the format id.
			logType = SystemCustomPatternHandler.getInstance().getLogTypeNameForFormatId(tempFID);
		}
		String action = request.getParameter("action");
		if( "delPattern".equals(action) ){
			try {
				String patternId = request.getParameter("patternId" );
				boolean status;
                // checkIfFieldUsedInCorrelation fills fieldNames with every field of the log
                // type's patterns and merges the matching index data into dataObject; both are
                // reused below for the deletion.
                LinkedHashSet<String> fieldNames = new LinkedHashSet<>();
                DataObject dataObject = PersistenceDBUtil.getPersistence().constructDataObject();
                // A true result means a status-1 JSON error has already been written, so execute
                // returns without writing anything else.
                if (!checkIfFieldUsedInCorrelation(response, fieldNames, dataObject, logType, formatId)) {
                    status = SystemCustomPatternHandler.getInstance().removePatternDetails(logType, Long.parseLong(formatId), Integer.parseInt(patternId));
                    if (!status) {
                        LOGGER.log(Level.WARNING, "Problem while removing Pattern Details for the PatternId {0}, logType {1} from Memory/XML", new Object[]{patternId, logType});
                    } else {
                        // Index rows are removed only after the pattern removal succeeded, and only
                        // for fields that no remaining pattern of the log type uses.
                        SystemCustomPatternHandler handler = SystemCustomPatternHandler.getInstance();
                        String key = handler.getPatternMapKey(logType, Long.parseLong(formatId));
                        // Worked example: fields {a, b, c} before removal and {a, c} still used by
                        // the remaining patterns leave {b}, so only b's index rows are deleted.
                        fieldNames.removeAll(handler.getCustomLogTypePatternsObj(key).getAllFieldNames());
                        if (!fieldNames.isEmpty()) {
                            removeCorrelationFieldsFromCache(dataObject, fieldNames);
                        }
                    }
                    // The body is the bare text "true" or "false".
                    response.getWriter().write(status + "");
                } else {
                    return null;
                }
			} catch( Exception e ){
                e.printStackTrace();
				JSONObject result = new JSONObject();
                result.put("msg", "Problem in delete the Log type or Log type fields are empty");
                response.getWriter().write(result.toString());
			}
		}
		else if( "delLogType".equals(action) )
		{
			try {
                boolean status;
                LinkedHashSet<String> fieldNames = new LinkedHashSet<>();
                DataObject dataObject = PersistenceDBUtil.getPersistence().constructDataObject();
                if (!checkIfFieldUsedInCorrelation(response, fieldNames, dataObject, logType, formatId)) {
                    // Here the whole log type goes, so every collected field name is deleted from
                    // the index, with no subtraction of fields still in use.
                    status = SystemCustomPatternHandler.getInstance().removeLogType(logType, Long.parseLong(formatId));

                    if (!status) {
                        LOGGER.log(Level.WARNING, "Problem while removing LogType {0} Details from Memory/XML", logType);
                    } else {
                        if (!fieldNames.isEmpty()) {
                            removeCorrelationFieldsFromCache(dataObject, fieldNames);
                        }
                    }
                    response.getWriter().write(status + "");
                } else {
                    return null;
                }
			} catch( Exception e ){
                e.printStackTrace();
				JSONObject result = new JSONObject();
                result.put("msg", "Problem in delete the Log type or Log type fields are empty");
                response.getWriter().write(result.toString());
			}
		} else if( "changeOrder".equals(action) ) {
			String[] critArr = null , patternOrderArr = null;
			String inputDetails = request.getParameter("details"); //JSON array of objects with Criteria and Order
			try {
				// If parsing fails before the arrays are made, critArr stays null and "false" is
				// written. A failure at a later element leaves its entries and all after it null,
				// and the arrays are still passed on.
				JSONArray arr = new JSONArray(inputDetails);
				int len = arr.length();
				critArr = new String[len];
				patternOrderArr = new String[len];
				for( int i = 0; i < len; i++ ){
					JSONObject jobj = arr.getJSONObject(i);
					critArr[i] = jobj.getString("Criteria");
					patternOrderArr[i] = jobj.getString("Order");
				}
			} catch( Exception e ){ e.printStackTrace(); }
			boolean status = false;
			if( critArr != null ){
				status = SystemCustomPatternHandler.getInstance().changeParsingPatternsOrder(logType, Long.parseLong(formatId), critArr , patternOrderArr);
			}
			response.getWriter().write( status+"" );
		} else if( "allIndexedFields".equals(action) ){
			// Both parameters are read again, so the formatId default and the logType override
			// from above do not apply to this action; formatId must be present and numeric here.
			logType = request.getParameter("logType");
			formatId = request.getParameter("formatId");
			Long fId=Long.parseLong(formatId);
			// The index lookup key is the format id as text when it is 0 or more, else the log
			// type name, e.g. formatId 7 gives "7" and formatId -1 with logType "X" gives "X".
			String type = fId>-1?fId+"":logType;
			if(type==null && fId>-1) {
				logType=SystemCustomPatternHandler.getInstance().getLogTypeNameForFormatId(fId);
			}
			final List fieldNames = SystemCustomPatternHandler.getInstance().getIndexedFields(type );
			final Set openAttributeFieldNames = SystemCustomPatternHandler.getInstance().getAllPatternOpenAttributes(logType ,fId);
			
			if( openAttributeFieldNames != null && fieldNames !=null ){
				// Open-attribute fields are removed from the indexed field list, so the answer
				// holds only fields that are not open attributes.
				fieldNames.removeAll(openAttributeFieldNames);
			}
			String output = getFieldNamesStrFromList(fieldNames);
			response.getWriter().write(output);
		} else if( "toggleIdentifier".equals(action) ){
			String patternId = request.getParameter("patternId");
			boolean status = SystemCustomPatternHandler.getInstance().toggleIdentityPattern(logType,Long.parseLong(formatId), Integer.parseInt(patternId));
			if( !status ){
				LOGGER.log(Level.WARNING, "Problem while toggle in Identity Rule Id for LogType {0} & pattern id {1}",new Object[]{logType,patternId});
			}
			response.getWriter().write(status+"");
		} else if( "setDispName".equals(action) ){
			String dispName =  request.getParameter("dispName");
			boolean status = SystemCustomPatternHandler.getInstance().changeLogTypeName(logType, Long.parseLong(formatId),dispName);
			if( !status ){
				LOGGER.log(Level.WARNING, "Problem while setting displayname {0} for logType {1} ",new Object[]{dispName,logType});
			}
			response.getWriter().write(status+"");
		} else if( "taggingDetails".equals(action) ){
			SystemCustomPatternHandler handler = SystemCustomPatternHandler.getInstance();
			long formatIdInLong = Long.parseLong(formatId);
			boolean isTagged = handler.isTagged(formatIdInLong);
			// The answer has the form "taggable|tagged", e.g. "true|false". When tagged, the
			// destination format id and name are appended, giving e.g. "true|true|12|Name".
			String tagDetails = handler.isTaggable(formatIdInLong)+"|"+isTagged;
			if( isTagged ){
				String taggedAsName = handler.getTaggedDestLogTypeName( formatIdInLong );
				tagDetails += "|"+handler.getFormatIdForName(taggedAsName) + "|" + taggedAsName;
			}
			response.getWriter().write(tagDetails);
		} else if ( "removeField".equals(action) || "editField".equals(action) ){
            // For editField this empty DataObject stays unused. For removeField it is replaced by
            // the correlation lookup, whose rows are deleted later.
            DataObject dataObject = PersistenceDBUtil.getPersistence().constructDataObject();
			String fieldName = request.getParameter("fieldName" ); //requires field name to be removed.
			String newFieldName = "";
            if ("editField".equals(action)) {
                newFieldName = request.getParameter("newFieldName" );
            } else {
                try {
                    // Here a null result and an exception are both read as "field used in
                    // correlation": a status-1 JSON message is written and nothing is removed.
                    dataObject = CorrelationUtil.getNoSqlDataUsingCustomField(new Object[]{fieldName});
                    if (dataObject == null) {
                        LOGGER.log(Level.INFO, "Problem while removing LogType {0} Details from Memory/XML... The field is used in Correlation custom action / action condition", logType);
                        JSONObject result = new JSONObject();
                        result.put("status", 1);
                        result.put("msg", "Field is used in Correlation");
                        response.getWriter().write(result.toString());
                        return null;
                    }
                } catch (Exception e) {
                    LOGGER.log(Level.INFO, "Problem while removing LogType {0} Details from Memory/XML... The field is used in Correlation custom action / action condition", logType);
                    e.printStackTrace();
                    JSONObject result = new JSONObject();
                    result.put("status", 1);
                    result.put("msg", "Field is used in Correlation");
                    response.getWriter().write(result.toString());
                    return null;
                }
            }
			String patternId = request.getParameter("patternId" ); //requires pattern id
			String editedPattern = SystemCustomPatternHandler.getInstance().editFieldAndGetNewPattern( logType, Long.parseLong(formatId) , Integer.parseInt(patternId) , fieldName , newFieldName );
			// A null pattern means the handler did not make the change. Only editField reports
			// "Error"; removeField then writes no body.
			if( editedPattern == null ) {
                if ("editField".equals(action))
                {
                    LOGGER.log(Level.WARNING, "Problem while removing/editing fieldname {0} of PatternId {1} for LogType {2} ", new Object[]{fieldName, patternId, logType});
                    response.getWriter().write("Error");
                }
            } else {
                if ("editField".equals(action)) {
                    // The rename is carried into correlation data only after the pattern itself
                    // was rewritten.
                    CorrelationUtil.checkAndChangeTheCorrelationFields(fieldName,newFieldName);
                } else {
                    // The view cache is cleared before the single field's NoSqlIndexFields rows
                    // are deleted and the DataObject is saved.
                    CorrelationUtil.removeTableViewCache(dataObject);
                    dataObject.deleteRows("NoSqlIndexFields", new Criteria(Column.getColumn("NoSqlIndexFields", "FIELD_INDEX_NAME"), fieldName, QueryConstants.EQUAL));
                    PersistenceDBUtil.getPersistence().update(dataObject);
                }
                response.getWriter().write(editedPattern);
            }
        } else if( "deleteOpenAttribute".equals(action)){
			String patternId = request.getParameter("patternId" ); //requires pattern id
			if(SystemCustomPatternHandler.getInstance().deleteAllPatternOpenAttributes(logType,  Long.parseLong(formatId) , Integer.parseInt(patternId) ))
            response.getWriter().write("true");
			else{
				LOGGER.log(Level.WARNING, "Problem while deleting open attributes for patternId {0} and logType {1}", new Object[]{patternId, logType});
	            response.getWriter().write("true");
			}
			
		} else if( "editOpenAttribute".equals(action) ){
			String patternId = request.getParameter("patternId" ); //requires pattern id
			String openAttributes = request.getParameter("openAttributes" ); //requires open attributes as JSON
			// openAttributes must be a JSON object string; a malformed value throws from the
			// JSONObject constructor, outside any try.
			if(!SystemCustomPatternHandler.getInstance().addPatternOpenAttributeJSON( logType, Long.parseLong(formatId) , Integer.parseInt(patternId), new JSONObject(openAttributes) )){
				LOGGER.log(Level.WARNING, "Problem while editing open attributes for patternId {0} and logType {1}", new Object[]{patternId, logType});
				response.getWriter().write("false");
			}
			else response.getWriter().write("true");
			
		}else{
		    
			JSONObject patternList = SystemCustomPatternHandler.getInstance().getJSONObjectForAllPatterns();
			request.setAttribute("patternList", patternList);
			return mapping.findForward("list");
		}
		return null;
	}

    /**
     * Clears the correlation table view cache, marks every NoSqlIndexFields row whose
     * FIELD_INDEX_NAME is in fieldNames as deleted within dataObject, then saves it. Only rows
     * already held in dataObject can be deleted, so callers first fill it through
     * checkIfFieldUsedInCorrelation.
     */
    private void removeCorrelationFieldsFromCache(DataObject dataObject, LinkedHashSet<String> fieldNames) throws DataAccessException {
        CorrelationUtil.removeTableViewCache(dataObject);
        dataObject.deleteRows("NoSqlIndexFields", new Criteria(Column.getColumn("NoSqlIndexFields", "FIELD_INDEX_NAME"), fieldNames.toArray(), QueryConstants.IN));
        PersistenceDBUtil.getPersistence().update(dataObject);
    }

    /**
     * Returns true after writing {"status":1,"msg":...} to the response when the fields count as
     * used in correlation, and false otherwise. As side effects it adds all field names of the log
     * type's patterns to fieldNames and merges the index data for them into dataObject. With no
     * field names it returns false without any lookup.
     */
    private boolean checkIfFieldUsedInCorrelation(HttpServletResponse response, LinkedHashSet<String> fieldNames, DataObject dataObject, String logType, String formatId) throws Exception {
        JSONObject result = new JSONObject();
        result.put("status", 1);
        SystemCustomPatternHandler customPatternHandler = SystemCustomPatternHandler.getInstance();
        String key = customPatternHandler.getPatternMapKey(logType, Long.parseLong(formatId));
        fieldNames.addAll(customPatternHandler.getCustomLogTypePatternsObj(key).getAllFieldNames());
        if(!fieldNames.isEmpty()) {
            try {
                // A null DataObject from the lookup is taken to mean correlation uses one of the
                // fields, and so is any exception below.
                DataObject dobj = CorrelationUtil.getNoSqlDataUsingCustomField(fieldNames.toArray());
                if (dobj != null) {
                    dataObject.merge(dobj);
                } else {
                    LOGGER.log(Level.INFO, "Problem while removing LogType {0} Details from Memory/XML... The field is used in Correlation custom action / action condition", logType);
                    result.put("msg", "Field is used in Correlation");
                    response.getWriter().write(result.toString());
                    return true;
                }
            } catch (Exception e) {
                LOGGER.log(Level.INFO, "Problem while removing LogType {0} Details from Memory/XML... The field is used in Correlation custom action / action condition", logType);
                e.printStackTrace();
                result.put("msg", "Field is used in Correlation");
                response.getWriter().write(result.toString());
                return true;
            }
        }
        return false;
    }


	/**
	 * Gets the field names eg., [field1, field2] and returns String field1,field2
	 * @param l list of field names
	 */
	private String getFieldNamesStrFromList(final List l ){
		// Lowercases the list's text and strips the brackets and every space, including spaces
		// inside names: e.g. [Src IP, User] becomes "srcip,user", and an empty list gives "".
		return l.toString().toLowerCase()
		.replace("[", "")
		.replace("]", "")
		.replace(" ", "");
	}
}
