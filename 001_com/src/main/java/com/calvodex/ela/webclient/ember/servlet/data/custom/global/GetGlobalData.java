/*
 * Serves the web client's global data over POST. The JSON in the "request" parameter names an
 * OPERATION, and doPost dispatches on it to do one of these: gather server, license, user and
 * time-range values; read or store session-scoped client values; list import options; return
 * rebranding details; or merge custom settings. Custom settings live in one session attribute:
 * getCachedGlobalData loads them through TechnicianUtil on first use, and commitCachedGlobalData
 * writes them back after each merge. The private helpers look up collectors, the login name, the
 * AS/400 host check and the server address, and handle their own errors. Any exception during
 * dispatch sets status 500, but the builder's response is still written.
 */
package com.calvodex.ela.webclient.ember.servlet.data.custom.global;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.HtmlTimePack;
import com.adventnet.la.LaUtil;
import com.adventnet.la.TimePack;
import com.calvodex.ela.server.enterprise.AdminServerUtil;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.EAService;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.ela.server.common.alerts.util.AlertUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.license.LicenseHandler;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.util.TimeZoneUtil;
import com.calvodex.ela.server.correlation.util.CorrelationUtil;
import com.calvodex.ela.server.importlog.ImportUtils;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.settings.client.RebrandingManager;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGlobalData extends HttpServlet {
    private static final long               serialVersionUID      = 1L;
    /**
     * Session attribute that holds the merged custom settings JSON; getCachedGlobalData and the
     * merge branch read and write this same key.
     */
    private static final String             EMBERCUSTOMSETTINGS   = "ember_client_custom_settings";
    // the client's dynamic values are kept under this prefix, apart from the session's own attributes
    public static final String              EMBERDYNAMICVALUES    = "ember_client_dynamic_values_";
    private static final Logger             LOGGER                = Logger.getLogger( GetGlobalData.class.getName());

    /**
     * @see HttpServlet#doPost(HttpServletRequest request,
     *      HttpServletResponse response)
     */
    @Override
	protected void doPost( HttpServletRequest req, HttpServletResponse resp ) throws ServletException, IOException {
        // All parameter, session and output access below goes through this handler, which wraps
        // the request and response.
        ClientRequestHandler elarequestHandler = new ClientRequestHandler( req, resp );

        elarequestHandler.setContentType( ResponseType.APPLICATIONJSON );

        // If the "request" parameter is missing or is not JSON, the JSONObject constructor throws,
        // and the request ends in the catch with status 500.
        String request = elarequestHandler.getRequestParameter( "request" );
        ResponseBuilder responseBuilder = new ResponseBuilder();
        try {
            JSONObject reqJsonObject = new JSONObject( request );
            String operation = reqJsonObject.getString( "OPERATION" );

            // COLLECT is matched case-insensitively; every other operation is matched by exact
            // case.
            if ( operation.equalsIgnoreCase( "COLLECT" )) {

            	ServerDetailsBean details = ServerDetailsBean.getInstance();
				LicenseHandler licenseDetails = LicenseHandler.getInstance();
				responseBuilder.addKeyPair( "SHOW_PENDING_AGENT_REQUEST", Boolean.valueOf( LCCommonDataProvider.getAccesslevel().showPendingRequests() ));
				 String log360PromotionUrl = CommonUtil.getProductURL( "CalvoDex Log360" );
			     // With no configured product URL this falls back to the bundled page; otherwise a
			     // configured URL U becomes U + "/Promotion.do".
			     log360PromotionUrl = log360PromotionUrl == null ? "html/promotion/log360.html" : log360PromotionUrl + "/Promotion.do";
			     responseBuilder.addKeyPair( "ISDEMO", com.adventnet.sa.server.util.CommonUtil.isDemo() );
			     // Sent as the property's string value, "false" when unset, not as a Boolean.
			     responseBuilder.addKeyPair("IS_GDPR_COMPLIANT", System.getProperty("GDPRCompliant","false"));
			     responseBuilder.addKeyPair( "LOG360_PROMOTION_URL", log360PromotionUrl );
			     responseBuilder.addKeyPair( "ISPREMIUM", details.isPremiumFeatureAllowed() );
			     responseBuilder.addKeyPair( "ISPREMIUM", LicenseHandler.getInstance().isPremiumFeaturesAllowed() );
			     responseBuilder.addKeyPair( "DATE_FORMAT",new JSONObject()
					 .put( "DISPLAY", DateFormatUtil.getDateInClientFormat( DateFormatUtil.getDisplayDateformat() ))
					 .put( "CALENDAR", DateFormatUtil.getDateInClientFormat( DateFormatUtil.getCalendarDisplayDateformat() ))
					 .put( "CAL_INTERNAL", DateFormatUtil.getDateInClientFormat( DateFormatUtil.getCalendarDateformat() ))
			     );
			     responseBuilder.addKeyPair( "ISLINUX", Boolean.valueOf( !details.isWindows() ));
			     responseBuilder.addKeyPair( "USERROLE", Integer.valueOf( elarequestHandler.getUserRole().getRoleID() ));
			     responseBuilder.addKeyPair( "USERID", elarequestHandler.getUserID() );
			     // Jump-to is shown unless the property is exactly "false", so an unset property
			     // gives true.
			     responseBuilder.addKeyPair( "SHOW_JUMP_TO", Boolean.valueOf( ! "false".equals(System.getProperty("showJumpTo")) ));
			     responseBuilder.addKeyPair( "ADMINUSERID", Long.valueOf( TechnicianUtil.getDefaultAdminUserID() ));
			     responseBuilder.addKeyPair( "USERNAME", getUserName( elarequestHandler.getUserID()));
			     responseBuilder.addKeyPair( "ISADMINSERVER", Boolean.valueOf( details.isAdminServer() ));
			     // True only in a distributed setup on a node that is not the admin server;
			     // outside a distributed setup it is always false.
			     responseBuilder.addKeyPair( "ISMANAGEDSERVER", Boolean.valueOf( details.isDistributedSetup() ? !details.isAdminServer() : false ));
			     // PAGEVIEW and HISTORIC_LOGS are passed as strings, with defaults "10" and
			     // "Disabled".
			     responseBuilder.addKeyPair( "PAGEVIEW", System.getProperty("EC_range", "10"));
			     responseBuilder.addKeyPair( "HISTORIC_LOGS", System.getProperty("EC_HistoricLogs", "Disabled"));
			     // The attribute is read as a String: when absent this gives false, otherwise
			     // "true" in any letter case gives true.
			     responseBuilder.addKeyPair( "IS_LOG360_REQ", Boolean.valueOf( elarequestHandler.getRequestAttribute( "isLog360Request" ) == null ? false : Boolean.parseBoolean( (String) elarequestHandler.getRequestAttribute( "isLog360Request" ) )));
				// Seeds the session time range only when neither date is stored yet; if just one
				// of them is set, nothing is seeded.
				if(((String) elarequestHandler.getSessionAttribute( "startDate")) == null && (( String ) elarequestHandler.getSessionAttribute( "endDate")) == null) {
					// Demo mode here comes from the isDemo system property. In demo mode the range
					// is taken from demoStartDate and demoEndDate, which are null when those
					// properties are unset.
					Boolean isDemo = Boolean.valueOf( System.getProperty( "isDemo","false" ) );
					HtmlTimePack hPack = new HtmlTimePack( elarequestHandler.getRequest() );
					TimePack pack = hPack.getTimePack();
					if(! isDemo ) {
						elarequestHandler.setSessionAttribute( "startDate", pack.getStartDate() );
						elarequestHandler.setSessionAttribute( "endDate", pack.getEndDate() );
					} else {
						elarequestHandler.setSessionAttribute( "startDate", System.getProperty( "demoStartDate" ) );
						elarequestHandler.setSessionAttribute( "endDate", System.getProperty( "demoEndDate" ) );
					}
				}
				// Reads back the range now held in the session, whether it was just seeded or
				// stored earlier by STORE_DATE.
				TimePack pack = com.calvodex.ela.webclient.ember.common.util.CommonUtil.getTimePack( elarequestHandler );
				responseBuilder.addKeyPair( "START_TIME",  Long.valueOf( pack.getStartTimeInLong() ) );
				responseBuilder.addKeyPair( "END_TIME",  Long.valueOf( pack.getEndTimeInLong()) );
				// Formats with the display pattern in the JVM's default time zone; START_TIME and
				// END_TIME above carry the raw millisecond values.
				SimpleDateFormat dateFormat = new SimpleDateFormat( DateFormatUtil.getDisplayDateformat() );
				responseBuilder.addKeyPair( "STARTDATE", dateFormat.format( Long.valueOf( pack.getStartTimeInLong()) ));
				responseBuilder.addKeyPair( "ENDDATE", dateFormat.format( Long.valueOf( pack.getEndTimeInLong()) ));
			    responseBuilder.addKeyPair( "TAB_DATA", getTabInfo( elarequestHandler, details ));
			    responseBuilder.addKeyPair( "VERSION", details.getProductVersion() );
			    // Falls back to the "basebuildversion" system configuration value when the bean
			    // has no base build version.
			    responseBuilder.addKeyPair( "BASE_VERSION", details.getProductBaseBuildVersion() != null ? details.getProductBaseBuildVersion() : ( String ) com.adventnet.sa.server.util.CommonUtil.getSysConfiguration( "basebuildversion" ));
			    // This is the operating-system account running the server JVM, not the logged-in
			    // web user.
			    responseBuilder.addKeyPair( "CURRENTUSER", System.getProperty( "user.name" ));
			    responseBuilder.addKeyPair( "LOCALE", elarequestHandler.getLocale().toString() );
			    responseBuilder.addKeyPair( "CURRENTUSER_EMAILID", LaUtil.getInstance().getUserMailId( elarequestHandler.getUserID() ));
			    // Adds SERVER_IPADDRESS and SERVER_NAME when they can be resolved.
			    loadLocalServerDetails( req, responseBuilder );
			    // Loads the settings into the session if they are absent, so a later merge finds
			    // them; the value is null if loading fails.
			    responseBuilder.addKeyPair( "CUSTOM_SETTINGS", getCachedGlobalData( elarequestHandler ));
			    // License values are optional: a failure drops the keys silently, and a failure on
			    // the second call keeps only LICENSE_USER.
			    try {
			    	responseBuilder.addKeyPair( "LICENSE_USER", licenseDetails.getLicenseType().getLicenseCode() );
			    	responseBuilder.addKeyPair( "LICENSE_REMAINING_DAYS", licenseDetails.getRemainingDays() );
				} catch (Exception exe) {
				}
			    try {
			        // The cast unboxes a Boolean, so a missing attribute throws. The catch then
			        // stores true in the session and reports true, which means only the first call
			        // in a session takes that path.
			        boolean showCriticalNotification = (boolean) elarequestHandler.getSessionAttribute("ShowCriticalNotification");
			        responseBuilder.addKeyPair("SHOW_CRITICAL_NOTIFICATION", Boolean.valueOf(showCriticalNotification));
			    } catch (Exception e) {
			        elarequestHandler.setSessionAttribute("ShowCriticalNotification", true);
			        responseBuilder.addKeyPair("SHOW_CRITICAL_NOTIFICATION", Boolean.valueOf(true));
			    }
			     // Collectors are listed only on the admin server, and COLLECTOR_STATUS is added
			     // only when the session holds a CID.
			     if( details.isAdminServer() ) {
			     	responseBuilder.addKeyPair( "COLLECTORS", getCollectorsJSON( elarequestHandler.getUserID() ));
			        Object cId = elarequestHandler.getSessionAttribute("CID");
			        if (cId != null) {
			        	responseBuilder.addKeyPair("COLLECTOR_STATUS", Boolean.valueOf( AdminServerUtil.getInstance().getCollectorStatus(cId)));
			        }
			     }
			     responseBuilder.addKeyPair( "IS_AS400_ADDED", Boolean.valueOf( getAS400AvailabilityStatus() ));
			     responseBuilder.addKeyPair( "HAS_VIEW_ALERT_ACCESS", Boolean.valueOf(AlertUtil.hasVisualAccess(elarequestHandler.getUserID())));
                 responseBuilder.addKeyPair( "IS_DEFAULT_AUTH_ALLOWED", Boolean.valueOf(ServerDetailsBean.getInstance().isDefaultAuthenticationAllowed()));
				 responseBuilder.addKeyPair( "IS_REBRANDED", Boolean.valueOf( RebrandingManager.isRebranded() ));
            } else if(operation.equals( "STORE_DATE" )) {
            	long start = reqJsonObject.getLong( "START_TIME" );
            	long end = reqJsonObject.getLong( "END_TIME" );
            	com.calvodex.ela.webclient.ember.common.util.CommonUtil.storeTimePack( elarequestHandler, start, end );
            	TimePack pack = com.calvodex.ela.webclient.ember.common.util.CommonUtil.getTimePack( elarequestHandler );
            	responseBuilder.addKeyPair( "START_TIME",  Long.valueOf( pack.getStartTimeInLong() ) );
				responseBuilder.addKeyPair( "END_TIME",  Long.valueOf( pack.getEndTimeInLong()) );
            }
            else if ( operation.equals( "DYNAMICVALUES" )) {
                String action = reqJsonObject.getString( "ACTION" );
                // For example, KEY "grid" becomes the session attribute
                // "ember_client_dynamic_values_grid".
                String key = EMBERDYNAMICVALUES + reqJsonObject.getString( "KEY" );
                // Only "GET" reads. Any other ACTION stores VALUE, and opt yields null when VALUE
                // is absent.
                if ( action.equals( "GET" )) {
                    Object value = elarequestHandler.getSessionAttribute( key );
                    // A key that was never stored gives a null VALUE.
                    responseBuilder.addKeyPair( "VALUE", value );
                }
                else {
                    elarequestHandler.setSessionAttribute( key, reqJsonObject.opt( "VALUE" ));
                }
            } 
            else if(operation.equals("GET_IMPORT_RELATED_INFO"))
            {
            	
				// Time zones and file encodings are each returned with a default key chosen from
				// that same list.
				JSONArray array = TimeZoneUtil.getTimeZoneListJsonArray();
				JSONObject timezoneInfo = new JSONObject();
				timezoneInfo.put("TIMEZONE_LIST", array);
				timezoneInfo.put("DEFAULT_TIMEZONE_KEY", TimeZoneUtil.getDefTimeZoneKey(array));

				responseBuilder.addKeyPair("TIMEZONE_INFO", timezoneInfo);

				array = ImportUtils.getAllSupportedFileEncodings();
				JSONObject encodingInfo = new JSONObject();
				encodingInfo.put("ENCODING_LIST", array);
				encodingInfo.put("DEFAULT_ENCODING_KEY", ImportUtils.getDefFileEncodingKey(array));

				responseBuilder.addKeyPair("ENCODING_INFO", encodingInfo);
				responseBuilder.addKeyPair("PROTOCOL_LIST", ImportUtils.getProtocolList());
			}
            else if(operation.equals("GET_IMPORT_RELATED_INFO"))
            {
            	
				JSONArray array = TimeZoneUtil.getTimeZoneListJsonArray();
				JSONObject timezoneInfo = new JSONObject();
				timezoneInfo.put("TIMEZONE_LIST", array);
				timezoneInfo.put("DEFAULT_TIMEZONE_KEY", TimeZoneUtil.getDefTimeZoneKey(array));

				responseBuilder.addKeyPair("TIMEZONE_INFO", timezoneInfo);

				array = ImportUtils.getAllSupportedFileEncodings();
				JSONObject encodingInfo = new JSONObject();
				encodingInfo.put("ENCODING_LIST", array);
				encodingInfo.put("DEFAULT_ENCODING_KEY", ImportUtils.getDefFileEncodingKey(array));

				responseBuilder.addKeyPair("ENCODING_INFO", encodingInfo);
				responseBuilder.addKeyPair("PROTOCOL_LIST", ImportUtils.getProtocolList());
			}
            else if(operation.equals("GET_REBRAND_HASH"))
            {
            	Hashtable<Object, Object> reBrandingHash = ProductBundle.getInstance().getRebrandingHash();
            	
            	// When no hash exists, the response carries no REBRANDING_DETAILS.
            	if(reBrandingHash != null)
            	{
            		responseBuilder.addKeyPair("REBRANDING_DETAILS", new JSONObject(reBrandingHash));
            	}
			}
            else {
                JSONObject requestedSettings = reqJsonObject.getJSONObject( "CUSTOM_SETTINGS" );
                JSONObject existingJson = getCachedGlobalData( elarequestHandler );
                
                // When nothing is stored, or loading failed, the request's object becomes the
                // whole settings.
                if ( existingJson == null ) {
                    elarequestHandler.setSessionAttribute( EMBERCUSTOMSETTINGS, requestedSettings );
                    commitCachedGlobalData( elarequestHandler, requestedSettings );
                }
                else {
                    Iterator<?> itr = requestedSettings.keys();
                    while ( itr.hasNext() ) {
                        String key = itr.next().toString();
                        Object value = requestedSettings.get( key );
                        existingJson.put( key, value );
                    }
                    elarequestHandler.setSessionAttribute( EMBERCUSTOMSETTINGS, existingJson );
                    commitCachedGlobalData( elarequestHandler, existingJson );
                }
            }   
        }
        catch ( Exception exp ) {
        	// After logging and setting 500, execution falls through, so the body is still
        	// written, with any keys added before the failure.
        	exp.printStackTrace();
            LOGGER.log( Level.WARNING, "Exception in Get global data ", exp );
            resp.setStatus( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
        }
        elarequestHandler.writeResponse( responseBuilder.resolveStatusMsg( elarequestHandler.getLocale() ).getResponse() );
    }

    /**
     * True only when at least one HostDetails row has TYPE "IBM AS/400" and premium features are
     * shown. A DataAccessException gives false.
     */
    private boolean getAS400AvailabilityStatus() {
		try {
			DataObject as400Object = PersistenceDBUtil.getPersistence().get("HostDetails", new Criteria(new Column("HostDetails", "TYPE"), "IBM AS/400", QueryConstants.EQUAL));
			if(as400Object.size("HostDetails")>0 && EAService.showPremiumFeatures()){
				return true;
			}
			return false;
		} catch (DataAccessException e) {
			LOGGER.log(Level.FINE, "Exception while fetching AS400 availability status", e);
		}
		return false;
	}
    
    /**
     * Checks the session first, then TechnicianUtil by login ID, and caches a loaded value in the
     * session. Any exception, including a ClassCastException when the attribute is not a
     * JSONObject, gives null.
     */
    private JSONObject getCachedGlobalData( ClientRequestHandler elarequestHandler ) {
        try {
            JSONObject globalSettings = ( JSONObject ) elarequestHandler.getSessionAttribute( EMBERCUSTOMSETTINGS );
            if ( globalSettings == null ) {
                globalSettings = TechnicianUtil.getCachedGlobalData( elarequestHandler.getLoginID() );
                elarequestHandler.setSessionAttribute( EMBERCUSTOMSETTINGS, globalSettings );
            }
            return globalSettings;
        }
        catch ( Exception exp ) {
            LOGGER.log( Level.FINE, "Exception getCachedGlobalData  ", exp );
        }
        return null;
    }

    /**
     * Null settings are skipped. Persistence failures are logged at FINE and are not reported to
     * the caller.
     */
    private void commitCachedGlobalData( ClientRequestHandler elarequestHandler, JSONObject globalSettings ) {
        try {
            if ( globalSettings != null ) {
                TechnicianUtil.commitGlobalData( globalSettings, elarequestHandler.getLoginID() );
            }
        }
        catch ( Exception exp ) {
            LOGGER.log( Level.FINE, "Exception getCachedGlobalData  ", exp );
        }

    }

	/**
	 * Prefers the address the request arrived on, unless it equals the all-zero IPv4 text or the
	 * IPv6 loopback text, or resolves to a loopback address. In those cases it uses the local
	 * host's address.
	 */
	private void loadLocalServerDetails( HttpServletRequest req, ResponseBuilder responseBuilder ) {
        String customServerIP = req.getLocalAddr();
        String serverIP = null;
        try {
            StringBuffer ipV4 = new StringBuffer( 7 ).append( "0" ).append( '.' ).append( "0" ).append( '.' ).append( "0" ).append( '.' ).append( "0" );
            StringBuffer ipV6 = new StringBuffer( 15 ).append( "0" ).append( ':' ).append( "0" ).append( ':' ).append( "0" ).append( ':' ).append( "0" ).append( ':' ).append( "0" ).append( ':' ).append( "0" ).append( ':' ).append( "0" ).append( ':' ).append( "1" );
            if ( customServerIP != null && ! ipV6.toString().equals( customServerIP ) && !ipV4.toString().equals( customServerIP ) && ! InetAddressHandler.getInetAddress( customServerIP ).isLoopbackAddress()) {
                serverIP = customServerIP;
            }
            
        } catch ( Exception exp ) {
            LOGGER.log( Level.FINE, "Exception in Servlet ip  ", exp );
        }
		try {
			// SERVER_NAME always comes from the local host, even when the request's address is
			// used. If getLocalHost fails, neither key is added.
			InetAddress localDevice = InetAddressHandler.getLocalHost();
			if ( serverIP != null ) {
				responseBuilder.addKeyPair( "SERVER_IPADDRESS", serverIP );
			}
			else {
				responseBuilder.addKeyPair( "SERVER_IPADDRESS", localDevice.getHostAddress() );
			}
			responseBuilder.addKeyPair( "SERVER_NAME", localDevice.getHostName() );
		}
		catch( Exception exp) {
			LOGGER.log( Level.FINE, "Exception loadLocalServerDetails  ", exp );
		}
	}

	/**
	 * Lists the collectors this user may see, as objects with ID taken from CID and NAME taken
	 * from DISPLAYNAME. Off the admin server the array is empty, and an error stops the loop and
	 * keeps the entries gathered so far.
	 */
	private static JSONArray getCollectorsJSON( Long userID ) {
		JSONArray collectors = new JSONArray();
		if ( ServerDetailsBean.getInstance().isAdminServer() ) {
			try {
				DataObject dobj = PersistenceDBUtil.getPersistence().get( "Collectors", (Criteria) null );
				Iterator<?> itr = dobj.getRows( "Collectors" );
				while( itr.hasNext() ) {
					Row row = (Row)itr.next();
					// Permission is checked against each row's START_ID, parsed from its text; a
					// non-numeric value throws and ends the loop.
					if ( TechnicianUtil.isTechnicianPermittedForCollector( userID, Long.parseLong( row.get( "START_ID" ).toString() )) ) {
						JSONObject object = new JSONObject();
						object.put( "ID", row.get( "CID" ));
						object.put( "NAME", row.get( "DISPLAYNAME" ));
						collectors.put( object );
					}
				}
			}
			catch ( Exception e ) {
				 e.printStackTrace();
			}
		}
		return collectors;
	}
	
	/**
	 * Builds {"CORRELATION":{"IS_INITIALIZED":true,"ALLOW_ACCESS":…}}, where access is decided
	 * from the user's role; a JSONException gives null.
	 */
	private static JSONObject getTabInfo( ClientRequestHandler elarequestHandler, ServerDetailsBean details ) {
	    try {
    	   boolean isInitialized = true;
    	   JSONObject object = new JSONObject().put( "IS_INITIALIZED", isInitialized );
    	   object.put( "ALLOW_ACCESS", CorrelationUtil.isCorrelationAccessAllowed( elarequestHandler.getUserRole() ));
    	   
	       return new JSONObject().put( "CORRELATION", object );
	    }
	    catch( JSONException jx ) {
	       jx.printStackTrace();
	    } 
	    return null;

	}
	/**
	 * Returns the AaaLogin NAME for the user ID; when no row exists, or on any error, it returns
	 * null.
	 */
	private static String getUserName( long userId ) {
		try {
			Criteria criteria = new Criteria( Column.getColumn( "AaaLogin", "USER_ID" ), Long.valueOf( userId ), QueryConstants.EQUAL );
			DataObject dobj = PersistenceDBUtil.getPersistence().get( "AaaLogin", criteria );
			if ( dobj.isEmpty() ) {
				return null;
			}
			else {
				Row loginDetails = dobj.getFirstRow( "AaaLogin" );
				return (String)loginDetails.get( "NAME" );
			}
		}
		catch ( Exception exp ) {
			exp.printStackTrace();
		}
		return null;
	   }

}
