/*
 * Supplies this application's hooks for the ADS authentication framework: it accepts users,
 * chooses which authenticators apply at a factor level, and builds the account principal after
 * login. Authenticators are filtered only at the second factor while two-factor auth is enabled.
 * There the user's chosen mode is used if it is still enabled, and every enabled mode is used
 * otherwise. Any other level gives an empty list. Building the principal loads the account row and
 * then sets the common session and keep-me-signed-in state.
 */
package com.calvodex.ela.server.common.authentication.twofactor.impl;

import com.adventnet.authentication.util.AuthDBUtil;
import com.adventnet.persistence.DataObject;
import com.calvodex.ads.fw.authentication.ADSAuthDO;
import com.calvodex.ads.fw.authentication.ADSAuthInterface;
import com.calvodex.ads.fw.authentication.ADSAuthenticatorUtil;
import com.calvodex.ads.fw.authentication.twofactor.ADSTwoFactorHandler;
import com.calvodex.ela.server.common.authentication.AuthenticationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

public class ELAAuthImpl implements ADSAuthInterface 
{
private static Logger logger= Logger.getLogger(ELAAuthImpl.class.getName());
	
	@Override
	public boolean isValidUser(String loginName, String domainName) throws LoginException
	{
		// Every login name is accepted
		return true;
	}
	
	/**
	 * Example: with enabled modes [3, 5], a user who chose 5 gets only the authenticator with id
	 * 5. A user who chose 7, or chose nothing, gets the authenticators with ids 3 and 5, in the
	 * order of authDOs. An exception is logged and whatever was collected so far is returned.
	 */
	public List<ADSAuthDO> getAuthenticatorsList(Long authFactorLevel, List<ADSAuthDO> authDOs,String loginName, String domainName) 
	{
		List<ADSAuthDO> enabledAuthDOs = new ArrayList<>();
		try
		{
			if(authFactorLevel.equals(ADSAuthenticatorUtil.SECOND_FACTOR_AUTH) && ADSTwoFactorHandler.isTwoFactorAuthEnabled()) //If auth factor is second level and Two Factor Auth is enabled then
			{
				List<Long> tfaConfigList = ADSTwoFactorHandler.getEnabledTFAModes();
				JSONObject tfaUserDetails=ADSTwoFactorHandler.getTwoFactorAuthUserDetails(loginName,domainName);
				Long selectedPAM = null;
				if(tfaUserDetails.has("PAMMODULE_ID"))
				{
					selectedPAM=tfaUserDetails.getLong("PAMMODULE_ID");
					// A saved choice that is no longer enabled is treated as no choice.
					if(!tfaConfigList.contains(selectedPAM)) //If selected mode is disabled, fall back to all enabled modes
					{
						selectedPAM=null;
					}
				}
				if(selectedPAM !=null)
				{
					for(int i=0;i<authDOs.size();i++)
					{
						ADSAuthDO auth	= authDOs.get(i);
						if(auth.getId().equals(selectedPAM))
						{
							enabledAuthDOs.add(auth);
							// Only the first authenticator with the chosen id is used.
							break;
						}
					}
				}
				else
				{
					for(int i=0;i<authDOs.size();i++)
					{
						ADSAuthDO auth	= authDOs.get(i);
						if(tfaConfigList.contains(auth.getId())) //Check whether this auth mode is enabled in Two Factor
						{
							enabledAuthDOs.add(auth);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			logger.log(Level.INFO, "Exception in getAuthenticatorsList", e);
		}
		return enabledAuthDOs;
	}
	
	@Override
	public DataObject createUserPrincipal(HttpServletRequest request,String loginName, String serviceName,String domainName) throws LoginException
	{
		DataObject accountDO	= null;
		try
		{
			// The account is looked up first, so a failed lookup leaves no session attributes set.
			accountDO = AuthDBUtil.getAccountDO(loginName, serviceName, domainName);
			AuthenticationUtil.setCommonSessionAttributes(request);
			AuthenticationUtil.checkAndHandleKeepMeSignedIn(request, true);
		}
		catch (Exception e) {
			// Every failure becomes a LoginException carrying only the message. The original cause
			// is not attached.
			throw new LoginException(e.getMessage());
		}
		return accountDO;
	}
}
