/*
 * Serves the tag table of the admin web client. The base model runs the select over TagDetails,
 * sorted on TAG_ID with the ascending flag off and searched on TAG_NAME, after finalizeSelectQuery
 * narrows it for non-administrators. customizeSearchResults then adds to each returned JSON row
 * its TagNote entries, the criteria string with entities restored, and the parsed form of that
 * string from getCriteria. getCriteria splits a pipe-separated criteria string into field,
 * comparator and value triples, and builds a URL-encoded query that joins them with AND.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.admin;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.client.adapters.ClinetDBTableDataAdapter;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.settings.constants.TagCriteriaConstants;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagEmberTableModel extends BaseClientDBTableModel {

    /**
     * Prefixes of the JSON keys the base model produces for TagDetails and TagNote columns, for
     * example TagDetails_TAG_ID.
     */
    private final String tagDetails = "TagDetails_";
    private final String tagNote = "TagNote_";
    // Captures the comparator that separates field name and value in a single criteria expression
    private Pattern comparatorExtractor = Pattern.compile(".*?(!=|<=|>=|=|<|>|starts with|ends with|contains)[^\\$]+");

    @Override
    protected SortColumn getDefaultSortColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
        return new SortColumn(Column.getColumn("TagDetails","TAG_ID"),false);
    }

    @Override
    protected Column getDefaultSearchColumn(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) {
        return Column.getColumn("TagDetails","TAG_NAME");
    }

    @Override
    protected void finalizeSelectQuery(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler, ClinetDBTableDataAdapter emberTableAdapter, ResponseBuilder responseBuilder) {

        // Administrators get every tag. Any other role only gets rows whose USER_ID equals the
        // requesting user's ID, a criteria added to the adapter before the select runs.
        String userType = elarequestHandler.getUserRole().getRoleString();
        if ("Administrator".equals(userType)) {
            return;
        }
        Long userID = elarequestHandler.getUserID();
        emberTableAdapter.addCriteria(new Criteria(Column.getColumn("TagDetails", "USER_ID"), userID, QueryConstants.EQUAL));
    }

    @Override
    protected JSONArray customizeSearchResults(ClientRequestHandler elaRequestHandler, EmberTableRequestHandler requestHandler, JSONArray resultJsonArray) throws BaseStatusCode {

        // An empty result array reads as null at index 0, so the whole enrichment is skipped and
        // the array comes back unchanged.
        if(!resultJsonArray.isNull(0)) {
            int resultArrayLength = resultJsonArray.length();
            try {
                // All TagNote rows are fetched once with a null criteria and then filtered in
                // memory for each tag, so one database call serves the whole page.
                DataObject dobj = PersistenceDBUtil.getPersistence().get("TagNote", (Criteria) null);
                for(int i=0; i < resultArrayLength; i++) {
                    JSONObject tagDetailObj = resultJsonArray.getJSONObject(i);
                    String tagID = tagDetailObj.optString(tagDetails + "TAG_ID");
                    Criteria tagNoteCriteria = new Criteria(Column.getColumn("TagNote", "TAG_ID"), tagID, QueryConstants.EQUAL);
                    Iterator rows = dobj.getRows("TagNote", tagNoteCriteria);
                    JSONArray notesDetails = new JSONArray();
                    while(rows.hasNext()) {
                        Row row = (Row) rows.next();
                        JSONObject tempnotes = new JSONObject();
                        tempnotes.put("notes", row.get("TAG_NOTE"));
                        tempnotes.put("addedBy", row.get("ADDED_BY"));
                        tempnotes.put("noteId",row.get("NOTE_ID"));
                        notesDetails.put(tempnotes);
                    }
                    // notesDetails holds one object per note with its text, author and NOTE_ID,
                    // while the NOTES key gets only their count.
                    tagDetailObj.put("notesDetails", notesDetails);
                    String tagCriteriaString = tagDetailObj.getString("TagDetails_TAG_CRITERIA");
                    // The stored criteria keeps < and > as HTML entities. They are restored before
                    // parsing so the comparator pattern can find them, for example 'SIZE &gt;= 10'
                    // becomes 'SIZE >= 10'.
                    tagCriteriaString = tagCriteriaString.replaceAll("&lt;","<").replaceAll("&gt;",">");
                    tagDetailObj.put("TagDetails_TAG_CRITERIA",tagCriteriaString);
                    tagDetailObj.put("criteria",getCriteria(tagCriteriaString));
                    tagDetailObj.put(tagNote + "NOTES", notesDetails.length());
                    // SEARCH gets the localized Tags.Searchlogs label and ACTIONS an empty value,
                    // so every row carries both keys.
                    tagDetailObj.put(tagDetails + "SEARCH",ProductBundle.getInstance().getBundle().getString("Tags.Searchlogs"));
                    tagDetailObj.put(tagDetails + "ACTIONS","");
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a row without TagDetails_TAG_CRITERIA, is rethrown
                // unchecked after the stack trace is printed.
                throw new RuntimeException(e);
            }
        }
        return resultJsonArray;
    }
    /**
     * Returns fieldValueList, with one object per pipe-separated segment, and link, with the
     * segments as a query string. For 'HOST = srv1|MSG contains fail' the link before encoding is
     * (HOST = "srv1") AND (MSG = "*fail*").
     */
    private JSONObject getCriteria(String criteria){
        JSONObject formatCriteria = new JSONObject();
        JSONArray keyValueList = new JSONArray();
        String[] totalCriteria = criteria.split("\\|");
        StringBuilder linkBuilder = new StringBuilder();
        try{
            for(String criteriaString: totalCriteria) {
                String query = "(";
                JSONObject result = new JSONObject();
                Matcher m = comparatorExtractor.matcher(criteriaString);
                String comparator = "";
                // The comparator is the first alternative found after the shortest field-name
                // prefix. Two-character operators come before their one-character forms in the
                // pattern, so '<=' is not read as '<'.
                boolean status = m.matches();
                if (status) {
                    comparator = m.group(1).trim();
                }
                // Splits at the first of the same alternatives into the text before the comparator
                // and all the text after it.
                String []values = criteriaString.split("(!=|<=|>=|=|<|>|starts with|ends with|contains)", 2);
                // The split has a limit of 2, so a value may itself contain comparator text: 'MSG
                // = a=b' gives field MSG and value 'a=b'.
                String fieldName = values[0].trim();
                String fieldValue = values[1].trim();

                result.put("fieldName",fieldName);
                result.put("fieldValue",fieldValue);
                // The JSON keeps the comparator as mapped through TagCriteriaConstants, while the
                // link below uses the raw text.
                result.put("comparator", TagCriteriaConstants.TagCriteria.getCriteria(comparator).getValue());

                keyValueList.put(result);
                query = query + fieldName;

                boolean isWildCardComp = false;
                // Text comparators are rewritten as equality with * wildcards: starts with appends
                // one, ends with prepends one, and contains wraps the value.
                if(comparator.equals("starts with")) {
                    isWildCardComp = true;
                    fieldValue = fieldValue + "*";
                }
                else if(comparator.equals("ends with")) {
                    isWildCardComp = true;
                    fieldValue = "*" + fieldValue;
                }
                else if(comparator.equals("contains")) {
                    isWildCardComp = true;
                    fieldValue = "*" + fieldValue +"*";
                }
                // Other comparators are written as they are, so 'SIZE >= 10' becomes (SIZE >=
                // "10").
                if (!isWildCardComp)
                    query = query + " " + comparator + " \"";
                else
                    query = query + " = \"";

                query = query + fieldValue + "\")";
                // The first segment is appended bare and each later one follows AND, so segments
                // combine only by conjunction.
                if(linkBuilder.toString().isEmpty())
                    linkBuilder.append(query);
                else
                    linkBuilder.append(" AND ").append(query);
            }
            formatCriteria.put("fieldValueList",keyValueList);
            String link = linkBuilder.toString();
            // Each backslash is doubled before URL-encoding, so a value C:\temp appears as
            // C:\\temp in the decoded link.
            link = link.replaceAll("\\\\","\\\\\\\\");
            formatCriteria.put("link",URLEncoder.encode(link,"UTF-8"));
        }
        catch(Exception e) {
            // An exception inside the loop leaves the object empty, because fieldValueList and
            // link are only added after the loop.
            e.printStackTrace();
        }
        return formatCriteria;
    }
}
