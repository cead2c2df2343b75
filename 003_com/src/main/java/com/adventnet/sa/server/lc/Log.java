/*
 * Holds one received log record as a Hashtable of field names to values, decoded from a binary
 * packet. A caller loads the bytes with putData or the constructor, then calls parseLog. parseLog
 * checks the header and hands off to parseLogsV2 for name-value strings or to parseLogsV1 for
 * typed values named in FieldRepository order. Both parsers convert a few fields, call
 * checkForSQLServerCIM and drop the byte array, after which the getters read the parsed keys.
 * Static counters total packets and bytes per log type until resetLogFlowRateForPastHour zeroes
 * them.
 */
package com.adventnet.sa.server.lc;

import com.adventnet.sa.server.agent.DataProcessor;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Log extends Hashtable{
	/**
	 * Raw packet bytes; set by putData and nulled after a parse or clear.
	 */
	private byte[] data;
	/**
	 * Byte count of data, compared with the length field in the packet header.
	 */
	private int length=0;	
	/**
	 * Updated only by parseLogsV2, per type name, together with the byte totals below; atomic so
	 * parses running on different Log objects can add to them concurrently.
	 */
	public static AtomicLong totalWinCount = new AtomicLong(0L);
	public static AtomicLong syslogCount = new AtomicLong(0L);
	public static AtomicLong fimCount = new AtomicLong(0L);

	public static AtomicLong totalWinPktSize = new AtomicLong(0L);
	public static AtomicLong sysLogPktSize = new AtomicLong(0L);
        public static AtomicLong fimPktSize = new AtomicLong(0L);
	
	private static final Logger LOGGER =  Logger.getLogger(Log.class.getName());
	/**
	 * Tags that precede each value in the V1 layout; DATA_STR also marks the V2 layout in
	 * parseLog.
	 */
	private static final short DATA_INT16=1;
	private static final short DATA_INT32=2;
	private static final short DATA_STR=3;
	private static final short DATA_USTR=4;
	private static final short DATA_INT64 = 8;	
	
	public Log() {
	
	}
	
	public Log(byte[] inputData) {
		putData(inputData);
	}
	
	
	/**
	 * @param inputData
	 * @return int length
	 */
	public int putData(byte[] inputData) {
		clear();
		data = inputData;
		length = data.length;
		return length;
	}
	
	/**
	 * overrides clear() of Hashtable; clears the table and the member variables(data and length)
	 */
	public void clear() {
		super.clear();
		data=null;
		length=0;
	}
	
	/**
	 * Zeroes every flow counter, including the two held in DataProcessor, so counting starts again
	 * from zero.
	 */
	public static void resetLogFlowRateForPastHour(){
		totalWinCount.set(0L);
		totalWinPktSize.set(0L);
		fimCount.set(0L);
		fimPktSize.set(0L);
		syslogCount.set(0L);
		sysLogPktSize.set(0L);
		DataProcessor.remPktSize.set(0L);
		DataProcessor.remLogCount.set(0L);
	}
	
	/**
	 * parses the data into key-value pairs in the HashTable itself
	 * @return true if successfully parsed, false otherwise
	 */
	public boolean parseLog() {
		int bytePtr = 0;		
		
		// Five bytes is the smallest header: 2 length bytes, 1 byte not used here and 2 bytes of
		// type-name length.
		if(data == null || length < 5){
			LOGGER.log(Level.INFO, "Stray packet. Returning false");
			return false;
		}
		// The first two bytes give the whole packet length, big-endian; e.g. 0x00 0x2A means 42,
		// and data must then hold exactly 42 bytes.
		int pktLen = unpacki16(data, bytePtr);
		
		
		LOGGER.log(Level.FINE, "Pkt length from packet : "+pktLen+", from socket" + length);
		if(pktLen != length){
			LOGGER.log(Level.INFO, "Stray packet. Returning false");
			return false;
		}
		
		bytePtr+=2;
		short dType = data[bytePtr++];
		int typeLen = unpacki16(data, bytePtr);
		bytePtr+=2;
		// typeLen + 1 covers the type name and the format byte read right after it.
		if(!hasBytes(bytePtr, typeLen + 1)){
			LOGGER.log(Level.INFO, "Stray packet. Returning false");
			return false;
		}
		String type = new String(data, bytePtr, typeLen);
		bytePtr+=typeLen;
		// This byte picks the layout: DATA_STR (3) means name-value strings, anything else means
		// the V1 typed layout. It is not consumed here, so both parsers start on it.
		byte dataType = data[bytePtr];
		if(dataType == DATA_STR){
			return parseLogsV2(type, bytePtr, pktLen);
		}
		return parseLogsV1(type,bytePtr);
	}
	
	/**
	 * Reads pairs of a 2-byte length plus a UTF-8 string, first the field name and then its value,
	 * skipping one byte after each string; a truncated pair ends the loop and keeps what was read.
	 * The numeric fields are then converted from strings. Any failure there, such as a missing
	 * TIME, is logged, the remaining steps are skipped, and true is still returned.
	 */
	public boolean parseLogs(int bytePtr, int pktLen, boolean createFullLog){
		try{
			while(bytePtr < pktLen){
				if(!hasBytes(bytePtr, 2)){
					break;
				}
				int strLen = unpacki16(data, bytePtr);
				bytePtr+=2;
				if(!hasBytes(bytePtr, strLen)){
					break;
				}
				String field = new String(data, bytePtr, strLen,"UTF-8");
				bytePtr+=strLen+1;
				if(!hasBytes(bytePtr, 2)){
					break;
				}
				strLen = unpacki16(data, bytePtr);
				bytePtr+=2;
				if(!hasBytes(bytePtr, strLen)){
					break;
				}
				String value = new String(data, bytePtr, strLen,"UTF-8");
				bytePtr+=strLen+1;
				put(field, value);
			}
			// Only the part before the first dot is kept, so "1234.56" becomes 1234.
			put("TIME", Long.parseLong(((String)get("TIME")).split("\\.")[0]));
			put("HOSTID", Long.parseLong((String)get("HOSTID")));
			try{
				put("SEVERITY", Integer.parseInt((String)get("SEVERITY")));
			}catch(NumberFormatException nfe){
				LOGGER.log(Level.INFO,"NumberFormatException SEVERITY Comming as : "+get("SEVERITY"));
				// An unparsable severity falls back to 2 so the record is still kept.
				put("SEVERITY", 2);
            }
			if(containsKey("EVENTID")){
				put("EVENTID", Integer.parseInt((String) get("EVENTID")));
			}
            if(containsKey("SLEVENTID")){
                put("SLEVENTID", Integer.parseInt((String) get("SLEVENTID")));
            }else{
                // Absent SLEVENTID and SOURCEPORT get 0, so getSlEventId and getSrcPort find a
                // value.
                put("SLEVENTID", 0);
            }
			if(containsKey("SOURCEPORT")){
				put("SOURCEPORT", Integer.parseInt((String)get("SOURCEPORT")));
			}else{
				put("SOURCEPORT", 0);
			}

            // Only SysLog asks for this. The whole MESSAGE is kept as FULLLOG, and MESSAGE is cut
            // to the range given by the 1-based MESSAGESTART and MESSAGELEN.
            if(containsKey("MESSAGE") && createFullLog){
                String logValue = (String)get("MESSAGE");
                put("FULLLOG", logValue);
                if(containsKey("MESSAGESTART")){
                    int msgStart =Integer.valueOf(Integer.parseInt((String) get("MESSAGESTART")));
                    int msgLength = Integer.valueOf( Integer.parseInt((String) get("MESSAGELEN")));
                    // When the text has fewer chars than the range's end, start and length are
                    // applied to its UTF-8 bytes instead.
                    if(logValue.length() < (msgStart+msgLength-1)){
                        byte[] message = logValue.getBytes(Charset.forName("UTF-8"));
                        String messageStr = new String(message , msgStart-1 ,msgLength , "UTF-8");
                        put("MESSAGE" , messageStr);
                    }else{
                        // E.g. FULLLOG "abcdefghij" with MESSAGESTART 5 and MESSAGELEN 3 gives
                        // substring(4, 7), which is "efg".
                        logValue = logValue.substring((msgStart-1), (msgStart+msgLength-1));
                        put("MESSAGE", logValue);
                    }
                }
            }
		}catch(Exception e){
			e.printStackTrace();
			LOGGER.log(Level.INFO, "Exeption in Log : "+this);
		}
		checkForSQLServerCIM();
		// Releases the bytes; a later parseLog on this object returns false until putData is
		// called again.
		this.data = null;
		return true;
	}
	
	/**
	 * Counts the packet against its type and parses past the format byte. Only SysLog keeps
	 * FULLLOG; other type names are parsed the same way but not counted.
	 */
	public boolean parseLogsV2(String type, int bytePtr, int pktLen){
		if(type.equals("SysLog")){
			syslogCount.incrementAndGet();
			sysLogPktSize.addAndGet(pktLen);
			return parseLogs(bytePtr+1, pktLen, true);
		} else{
			if(type.equals("EventLog")){
				totalWinCount.incrementAndGet();
				totalWinPktSize.addAndGet(pktLen);
			}else if(type.equals("FIM")){
                            fimCount.incrementAndGet();
                            fimPktSize.addAndGet(pktLen);
                        }
			return parseLogs(bytePtr+1, pktLen, false);
		}
	}
	
	/**
	 * Stores the type as HOSTTYPE, and the i-th decoded value goes under the i-th FieldRepository
	 * name. For Windows, the format byte is skipped and a 2-byte category picks the field list.
	 * For other types bytePtr stays on that byte, which is then read as the first value's tag.
	 */
	public boolean parseLogsV1(String type, int bytePtr){
		FieldRepository f = FieldRepository.get_instance();
		List fields = null;
		
		put("HOSTTYPE", type);
		if(type.equals("Windows")){
			++bytePtr;
			if(!hasBytes(bytePtr, 2)){
				LOGGER.log(Level.INFO, "Stray packet. Returning false");
				return false;
			}
			int category = unpacki16(data, bytePtr);
			fields = f.getFields(type, category);
			bytePtr+=2;
		}else{
			fields = f.getFields(type, -1);
		}
		
		
		LOGGER.log(Level.FINER,"Type : "+type);
		LOGGER.log(Level.FINER,"Format : "+type);
		LOGGER.log(Level.FINER,"Type : "+type); 
		
		
		int i=0;
		short dataType;
		String s;
		long lVal=0;
		int iVal = 0;
		// Stops at the end of data, when no field list was found, or once every name is used; any
		// extra values are ignored.
		while(bytePtr<length && fields != null && i < fields.size()) {
			dataType = data[bytePtr++];
			int strLen;
			switch(dataType) {
				case DATA_INT16:
					if(!hasBytes(bytePtr, 2)){
						// A value cut off by the packet end moves bytePtr to length, which ends
						// the loop.
						bytePtr = length;
						break;
					}
					iVal = unpacki16(data, bytePtr);
					LOGGER.log(Level.FINE, "Integer : "+iVal);
					put(fields.get(i), new Integer(iVal));
					bytePtr+=2;
					break;
				case DATA_INT32:
					if(!hasBytes(bytePtr, 4)){
						bytePtr = length;
						break;
					}
					lVal = unpacki32(data, bytePtr);
					LOGGER.log(Level.FINE, "Long : "+lVal);
					if("TIME".equals(fields.get(i))){
						// TIME arrives as a 32-bit count and is multiplied by 1000, e.g. 60
						// becomes 60000.
						put(fields.get(i), new Long(lVal*1000));
					}else{
						put(fields.get(i), new Long(lVal));
					}
					bytePtr+=4;
					break;
				case DATA_INT64:
					if(!hasBytes(bytePtr, 8)){
						bytePtr = length;
						break;
					}
					lVal = unpacki64(data, bytePtr);
					LOGGER.log(Level.FINE, "Long Long : "+lVal);
					put(fields.get(i), new Long(lVal));
					bytePtr+=8;	
					break;
				case DATA_STR:
					if(!hasBytes(bytePtr, 2)){
						bytePtr = length;
						break;
					}
					strLen = unpacki16(data, bytePtr);
					LOGGER.log(Level.FINE, "String length : "+strLen);
					bytePtr+=2;
					if(!hasBytes(bytePtr, strLen)){
						bytePtr = length;
						break;
					}
					// A zero-length string stores nothing, leaving that field absent.
					if(strLen>0){
						try{
							s = new String(data, bytePtr, strLen, "UTF-8");
							put(fields.get(i), s);
							LOGGER.log(Level.FINE, "String : "+s);
							bytePtr+=strLen;
						}catch(UnsupportedEncodingException e){
                            LOGGER.info(e.toString());
							s = new String(data, bytePtr, strLen);
							put(fields.get(i), s);
							LOGGER.log(Level.FINE, "String : "+s);
							bytePtr+=strLen;
                        }catch(Exception e){
							LOGGER.log(Level.INFO,"Exception in data packet: "+Arrays.toString(data));
							LOGGER.log(Level.INFO,"Index : "+bytePtr+" StrLen : "+strLen+" TotalLength : "+data.length);
							e.printStackTrace();
							bytePtr+=strLen;
						}
					}
					break;
				// DATA_USTR and unknown tags read no bytes but still use up one field name through
				// i++.
				case DATA_USTR:
					break;
			}
			i++;
		}
		
		checkForSQLServerCIM();
		data = null;
		return true;
	}
	
	/**
	 * Builds the record from an already split map instead of bytes. Every field listed for the
	 * type is set, with "-" wherever paramMap lacks it.
	 */
	public void parseLog(String type, Hashtable paramMap) {
		
		FieldRepository f = FieldRepository.get_instance();
		List fields = f.getFields(type, -1);
		put("HOSTTYPE", type);
		for(Iterator iterator=fields.iterator();iterator.hasNext();){
			String fieldName = ((String)iterator.next());
			LOGGER.log(Level.FINE,"field "+fieldName+" "+paramMap.get(fieldName));
			put(fieldName, paramMap.containsKey(fieldName)?paramMap.get(fieldName):"-");
		}
		checkForSQLServerCIM();
		
	}
	
	/**
	 * @return eventid
	 */
	public Long getEventId() {
		// EVENTID is an Integer after parseLogs but stays a String from parseLog with a map; any
		// other type, or absence, gives null.
		if(get("EVENTID") instanceof Integer)
			return new Long((Integer) get("EVENTID"));
		else if(get("EVENTID") instanceof String)
			return new Long((String) get("EVENTID"));
		else
			return null;
	}
	
	public Long getSlEventId() {
		// Casts to Integer, so SLEVENTID must have been stored as one, as parseLogs does.
		return new Long((Integer)get("SLEVENTID"));
	}
	/**
	 * @return hostname
	 */
	public String getHostName(){
		return (String)get("HOSTNAME");
	}
	
	/**
	 * @return time of event
	 */
	public Long getTime(){
		return (Long)get("TIME");
	}
	
	/**
	 * @return Type of Event Log
	 */	
	public String getType() {
		return (String)get("HOSTTYPE");
	}
	
	public String getDomain(){
		String domain = (String) get("DOMAIN");
		return domain!=null?domain:null;
	}
	
	public String getTargetDomain(){
		String domain = (String) get("TARGETDOMAIN");
		return domain!=null?domain:null;
	}
	
	public String getSrcUser(){
		StringBuffer userNameWithDomain = new StringBuffer();
		String domain = (String) get("DOMAIN");
		// Joins as DOMAIN\USERNAME, e.g. "CORP" and "admin" give "CORP\admin"; a missing or "-"
		// domain gives just the user name.
		if(domain==null ||domain.equals("-") )
			userNameWithDomain.append((String) get("USERNAME"));
		else if(!domain.equals("-")){
		    userNameWithDomain.append((String) get("DOMAIN"));
		    userNameWithDomain.append("\\");
		    userNameWithDomain.append((String) get("USERNAME"));
		}
		return userNameWithDomain.toString();
	}
	
	public String getTgtUser(){
		StringBuffer userNameWithDomain = new StringBuffer();
		String domain = (String) get("TARGETDOMAIN");
		if(domain==null ||domain.equals("-"))
			userNameWithDomain.append((String) get("TARGETUSER"));
		else if(!domain.equals("-")){
			userNameWithDomain.append((String) get("TARGETDOMAIN"));
	    userNameWithDomain.append("\\");
	    userNameWithDomain.append((String) get("TARGETUSER"));
		}
		return userNameWithDomain.toString();
	}
	
	public String getGroupName(){
		return (String)get("GROUPNAME");
	}
	
	public String getSHost(){
		return (String)get("REMOTEHOST");
	}
	
	public String getDHost(){
		return getHostName();
	}
	
	public String getFile(){
		return (String)get("OBJECTNAME");
	}
	
	public String getObjectType(){
		return (String)get("OBJECTTYPE");
	}
	
	public String getSrcPort(){		
		// SOURCEPORT is an Integer after parseLogs but may be another type from other paths, so
		// toString covers each case.
		Object srcPort = get("SOURCEPORT");
		return srcPort != null ? srcPort.toString() : null;
	}
	
	public String getLogonType(){
		return (String)get("LOGONTYPE");
	}
	
	public String getLogonId(){
		return (String)get("LOGONID");
	}
	public Long getHostId(){
		return (Long)get("HOSTID");
	}
	
	public String getDocId(){
		Object docId = get("UUID");
		return docId != null ? docId.toString() : null;
	}
	
	public void setDocId(Long docId){
		put("UUID",docId);
	}
	
	public String getIndexId(){
		return (String)get("INDEX_NAME");
	}
	
	public void setIndexId(String indexId){
		put("INDEX_NAME",indexId);
	}
	
	public String getAccesses(){     //For FIM Alerts
		return (String)get("ACCESSES");
	}
	public String getProfile(){      //For FIM Alerts
		return (String)get("PROFILENAME");
	}
	public String getProfileType(){  //For FIM Alerts
		return (String)get("PROFILETYPE");
	}
	public String getProfileVal(){   //For FIM Alerts
		return (String)get("PROFILEVAL");
	}
	public String getRuleName(){     //For File Integrity Monitoring
		return (String)get("RULENAME");
	}
	
	public String getRuleId(){   //For File Integrity Monitoring
		return (String)get("RULEID");
	}
	
	public String getAccessRight(){   //For File Integrity Monitoring
		return (String)get("ACCESSRIGHT");
	}
	
	public String getChanges(){   //For File Integrity Monitoring
		return (String)get("CHANGES");
	}
	
	public String getCategory(){   //For File Integrity Monitoring
		return (String)get("CATEGORY");
	}
	
	public String getSubCategory(){   //For File Integrity Monitoring
		return (String)get("SUBCATEGORY");
	}
	
	public String getPrevVal(){   //For File Integrity Monitoring
		return (String)get("PREVVAL");
	}
	
	 // For Service Control
	public String getServiceName(){
	      return (String)get("SERVICENAME");
	}
	
	public String getServiceType(){
	      return (String)get("SERVICETYPE");
	}
	
	public String getServiceStartType(){
	      return (String)get("SERVICESTARTTYPE");
	}
	
	public String getServiceAccount(){
	      return (String)get("SERVICEACCOUNT");
	}
			
	/**
	 * @param data
	 * @param index
	 * @return integer value represented in next 2 bytes
	 */
	private int unpacki16(byte[] data, int index) {
		// Big-endian unsigned 16 bits: bytes 0x01 0x02 give 258, and results range from 0 to
		// 65535.
		return (0xff & data[index])<<8 | (0xff & data[index+1]);
	}
	
	private boolean hasBytes(int index, int count) {
		// Checks that count bytes starting at index lie inside the packet; comparing index with
		// length - count avoids computing index + count, which could overflow.
		return data != null && index >= 0 && count >= 0 && index <= length - count && length <= data.length;
	}
	
	/**
	 * @param data
	 * @param index
	 * @return integer value represented in next 4 bytes
	 */
	private long unpacki32(byte[] data, int index) {
		// The first byte is widened to long before shifting, so 0xFF 0x00 0x00 0x01 gives
		// 4278190081 rather than a negative int.
		return ((long)(0xff & data[index]))<<24 | (0xff & data[index+1])<<16 | (0xff & data[index+2])<<8 | (0xff & data[index+3]);
	}
	
	private long unpacki64(byte[] data, int index) { 
		  long ret = 0; 
		  for ( int i = 7; 
		      i >= 0; 
		      i-- ) { 
		    // Big-endian: the byte at index lands in the top 8 bits (shift 56) and the byte at
		    // index + 7 in the lowest.
		    ret |= ((long)(0xFF & data[index + (7 - i)])) << (8 * i); 
		  } 
		  return ret; 
		} 

	/**
	 * For Windows-category host types with event id 17061, the JSON inside MESSAGE is parsed by
	 * MSSQLLog and merged in. The merge overwrites shared keys such as HOSTTYPE, DOMAIN and
	 * USERNAME and adds FORMATID and IndexAll, which LogDataIndexer reads; errors are printed and
	 * parsing goes on.
	 */
	private void checkForSQLServerCIM(){
        try{
            if (containsKey("HOSTTYPE") && DeviceCategory.WINDOWS == DeviceCategory.getCategory(getType()) ) {
                if (getEventId() != null && getEventId() == 17061) {
                    String message = (String) get("MESSAGE");
                    if (message != null) {
                        HashMap map = MSSQLLog.getAdditionalFieldsForMSSQLServer(message);
                        this.putAll(map);
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
	}
	
}
