/*
 * Adds and removes a virtual IP on Windows by running VBScript helpers, as a framework service.
 * create runs startHA.vbs through getIp and stop runs stopHA.vbs through removeIp, each only when
 * the remoteIp, localIp and virtualIp system properties are all set. start and destroy do nothing.
 * The addresses, protocol and web port are read once into static fields when the class loads,
 * while create and stop read the properties again, so the scripts get the load-time values. Each
 * script call keeps its process and reader in shared static fields that releaseProcess closes,
 * waits on and clears.
 */
package com.calvodex.ela.server.ha;

import com.adventnet.la.util.LAClientUtil;
import com.adventnet.mfw.service.Service;
import com.adventnet.persistence.DataObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * HAService class is meant for Changing the HA IP.
 * </p>
 */
public class HAService implements Service
{

  public static final Logger LOGGER = Logger.getLogger(HAService.class.getName()); 

  static String address = System.getProperty("remoteIp");//get ip address of primary node
  static String localAddress =System.getProperty("localIp");//get ip address of secondary node

  static String virtualIP = System.getProperty("virtualIp");//get virtualIP

  /**
   * Shared by getIp and removeIp so releaseProcess can close whichever call ran last; both are
   * null between calls.
   */
  static BufferedReader buff = null;
  static Process pro = null;

  static Properties  additionalParams = new Properties();

  static String  protocol =LAClientUtil.getWebProtocol();

  static String serverXmlPath = System.getProperty("server.home") + File.separator + "conf" + File.separator + "server.xml";
  static int webPort = LAClientUtil.getWebPort();

/**
 *  Runs the startHA script to add the virtualIP.
 */
  public void getIp( String scriptPath )
  {
      String temp = null;
      LOGGER.log(Level.INFO,"High Availabily protocol check::::"+protocol);
      LOGGER.log(Level.INFO,"High Availabily webport check:::::"+webPort);
      // These are the static copies taken at class load, so a property set after loading still
      // leaves this check false and no script runs.
      if (address != null && localAddress != null && virtualIP != null)
      {
        try{
        LOGGER.log(Level.INFO,"::::::::::::::::::Going started the HA script:::::::::::::::::::::::");
        // The script gets five space-separated arguments in this order: primary address, secondary
        // address, virtual IP, protocol and web port, for example "A B V https P".
        pro = Runtime.getRuntime().exec("cmd /c wscript /nologo " + scriptPath +"\\startHA.vbs"+" "+address+" "+localAddress+" "+virtualIP+" "+protocol+" "+webPort);
        LOGGER.log(Level.FINE,"arguments  "+ pro);
        buff = new BufferedReader(new InputStreamReader(pro.getInputStream()));
        // readLine blocks until the script writes a line or closes its standard output.
        temp = buff.readLine();
        }catch(IOException e){
        e.printStackTrace();
        }finally{
        // Runs even after an IOException, so the process handle and streams are released on every
        // path.
        releaseProcess();
        }
      }


    }
  
  /**
 *  Remove the virtualIP when the Stretchcluster stops.
 */
    public void removeIp(String  scriptPath )
  {
      String temp = null;
      if (virtualIP != null)
      {
        LOGGER.log(Level.INFO,"::::::Going remove the virtual IP:::::::");
        try{
        pro = Runtime.getRuntime().exec("cmd /c wscript /nologo " + scriptPath +"\\stopHA.vbs"+" "+virtualIP);
        buff = new BufferedReader(new InputStreamReader(pro.getInputStream()));
        temp = buff.readLine();
        }catch(IOException e){
        e.printStackTrace();
        }finally{
        releaseProcess();
        }
      }
      }
    /**
 *   Adds the virtualIP when all HA properties are set.
 */
  @Override
    public void create( DataObject dataObject ) throws Exception
    {
     if (System.getProperty("remoteIp") != null && System.getProperty("localIp") != null
              && System.getProperty("virtualIp") != null)
      {
       LOGGER.log(Level.INFO,"HA Create Process");
       // The tools folder is given relative to the process working directory.
       getIp("..\\tools\\");
        }
      }

     @Override
    public void start() throws Exception
    {
    }
     /**
 *  Remove the virtualIP when the Stretchcluster stops.
 */
    @Override
    public void stop() throws Exception
    {
         if (System.getProperty("remoteIp") != null && System.getProperty("localIp") != null
              && System.getProperty("virtualIp") != null)
        {
         // stopHA.vbs receives only the virtual IP, which removeIp takes from the static copy read
         // at class load.
         removeIp("..\\tools\\");
        }
    }

    @Override
    public void destroy() throws Exception
    {
    }

    /**
     * Closes the reader first, then the process streams, and then waitFor blocks until the script
     * exits. An interrupt during the wait restores the thread's interrupt flag instead of being
     * logged, and the finally block clears both fields so the next script call starts from null.
     */
    private static void releaseProcess()
    {
        try {
            if (buff != null) { buff.close(); }
            if (pro != null) {
                pro.getOutputStream().close();
                pro.getErrorStream().close();
                pro.getInputStream().close();
                pro.waitFor();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            buff = null;
            pro = null;
        }
    }


 

}
