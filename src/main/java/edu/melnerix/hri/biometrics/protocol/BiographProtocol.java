/*
 * Decodes packets from the device into per-channel samples for an eight-channel encoder with two
 * fast and six slow channels. The constructor sets the packet size, rates and sample counts, then
 * registers the protocol as its own listener. Each consume therefore builds a BiographPacket
 * through the decrypter and fires the packet callbacks, which reach onPacket; once detection
 * holds, onPacket forwards every sample as a data callback.
 */
package edu.melnerix.hri.biometrics.protocol;

import edu.melnerix.hri.biometrics.device.Device;
import edu.melnerix.hri.biometrics.encoder.Encoder;

public class BiographProtocol extends Protocol implements PacketListener, UnlockableProtocol
{
	public static final int FAST_SAMPLE_RATE = 256;  // per second
	public static final int SLOW_SAMPLE_RATE = 32;   // per second

	public static final int CHANNEL_COUNT = 8;
	public static final int FAST_CHANNEL_COUNT = 2;
	public static final int FAST_CHANNEL_SAMPLES = 24;
	public static final int SLOW_CHANNEL_COUNT = 6;
	public static final int SLOW_CHANNEL_SAMPLES = 3;
	public static final int FRAMES_PER_PACKET = 24;
	public static final int CONSECUTIVE_GOOD_REQUIRED = 2;
		
	protected Procomp2Decrypter decrypter;
	
	public BiographProtocol(Device device)
	{
		super(device);
		packetSize = BiographPacket.SIZE;
		
		encoderModelType = Encoder.EncoderModelType.PROCOMPPLUS;
		channelCount = CHANNEL_COUNT;
		tickRate = FAST_SAMPLE_RATE;
		// Both groups cover the same time span per packet: 24 samples at 256 Hz and 3 at 32 Hz are
		// each 0.09375 s.
		for(int i=0; i<FAST_CHANNEL_COUNT; i++)
		{
			nominalSampleRate[i] = FAST_SAMPLE_RATE;
			nominalSampleCount[i] = FAST_CHANNEL_SAMPLES;
		}
		for(int i=FAST_CHANNEL_COUNT; i<channelCount; i++)
		{
			nominalSampleRate[i] = SLOW_SAMPLE_RATE;
			nominalSampleCount[i] = SLOW_CHANNEL_SAMPLES;
		}
		
		decrypter = new Procomp2Decrypter();
		
		addListener(this);
	}
	
	public void unlock(int key)
	{
		decrypter.unlock(key);
	}

	public boolean isValid(byte[] buffer)
	{
		return BiographPacket.isValid(buffer);
	}
	
	public void consume(byte[] buffer)
	{
		packet = new BiographPacket(buffer, decrypter);
		doOnPacketCallbacks();
	}

	public boolean isDetected()
	{
		if(goodConsecutive >= CONSECUTIVE_GOOD_REQUIRED)
			return true;
		else
			return false;
	}

	public void onPacket(Packet packet)
	{
		// The base class calls consume before counting the packet, so the third consecutive valid
		// packet is the first whose samples are forwarded.
		if(isDetected())
		{
			BiographPacket p = (BiographPacket)packet;

			encoderID = p.getEncoderID();
			batteryLevel = p.getBatteryLevel();
			sensorStatus = p.getSensorStatus();

			for(int channel=0; channel<CHANNEL_COUNT; channel++)
			{
				int[] data = p.getDataSamples(channel);
				for(int i=0; i<data.length; i++)
					doOnDataCallbacks(channel, data[i]);
			}
		}
	}

	public void onSyncFound(Packet p)
	{
		
	}

	public void onSyncLost(Packet p)
	{
		
	}

	public void onData(int channel, int data)
	{
		
	}
}
