/*
 * Applies country-specific default compliance policy states to the audit policy table. Each pass
 * loads the unchecked country-to-policy rows for one country name, together with their joined
 * policy rows. It then sets each policy's POLICY_STATUS from the row's ISENABLED flag, marks the
 * row checked and writes everything back in one update. The "default" country runs first and the
 * customer's chosen country second, so for a policy listed under both, the country's value is the
 * one left stored.
 */
package com.calvodex.ela.server.compliance;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.zoho.za.commons.utils.properties.PropertiesHandler;

import java.io.File;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * All members are static, so callers use localeBasedComplianceChanges directly without creating an
 * instance.
 */
public class LocaleBasedComplianceHandler {

    private static final Logger LOGGER = Logger.getLogger(LocaleBasedComplianceHandler.class.getName());
    /**
     * The path is built from the server.home system property when the class loads; the Country key
     * is read from this file.
     */
    private static final String INFOFILE = System.getProperty("server.home") + File.separator + "blog"+ File.separator +"customerInfo.txt";
    /**
     * The country name whose compliance rows apply to every installation, whatever country the
     * customer picked.
     */
    private static final String DEFAULTPOLICYSTATUSFORNEWCOMPLIANCE ="default";
    /**
     * These are the values written into POLICY_STATUS: 1 when a compliance row's ISENABLED is
     * true, 0 otherwise.
     */
    private static final int AUDITPOLICYENABLE = 1;
    private static final int AUDITPOLICYDISABLE = 0;

    /**
     * The default pass must come first so that a country row for the same policy overwrites the
     * default setting.
     */
    public static void localeBasedComplianceChanges(){
        //Manage default LA compliance changes
        changePolicyStatus(DEFAULTPOLICYSTATUSFORNEWCOMPLIANCE);
        String installedCountryName = getCountryName();
        if(installedCountryName != null){
            changePolicyStatus(installedCountryName);
        }
    }

    // return country name
    private static String getCountryName(){
        String installedCountryName = PropertiesHandler.getPropertyValue(INFOFILE,"Country");
        // The placeholder value means no country was picked; returning null makes the caller skip
        // the country pass.
        if(installedCountryName.equalsIgnoreCase("-Select-")){
            LOGGER.info("No country selected by the customer");
            return null;
        }
        LOGGER.info(" Country selected by User ::"+installedCountryName);
        return installedCountryName;
    }

    private static void changePolicyStatus(String installedCountryName){
        SelectQuery selectQuery = getQuery(installedCountryName);
        Persistence persistence = PersistenceDBUtil.getPersistence();
        DataObject dataObject = null;
        try {
            dataObject = persistence.get(selectQuery);
            // This is empty when every row for the country already has ISCHECKED true, so a rerun
            // changes nothing.
            if(!dataObject.isEmpty()){
                Iterator< ? > finalList = null;
                // The DataObject also holds the joined AuditPolicyNames rows, so the getRow
                // lookups below need no further query.
                finalList = dataObject.getRows("CountryBasedComplianceDetails");

                while(finalList.hasNext()){
                    Row row = (Row) finalList.next();
                    // The casts expect these columns to be non-null Long and Boolean values.
                    long policyId =(long) row.get("POLICY_ID");
                    long countryId = (long) row.get("COUNTRY_ID");
                    boolean auditPolicyStatus = (boolean) row.get("ISENABLED");

                    // get row corresponding to policy
                    row = dataObject.getRow("AuditPolicyNames", new Criteria(Column.getColumn("AuditPolicyNames","POLICY_ID"), policyId, QueryConstants.EQUAL));
                    // set policy status to policies which needs to be enabled by default
                    if(auditPolicyStatus){
                        row.set("POLICY_STATUS",AUDITPOLICYENABLE);
                    }
                    else{
                        row.set("POLICY_STATUS",AUDITPOLICYDISABLE);
                    }
                    // updateRow only changes the in-memory DataObject; nothing reaches the
                    // database until persistence.update runs.
                    dataObject.updateRow(row);

                    // update criteria for check box
                    row =dataObject.getRow("CountryBasedComplianceDetails",criteriaToEnableCheckBox(countryId,policyId));
                    // Once ISCHECKED is set, getQuery's ISCHECKED = false criterion excludes this
                    // row, so each country-policy pair is applied only once.
                    row.set("ISCHECKED",true);
                    dataObject.updateRow(row);
                }
                persistence.update(dataObject);
            }
            else{
                LOGGER.info("No new compliance found for the country :::"+installedCountryName);
            }
        } catch (DataAccessException e) {
            // The failure is logged and not rethrown, so the caller still goes on to the country
            // pass after a failed default pass.
            LOGGER.log(Level.SEVERE, "Failed to apply compliance policy status for the country :::" + installedCountryName, e);
        }
    }

    private static SelectQuery getQuery(String installedCountryName) {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("CountryBasedComplianceDetails"));
        // Inner joins drop compliance rows whose country or policy has no matching row in the
        // joined tables.
        selectQuery.addJoin(new Join("CountryBasedComplianceDetails","CountryDetails",new String[]{"COUNTRY_ID"}, new String[]{"COUNTRY_ID"},Join.INNER_JOIN));
        selectQuery.addJoin(new Join("CountryBasedComplianceDetails","AuditPolicyNames",new String[]{"POLICY_ID"}, new String[]{"POLICY_ID"},Join.INNER_JOIN));
        // The wildcard selects columns of all joined tables, so the policy rows come back in the
        // same DataObject.
        selectQuery.addSelectColumn(Column.getColumn(null, "*"));
        Criteria criteria1 = new Criteria(Column.getColumn("CountryDetails","COUNTRY_NAME"),installedCountryName, QueryConstants.EQUAL);
        Criteria criteria2 = new Criteria(Column.getColumn("CountryBasedComplianceDetails","ISCHECKED"),false,QueryConstants.EQUAL);
        Criteria criteria = criteria1.and(criteria2);
        selectQuery.setCriteria(criteria);
        return selectQuery;
    }

    /**
     * The country id and policy id pair picks out the single compliance row that was just applied.
     */
    private static Criteria criteriaToEnableCheckBox(long countryId, long policyId) {
        Criteria criteria1 = new Criteria(Column.getColumn("CountryBasedComplianceDetails","COUNTRY_ID"),countryId, QueryConstants.EQUAL);
        Criteria criteria2 = new Criteria(Column.getColumn("CountryBasedComplianceDetails","POLICY_ID"),policyId,QueryConstants.EQUAL);
        Criteria criteria = criteria1.and(criteria2);
        return criteria;
    }
}
