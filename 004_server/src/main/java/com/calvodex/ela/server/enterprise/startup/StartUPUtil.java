/*
 * Decides at startup whether this server runs as a Managed ("DS") or Admin ("AS") server and
 * prepares it for that role. The role comes from the database when one is stored (a warm start);
 * otherwise it comes from the enterprise properties file (a cold start). A Managed server binds
 * table listeners, turns off the handshake for two dashboard APIs, registers with the Admin
 * server, asks a parent product to remove its integration, and then runs the managed startup. An
 * Admin server sets system properties and, if a proxy host is configured, the HTTP proxy. The role
 * is written to the database only after a cold start finishes without throwing, so the next start
 * is warm.
 */
package com.calvodex.ela.server.enterprise.startup;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.calvodex.ads.fw.api.RestAPI;
import com.calvodex.ads.fw.api.RestAPIUtil;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.ela.server.distributed.DistributedStartUpUtil;
import com.calvodex.ela.server.distributed.DistributedSystemConstants;
import com.calvodex.ela.server.distributed.DistributedSystemException;
import com.calvodex.ela.server.distributed.DistributedSystemProperties;
import com.calvodex.ela.server.distributed.DistributedSystemUtil;
import com.calvodex.ela.server.enterprise.AdminServerUtil;
import com.calvodex.ela.server.enterprise.EnterpriseException;
import com.calvodex.ela.server.enterprise.HTTPUtil;
import com.calvodex.ela.server.enterprise.dc.DataHandlerUtil;

import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

public class StartUPUtil {
    private static final Logger LOGGER = Logger.getLogger(StartUPUtil.class.getName());
    private StartUPUtil(){
        
    }
    
    /**
     * Lazily created singleton; getInstance is synchronized so concurrent first calls create one
     * instance.
     */
    private static StartUPUtil sUtil = null;
    
    public static synchronized StartUPUtil getInstance(){
        if(sUtil == null){
            sUtil = new StartUPUtil();
        }
        return sUtil;
    }
    
    /**
     * <p>
     * Initializes the Ems Server with the data in the Database.
     * </p>
     * @throws DistributedSystemException.DistributedException
     * @throws EnterpriseException
     * @throws IOException 
     */
    public void initialize() throws DistributedSystemException.DistributedException, EnterpriseException, IOException {                
        Properties enterpriseProperties = DistributedSystemProperties.getInstance().getEnterpriseProperties();
        
        String serverTypeFromDB = DistributedSystemUtil.getServerTypeFromDB();
                
        // A role stored in the database wins over the properties file; for example, a database
        // value of null with server.type=AS starts cold as an Admin server and records AS at the
        // end.
        final boolean isWarmStart = (serverTypeFromDB != null);
        String serverType = (isWarmStart) ? serverTypeFromDB : enterpriseProperties.getProperty("server.type");
        if ("DS".equals(serverType)) {
            /*
             * Add listeners for the tables before initializeApplicationforMS as it loads user details.
             */
            DistributedSystemUtil.ManagedServerUtil.bindDeleteUpdateNotificationListener();
                       
            // Failure to disable the handshake is only printed, so startup continues.
            try{
                /** Disabling the handshake for the dashboard APIs of this product */
                disableHandshakeInManagedServers();                
            }catch(Exception e){e.printStackTrace();}
            
            boolean isConverted = DistributedSystemUtil.ManagedServerUtil.isConverted();
            String startID = String.valueOf(DistributedSystemProperties.getInstance().getStartID());
            
            boolean registerStatus = DistributedStartUpUtil.registerWithAdminServer(startID, isConverted);     
            // Integration removal runs before the registration result is checked, so it happens
            // even when registration fails.
            removeIntegrationWithLog360();
            if(!registerStatus) {
                throw new DistributedSystemException.DistributedException("Error occured while registering with Admin Server !!");
            }
            
            /*
             * On first start, store the start ID range and clear the conversion flag.
             */
            if(!isWarmStart){
                DistributedSystemUtil.updateEnterpriseProperties("server.startidrange", String.valueOf(DistributedSystemProperties.getInstance().getStartID()));
                DistributedSystemUtil.deleteKeyFromEnterpriseProperties(DistributedSystemConstants.Files.Enterprise.PATH,"isConverted");
            }
            System.setProperty("server.type", "DS");
            
            
            DistributedSystemUtil.ManagedServerUtil.startUp();
            // The returned instance is discarded; the call is made only for what getInstance does
            // on first use.
            DataHandlerUtil.getInstance();
        }else if("AS".equals(serverType)){
            System.setProperty("server.type", "AS");
            System.setProperty("isAdminServer", "true");
            AdminServerUtil.getInstance();          
            
            String proxyHost = enterpriseProperties.getProperty("proxy.host");
            // Proxy setup runs only for a non-empty proxy.host; a missing or blank value leaves
            // the Admin server without a proxy.
            if(proxyHost != null && !"".equals(proxyHost)){
                HTTPUtil.getInstance().init(enterpriseProperties);
                AdminServerUtil.getInstance().setAdminProxyConfig(true);
            }
        }
        else
        {
        	 throw new DistributedSystemException.DistributedException("Invalid Server Type value encountered, hence quitting.");
        }
        // Reached only when neither branch threw, so a failed first start leaves no role in the
        // database and the next start reads the properties file again.
        if(!isWarmStart){
            DistributedSystemUtil.updateServerTypeInDB(serverType);
        }
    }
    
    /**
     * To disable the Handshake for the dashboard APIs of this product
     *
     */
    private static void disableHandshakeInManagedServers() throws Exception{
        // The update below changes only rows for these two API names that belong to the product
        // named by the constant that follows.
        String[] handshakeDisabledAPIs = new String[] {"LOAD_DASHBOARD_CONTAINERS","LOAD_DASHBOARD_COMPONENT"};
        String ADS_PRODUCT_NAME_ELA = "CalvoDex EventLog Analyzer";
        
        
        // The join on PRODUCT_ID lets the criteria filter API rows by the product name held in
        // ADSProducts; matching rows get IS_HS_REQUIRED set to false.
        UpdateQuery updateQuery = new UpdateQueryImpl("ADSProductAPIs");
        updateQuery.addJoin(new Join("ADSProductAPIs", "ADSProducts", new String[]{"PRODUCT_ID"},new String[]{"PRODUCT_ID"},Join.INNER_JOIN));
        Criteria criteria =new Criteria(Column.getColumn("ADSProductAPIs", "API_NAME"),handshakeDisabledAPIs,QueryConstants.IN)
                    .and(new Criteria(Column.getColumn("ADSProducts", "PRODUCT_NAME"),ADS_PRODUCT_NAME_ELA,QueryConstants.EQUAL));
        updateQuery.setCriteria(criteria);
        updateQuery.setUpdateColumn("IS_HS_REQUIRED", false);
        
        DataAccess.update(updateQuery);
    }
    
    /**
     * Returns PARAM_VALUE from the first ADSProductParams row named PARENT_APP_SEQNO, or null when
     * there is no such row.
     */
    public static Object getParentProductSeqNumber() throws DataAccessException {
        Criteria crit = new Criteria(Column.getColumn("ADSProductParams", "PARAM_NAME"), "PARENT_APP_SEQNO", QueryConstants.EQUAL);
        DataObject dobj = CommonUtil.getPersistence().get("ADSProductParams", crit);
        if (!dobj.isEmpty()) {
            return dobj.getFirstValue("ADSProductParams", "PARAM_VALUE");
        }
        return null;
    }
    
    /**
     * Looks up the product whose SEQUENCE_ID equals the stored parent sequence number and, if one
     * exists, calls its REMOVE_INTEGRATION API with this product's name and the managed-server
     * removal flag. Every exception is printed and swallowed, so startup is never stopped here.
     */
    private static void removeIntegrationWithLog360(){
        //To remove Integration with Log360
        Object parentProduct = null;
        try{
            parentProduct = getParentProductSeqNumber();
            Criteria crit = new Criteria(Column.getColumn("ADSProductDetails", "SEQUENCE_ID"), parentProduct, QueryConstants.EQUAL);
            Persistence persistenceLite = CommonUtil.getPersistence(true);
            DataObject dobj = persistenceLite.get("ADSProductDetails", crit);
            if (!dobj.isEmpty()) {
                //if it's not empty means Log360 is the parent product and we need to remove integration
                Properties params = new Properties();
                params.setProperty("PRODUCT_NAME", CommonUtil.getProductName());
                params.setProperty("NOTIFY_FOR_MANAGED_SERVER_REMOVAL", "true");

                RestAPI api = new RestAPI();
                // PRODUCT_ID is cast to Long to find the API ID; a value of another type throws,
                // and the generic catch below handles it.
                api.execute(RestAPIUtil.getAPIId((Long) dobj.getFirstValue("ADSProductDetails", "PRODUCT_ID"), "REMOVE_INTEGRATION"), params);
                LOGGER.info("Response from Log360 for removing DS ELA is :"+api.getResponseText());
            }
        }catch(DataAccessException e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
