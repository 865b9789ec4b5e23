package edu.melnerix.hri.biometrics.protocol;

/**
 * 24 frames of 6 bytes. Byte 0 of frame f is its marker 0x80 | f; bytes 1-2 and 3-4 hold a sample
 * of channels A and B, high byte first; byte 5 holds, in frames 0-17, sample f / 6 of channel
 * C + f % 6, then the encoder ID, the battery level and the sensor status.
 */
public class BiographPacket extends Packet
{
	public static final int FRAME_SIZE = 6;
	public static final int SIZE = FRAME_SIZE * BiographProtocol.FRAMES_PER_PACKET;
	protected static final int ENCODER_ID_FRAME = 18;
	protected static final int BATTERY_LEVEL_FRAME = 19;
	protected static final int SENSOR_STATUS_FRAME = 20;
	
	// Decrypted copy of the packet
	protected byte[] data;
	
	public BiographPacket(byte[] buffer, Procomp2Decrypter decrypter)
	{
		data = decrypter.decrypt(buffer);
	}
	
	public static boolean isValid(byte[] buffer)
	{
		if(buffer.length != SIZE)
			return false;
		for(int f=0; f<BiographProtocol.FRAMES_PER_PACKET; f++)
		{
			if(buffer[f * FRAME_SIZE] != (byte)(0x80 | f))
				return false;
		}
		return true;
	}
	
	protected int getSlowByte(int frame)
	{
		return Protocol.sbyteToUInt(data[frame * FRAME_SIZE + 5]);
	}
	
	public int getEncoderID()
	{
		return getSlowByte(ENCODER_ID_FRAME);
	}
	
	public int getBatteryLevel()
	{
		return getSlowByte(BATTERY_LEVEL_FRAME);
	}
	
	public int getSensorStatus()
	{
		return getSlowByte(SENSOR_STATUS_FRAME);
	}
	
	public int[] getDataSamples(int channel)
	{
		int[] samples;
		if(channel < BiographProtocol.FAST_CHANNEL_COUNT)
		{
			samples = new int[BiographProtocol.FAST_CHANNEL_SAMPLES];
			for(int f=0; f<samples.length; f++)
			{
				int i = f * FRAME_SIZE + 1 + 2 * channel;
				samples[f] = Protocol.sbyteToUInt(data[i]) * 256 + Protocol.sbyteToUInt(data[i+1]);
			}
		}
		else
		{
			samples = new int[BiographProtocol.SLOW_CHANNEL_SAMPLES];
			for(int s=0; s<samples.length; s++)
				samples[s] = getSlowByte(s * BiographProtocol.SLOW_CHANNEL_COUNT + channel - BiographProtocol.FAST_CHANNEL_COUNT);
		}
		return samples;
	}
}
