/*
 * Sends alert notifications to an external incident tool as HTTP POST requests built from one
 * stored configuration row and one log record. The constructor reads the row for the product ID
 * from ADSIncidentToolConfiguration into fields, builds the target URL, and gets the shared post
 * handler when a host was found. Each notify call then builds a POST with an Authorization header
 * chosen by the stored scheme. It fills the stored body template's $name placeholders from the log
 * as a JSON body or a form body, and queues the request on the handler. OAuth and AR-JWT tokens
 * are fetched again for every notification.
 */
package com.adventnet.sa.server.nf.incident;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.nf.NotificationProfile;
import com.adventnet.sa.server.nf.Notifier;
import com.calvodex.ads.fw.util.HttpClientUtil;
import com.calvodex.ela.server.common.config.servicedesk.HttpPostHandler;
import com.calvodex.ela.server.log.converters.SyslogSeverityConverter;
import com.calvodex.ela.server.log.converters.WindowsSeverityConverter;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class IncidentNotifier implements Notifier
{
	private Long productID=null;
	/**
	 * Scheme name, matched case-insensitively against Basic, OAuth and AR-JWT; null, empty or
	 * "none" means no Authorization header is sent.
	 */
	private String authorization=null;

	private String contentType = null;
        /**
         * JSON text holding "authAPI", the token endpoint path, and for OAuth also "authBody", the
         * JSON sent to that endpoint.
         */
        private String authToken=null;

	private String host=null;
	private Long port=null;
	/**
	 * Target of every notification post, built by populate from protocol, host, port and apiUrl;
	 * it stays null when no host was stored.
	 */
	private URL serverUrl = null;
	private String apiUrl = null;

	private String protocol=null;
	private String username=null;
	private String password=null;
	/**
	 * Body template: JSON text when contentType is application/json, otherwise name=value pairs
	 * joined by "&", with $name placeholders in either form.
	 */
	private String bodyFields=null;

	/**
	 * Set only when isConfigured is true after populate.
	 */
	HttpPostHandler postHandler=null;

	/**
	 * These hold the last token fetched; headers are always built from a fresh token request,
	 * never from these fields.
	 */
	private String oAuthToken =null;
	private String arJWTToken =null;

	public IncidentNotifier(Long productID) 
	{
		 // Exceptions from loading are printed and swallowed, so the fields may be left null or
		 // partly filled.
		 this.productID=productID;
		 try
		 {
                        populate();
			if(isConfigured())
			{
                            postHandler=HttpPostHandler.getInstance();
			}
		 }
		 catch(Exception e)
		 {
			e.printStackTrace();
		 }
	}

	/**
	 * Returns the full header value or null for an unknown scheme. Example for Basic: username "a"
	 * and password "b" give "a:b", encoded as "Basic YTpi"; getBytes uses the platform default
	 * charset.
	 */
	private String getAuthentication()
	{
		if(authorization!=null)
		{
			if ("Basic".equalsIgnoreCase(authorization))
			{
				String login = username + ":" + password;
				return  "Basic " + Base64.getEncoder().encodeToString(login.getBytes());
			}
			else if("OAuth".equalsIgnoreCase(authorization))
			{
                            return handleOAuthAuthentication();
			}
			else if("AR-JWT".equalsIgnoreCase(authorization))
			{
				return handleARJWTAuthentication();
			}
		}
		return null;

	}
	
	/**
	 * Posts username and password as a form to authAPI on the configured host and port. The whole
	 * response body is used as the token, so the header becomes "AR-JWT " plus that body; any
	 * failure yields null.
	 */
	private String handleARJWTAuthentication()
	{
		String token = null;
                String ARJWTField = null;
		try
		{
			JSONObject authObject = new JSONObject(authToken);
			// A null port leaves the URL on the protocol's default port.
			URL serverUrl = new URL(protocol, host, port == null ? -1 : port.intValue(), authObject.optString("authAPI", null));
			HttpPost method=new HttpPost(serverUrl.toString());
			method.setHeader("Content-Type", "application/x-www-form-urlencoded");
			List<NameValuePair> nvps = new ArrayList <NameValuePair>();
			nvps.add(new BasicNameValuePair("username", username));
			nvps.add(new BasicNameValuePair("password", password));
			method.setEntity(new UrlEncodedFormEntity(nvps));

			HttpClient client=HttpClientUtil.getConcurrentHttpClient();
			HttpResponse resp=client.execute(method);
			token = EntityUtils.toString(resp.getEntity());
			ARJWTField = "AR-JWT " + token;
			arJWTToken = ARJWTField;
			return arJWTToken;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Posts authBody as JSON to authAPI with a 10-second socket timeout and reads "access_token"
	 * from the JSON reply; any failure yields null.
	 */
	private String handleOAuthAuthentication()
	{
            try
            {
	        JSONObject authObject = new JSONObject(authToken);
	        String authAPI = authObject.optString("authAPI", null);
	        JSONObject authBody = authObject.getJSONObject("authBody");
		// No port is passed, so this request goes to the protocol's default port even when a port
		// is configured.
		URL serverUrl = new URL(protocol == null ? "HTTPS" : protocol, host,  authAPI);
		HttpPost method = new HttpPost(serverUrl.toString());
		method.setConfig(RequestConfig.custom().setSocketTimeout(10000).build());
		method.setHeader("Content-Type", "application/json");
		StringEntity authenticate = new StringEntity(authBody.toString());
                method.setEntity(authenticate);
		HttpClient client=HttpClientUtil.getConcurrentHttpClient();
		HttpResponse resp=client.execute(method);
		JSONObject jsonstring = new JSONObject(EntityUtils.toString(resp.getEntity()));
		String token = jsonstring.optString("access_token", null);
		oAuthToken = "Bearer "+token;
		return oAuthToken ;
	    }
		catch (Exception e)
		{
			e.printStackTrace();
			return null;

		}

        }


	/**
	 * The cast only succeeds for https URLs; other schemes raise ClassCastException.
	 */
	public HttpURLConnection getConnection(URL applurl) throws Exception
	{
		HttpsURLConnection connection = null;  
		connection = (HttpsURLConnection)applurl.openConnection();
		return connection;
	}

	/**
	 * The header value comes from getAuthentication, so building a post can trigger a network call
	 * to fetch a token.
	 */
	private HttpPost getPostMethod() throws Exception
	{
		HttpPost method=new HttpPost(serverUrl.toString());
                method.setConfig(RequestConfig.custom().setSocketTimeout(10000).build());
                method.setHeader("Content-Type", contentType);
		// equalsIgnoreCase returns false for null, so the null check coming last still works.
		if(!"none".equalsIgnoreCase(authorization) && !"".equals(authorization) && authorization != null)
		{
	                method.setHeader("Authorization", getAuthentication());
		}   
                return method;
        }  

	/**
	 * True exactly when populate found a non-null SERVER_NAME.
	 */
	public boolean isConfigured()
	{
		if(host != null)
			return true;
		return false;
	}

	/**
	 * If more than one row matched, the values of the last row win.
	 */
	private void populate() throws Exception
	{ 
        	SelectQuery query=new SelectQueryImpl(Table.getTable("ADSIncidentToolConfiguration"));
        	query.addSelectColumn(Column.getColumn("ADSIncidentToolConfiguration","*"));    
        	query.setCriteria(new Criteria(Column.getColumn("ADSIncidentToolConfiguration", "CONFIG_ID"),productID,QueryConstants.EQUAL));
		DataObject dobj=PersistenceDBUtil.getPersistence().get(query);
        	if(dobj != null)
		{
        		Iterator itr=dobj.getRows("ADSIncidentToolConfiguration");
			while(itr.hasNext())
			{
                        	Row r=(Row)itr.next();
                        	host              = (String)r.get("SERVER_NAME");
                        	port              = (Long)r.get("PORT");
                        	protocol          = (String)r.get("PROTOCOL");
                        	username          = (String)r.get("USERNAME");
                        	password          = (String)r.get("PASSWORD");
                        	authorization     = (String)r.get("AUTHENTICATION");
                        	authToken         = (String)r.get("AUTH_TOKENS");
                        	contentType       = (String)r.get("CONTENT_TYPE");
		            	apiUrl            = (String)r.get("API_URL");
		            	// Stored templates are HTML-escaped, so entities such as &quot; are turned
		            	// back into literal characters before placeholders are substituted.
		            	bodyFields        = StringEscapeUtils.unescapeHtml4((String)r.get("BODY_FIELDS"));
			}
		    if(host != null)
		    {
			if(port == null)
			{
			    if(protocol == null)
			    {
                    		serverUrl = new URL("HTTPS", host,apiUrl);
                	    }
			    else
                	    {
                    		serverUrl = new URL(protocol.toUpperCase(), host,apiUrl);
                	    }
			}
			else
			{
			    if(protocol == null)
			    {
                      		serverUrl = new URL("HTTPS", host,port.intValue(), apiUrl);
                	    }
			    else
                	    {
                      		serverUrl = new URL(protocol.toUpperCase(), host,port.intValue(), apiUrl);
                	    }
			}
		   }
 	  }	
    }

	
	/**
	 * The request is only queued on postHandler, not sent here. The returned STATUS_CODE is 0
	 * whether or not building the request succeeded.
	 */
	@Override
	public JSONObject notify(NotificationProfile profile,Hashtable log) throws JSONException
	{
	    try
	    {
		HttpPost postmethod = getPostMethod();
		// Only the exact lowercase type selects JSON; any other content type gets a form body.
		if("application/json".equals(contentType))
		{
		    postmethod.setEntity(getJSONEntity(log,profile));
		} 
		else
		{
		    postmethod.setEntity(getURLEntity(log,profile));
		}
	        postHandler.add(postmethod);
	    }
	    catch(Exception e)
	    {
		e.printStackTrace();
	    }
	    JSONObject statusJSON=new JSONObject();
	    statusJSON.put("STATUS_CODE",0);
	    return statusJSON;
		

	}

	/**
	 * Placeholders are found in the original template and each one is replaced everywhere in the
	 * working copy. "alertname" and "severity" are special cases; other names are looked up in the
	 * log by exact key.
	 */
	private StringEntity getJSONEntity(Hashtable log,NotificationProfile profile) throws Exception
	{
		    // Replace each $field placeholder in the body template with the matching log value
		    Pattern pattern = Pattern.compile("\\$(\\w*)");
		    Matcher matcher = pattern.matcher(bodyFields);
		    String fields = bodyFields;
 	        while (matcher.find())
 	        {
		       String dynaField = matcher.group(1);

		       if(dynaField.trim().isEmpty())
		       {
		    	  continue;
		       }

		       // The replace pattern uses the name as written in the template, so case variants
		       // are handled separately as they are found.
		       if("alertname".equalsIgnoreCase(dynaField))
			   {
		    	   fields = fields.replaceAll("\\$"+dynaField, Matcher.quoteReplacement(profile.getNotifName()));
		    	   continue;
			   }

		       if("severity".equalsIgnoreCase(dynaField))
			   {
		    	String replacement = "-";
					String hostType = (String)log.get("HOSTTYPE");
					Object severity =  log.get("SEVERITY");
					// A missing HOSTTYPE counts as non-Windows, so the syslog converter maps the
					// severity.
					if (hostType == null) hostType = "application"; 

					if ("windows".equalsIgnoreCase(hostType)) replacement = (String)WindowsSeverityConverter.convert(severity);	
					else replacement = (String)SyslogSeverityConverter.convert(severity);			 

	   	    		if(replacement == null) replacement = "SEVERITY -";

			    	fields =  fields.replaceAll("\\$"+dynaField, replacement);
				continue;
			   }

		     	// Log values lose quotes, commas, tabs, line breaks, dollars and backslashes so
		     	// they cannot break the JSON. Example: a,b "c" becomes ab c.
		     	String value = "";
		     	if(log.containsKey(dynaField.trim()))
		     	{
					value = log.get(dynaField.trim()).toString();
			     	value = value.replaceAll("\r", "");
				    value = value.replaceAll("\n", " ");
				    value = value.replaceAll("\t", "");
				    value = value.replaceAll("\"", "");
				    value = value.replaceAll(",", "");
				    value = value.replaceAll("\'", "");
				    value = value.replaceAll("\"", "");
				    value = value.replaceAll("\\$", "");
				    value = value.replaceAll("\\\\", "");
		     	}
		     	if(value == null || value.isEmpty() || value.equals("-"))
		     	{
		     		// The \b boundary keeps $HOST from matching the start of $HOSTNAME. A missing
		     		// or "-" value becomes the name plus " -", e.g. "$HOST" gives "HOST -".
		     		fields =  fields.replaceAll("\\$"+ dynaField + "\\b", dynaField + " -");
		     	}
		     	else
		     	{
		     		fields =  fields.replaceAll("\\$"+ dynaField + "\\b", Matcher.quoteReplacement(value));
		     	}
	        }
		    fields = fields.trim();
		    // The text is parsed as a JSONObject, so a template that is not valid JSON after
		    // substitution throws here and nothing is queued.
		    return new StringEntity(new JSONObject(fields).toString(),"UTF-8");
	}

	/**
	 * Each "&" piece becomes one form pair; placeholders are replaced only in the value part.
	 * "$PASSWORD" takes the stored password. Example: "user=$USER" with USER "bob" in the log
	 * gives the pair user=bob.
	 */
	private UrlEncodedFormEntity getURLEntity(Hashtable log,NotificationProfile profile) throws Exception
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		String[] urlFields = bodyFields.split("&");
		for (int i = 0; i < urlFields.length; i++)
		{
			// A pair without "=" gets an empty value. Text after a second
			// "=" is dropped.
			String[] values = (urlFields[i].trim().contains("=") ? urlFields[i].trim() : urlFields[i].trim() + "=").split("=", -1);
			Pattern pattern = Pattern.compile("\\$(\\w*)");
			Matcher matcher = pattern.matcher(values[1].trim());
			// A failure while substituting one pair is printed, and that pair is still added with
			// whatever was replaced so far.
			try
			{
				while (matcher.find())
				{
					String field = matcher.group(1);
					if(field.trim().isEmpty())
					{
						continue;
					}
					if ("PASSWORD".equalsIgnoreCase(field))
					{
						values[1] = values[1].replaceAll("\\$"+field, Matcher.quoteReplacement(password));
						continue;
					}

					if ("alertname".equalsIgnoreCase(field))
					{
						values[1] = values[1].replaceAll("\\$"+field, Matcher.quoteReplacement(profile.getNotifName()));
						continue;
					}
					if ("severity".equalsIgnoreCase(field)) {

						String replacement = "-";
						String  hostType = (String)log.get("HOSTTYPE");
						Object severity =  log.get("SEVERITY");

						if (hostType == null) hostType = "application";

						if ("windows".equalsIgnoreCase(hostType)) replacement = (String)WindowsSeverityConverter.convert(severity);
						else replacement = (String)SyslogSeverityConverter.convert(severity);

						if(replacement == null) replacement = "-";

						values[1] =  values[1].replaceAll("\\$"+field, replacement);

						continue;
					}

					String value = "";
					if(log.containsKey(field.trim()))
					{
						value = log.get(field.trim()).toString();
						value = value.replaceAll("\r", "");
						value = value.replaceAll("\n", " ");
						value = value.replaceAll("\t", "");
						value = value.replaceAll("\"", "");
						value = value.replaceAll(",", "");
						value = value.replaceAll("\\$", "");
						value = value.replaceAll("\'", "");
						value = value.replaceAll("\"", "");
						value = value.replaceAll("\\\\", "");
					}
					if(value == null || value.isEmpty() || value.equals("-"))
					{
						// A missing or "-" value leaves " -", without the field name the JSON path
						// adds.
						values[1] =  values[1].replaceAll("\\$"+field," -");
					}
					else{
						values[1] = values[1].replaceAll("\\$"+field, value);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			params.add(new BasicNameValuePair(values[0], values[1]));
		}
    	// Only exactly "none", "NONE" or empty adds the credentials as form fields; a null scheme
    	// sends neither credentials nor a header.
    	if("none".equals(authorization) || "NONE".equals(authorization) || "".equals(authorization))
    	{
			params.add(new BasicNameValuePair("username",username ));
			params.add(new BasicNameValuePair("password",password ));
    	}
			
			return new UrlEncodedFormEntity(params,"UTF-8");
	}
	
	@Override
	public boolean processNotification(Hashtable log)
    {
    	return false;
    } 	

    @Override
    public void updateNotificationStatus(NotificationProfile profile,Hashtable log,JSONObject status)
    {
    } 	

}
