/*
 * Answers a POST from an agent that sends its public key under PUBLICKEYAGENT. A key from
 * LogCollectorUUIDGenerator is encrypted with the agent's key. The server's public key, Base64
 * encoded, is encrypted with that generated key. Both are returned under RESPONSE_PARAMS. If
 * either encryption returns null, the server key goes back Base64 encoded but unencrypted, with an
 * encryption-failed status. A parse error or any other exception gives an invalid-parameters
 * status and no RESPONSE_PARAMS.
 */
package com.calvodex.ela.webclient.common.servlet.data.logcollector;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.security.crypto.EnDecryptionHandler;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUUIDGenerator;
import com.calvodex.ela.server.logcollection.logcollector.endecrypt.LCEnDecryptionHandler;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class LCGetServerPublicKey extends HttpServlet {

	private static final Logger	LOGGER	= Logger.getLogger(LCGetServerPublicKey.class.getName());

	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		ClientRequestHandler elaReqHandler = new ClientRequestHandler(req, res, false);
		elaReqHandler.setContentType(ResponseType.APPLICATIONJSON);
		String request = elaReqHandler.getRequestParameter("request");

		ResponseBuilder resBuilder = new ResponseBuilder();
		try {
			JSONObject response = new JSONObject();
			JSONObject reqJsonObject = new JSONObject(request);
			
			// optString gives an empty string when the key is absent, so a missing agent key does
			// not throw here; encrypt decides how to treat it.
			String publicKeyAgent = reqJsonObject.optString("PUBLICKEYAGENT");
			// This value is used twice: as the key that encrypts the server key, and, once
			// encrypted, as ENCRYPTEDKEY. The agent needs it to read PUBLICKEYSERVER.
			String tempEncKey = LogCollectorUUIDGenerator.getInstance().getPublicKey();
			String encryptedKey = EnDecryptionHandler.encrypt(tempEncKey, publicKeyAgent, 2);
			String encryptedPublicKeyServer = EnDecryptionHandler.encrypt(Base64.getEncoder().encodeToString(LCEnDecryptionHandler.getServerPublicKey().getEncoded()), tempEncKey);
			
			// A null from either call makes the pair unusable, so ENCRYPTEDKEY is left out
			// entirely on this path.
			if(encryptedPublicKeyServer == null || encryptedKey == null) {
				// Fall back to the plain server key and report the encryption failure
				response.put("PUBLICKEYSERVER", Base64.getEncoder().encodeToString(LCEnDecryptionHandler.getServerPublicKey().getEncoded()));
				resBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ENDECRYPTION_FAILED));
			}
			else {
				response.put("PUBLICKEYSERVER", encryptedPublicKeyServer);
				response.put("ENCRYPTEDKEY", encryptedKey);
			}
			
			// Reached on both branches, so the fallback key is returned along with the failure
			// status.
			resBuilder.addKeyPair("RESPONSE_PARAMS", response);
		} catch (Exception e) {
			// Anything thrown before the previous step, including JSON parsing and the key and
			// encryption calls, leaves RESPONSE_PARAMS unset.
			resBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			LOGGER.log(Level.INFO, "Exception occurred while getting server public key : {0}", e.getMessage());
		}
		// Written on every path through the try, resolving the status message for the client's
		// locale.
		elaReqHandler.writeResponse(resBuilder.resolveStatusMsg(elaReqHandler.getLocale()).getResponse());
	}

}
