/*
 * Answers host autocomplete and host lookup requests with plain comma-separated text rather than
 * JSON. With a formatId parameter, execute calls getApplicationHosts. Otherwise the typed hostName
 * prefix is searched among hosts with archived files when the Url parameter contains
 * sysArchivedFiles, and among hosts in general in other cases. The prefix searches narrow their
 * results by the session's user id, collector id and selected host group.
 */
package com.adventnet.sa.webclient;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.webclient.util.SaUtil;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.enterprise.AdminServerUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * "GetHosts" Action for populating the Host names in the Auto complete
 * textbox.
 *
 */
public class GetHosts extends Action
{
    private static final Logger LOGGER = Logger.getLogger(GetHosts.class.getName());

    public ActionForward execute(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse
            response)
    {
        PrintWriter out = null;
        try
        {
            out = response.getWriter();
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        }

        // USERID, CID and groupList come from the session; only the prefix searches use them.
        String formatId = request.getParameter("formatId");
        String retString = null;
        HttpSession session = request.getSession();
        Long userID = (Long) session.getAttribute("USERID");
        Long collectorId = (Long) session.getAttribute("CID");
        String hostGroup = (String) session.getAttribute("groupList");

        if (formatId != null)
        {
            // advSrch set to "true" selects the application-id and host-name form of
            // getApplicationHosts; any other value or none selects the host-id and group-id form.
            retString = getApplicationHosts(formatId, request.getParameter("advSrch")!= null && request.getParameter("advSrch").equals("true"));
        }
        else
        {
            String partialHostName = request.getParameter("hostName");
            String url = request.getParameter("Url");
            if (url.indexOf("sysArchivedFiles") != -1)
            {
                retString = getArchiveHosts(partialHostName, userID, collectorId);
            }
            else
            {
                retString = getHosts(partialHostName, userID, collectorId, hostGroup);
            }
        }
        if (out != null)
        {
            // The result is written as raw text with no content type set.
            out.write(retString.toString());
        }
        return (mapping.findForward(null));
    }

    /**
     * Returns matching host names, each followed by a comma, such as "web1,web2,". It returns an
     * empty string when the prefix is empty or the query fails. Hosts whose HostDetails TYPE is
     * Application are left out.
     */
    public String getHosts(String host, Long userID, Long collectorId, String hostGroup)
    {
        StringBuffer hostList = new StringBuffer();
        if (!host.equals(""))
        {
            try
            {
                SelectQueryImpl query = new SelectQueryImpl(new Table("Hosts"));
                query.addSelectColumn(new Column("Hosts", "*"));
                Join join = new Join("Hosts", "HostGroupMapping", new String[]
                        { "HOST_ID" }, new String[]
                        { "HOSTID" }, Join.INNER_JOIN);
                Join join1 = new Join("Hosts", "HostDetails", new String[]
                        { "HOST_ID" }, new String[]
                        { "HOST_ID" }, Join.INNER_JOIN);
                query.addJoin(join);
                query.addJoin(join1);
                Criteria cri = new Criteria(new Column("Hosts", "HOST_NAME"), host + "*", QueryConstants.LIKE).and(new Criteria(new Column("HostDetails", "TYPE"), "Application", QueryConstants.NOT_EQUAL));
                // Non-administrators see only hosts mapped to the group ids SaUtil gives for the
                // user.
                if (!TechnicianUtil.isAdministrator(userID))
                {
                    cri = cri.and(new Criteria(new Column("HostGroupMapping", "GROUPID"), SaUtil.getUserCompleteDeviceArray(userID), QueryConstants.IN));
                }
                // A collector id in the session limits HOST_ID to the range AdminServerUtil gives
                // for that collector.
                if (collectorId != null)
                {
                    cri = cri.and(AdminServerUtil.getRangeCriteria(collectorId, "Hosts", "HOST_ID"));
                }
                // A host group of "-1" or none adds no group filter; any other value limits
                // results to the groups SaUtil derives from it.
                if (!"-1".equals(hostGroup) && hostGroup != null)
                {
                    cri = cri.and(new Criteria(new Column("HostGroupMapping", "GROUPID"), SaUtil.getUserDeviceArray(hostGroup), QueryConstants.IN));
                }

                query.setCriteria(cri);
                DataObject obj = DataAccess.get(query);
                LOGGER.log(Level.FINER, "Search Host DO ----> " + obj);
                // Only Hosts rows are read; the joined tables act as filters.
                Iterator itr = obj.getRows("Hosts");
                while (itr.hasNext())
                {
                    Row r1 = (Row) itr.next();
                    String hName = (String) r1.get("HOST_NAME");
                    hostList.append(hName);
                    hostList.append(',');
                }
            }
            catch (DataAccessException e)
            {
                e.printStackTrace();
            }
        }
        return hostList.toString();
    }

    /**
     * Same prefix search and output as getHosts, but the inner join with SysArchivedFiles keeps
     * only hosts that have archived files. Neither the Application type nor the session host group
     * is filtered here.
     */
    public String getArchiveHosts(String host, Long userID, Long collectorId)
    {
        StringBuffer hostList = new StringBuffer();
        if (!host.equals(""))
        {
            try
            {
                SelectQueryImpl query = new SelectQueryImpl(new Table("Hosts"));
                query.addSelectColumn(new Column("Hosts", "*"));
                Join join = new Join("Hosts", "SysArchivedFiles", new String[]
                        { "HOST_ID" }, new String[]
                        { "HOST_ID" }, Join.INNER_JOIN);
                Join join1 = new Join("SysArchivedFiles", "HostGroupMapping", new String[]
                        { "HOST_ID" }, new String[]
                        { "HOSTID" }, Join.INNER_JOIN);
                query.addJoin(join);
                query.addJoin(join1);
                Criteria cri = new Criteria(new Column("Hosts", "HOST_NAME"), host + "*", QueryConstants.LIKE);
                if (!TechnicianUtil.isAdministrator(userID))
                {
                    cri = cri.and(new Criteria(new Column("HostGroupMapping", "GROUPID"), SaUtil.getUserCompleteDeviceArray(userID),
                            QueryConstants.IN));
                }
                if (collectorId != null)
                {
                    cri = cri.and(AdminServerUtil.getRangeCriteria(collectorId, "Hosts", "HOST_ID"));
                }
                query.setCriteria(cri);
                DataObject obj = DataAccess.get(query);
                LOGGER.log(Level.FINER, "Search Host DO ----> " + obj);
                Iterator itr = obj.getRows("Hosts");
                while (itr.hasNext())
                {
                    Row r1 = (Row) itr.next();
                    String hName = (String) r1.get("HOST_NAME");
                    hostList.append(hName);
                    hostList.append(',');
                }
            }
            catch (DataAccessException e)
            {
                e.printStackTrace();
            }
        }
        return hostList.toString();
    }

    /**
     * Returns two comma lists split by '|'. The inner joins of AppResources to Hosts,
     * HostGroupMapping and HostGroup keep only resources whose host is in some group. In advanced
     * mode the lists are application ids then host names, with trailing commas removed, such as
     * "11,12|web1,web2". Otherwise they are host ids then group ids with trailing commas kept,
     * such as "5,6,|2,". A query error returns whatever was built before it.
     */
    public String getApplicationHosts(String formatIdString, boolean isAdvSearch)
    {
        // A non-numeric formatId throws NumberFormatException out of this method.
        Long formatId = Long.valueOf(formatIdString);
        Table table = new Table("AppResources");
        SelectQueryImpl query = new SelectQueryImpl(table);
        query.addSelectColumn(new Column("AppResources", "*"));
        query.addSelectColumn(new Column("Hosts", "*"));
        query.addSelectColumn(new Column("HostGroupMapping", "*"));
        query.addSelectColumn(new Column("HostGroup", "*"));

        Join join = new Join("AppResources", "Hosts", new String[]
                { "HOSTID" }, new String[]
                { "HOST_ID" }, Join.INNER_JOIN);

        Join join2 = new Join("Hosts", "HostGroupMapping", new String[]
                { "HOST_ID" }, new String[]
                { "HOSTID" }, Join.INNER_JOIN);

        Join join3 = new Join("HostGroupMapping", "HostGroup", new String[]
                { "GROUPID" }, new String[]
                { "ID" }, Join.INNER_JOIN);

        query.addJoin(join);
        query.addJoin(join2);
        query.addJoin(join3);

        query.setCriteria(new Criteria(new Column("AppResources", "FORMATID"), formatId, QueryConstants.EQUAL));

        StringBuffer retString = new StringBuffer("");
        try
        {
            DataObject dataObject = DataAccess.get(query);
            if (isAdvSearch)
            {
                for (Iterator iterator = dataObject.getRows("AppResources"); iterator.hasNext();)
                {
                    Row row = (Row) iterator.next();
                    retString.append((Long) row.get("APPID") + ",");//No I18N
                }
                // drop the trailing separator only when something was appended
                if (retString.length() > 0 && retString.charAt(retString.length() - 1) == ',')
                {
                    retString.deleteCharAt(retString.length() - 1);
                }
                retString.append("|");
                for (Iterator iterator2 = dataObject.getRows("Hosts"); iterator2.hasNext();)
                {
                    Row row2 = (Row) iterator2.next();
                    retString.append((String) row2.get("HOST_NAME") + ",");//No I18N
                }
                // No length check is needed here, because the '|' appended above is always
                // present.
                if (retString.charAt(retString.length() - 1) == ',')
                {
                    retString.deleteCharAt(retString.length() - 1);
                }
            }
            else
            {
                for (Iterator iterator = dataObject.getRows("Hosts"); iterator.hasNext();)
                {
                    Row row = (Row) iterator.next();
                    retString.append((Long) row.get("HOST_ID") + ",");//No I18N
                }
                retString.append("|");
                for (Iterator iterator1 = dataObject.getRows("HostGroup"); iterator1.hasNext();)
                {
                    Row row = (Row) iterator1.next();
                    retString.append((Long) row.get("ID") + ",");//No I18N
                }
            }
        }
        catch (DataAccessException e)
        {
            e.printStackTrace();
        }

        return retString.toString();
    }
}
