/*
 * Keeps a FIFO byte buffer over a source that subclasses read from; process appends new bytes,
 * getBytes peeks at the front without removing, and consumeAvailable drops from the front, so
 * callers peek, decide, then consume.
 */
package edu.melnerix.hri.biometrics.device;

import java.io.IOException;
import java.util.LinkedList;

public abstract class Device
{	
	protected LinkedList<Byte> data = new LinkedList<Byte>();
	
	public abstract void close() throws IOException;
	public abstract byte[] read(int num) throws IOException;
	public abstract int available() throws IOException;
	public abstract void write(byte[] data) throws IOException;
	
	public void process(int size) throws IOException
	{
		byte[] byteData;
		
		if(size <= 0)
		{
			// Read whatever the device currently has available
			byteData = read(available());
		}
		else
		{
			int need = size - data.size();		
			// Reads the larger of what is waiting and what is still missing, e.g. size 10, 4
			// buffered, 2 available reads 6.
			int numToRead = (available() > need) ? available() : need;
			byteData = (numToRead > 0) ? read(numToRead) : new byte[0];
		}
		
        // Add new bytes to end of buffer
		for(int i=0; i<byteData.length; i++)
			data.addLast(new Byte(byteData[i])); 
		
		assert(size <= data.size());
	}
	
	public int getBytesAvailable()
	{
		return data.size();
	}
	
	public byte[] getBytes(int num)
	{
		byte[] byteData = new byte[num];
		for(int i=0; i<num; i++)
		{
			byteData[i] = data.get(i);
		}
		return byteData;
	}
	
	public void consumeAvailable(int num)
	{
		for(int i=0; i<num; i++)
		{
			data.removeFirst();
		}
	}
}
