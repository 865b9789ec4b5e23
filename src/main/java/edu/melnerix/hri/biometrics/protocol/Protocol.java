package edu.melnerix.hri.biometrics.protocol;

import edu.melnerix.hri.biometrics.device.Device;
import edu.melnerix.hri.biometrics.encoder.Encoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Protocol
{
	public final static int MAX_CHANNEL_COUNT = 16;
	
	public static final int CHANNEL_A = 0;
	public static final int CHANNEL_B = 1;
	public static final int CHANNEL_C = 2;
	public static final int CHANNEL_D = 3;
	public static final int CHANNEL_E = 4;
	public static final int CHANNEL_F = 5;
	public static final int CHANNEL_G = 6;
	public static final int CHANNEL_H = 7;
	public static final int CHANNEL_I = 8;
	public static final int CHANNEL_J = 9;
	public static final int CHANNEL_K = 10;
	public static final int CHANNEL_L = 11;
	public static final int CHANNEL_M = 12;
	public static final int CHANNEL_N = 13;
	public static final int CHANNEL_O = 14;
	public static final int CHANNEL_P = 15;
	
	protected Device device;
	protected Encoder.EncoderModelType encoderModelType;
	protected int channelCount;
	protected double tickRate;
	protected int[] nominalSampleRate = new int[MAX_CHANNEL_COUNT];  // [Hz]
	protected int[] nominalSampleCount = new int[MAX_CHANNEL_COUNT];
	protected boolean synced = false;
	protected int packetSize;
	protected Packet packet = null;
	protected int goodConsecutive = 0;
	protected int lostSyncCount = 0;
	protected int encoderID;
	protected int batteryLevel;
	protected int sensorStatus;

	protected List<PacketListener> listeners = Collections.synchronizedList(new ArrayList<PacketListener>());

	public Protocol(Device device)
	{		
		this.device = device;
	}

	/**
	 * Converts a signed byte to its unsigned value (0-255).
	 */
	protected static int sbyteToUInt(byte value)
	{
		// Example: -1 (0xFF) gives 127 + 128 = 255; 5 gives 5.
		return (value & 0x7F) + (value >= 0 ? 0 : 128);
	}
	
	/**
	 * Returns true if the given byte data is valid
	 */
	public abstract boolean isValid(byte[] buffer);

	/**
	 * Consumes a single packet's worth of bytes of the proper length.
	 * @param buffer
	 */
	public abstract void consume(byte[] buffer);
	
	/**
	 * Returns true if valid data is being detected consistently
	 * @return true if valid data is detected.
	 */
	public abstract boolean isDetected();

	
	/**
	 * Main entry point for assembly sequence. Buffers incoming data and
	 * generates packets as available if there is sufficient data.
	 * @param blocking 		Whether the read from the device is blocking
	 * @throws IOException 	Thrown if there is a communication problem.
	 */
	public void process(boolean blocking) throws IOException
	{
		// Buffer incoming data, then try to build a packet from the front of the buffer.
		device.process(blocking ? packetSize : -1);
		// At most one packet is handled per call; a blocking call waits until packetSize bytes are
		// buffered, a non-blocking one may find too few and do nothing.
		if(device.getBytesAvailable() >= packetSize)
		{
			byte[] buffer = device.getBytes(packetSize);
			if(isValid(buffer))
			{
				// Valid packet at the front of the buffer
				consume(buffer);
				device.consumeAvailable(packetSize);
				// Counted after consume(), so isDetected() inside its callbacks still sees the
				// previous count.
				goodConsecutive++;
				// Sync callbacks fire only on a change of state; here packet already holds the new
				// packet.
				if(!synced)
				{
					synced = true;
					doOnSyncFoundCallbacks();
				}
			}
			else
			{
				// We have no sync. Shift window by one byte until we do.
				device.consumeAvailable(1);
				// Any bad window restarts the consecutive-good count, so detection needs fresh
				// good packets.
				goodConsecutive = 0;
				// On loss, listeners receive the last valid packet, since packet is not replaced.
				if(synced)
				{
					// lostSyncCount counts transitions out of sync, not discarded bytes.
					lostSyncCount++;
					synced = false;
					doOnSyncLostCallbacks();
				}
			}
			
		}
	}
	
	public int getChannelCount()
	{
		return channelCount;
	}
	
	public boolean isChannelConnected(int channel)
	{
		// One bit per channel; e.g. status 0x05 marks channels 0 and 2. Reads as all unconnected
		// while sensorStatus is 0.
		return ((sensorStatus & (1 << channel)) != 0);
	}
	
	public int getEncoderID() throws IOException
	{
		// Encoder ID and battery level are only reported once isDetected() holds.
		if(isDetected())
			return encoderID;
		else
			throw new IOException("Encoder not detected.");
	}
	
	/**
	 * Returns the battery level
	 */
	public int getBatteryLevel() throws IOException
	{
		if(isDetected())
			return batteryLevel;
		else
			throw new IOException("Encoder not detected.");
	}
	
	public int getSampleRate(int channel)
	{
		// channel must be below MAX_CHANNEL_COUNT (16); unset channels return 0.
		return nominalSampleRate[channel];
	}

	public int getSampleCount(int channel)
	{
		return nominalSampleCount[channel];
	}
	
	public double getPhysicalChannelGain(int physicalChannel)
	{
		// Identity defaults: gain 1 and offset 0 leave samples unchanged.
		return 1.0;
	}

	public double getPhysicalChannelOffset(int physicalChannel)
	{
		return 0.0;
	}

	public double getPhysicalChannelOffsetAdjustment(int physicalChannel)
	{
		return 0.0;
	}
	
	public void addListener(PacketListener listener)
	{
		listeners.add(listener);
	}

	protected void doOnPacketCallbacks()
	{
		for(PacketListener listener : listeners)
			listener.onPacket(packet);
	}

	protected void doOnSyncFoundCallbacks()
	{
		for(PacketListener listener : listeners)
			listener.onSyncFound(packet);
	}
	
	protected void doOnSyncLostCallbacks()
	{
		for(PacketListener listener : listeners)
			listener.onSyncLost(packet);
	}
	
	protected void doOnDataCallbacks(int channel, int data)
	{
		for(PacketListener listener : listeners)
			listener.onData(channel, data);
	}
}
