/*
 * Keeps one RSA key pair for the server. On first need it generates a 2048-bit pair, serializes it
 * with Java object serialization, Base64-encodes it and stores it as a row in
 * AgentSecretKeyDetails, then records that row's KEY_ID in system configuration under
 * AgentKeyPairID. Once that entry exists, the pair is loaded back by ID instead of being
 * generated. Both public methods go through getAsymmetricKeyPair.
 */
package com.calvodex.ela.server.logcollection.logcollector.endecrypt;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.security.crypto.RSA;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.logging.Logger;

import org.apache.commons.codec.binary.Base64;

public class LCEnDecryptionHandler {

    private static final String ALGORITHM = "RSA";
    private static final int KEYSIZE = 2048;

    private static final Logger LOGGER  = Logger.getLogger( LCEnDecryptionHandler.class.getName());

    private static KeyPair keyPair = null;
    
    /**
     * System configuration key whose value is the KEY_ID of the stored pair; whether it is present
     * alone decides whether a pair is generated or loaded.
     */
    private static final String KEY_PAIR_ID = "AgentKeyPairID";

    /**
     * Returns null instead of throwing when the RSA algorithm is not available, and
     * getAsymmetricKeyPair treats that as a failure.
     */
    private static KeyPair generateKeyPair(){
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(ALGORITHM);
            keyGen.initialize(KEYSIZE);
            return keyGen.generateKeyPair();   
        } catch (NoSuchAlgorithmException e) {
           e.printStackTrace();
           return null;
        }
    }
    
    public static String getAsymmetricDecryptedString(String data){
    	// Decrypts with the private half of the same pair whose public half getServerPublicKey
    	// hands out, so data encrypted with that public key can be read here.
    	return RSA.getInstance().decrypt(data, getAsymmetricKeyPair().getPrivate());
    }
    
    private static boolean isAsymmetricKeyPresent(){
    	Object keyPairID = CommonUtil.getSysConfiguration(KEY_PAIR_ID);
    	return keyPairID != null;
    }
    
	public static PublicKey getServerPublicKey(){
		return getAsymmetricKeyPair().getPublic();
	}
	
	/** 
	 *This function returns null if the generation of the key pair failed .
	 *
	*/
    private static synchronized KeyPair getAsymmetricKeyPair(){
    	
    	// Synchronized so that two first callers cannot both generate and store a pair; a cached
    	// pair skips the database entirely.
    	if(keyPair != null){
    		return keyPair;
    	}
    	if(!isAsymmetricKeyPresent()){
            KeyPair newKeyPair = generateKeyPair();
            if(newKeyPair == null){
            	LOGGER.info("Unable to generate key pair");
            	return null;
            }
	        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	        ObjectOutputStream out = null;
	        try{
	        	//write key pair to bytes
	        	out = new ObjectOutputStream(bytes);
	            out.writeObject(newKeyPair);
	            out.close();
	            // The row is written before the configuration entry, and the field is set only
	            // after both succeed; an IOException or DataAccessException returns null and
	            // leaves the field empty.
	            Long keyID = createNewKey(Base64.encodeBase64String(bytes.toByteArray()));
	            CommonUtil.updateSysConfiguration(KEY_PAIR_ID, keyID,true);
	            keyPair = newKeyPair;
	    	}catch (IOException | DataAccessException ex) {
	    		LOGGER.info("Exception occurred while trying to store keypair."+ex.getMessage());
	    		return null;
	        } finally {
	            try {
	                if (out != null) {
	                    out.close();
	                }
	            } catch (IOException ex) {
	            	LOGGER.info("Exception occurred while trying to close output stream."+ex.getMessage());
	            }
	        }
            // Reached only when the pair was stored; it is cached for later calls.
            return newKeyPair;
	    }else{
    		ObjectInputStream in = null;
            KeyPair fetchedKeyPair = null;
            // Turns the configuration value into a KEY_ID, fetches that row's Base64 text and
            // deserializes it; any exception is logged and null is returned. This branch does not
            // set the cached field, so later calls repeat the lookup.
            try {
            	//read key pair from bytes
            	in = new ObjectInputStream(new ByteArrayInputStream(Base64.decodeBase64(getKeyInfo(Long.valueOf((String)CommonUtil.getSysConfiguration(KEY_PAIR_ID))))));
            	fetchedKeyPair = (KeyPair)in.readObject();
            } catch (Exception ex) {
            	LOGGER.info("Exception occurred while trying to get keypair from storage."+ex.getMessage());
            } finally {
                try{
                  if (in != null) {
                    in.close();
                  }
                }catch (IOException ex) {
                	LOGGER.info("Exception occurred while trying to close input stream."+ex.getMessage());
                }
            } 
            return fetchedKeyPair;
    	}
    }
    
    /**
     * Inserts one row holding the encoded pair and the current time in milliseconds, then reads
     * KEY_ID back from the data object that was added.
     */
    private static Long createNewKey(String keyInfo) throws DataAccessException{
    	DataObject keyDO = PersistenceDBUtil.getPersistence().constructDataObject();
    	Row keyRow = new Row("AgentSecretKeyDetails");
    	keyRow.set("KEY",keyInfo);
    	keyRow.set("CREATEDTIME",System.currentTimeMillis());
    	keyDO.addRow(keyRow);
    	PersistenceDBUtil.getPersistence().add(keyDO);
    	return (Long)keyDO.getFirstValue("AgentSecretKeyDetails", "KEY_ID");
    }
    
    /**
     * Looks up the row with the given KEY_ID and returns its KEY column, which holds the Base64
     * text written by createNewKey.
     */
    private static String getKeyInfo(Long keydID) throws DataAccessException{
    	Criteria c = new Criteria(Column.getColumn("AgentSecretKeyDetails", "KEY_ID"),keydID,QueryConstants.EQUAL);
		DataObject keyDO = PersistenceDBUtil.getPersistence().get("AgentSecretKeyDetails", c);
		return (String)keyDO.getFirstValue("AgentSecretKeyDetails", "KEY");
    }

}
