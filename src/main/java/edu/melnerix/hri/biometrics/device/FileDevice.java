/*
 * Reads bytes from a file as a read-only device; write always fails and close closes the stream
 * only once.
 */
package edu.melnerix.hri.biometrics.device;

import java.io.FileInputStream;
import java.io.IOException;

public class FileDevice extends Device
{
	protected FileInputStream in;
	protected boolean opened = false;
	
	public FileDevice(String filename) throws IOException
	{
		in = new FileInputStream(filename);
		opened = true;
	}

	public void close() throws IOException 
	{
		if(opened)
		{
			in.close();
			opened = false;
		}
	}
	
	public int available() throws IOException
	{
		return in.available();
	}
	
	public byte[] read(int num) throws IOException
	{
		byte[] read = new byte[num];
		// A read may return fewer bytes than asked: end of file (-1) becomes an IOException, and
		// short reads are trimmed to the bytes actually read.
		int actual = in.read(read);
		if(actual < 0)
			throw new IOException();
		
		if(actual < num)
		{
			byte[] shorter = new byte[actual];
			System.arraycopy(read, 0, shorter, 0, actual);
			read = shorter;
		}
		return read;
	}
	
	public void write(byte[] data) throws IOException
	{
		throw new IOException();
	}
}
