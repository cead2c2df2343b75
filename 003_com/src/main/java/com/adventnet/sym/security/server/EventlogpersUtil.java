/*
 * Saves, removes and reads back the keystore password as the product parameter KEYSTORE_PASS,
 * encrypting it with CipherUtil on write and decrypting it on read, and falls back to the
 * keystorepassword value when nothing usable is stored.
 */
package com.adventnet.sym.security.server;

import com.calvodex.ads.fw.security.CipherUtil;
import com.calvodex.ads.fw.util.CommonUtil;

import java.util.logging.Logger;

public class EventlogpersUtil
{
    private static final Logger LOGGER = Logger.getLogger(EventlogpersUtil.class.getName());
    public static String keystorepassword = "KEYSTORE_PASSWORD_PLACEHOLDER";
    /**
     * Built from the product tag; EventLogWebService uses it both as the server.xml placeholder
     * text and as the system property name that receives the password.
     */
    public static String keystorepasswordkey = CommonUtil.getProductTagName()+".keystorePass"; //To fetch the pwd
    public static String keystoredefaultfile = "server.keystore";

    /**
     * isUpsert true stores the encrypted currentPwd under the product id; false deletes the
     * parameter. Any failure is logged and rethrown as a RuntimeException.
     */
    public static void updateKeystorePwd(String currentPwd, boolean isUpsert){
        try{
            // update it in productparams
            if(isUpsert) // upsert password value that has been passed
                CommonUtil.setProductParamValue(CommonUtil.getProductId().toString(), "KEYSTORE_PASS",CipherUtil.encrypt(currentPwd));
            else // delete the existing value from the table
                CommonUtil.removeProductParam(CommonUtil.getProductId(), "KEYSTORE_PASS");

        }catch(Exception e){
            LOGGER.info("Exception in updateKeystorePwd");
            e.printStackTrace();
            throw new RuntimeException("Exception in updateKeystorePwd", e);
        }
    }

    /**
     * A missing parameter, or an error while reading or decrypting it, leads to the default value
     * rather than an exception.
     */
    public static String getKeystorePwd(){
        try{
            Object obj = CommonUtil.getProductParamValue("KEYSTORE_PASS");
            if (obj != null)
                return CipherUtil.decrypt(obj.toString());
        }catch (Exception exp){
            exp.printStackTrace();
        }
        LOGGER.info("No keystore passwords found going to return default password");
        return keystorepassword;
    }
}
