/*
 * Manages keep-me-signed-in cookies. handleKeepMesignedINFlag creates a temporary key row and uses
 * that key to encrypt the submitted username, password, domain and auth rule into a URL-encoded
 * JSON cookie named LOGIN_HASH. It also issues a short-lived random identity cookie that maps to
 * the row in an in-memory cache. addKeepMeSignedIn, on a later request that carries the identity
 * cookie, saves the cached row and drops the entry. getLoginCookieFromRequest decrypts LOGIN_HASH
 * with the key found by its UNIQUE_ID, and removeKeepMeSignedIn deletes that key.
 */
package com.calvodex.ela.server.common.authentication;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ela.server.common.security.ELASecretKeyHandler;
import com.calvodex.ela.server.common.security.SecretKeyInfo;
import com.calvodex.ela.server.common.security.crypto.EnDecryptionHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class LoginCrdCacheHandler {

	/**
	 * Keyed by the identity cookie value, even where parameters are named jsessionID. Entries are
	 * removed only by addKeepMeSignedIn.
	 */
	private  static final Map<String,Row> TEMP_SKEYCACHE = new ConcurrentHashMap<String, Row>();
	private static final String KEEPMESIGNEDIN_COOKIE = "KEEPMESIGNEDINCOOKIE" ;

	private static void setTempSkeyCache(Row row , String uniqueID ){
		TEMP_SKEYCACHE.put(uniqueID, row);
	}

	private static Row getTempSkeyCache(String jsessionID){
		return TEMP_SKEYCACHE.get(jsessionID);
	}

	private static void removeSkeyCache(String jsessionID){
		TEMP_SKEYCACHE.remove(jsessionID);
	}

	/**
	 * With no identity cookie or no cached row, nothing happens; errors are only printed.
	 */
	public static void addKeepMeSignedIn(HttpServletRequest request){
		try{
			String cookie =  getKeepMeSignedINuniqueID(request);
			if(cookie != null){
				Row row = getTempSkeyCache(cookie);
				if(row != null){
					DBUtil.createNewRow(row);
					// The entry is dropped only after createNewRow returns, so a failed save keeps
					// it cached.
					removeSkeyCache(cookie);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void removeKeepMeSignedIn( HttpServletRequest request){

		try{
			JSONObject loginHash = getLoginCookieFromRequest(request);
			if(loginHash != null && loginHash.has("UNIQUE_ID")){
				// Only the stored key is deleted; the cookies are not cleared here.
				ELASecretKeyHandler.deleteKey(Long.parseLong(loginHash.getString("UNIQUE_ID")));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public static JSONObject getLoginOriginalData(JSONObject json){
		JSONObject response = null;
		try {
			// All five fields must be present and non-null; otherwise the method returns null.
			if(!json.isNull("U_KEY") && !json.isNull("P_KEY") && !json.isNull("D_KEY") && !json.isNull("A_KEY") && !json.isNull("UNIQUE_ID")){
				SecretKeyInfo info = ELASecretKeyHandler.getKeyInfo(json.getLong("UNIQUE_ID"));
				if(info != null){
					if(info.isValid()){
						response = new JSONObject();
						// Decryption uses the same key and mode argument that getLoginSkeyJSON
						// used to encrypt.
						String pOkey = EnDecryptionHandler.decrypt(json.getString("P_KEY"), info.getKey(),  1 );
						String uOkey = EnDecryptionHandler.decrypt(json.getString("U_KEY"), info.getKey(),  1 );
						String dOkey = EnDecryptionHandler.decrypt(json.getString("D_KEY"), info.getKey(),  1 );
						String aOkey = EnDecryptionHandler.decrypt(json.getString("A_KEY"), info.getKey(),  1 );

						response.put("DOMAIN",dOkey);
						response.put("USERNAME",uOkey);
						response.put("PASSWORD",pOkey);
						response.put("AUTHRULE_NAME",aOkey);
						response.put("UNIQUE_ID",json.getLong("UNIQUE_ID"));

					}else{
						// An invalid key is deleted, and the method returns null.
						ELASecretKeyHandler.deleteKey(info.getKeyID());
					}

				}
			}

		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return response;
	}

	public static JSONObject getLoginCookieFromRequest(HttpServletRequest request){
		Cookie[] cookies = request.getCookies();
		JSONObject loginHash = null;
		try {
			if (cookies != null) {
				for (Cookie cookie : cookies) {
					// Only the first LOGIN_HASH cookie is read; a value of two characters or fewer
					// leaves the result null.
					if ("LOGIN_HASH".equals(cookie.getName())) {

						if(cookie.getValue().length()>2){
							// Decoded as UTF-8 to match the URLEncoder call in
							// prepareLoginHashCookie.
							loginHash  = getLoginOriginalData(new JSONObject(URLDecoder.decode(cookie.getValue(),"UTF-8")));
						}
						break;
					}

				}
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return loginHash;
	}

	public static JSONObject getLoginSkeyJSON(Row skeyInfo,String userName , String password,String domain,String authRuleName){
		JSONObject resposne = new JSONObject();
		try{
			SecretKeyInfo keyInfo = SecretKeyInfo.getKeyInfo(skeyInfo);
			// If no key info is found, or encryption fails, the JSON stays empty.
			// getLoginOriginalData then sees the missing fields as null and returns null.
			if(keyInfo != null){
				String key = keyInfo.getKey();
				String pskey = EnDecryptionHandler.encrypt(password, key,  1 );
				String uskey = EnDecryptionHandler.encrypt(userName, key,  1 );
				String dskey = EnDecryptionHandler.encrypt(domain, key,  1 );
				String arkey = EnDecryptionHandler.encrypt(authRuleName, key,  1 );

				resposne.put("U_KEY", uskey);
				resposne.put("P_KEY", pskey);
				resposne.put("D_KEY", dskey);
				resposne.put("A_KEY", arkey);
				resposne.put("UNIQUE_ID",keyInfo.getKeyID());
			}
		}catch(Exception exp){
			exp.printStackTrace();
		}
		return resposne;
	}


	public static String getKeepMeSignedINuniqueID(HttpServletRequest servelt){
		Cookie[]  cookies  = servelt.getCookies();
		if(cookies != null){
			for(Cookie cookie : cookies){
				if(KEEPMESIGNEDIN_COOKIE.equals(cookie.getName())){
					// Returns the first matching cookie's value.
					return cookie.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Sets the keep-me-signed-in cookies for the user
	 * @param request
	 * @param response
	 * @throws DataAccessException
	 * @throws UnsupportedEncodingException
	 */
	public static void handleKeepMesignedINFlag(HttpServletRequest request,HttpServletResponse response) throws DataAccessException, UnsupportedEncodingException{
		// Milliseconds. The LOGIN_HASH max-age is interval/1000, which is 604800 seconds, while
		// the identity cookie lasts only 360 seconds, so addKeepMeSignedIn must run within that
		// window.
		long interval = 604800000L ;
		Row row = ELASecretKeyHandler.geKeyInfoAsTempRow(interval);
		Cookie loginHash = prepareLoginHashCookie((int)(interval/1000), row ,request);
		// Besides building the cookie, this call caches the row under the new identity value.
		Cookie loginIdentity = prepareLoginHashIdentity(360, row);
		response.addCookie(loginIdentity);
		response.addCookie(loginHash);
	}

	private static Cookie prepareLoginHashIdentity(int maxAge,Row row){
		// The same random value serves as both the cookie value and the cache key.
		String uniqueID = EnDecryptionHandler.getUniqueKey();
		Cookie cookie   = new Cookie(KEEPMESIGNEDIN_COOKIE, uniqueID);
		cookie.setMaxAge(maxAge);
		cookie.setPath("/");
		cookie.setVersion(1);
		setTempSkeyCache(row,uniqueID);
		return cookie;
	}

	private static Cookie prepareLoginHashCookie(int maxAge , Row row,HttpServletRequest request) throws UnsupportedEncodingException{
		// Reads the raw form parameters of the current request, so it must run on the request that
		// submitted them.
		String username = request.getParameter("username");
		String password = request.getParameter("password");
		String domain = request.getParameter("domain");
		String authRuleName = request.getParameter("authRuleName");
		JSONObject skey = getLoginSkeyJSON(row,username,password,domain,authRuleName);
		Cookie cookie =   new Cookie("LOGIN_HASH", URLEncoder.encode(skey.toString(),"UTF-8"));
		cookie.setMaxAge(maxAge);
		cookie.setPath("/");
		cookie.setVersion(1);
		cookie.setHttpOnly(true);
		// Marked Secure only when the current request itself is secure.
		cookie.setSecure(request.isSecure());
		return cookie;
	}
}
