/*
 * Stand-in for the encoder, which is a device and is not rebuilt here. It makes recordings for
 * FileDevice: lines of 8 integers (channels A to H, one line a 1/256 s tick) on standard input
 * become packets, encrypted with a key, on standard output.
 * Run: java stubs/encoderstub/EncoderStandIn.java KEY ID BATTERY STATUS < ticks > recording
 */
package encoderstub;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Scanner;

public class EncoderStandIn
{
	public static final int CHANNELS = 8;
	public static final int TICKS_PER_PACKET = 24;
	
	/**
	 * Frame f is bytes 6f to 6f+5: its marker 0x80 | f, a sample of A and one of B (high byte
	 * first), then sample f / 6 of channel C + f % 6 in frames 0-17 (ticks 0, 8 and 16), the ID,
	 * the battery level, the sensor status and zeros. All but the markers are XORed with byte
	 * i % 4 of the key.
	 */
	public static byte[] packet(int[][] ticks, int key, int id, int battery, int status)
	{
		byte[] p = new byte[6 * TICKS_PER_PACKET];
		for(int f=0; f<TICKS_PER_PACKET; f++)
		{
			p[6*f] = (byte)(0x80 | f);
			p[6*f+1] = (byte)(ticks[f][0] >> 8);
			p[6*f+2] = (byte)ticks[f][0];
			p[6*f+3] = (byte)(ticks[f][1] >> 8);
			p[6*f+4] = (byte)ticks[f][1];
		}
		for(int f=0; f<18; f++)
			p[6*f+5] = (byte)ticks[8 * (f / 6)][2 + f % 6];
		p[6*18+5] = (byte)id;
		p[6*19+5] = (byte)battery;
		p[6*20+5] = (byte)status;
		for(int i=0; i<p.length; i++)
		{
			if(i % 6 != 0)
				p[i] ^= (byte)(key >> (8 * (i % 4)));
		}
		return p;
	}
	
	public static void main(String[] args) throws IOException
	{
		int key = Integer.parseInt(args[0]);
		int id = Integer.parseInt(args[1]);
		int battery = Integer.parseInt(args[2]);
		int status = Integer.parseInt(args[3]);
		
		Scanner in = new Scanner(System.in);
		OutputStream out = new BufferedOutputStream(System.out);
		int[][] ticks = new int[TICKS_PER_PACKET][CHANNELS];
		int n = 0;
		// An incomplete last packet is dropped.
		while(in.hasNextInt())
		{
			for(int c=0; c<CHANNELS; c++)
				ticks[n][c] = in.nextInt();
			if(++n == TICKS_PER_PACKET)
			{
				out.write(packet(ticks, key, id, battery, status));
				n = 0;
			}
		}
		out.flush();
	}
}
