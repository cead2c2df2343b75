/*
 * Stages each directory object handed over during an AD sync pass as a JSON row in the temp table
 * of the DomainDiscoveryChangesHandler set for the current object type. SyncInitiator must call
 * setObjectType and setDomainDiscoveryChangesHandler before each pass, because addRow reads both
 * fields. Apart from waitForCompletion, which flushes the static discoveryChangesDo, the interface
 * callbacks only log and return fixed values. The static helpers read a Properties map whose
 * values are lists and keep only each first element.
 */
package com.calvodex.ela.server.common.discovery.windows.domain.ADSync;

import com.adventnet.persistence.DataObject;
import com.calvodex.ads.fw.adsync.ADSyncInterface;
import com.calvodex.ela.server.common.handlers.domain.DomainDiscoveryChangesHandler;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ADSyncImpl implements ADSyncInterface{
    private static final Logger LOGGER = Logger.getLogger(ADSyncImpl.class.getName());
    private long domianID;
    private int objectType;
    private String changeTable="DiscoveryChanges";
    int batchSize = 500;
    int count;
    DataObject dataObject;
    private DomainDiscoveryChangesHandler domainDiscoveryChangesHandler;



    public ADSyncImpl(long domianId) {
        domianID = domianId;
        count = 0;
    }

    public void setObjectType(int objecttype) {
        this.objectType = objecttype;
    }

    void setDomainDiscoveryChangesHandler(DomainDiscoveryChangesHandler domainDiscoveryChangesHandler) {
        this.domainDiscoveryChangesHandler = domainDiscoveryChangesHandler;
    }

    /**
     * Rows without objectGUID are dropped with a severe log. Every property is flattened to its
     * first value, DOMAIN_ID is added, and the row is keyed by the GUID with braces removed. The
     * last argument is true when the isDeleted key is present, whatever its value. Any exception
     * is printed and swallowed, so one bad row does not end the pass.
     */
    public void addRow(Properties prop){

        try{
            if(!prop.containsKey("objectGUID")){
                LOGGER.severe("guid not present in add row properties");
                return;
            }

            JSONObject row = getJSON(prop);
            row.put("DOMAIN_ID",domianID);
            domainDiscoveryChangesHandler.addToTempTable(getGuid(prop, "objectGUID").toString(), domianID, row, domainDiscoveryChangesHandler.getTempTableName(), objectType,prop.containsKey("isDeleted")?true:false);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean isCompleted() {
        LOGGER.info("[ADSyncImpl]isCompleted");
        return true;
    }

    @Override
    public void initialize(String s, ArrayList arrayList, boolean b) {
        LOGGER.info("[ADSyncImpl]initialize:" + s +":" + arrayList.toString() + ":" + b);
    }

    @Override
    public void initialize(String s, boolean b) {
        LOGGER.info("[ADSyncImpl]initialize:" + s +":" + b);

    }

    @Override
    public String initialize(String objectType, boolean isFullSync, String searchString, ArrayList objectAttrib) {
        LOGGER.info("[ADSyncImpl]initialize:" + objectType +":" + isFullSync + ":" + searchString);

        // Returns the given searchString unchanged.
        return searchString;
    }

    @Override
    public void waitForCompletion() {
        LOGGER.info("[ADSyncImpl]waitforCompletions");
        try {
            // The DataObject passed here is static and shared by all handler instances; a failure
            // to flush is printed, not rethrown.
            DomainDiscoveryChangesHandler.flushDO(DomainDiscoveryChangesHandler.discoveryChangesDo);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean waitForCompletion(String s) {
        LOGGER.info("[ADSyncImpl]waitForCompletion");
        return true;
    }

    @Override
    public void postNativeUpdation(Hashtable hashtable) {
        LOGGER.info("[ADSyncImpl]postNativeUpdation:" + hashtable.toString());

    }

    @Override
    public void handleDeletedObjects(String s) throws Exception {
        LOGGER.info("[ADSyncImpl]handleDeletedObjects:" + s);

    }

    @Override
    public void updateOtherObjects(Properties properties) throws Exception {
        LOGGER.info("[ADSyncImpl]updateOtherObjects:" + properties.toString());

    }

    @Override
    public boolean handleError(Properties properties) {
        LOGGER.info("[ADSyncImpl]handleError:" + properties.toString());
        return true;
    }


        /**
         * Returns null when the key is absent or its list is empty. A non-null first value must be
         * a String or the cast throws; every { and } is removed, so "{A1-B2}" becomes "A1-B2".
         */
        public static Object getGuid(Properties prop, String guidType){

            Object val = getSingleValue(prop, guidType);
            if (val != null) {
                if (((String)val).contains("{")) {
                    val = ((String) val).replaceAll("[{}]", "");
                }
                return val;
            }
            return null;
        }
        public static Object getSingleValue(Properties prop, String key){

            // Every value in prop is expected to be an ArrayList; any other type makes this cast
            // throw ClassCastException.
            ArrayList val = (ArrayList) prop.get(key);
            if(val!=null && val.size()>0){
                return val.get(0);
            }
            return null;
        }

        /**
         * A key whose list is empty gets null here.
         */
        public static JSONObject getJSON(Properties prop) throws JSONException {
            JSONObject row = new JSONObject();
            for(Object key : prop.keySet()){
            row.put(key.toString(),getSingleValue(prop, key.toString()));
            }

            return row;
        }



}
