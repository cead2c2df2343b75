/*
 * Custom single sign-on check built on an already-issued ticket. init resolves the domain and
 * loads the user's account data. isValidAccount then checks that account's tables and status, and
 * authenticate returns the ticket's own validity flag. init must run first, because the other
 * methods read the ticket and account data it stores. The NTLM hooks do nothing.
 */
package com.adventnet.sa.server.auth;

import com.adventnet.authentication.util.AuthDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.sa.server.dbsync.domain.DomainSyncHandler;
import com.calvodex.ads.fw.domain.ADSDomainHandler;
import com.calvodex.ads.fw.sso.CustomSSOAuthenticator;
import com.calvodex.ads.fw.sso.cookie.Ticket;
import com.calvodex.ads.fw.util.CommonUtil;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

public class ELACustomSSOAuthenticator implements CustomSSOAuthenticator
{
	private static final Logger LOGGER = Logger.getLogger(ELACustomSSOAuthenticator.class.getName());

        private Ticket ticketObj = null;
        private DataObject accountDO = null;
	
        public void init( Ticket ticketObj ) 
	{
		try
		{
	            // Non-domain logins look up the account under the application's own domain name.
	            String domainName = CommonUtil.getApplicationDomainName();
			
	            if(ticketObj.isDomainAuthentication)
		    {
		           JSONObject domainData = ADSDomainHandler.getDomainDetails(ticketObj.domainName);
		      	   if( domainData.length() != 0 )
		           {
			   	// If domain details are found, the ticket's domain name is replaced in place with
			   	// the flat name. Otherwise the name given on the ticket is kept.
			   	ticketObj.domainName = domainData.optString("DOMAIN_FLAT_NAME", null);
		    	   }	
		
		           domainName = ticketObj.domainName;
	            }	
		    // The ticket is stored only after the lookup succeeds. If anything above throws,
		    // ticketObj stays null and later calls fail.
		    accountDO = AuthDBUtil.getAccountDO(ticketObj.loginName, ticketObj.serviceName, domainName);           
		    this.ticketObj = ticketObj; 
	        }
        	catch( Exception e )
        	{
                	e.printStackTrace();
         	}
	}

        public boolean isValidAccount() throws LoginException
        {
 		try
		{
  	       		// Domain logins need the domain to be configured for sync, and the account is
  	       		// loaded again with the ticket's domain name.
  	       		if(ticketObj.isDomainAuthentication)
	           	{
	                	Properties properties = DomainSyncHandler.getDomainDetails(ticketObj.domainName);
                     		if( (properties == null) || properties.isEmpty()) 
				{
                        		throw new LoginException("ela.ELAAuthenticator.No_such_account_configured_for_Domain");
                 		}
                    		accountDO = AuthDBUtil.getAccountDO(ticketObj.loginName, ticketObj.serviceName, ticketObj.domainName);                
	           	}
		
           		return isValidAccount(accountDO);
        	} 
		catch (Exception e) 
		{
                LOGGER.log(Level.INFO, "An exception has occured while customsso authentication : " + e.getMessage());
                // Every failure, including a null ticket, leaves as a LoginException. When the
                // cause has no message, it is reported as "Invalid Domain".
                if(e.getMessage() == null )
                {
                        throw new LoginException("Invalid Domain");
                }
                else
                {
                        throw new LoginException(e.getMessage());
                }
        }	
    }

    private boolean isValidAccount(DataObject accountDO) throws LoginException, DataAccessException 
    {
        // Checks run in order: the data object exists, then it has an account row, then a password
        // row. A user status of "DISABLED" then rejects the login. A missing status table is
        // accepted.
        if (accountDO == null) 
	{
            throw new LoginException("ela.ELAAuthenticator.Account_DO_fetched_is_null");
        }
        if (!accountDO.containsTable("AaaAccount")) 
	{
            throw new LoginException("ela.ELAAuthenticator.No_such_account_configured");
        }
        if (!accountDO.containsTable("AaaPassword")) 
	{
            throw new LoginException("ela.ELAAuthenticator.No_password_configured_for_this");
        }
        if(accountDO.containsTable("AaaUserStatus") ) 
	{
            // Reads the status from the field, not from the parameter. Both are the same object
            // when called from isValidAccount().
            String status = (String)this.accountDO.getFirstValue("AaaUserStatus", "STATUS");
            if (status.equals("DISABLED")) 
	    {
                    throw new LoginException("User status is disabled");
            }
        }
        return true;
    }



    /**
     * Validity rests only on the ticket's flag, set before this class sees it.
     */
    public boolean authenticate() throws LoginException
    {
        try
	{
            /*
             * Check if the ticket was valid
             */
            return ticketObj.isValidTicket;
        }
	catch( Exception e )
	{	
            e.printStackTrace();
        }

        return false;
    }

    public DataObject getDataObject()
    {
        // Returns the account data loaded by init or by the last isValidAccount call. It may be
        // null.
        return accountDO;
    }

    public void init( Properties ntlmProperties)
    {
    }

    public boolean  ntlmAuthenticate () throws LoginException
    {
        return false;
    }

    public void setSessionAttributes(HttpServletRequest request) throws LoginException 
    {        
    }		
}
