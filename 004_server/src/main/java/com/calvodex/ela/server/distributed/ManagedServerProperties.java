/*
 * Caches, per collector ID, the connection details read from that collector's database row: host,
 * user name, access key, and a base URL built from the protocol flag, host, web server port and
 * application context. Entries are built on first lookup. They stay until one of the reinitialize
 * methods drops them, and the next lookup after that rereads the row.
 */
package com.calvodex.ela.server.distributed;

import com.adventnet.persistence.Row;

import java.util.concurrent.ConcurrentHashMap;

public class ManagedServerProperties {
  private static ConcurrentHashMap<Long, ManagedServerProperties> collectorValues = new ConcurrentHashMap<Long, ManagedServerProperties>();
  
  private String userName, hostName, accessKey, baseURL;
  
  /**
   * Synchronized so two threads missing the same ID build and store only one instance; a missing
   * row throws and nothing is cached.
   */
  public static synchronized ManagedServerProperties getManagedServerProperties(Long collectorID) throws DistributedSystemException.ManagedServerNotFoundException {
    ManagedServerProperties properties = collectorValues.get(collectorID);
    if (properties == null) {
      properties = new ManagedServerProperties(collectorID);
      collectorValues.put(collectorID, properties);
    }        
    return properties;
  }
  
  public static void reinitialize(){
    collectorValues = new ConcurrentHashMap<Long, ManagedServerProperties>();
  }
  
  public static void reinitialize(Long collectorID){
    collectorValues.remove(collectorID);
  }
  
  private ManagedServerProperties(Long collectorID) throws DistributedSystemException.ManagedServerNotFoundException {
    Row collectorRow = DistributedSystemUtil.AdminServerUtil.getCollectorRow(collectorID);    
    if (collectorRow == null) {
      throw new DistributedSystemException.ManagedServerNotFoundException("Collector row not found for collectorID : " + collectorID);
    }   
    boolean useHTTPS = Boolean.parseBoolean(collectorRow.get("USEHTTPS").toString());    
    hostName = collectorRow.get("HOSTNAME").toString();     
    String portNumber = collectorRow.get("WEBSERVERPORT").toString();    
    userName = collectorRow.get("USERNAME").toString();    
    accessKey = collectorRow.get("ACCESS_KEY").toString();       
    baseURL = (useHTTPS ? "https://" : "http://") + hostName + ":" + portNumber + "/" + DistributedSystemProperties.getInstance().getApplicationContext();
  }
 
  public String getUserName(){    
    return userName;    
  }
    
  String getAccessKey(){    
    return accessKey;    
  }
  
  public String getBaseURL(){
    return baseURL;
  }
  
  public String getHostName(){    
    return hostName;    
  }
  
  String getServletURL(){
    return (getBaseURL() + "/servlet/distributed");
  }
  
  /**
   * servletURL is appended as-is, so it must begin with a slash; null falls back to
   * /servlet/distributed.
   */
  String getServletURL(String servletURL){
    if(servletURL==null){return getServletURL();}
    return (getBaseURL()+servletURL);
  }
  
  
}
