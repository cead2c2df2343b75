package com.calvodex.ela.server.serialize;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Serializes parsed log data into a stream of bytes. <br>
 * Each field is written as a type byte, a 16bit length and the data;
 * the whole packet is prefixed with its total 16bit length.
 */

public class Serializer
{
	/**
	 * Bytes are kept boxed in a growable list; getData copies them into a fresh array on each
	 * call.
	 */
	private List<Byte> buffer			= null;

	public Serializer()
	{
		buffer					= new ArrayList<Byte>();
	}

	/**
	 * This method will pack the log type and the parsed 
	 * data into a stream of bytes 
	 * @param logType log type packed as the first field
	 * @param logData key/value pairs to pack
	 * @return length of the buffer
	 */
	public int packParsedData(String logType, Hashtable <String,String> logData)
	{
		// The log type goes first as a plain field, ahead of the key/value pairs. Pair order
		// follows Hashtable iteration, which is unspecified.
		packField(logType);
		Iterator it = logData.keySet().iterator();
		while (it.hasNext())
		{
			String key = (String)it.next();
			String value = logData.get(key);
			
			packPair(key, value);
		}

		// Prepends the two-byte total length. The buffer is not cleared here, so packing another
		// packet needs reset() first.
		this.finish();

		return getBufferLength();
	}

	/**
	 * This method will pack key and value  
	 * into the buffer as stream of bytes
	 * @param key 
	 * @param value 
	 * @return number of bytes added
	 */
	public int packPair(String key, String value)
	{
		// Each pair is two consecutive fields: key, then value.
		int startLength = getBufferLength();
		
		packField(key);
		packField(value);
		
		return getBufferLength() - startLength;
	}
	
	/**
	 * This method will pack the length of 
	 * field in the buffer
	 * followed by the actual data
	 * @param data 
	 * @return number of bytes added
	 */

	public int packField(String data)
	{
		// The length is counted from the same default-charset bytes that packString writes.
		// Example: "ab" gives 03 00 02 61 62, five bytes.
		int dataLength = data.getBytes().length;
		int startLength = getBufferLength();
		
		packI8((byte)3);
		packI16((short)dataLength);
		packString(data);
		
		return getBufferLength() - startLength;
	}

	/**
	 * This method will pack the string value 
	 * into the buffer as stream of bytes    
	 * @param data 
	 * @return number of bytes added
	 */
	 
	
	public int packString(String data)
	{
		byte[] bytes = data.getBytes();
		for(int i=0; i < bytes.length; i++)
			buffer.add(bytes[i]);
		
		return bytes.length;
	}
	
	/**
	 * This method will pack the 16bit 
	 * value into two 8bit values into the buffer  
	 * @param value 
	 * @return number of bytes added
	 */
	
	public int packI16(short value)
	{
		// Big-endian order, high byte first. For example, 258 becomes 01 02.
		packI8((byte)(value >> 8 & 0xff));
		packI8((byte)(value & 0xff));
		
		return 2;
	}

	/**
	 * This method will pack the value into 
	 * the buffer
	 * @param value 
	 * @return number of bytes added
	 */
	
	public int packI8(byte value)
	{
		buffer.add(value);
		 
		return 1;
	}
	
	/**
	 * This method will gives the data exists 
	 * in the buffer  
	 * @return buffer contents
	 */
	
	public byte[] getData()
	{
		 byte data[] = new byte[getBufferLength()];
		 
		 for(int i=0; i < data.length; i++)
			 data[i] = buffer.get(i);
		 
		 return data;
	}
	
	/**
	 * This method will add the length of 
	 * the buffer before the data present 
	 * in the buffer  
	 * @return buffer contents
	 */
	
	public byte[] finish()
	{
		// total length includes the two length bytes themselves
		int totalLength = getBufferLength() + 2;
		
		// Inserting at the front shifts every byte already packed. For a 10-byte body, totalLength
		// is 12 and the header is 00 0C.
		buffer.add(0, (byte)(totalLength >> 8 & 0xff));
		buffer.add(1, (byte)(totalLength & 0xff));
		
		return getData();
	}
	
	/**
	 * This method will clear the buffer
	 */
	
	public void reset()
	{
		buffer.clear();
	}
	
	/**
	 * This method will give the number of bytes 
	 * in the buffer, or -1 if there is no buffer  
	 * @return buffer length
	 */
	
	private int getBufferLength()
	{
		if (buffer != null)
			return buffer.size();
		
		// buffer is assigned in the constructor, so -1 is returned only if that assignment is
		// removed.
		return -1;
	}
}
