/*
 * Queries, adds and deletes registry keys on a Windows device by building REG command lines. Every
 * operation goes through registryCommand, which runs the line as a local process when the
 * credential has no username and otherwise runs it remotely with the credential. Discovery parses
 * the output into key names for the listener. Add and remove issue one command per key and hand
 * the failed keys to the listener. All three return 0 on full success and 7938 or 9732 otherwise.
 */
package com.calvodex.ela.server.common.registry.handler;

import com.calvodex.ads.fw.agent.installation.CreateProcessHandler;
import com.calvodex.ads.fw.agent.installation.ProcessResponse;
import com.calvodex.ads.fw.agent.installation.WindowsHandler;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.registry.RegistryInterface;
import com.calvodex.ela.server.windows.evtfile.discovery.EvtFileDiscoveryListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import org.elasticsearch.common.Strings;
import org.json.JSONObject;

public  class RemComRegistryHandler implements RegistryInterface {
	private static final Logger LOGGER = Logger.getLogger(RemComRegistryHandler.class.getName());
	public static  RemComRegistryHandler handler =null;
	private RemComRegistryHandler(){}
	
	 /**
	  * Creates the instance on the first call and returns that same object afterwards.
	  */
	 public static RemComRegistryHandler getInstance(){
		 if(handler == null){
			 handler = new RemComRegistryHandler();
		 }
		return handler;

	 }

	@Override
	public int discoverEvtFile( Map<String,String> cred, String mainKey, String keyName, EvtFileDiscoveryListener listner) {
		String evtKeyLocation = mainKey  +"\\" +keyName;
		Properties prop = new Properties();
		try
		{
			ProcessResponse process = registryCommand(cred, "REG QUERY ",evtKeyLocation,null);
			if(process.getProcessStatus()==0){
				List<String> keyArray ;
				// A local run is parsed line by line; a remote run is parsed between its framing
				// markers.
				if(Strings.isNullOrEmpty(cred.get("USERNAME"))){
					keyArray = readRegCommandOutput(process.getOutputstream());
				}
				else
					keyArray = readRemcomOutput(process.getOutputstream());
				if(keyArray!=null){
					prop.put("ADDED_EVENT_FILES", keyArray);
					listner.addRow(prop);
					return 0;
				}
				else
					return 7938;
			}
			else{
				if(!Strings.isNullOrEmpty(process.getErrorstream()))
					LOGGER.info(process.getErrorstream());
				else
					LOGGER.info(process.getOutputstream());
			}
			
		}
		catch(Exception e){
			LOGGER.info("exception while discovering evtkeys" + e);
		}
		
		// Reached after a nonzero status, once its error text (or its output if the error text is
		// empty) is logged, or when any step throws, including output parsing.
		return 7938;
		
	}
	@Override
	public int addEvtKey( Map<String,String> cred, String mainkey, String location, List<String> addKeyList,EvtFileDiscoveryListener listener){
			
		int failaddCount=0;
		String evtKeyLocation = mainkey  +"\\" +location;
			 ProcessResponse process = null;
			 List<String> failaddkeylist = new ArrayList<String>();
			 // Each key gets its own REG ADD; a key whose command fails or throws is logged,
			 // listed and counted as failed.
			 for( int i = 0 ; i<addKeyList.size() ; i++){
				 try{
						process = registryCommand(cred,"REG ADD ", evtKeyLocation,addKeyList.get(i));
						if(process.getProcessStatus()!= 0)
						{
							failaddkeylist.add(addKeyList.get(i));
							failaddCount++;
						}
					
				 }
				 	catch(Exception e){
				 		LOGGER.info("Exception occurred while adding Event key:"+e);
				 		failaddkeylist.add(addKeyList.get(i));
				 		failaddCount++;
				 	}
			
		 }
		 listener.setaddkey(failaddkeylist);
		// An empty list counts as all failed, because 0 failures equals size 0, so 7938 is
		// returned; three keys with one failure give 9732.
		if(failaddCount == addKeyList.size())
			 return 7938;
		 else if(failaddCount == 0)
			{
			 return 0;
			}
		 else
			 return 9732;
	}

	@Override
	public int removeEvtKey( Map<String,String> cred, String mainkey,String location, List<String> deleteKeyList, EvtFileDiscoveryListener listener){
		int faildelCount=0;
		String evtKeyLocation = mainkey  +"\\" +location;
		 ProcessResponse process = null;
		 List<String> faildelkeylist = new ArrayList<String>();
		 for(int i = 0; i < deleteKeyList.size(); i++)
		 {
			 try{
					process = registryCommand(cred,"REG DELETE ", evtKeyLocation,deleteKeyList.get(i));
					if(process.getProcessStatus()!= 0){
						faildelkeylist.add(deleteKeyList.get(i));
						faildelCount++;
					}
			 }
			 	catch(Exception e){
			 		LOGGER.info("Exception occured while deleting Event Key"+e);
			 		faildelkeylist.add(deleteKeyList.get(i));
			 		faildelCount++;
			 	}
		
		 }
		 listener.setdelkey(faildelkeylist);
		 // Same codes as addEvtKey: 7938 when every key failed or the list is empty, 0 when none
		 // failed, 9732 for a mix.
		 if(faildelCount == deleteKeyList.size()) 
		 {
			 return 7938 ;
		 }
		 else if(faildelCount == 0){
			 return 0;
		 }
		 else
			 return 9732 ;
	}
	private ProcessResponse registryCommand(Map<String,String> cred, String operation, String evtKeyLocation,String keyname) throws Exception{
		JSONObject jcred = new JSONObject(cred);
		HostCredential credential = HostCredential.getCredential(jcred);
		boolean hasNoUsername=false;
		credential.setDomain(cred.get("DOMAIN_NAME"));
		credential.setMachineName(cred.get("DEVICE_NAME"));
		ProcessResponse process = null;
		if(Strings.isNullOrEmpty(credential.getUserName()))
			hasNoUsername = true;
		String command = commandBuilder(credential.getUserName(), credential.getMachineName(), operation, evtKeyLocation,keyname,hasNoUsername);
		// Status 0 leaves non-delete operations unaffected; for a delete, this variable holds the
		// result of querying the target key.
		ProcessResponse deleteCheck =new ProcessResponse("","",0);
		// Before deleting, query the key for subkeys
		if(operation.equals("REG DELETE "))
		{
			deleteCheck = registryCommand(cred,"REG QUERY ",evtKeyLocation+keyname,null);
			// A remote query whose output reports exit code 1 counts as failed even when the
			// runner's status was 0.
			if(deleteCheck.getOutputstream().contains("Remote command returned 1"))
				deleteCheck.setProcessStatus(1);
		}
		// The delete runs only if the preliminary query failed; if the key answered the query, a
		// 7938 response is returned and REG DELETE is never run.
		if(deleteCheck.getProcessStatus()==0 && operation=="REG DELETE ")
		{
			LOGGER.info("The selected Registry key :"+keyname+" has subkeys . Cannot perform delete operation");
			process = new ProcessResponse("","",7938);
		}
		else if(hasNoUsername)
		{
			String[] cmd = new String[] {"", command};
			process = new CreateProcessHandler(cmd).execute();
		}
		else{
			credential.reSetUserNameFormat();
			process = WindowsHandler.executeRemoteCommand(credential.getMachineName(),credential.getUserName(), credential.getPassword(), command, true, true);
		}
		return process;
	}

	private String commandBuilder(String username, String device, String operation, String evtKeyLocation, String keyname, boolean hasNoUserName){
			// An invalid character throws here, before any process starts, and the callers' catch
			// blocks count that key as failed.
			checkQuotedArgument(device);
			checkQuotedArgument(evtKeyLocation);
			checkQuotedArgument(keyname);
			String syntax = "";		
			String command = "";		
			String tag;
			if(hasNoUserName){
				// Example query with no username, device H and location A\B: REG QUERY  "\\H\A\B "
				// /k /f "*"; with a username the device prefix is dropped and each quote is
				// doubled. An unmatched operation leaves the command empty.
				syntax = "\\\\" + device +"\\";
				tag=" \"";
			}
			else{
				tag=" \"\"";
			}
			switch(operation){
				case "REG QUERY ": 
					command= operation+tag+syntax+evtKeyLocation+tag+" /k /f \"*\"";
					break;
				case "REG ADD " : 
					command= operation+tag+syntax+evtKeyLocation+keyname+tag + " /f";
					break;
				case "REG DELETE ": 
					command= operation+tag+syntax+evtKeyLocation+keyname+tag + " /f";
					break;
				}	
			return command;
	}	
	// Values are placed inside a quoted argument, so they must not end the quotes or the line
	private static void checkQuotedArgument(String value){
		if(value != null && (value.indexOf('"') >= 0 || value.indexOf('\r') >= 0 || value.indexOf('\n') >= 0)){
			throw new IllegalArgumentException("Invalid character in registry command argument");
		}
	}
		private List<String> readRemcomOutput(String inputString){
			int ok = inputString.indexOf("Ok\n\n");
			int end = inputString.indexOf("\nRemote command returned 0");
			// The slice starts six characters past the Ok marker and stops one before the closing
			// marker; if the closing marker is absent, end is -1 and substring throws, which
			// discovery reports as 7938.
			String result = inputString.substring(ok+6, end-1);
			String[] keyArray = result.split("\n\n");
			return getStrings(keyArray);
		}
		private List<String> readRegCommandOutput(String inputString){
			String result = inputString.substring(1);
			String[] keyArray = result.split("\n");
			return getStrings(keyArray);
		}
		
	
		// Takes the last path segment of each line, skipping the final line
		private List<String> getStrings(String[] keyArray) {
			List<String> keyList = new ArrayList<String>();
			for(int i =0 ; i<keyArray.length-1;i++)
			{
				// Example: the line H\A\B\k1 yields k1, and a line with no backslash is kept
				// whole.
				keyList.add(keyArray[i].split("\\\\")[keyArray[i].split("\\\\").length-1]);
			}
			return keyList;
		}
	 
}
