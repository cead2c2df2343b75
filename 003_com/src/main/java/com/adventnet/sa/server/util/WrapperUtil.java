package com.adventnet.sa.server.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WrapperUtil
{
	public static final String SERVICE_NAME = "EventLog Analyzer";
	public static boolean isServiceInstalled = false;
	public static boolean isAdminProcess = false;
	private static int setInstallStatus = 0;
	private static int setAdminStatus = 0;
	private static final Logger LOGGER = Logger.getLogger("WrapperUtil");
	private static String slsType = null;    
    private static String installCommand = null;
    private static String uninstallCommand = null;
    private static String serviceStatus = null;
    
    //determining Operating system and Command for Installing/Uninstalling and status
	static 
	{
		try 
		{
			slsType = System.getProperty("os.name");   
			if (!checkIswindows()) 
			{
				installCommand = "sh configureAsService.sh -i";
				uninstallCommand = "sh configureAsService.sh -e";
				serviceStatus = "sh configureAsService.sh -q";
			        checkRootProcess();    
		    } 
			else 
			{
			    installCommand = "cmd /c start /b service.bat -i";
			    uninstallCommand = "cmd /c start /b service.bat -r";
			    serviceStatus = "cmd /c start /b service.bat -q";
			    checkAdminProcess();
		    }
			LOGGER.log(Level.INFO, "Server OS : "+slsType);
			LOGGER.log(Level.INFO, "IsAdministrator : "+isAdminProcess); 
		} 
		catch (Exception e) 
		{
			LOGGER.log(Level.INFO, e.getMessage());
		}
    }

	public static boolean checkIswindows()
	{
		if(slsType!=null && slsType.toUpperCase().contains("WINDOWS"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
     * To check against the privilege required for  
     * performing the start,stop,restart actions.
     * @return isAdminProcess
     */
    public static boolean getAdminStatus() 
    {
        return isAdminProcess;
    }
    
    /**
     * To check whether the server is running as root user for Linux OS
     * @return isAdminProcess.
     */
    public static boolean checkRootProcess()
    {
        try
        {
        	if(setAdminStatus == 0)
        	{
        		isAdminProcess = false;
        		
        		String command = "id -u";
        		Process p = Runtime.getRuntime().exec(command);
        		BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
        		String line = reader.readLine();
        		while (line != null) 
        		{
        			if ("0".equals(line.trim()))
        			{
        				isAdminProcess = true ;
        				break;
        			}
        			line = reader.readLine();
        		}
        	}
    	}
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
        return isAdminProcess;
    }
    
    /**
     * To check whether the server is running as Administrator for Windows OS.
     * @return isAdminProcess.
     */
    public static boolean checkAdminProcess()
    {
        try
        {
        	if(setAdminStatus==0)
        	{
        		String command = "reg query \"HKU\\S-1-5-19\"";
        		Process p = Runtime.getRuntime().exec(command);
        		p.waitFor();
        		int exitValue=p.exitValue();
        		if(0 == exitValue)
        		{
        			isAdminProcess = true;
        		}
        		else
        		{
        			isAdminProcess = false;
        		}  	
        	}
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
        return isAdminProcess;
    }
    
    /**
     * This method is to check whether the server is already installed 
     * as service or not.
     * @return isServiceInstalled
     */
    public static boolean isInstalledAsService()
    {
        try
        {
            if(setInstallStatus == 0)
            {
            	if(executeCommand(serviceStatus, "Service is installed", "Unable"))
                {
                    isServiceInstalled = true;
                }        
                setInstallStatus = 1; 
            }        	        	
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
        return isServiceInstalled;
    }
    
    /**
     * This method is to Install the server as service.
     * @return isInstalled
     */
    public static boolean installAsService()
    {
        try
        {
            installService(installCommand);
            setInstallStatus =1;
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
        return isServiceInstalled;
    }

    private static boolean hasCommandLineChars(String value)
    {
        if(value == null)
        {
            return false;
        }
        for(char c : value.toCharArray())
        {
            if("\"&|<>^% \t\r\n".indexOf(c) >= 0 || Character.isISOControl(c))
            {
                return true;
            }
        }
        return false;
    }

    private static void installService(String cmd) throws IOException, InterruptedException {
        if(executeCommand(cmd, "service installed", "Unable to install"))
        {
            isServiceInstalled = true;
        }
    }
    
    /**
     * This method is to Uninstall the server service.
     * @return isUninstalled
     */
    public static boolean uninstallAsService()
    {
        try
        {
            if(executeCommand(uninstallCommand, "service removed", "is not installed"))
            {
                isServiceInstalled = false;
            }    
            setInstallStatus = 1;        
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
        return !isServiceInstalled;
    }
    
    /**
     * This method is to install the server as service with the credentials given by user. 
     * @param userName
     * @param password
     * @return successInstalled
     */
    public static boolean installAsService(String userName, String password)
    {
        try 
        {        	
                String crdHandling = "\"wrapper.ntservice.account=\""+userName+"\" wrapper.ntservice.password=\""+password+"\" wrapper.ntservice.interactive=FALSE\"";
                crdHandling = " \"1\"  "+crdHandling;
                if(checkIswindows())
                {
                	if(hasCommandLineChars(userName) || hasCommandLineChars(password))
                	{
                		throw new IllegalArgumentException("Service account credentials contain characters not supported on the command line");
                	}
                	installService(installCommand+crdHandling);
                }
                else
                {
                	installService(installCommand);
                }
                setInstallStatus =1;
        } 
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
        return isServiceInstalled;
    }
    
    /**
     * This method performs the action specific to service
     * handling based on given parameter.
     * @param command
     * @param successTxt
     * @param errTxt
     * @throws IOException
     * @throws InterruptedException
     */
    private static boolean executeCommand(String command, String successTxt,
                                      String errTxt) throws IOException, InterruptedException {

        LOGGER.info("Server Installed in OS : " + slsType);
        Process process = Runtime.getRuntime().exec(command);
        process.waitFor();
        process.getOutputStream().close();   
        boolean isValidOperation = false;    
        if(CheckForErrorStream(process.getErrorStream(), errTxt))
        {
	        BufferedReader tst = new BufferedReader(new InputStreamReader(process.getInputStream()));   
	        isValidOperation = checkResultData(tst, successTxt);
        }
        return isValidOperation;
    }
    
    private static boolean CheckForErrorStream(InputStream errorStream, String errorTxt) throws IOException, InterruptedException
    {
    	int Count = 0;  
    	BufferedReader tst = new BufferedReader(new InputStreamReader(errorStream));
    	while(!tst.ready())
    	{
    		Count++;
    		Thread.sleep(100L);
    		if(Count>5)
    		{
    			break;
    		} 
    	}
    	return tst.ready() ? !checkResultData(tst, errorTxt) : true;
    }

    /**
     * This method is to check the reader data with the 
     * given condition text and returns whether 
     * the service handling was success or not.
     * @param reader
     * @param condnTxt
     * @return status
     * @throws IOException
     */
    private static boolean checkResultData(BufferedReader reader, String condnTxt) throws IOException
    {
        String line = reader.readLine();
        while (line != null)
        {
            LOGGER.log(Level.INFO, line);
            if(line.contains(SERVICE_NAME) && line.contains(condnTxt))
            {
        		return true;
            }
            line = reader.readLine();
        }
        return false;
    }
}
