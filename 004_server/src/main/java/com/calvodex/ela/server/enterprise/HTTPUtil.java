/*
 * Sends HTTP requests to collector or managed-server hosts through one shared instance, which
 * hands connection, proxy and timeout setup to HTTPBaseUtil. The Post and Get variants wrap
 * failures in EnterpriseException or the managed-server exceptions. When a collector ID is given,
 * a socket failure also marks that collector down through DCManager. login and
 * logoutSessionForCollector build form posts on top of Post. isErrorCondition and processError
 * read an error response body and record it as a failed data collection.
 */
package com.calvodex.ela.server.enterprise;

import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.HttpOutputStream;
import HTTPClient.NVPair;

import com.adventnet.persistence.Row;
import com.calvodex.ela.server.distributed.DistributedSystemException;
import com.calvodex.ela.server.enterprise.dc.DCManager;

import java.io.BufferedReader;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Properties;

public class HTTPUtil {

    private static HTTPUtil util = null;
    private HTTPBaseUtil baseUtil = null;
    
    private HTTPUtil()
    {
         baseUtil = HTTPBaseUtil.getInstance();
    }
    
    /**
     * Creates the instance on the first call and returns that same one afterwards, so proxy and
     * timeout settings made through it reach all callers.
     */
    public static HTTPUtil getInstance()
    {
        if(util == null)
        {
            util = new HTTPUtil();
        }
        return util;
    }
    
    public void init(Properties prop)
    {
         baseUtil.setProxyToHttpConnection(prop);
    }
    
    public void setDontProxyFor(String host)
    {
        baseUtil.setDontProxyFor(host);
    }
    
    public void setTimeout(int timeoutMillis) {
        baseUtil.setTimeout(timeoutMillis);
    }
    
    public HTTPResponse Post(Long cid, String completeURL, HttpOutputStream outStream, NVPair[] headers) throws EnterpriseException{
        
        HTTPConnection conn  =getHTTPConnection(completeURL);
        HTTPResponse rsp = null;
        try {
            rsp = conn.Post(new URL(completeURL).getFile() , outStream,headers);
            return rsp;
        }catch(SocketException s) {
          // A socket failure marks the collector down before the exception is wrapped; a null cid
          // skips that update.
          if(cid != null) {
              DCManager.getInstance().updateCollectorStatus(cid,false);
          }
          throw new EnterpriseException(s.getMessage(),s);
        } catch(Exception io) {
            io.printStackTrace();
            throw new EnterpriseException(io.getMessage(),io);
        }
    }
	

    public HTTPResponse Post(Long cid, String completeURL, NVPair[] forms, NVPair[] headers) throws EnterpriseException, DistributedSystemException.UnknownManagedServerException, DistributedSystemException.ManagedServerNotReachableException   {
            HTTPConnection conn  =getHTTPConnection(completeURL);
            HTTPResponse rsp = null;
            try {
                rsp = conn.Post(new URL(completeURL).getFile() ,forms,headers);
                return rsp;
            }catch(ConnectException ce) {
              if(cid != null) {
                  DCManager.getInstance().updateCollectorStatus(cid,false);
              }
          	  throw new DistributedSystemException.ManagedServerNotReachableException(ce.getMessage());
            }catch(SocketException s) {
              if(cid != null) {
                  DCManager.getInstance().updateCollectorStatus(cid,false);
              }
              throw new EnterpriseException(s.getMessage(),s);
            }catch(UnknownHostException uhe) {
              uhe.printStackTrace();
              throw new DistributedSystemException.UnknownManagedServerException("Host name '"+uhe.getMessage()+"' is unknown");
          }catch(Exception io) {
                io.printStackTrace();
              throw new EnterpriseException(io.getMessage(),io);
            }
    }
    
    public HTTPResponse Get(Long cid, String completeURL, NVPair[] forms, NVPair[] headers) throws EnterpriseException  {
        HTTPConnection conn  =getHTTPConnection(completeURL);
        HTTPResponse rsp = null;
        try {
            rsp = conn.Get(new URL(completeURL).getFile() ,forms,headers);
            return rsp;
        }catch(SocketException s) {
          if(cid != null) {
              DCManager.getInstance().updateCollectorStatus(cid,false);
          }
          throw new EnterpriseException(s.getMessage(),s);
        } catch(Exception io) {
            io.printStackTrace();
          throw new EnterpriseException(io.getMessage(),io);
        }
    }
	
	public HTTPResponse login(Long cid, String baseURL,String username,String accessKey) throws EnterpriseException, DistributedSystemException.UnknownManagedServerException, DistributedSystemException.ManagedServerNotReachableException{
		
		// The credentials and fixed domain and authenticator fields go to the servlet form-login
		// endpoint, so connection failures surface exactly as in the form Post.
		String baseLoginURL = baseURL+"/j_security_check";
		
		NVPair nvpair2=new NVPair("j_username", username);
		NVPair nvpair3=new NVPair("j_password", accessKey);
		NVPair nvpair4=new NVPair("domainName", "EventLog Authentication");
		NVPair nvpair5=new NVPair("domains", "EventLog Authentication");
		NVPair nvpair6=new NVPair("AUTHRULE_NAME", "Authenticator");
		
		NVPair[] formelements={nvpair2,nvpair3,nvpair4,nvpair5,nvpair6};
		
		NVPair nvpair1=new NVPair("Pragma", "no-cache");
		NVPair[] headers={nvpair1};
		
		return Post(cid, baseLoginURL, formelements,headers	);
	}
	
	public boolean isErrorCondition(HTTPResponse rsp, BufferedReader br, Long cid) throws Exception
	{
		boolean toReturn = false;
		// Only a status header equal to "error" counts. A missing header gives false and leaves
		// the reader unread.
		String status = rsp.getHeader("status");
		if("error".equals(status))
		{
			processError(cid, br);
			toReturn = true;
		}

		return toReturn;
	}
	
	private HTTPConnection getHTTPConnection(String completeURL) {
            return baseUtil.getHTTPConnection(completeURL);
	}
    	
   // Collects the stack trace lines sent between the start and end markers
   public void processError(Long cid,BufferedReader reader){
		
		try{
			String line = null;
			String start = "stackTrace=Start";
			String end = "stackTrace=Completed";
			boolean startRecoding = false;
			StringBuffer sb = new StringBuffer();
			// Lines before the start marker are skipped, and lines after it are joined with no
			// separator. Reading stops at the end marker or at end of stream. With no start
			// marker, the failure is stored with an empty message.
			while((line=reader.readLine()) != null)
			{
				if(end.equals(line))
				{
					break;
				}
				else if(startRecoding){
					sb.append(line);
				}
				else if(start.equals(line))
				{
					startRecoding = true;
				}

			}
			DCManager.getInstance().updateDataCollectionStatus(cid,EnterpriseConstants.DATACOLLECTION_FAILED,sb.toString());
		}
		catch(Exception exp){exp.printStackTrace();}
	}

    /**
     * Takes no collector ID, so no failure changes collector status, and every exception is
     * wrapped in EnterpriseException.
     */
    public HTTPResponse PostFile(String completeURL, byte[] forms, NVPair[] headers) throws EnterpriseException {

        HTTPConnection conn = getHTTPConnection(completeURL);
        HTTPResponse rsp = null;
        try {
            rsp = conn.Post(new URL(completeURL).getFile(), forms, headers);
            return rsp;
        } catch (Exception io) {
            io.printStackTrace();
            throw new EnterpriseException(io.getMessage(), io);
        }
    }
    
    public void logoutSessionForCollector(Row collectorRow) throws EnterpriseException, DistributedSystemException.UnknownManagedServerException, DistributedSystemException.ManagedServerNotReachableException {
        if(collectorRow == null) {
            return;
        }
        Long cid = (Long) collectorRow.get("CID");
        boolean useHTTPS = (boolean)collectorRow.get("USEHTTPS");
        String protocol = useHTTPS ? "https" : "http";
        String hostName = (String)collectorRow.get("HOSTNAME");
        Integer webServerPort = (Integer)collectorRow.get("WEBSERVERPORT");
        String context = System.getProperty("Context", "fw");
        
        String url = "logout.do";
        String completeURL = protocol +"://"+ hostName +":"+ webServerPort.intValue() +"/"+ context +"/"+ url;
        
        NVPair nvpair1=new NVPair("Pragma", "no-cache");
        NVPair[] headers={nvpair1};
        
        // The 10-second limit is set on the shared base utility, and the finally block puts back
        // 120000 ms even when Post throws. It restores that fixed value, not whatever was set
        // before.
        setTimeout(10000);
        try {
            Post(cid, completeURL, headers,headers);
        } finally {
            setTimeout(120000);
        }
    }
}
