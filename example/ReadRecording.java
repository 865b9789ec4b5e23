/*
 * Decodes a recorded encoder stream and prints it as blocks of converted sensor values. Raw bytes
 * go from FileDevice into BiographProtocol, which must be unlocked with the command-line key
 * first. The protocol hands each channel sample to a PacketListener, which feeds the matching
 * Sensor. The SensorSynchronizer then calls back with a block once every sensor has its sample
 * count, and that block is printed. After the device runs out of data, the encoder ID, battery
 * level and connected channels are printed.
 */
import java.io.IOException;
import java.util.Map;

import edu.melnerix.hri.biometrics.device.FileDevice;
import edu.melnerix.hri.biometrics.protocol.BiographProtocol;
import edu.melnerix.hri.biometrics.protocol.Packet;
import edu.melnerix.hri.biometrics.protocol.PacketListener;
import edu.melnerix.hri.biometrics.protocol.Protocol;
import edu.melnerix.hri.biometrics.sensor.Sensor;
import edu.melnerix.hri.biometrics.sensor.Sensor.SensorType;
import edu.melnerix.hri.biometrics.sensor.SensorSynchronizer;
import edu.melnerix.hri.biometrics.sensor.SensorSynchronizerListener;
import edu.melnerix.hri.biometrics.sensor.SensorTypeDescriptor;
import edu.melnerix.hri.biometrics.sensor.UnitTypeDescriptor.UnitType;

/**
 * Reads a recording and prints each block of converted sensor values.
 * Run: java -cp target/classes example/ReadRecording.java RECORDING KEY
 */
public class ReadRecording
{
	/**
	 * Indexed by channel number, so it needs at least as many entries as the protocol reports
	 * channels.
	 */
	static final SensorType[] TYPES = {SensorType.EEG, SensorType.MYOSCAN, SensorType.SKIN_CONDUCTANCE,
		SensorType.TEMPERATURE, SensorType.HR_BVP, SensorType.RESPIRATION, SensorType.GONIOMETER, SensorType.FORCE};
	
	public static void main(String[] args) throws Exception
	{
		FileDevice device = new FileDevice(args[0]);
		final BiographProtocol protocol = new BiographProtocol(device);
		// The key is parsed as a decimal int and set before any processing. BiographProtocolTest
		// shows that samples decoded with no key or a wrong key differ from the recorded ones.
		protocol.unlock(Integer.parseInt(args[1]));
		
		final Sensor[] sensors = new Sensor[protocol.getChannelCount()];
		SensorSynchronizer synchronizer = new SensorSynchronizer();
		for(int channel=0; channel<sensors.length; channel++)
		{
			Sensor sensor = new Sensor(TYPES[channel]);
			sensor.setChannel(channel);
			sensor.setSampleRate(protocol.getSampleRate(channel));
			sensor.setSampleCount(protocol.getSampleCount(channel));
			sensor.setEncoderGain(1.0);
			sensor.setPhysicalGain(protocol.getPhysicalChannelGain(channel));
			sensor.setPhysicalOffset(protocol.getPhysicalChannelOffset(channel));
			// The adjustment also takes the type's OffsetAdjustType, which is STANDARD for every
			// entry in the descriptor table.
			sensor.setPhysicalOffsetAdjustment(protocol.getPhysicalChannelOffsetAdjustment(channel),
				SensorTypeDescriptor.getSensorTypeDescriptor(TYPES[channel]).getOffsetAdj());
			synchronizer.addSensor(sensor);
			sensors[channel] = sensor;
		}
		// setUnitType throws UnitTypeException for a unit whose base differs from the sensor's
		// own, and main passes it up. FAHRENHEIT has CELSIUS as its base, so it suits a
		// temperature channel.
		sensors[Protocol.CHANNEL_D].setUnitType(UnitType.FAHRENHEIT);
		
		synchronizer.addListener(new SensorSynchronizerListener()
		{
			public void onData(Map<Sensor, double[]> samples)
			{
				System.out.println("block:");
				for(Sensor sensor : sensors)
				{
					StringBuilder line = new StringBuilder();
					// Every sensor in the array was added to the synchronizer, so each one has an
					// array in the block.
					for(double value : samples.get(sensor))
						line.append(String.format(" %.1f", value));
					// The channel number becomes a letter: 0 is A, 2 is C.
					System.out.println("  " + (char)('A' + sensor.getChannel()) + " " + sensor.getSensorType() + " [" + sensor.getUnitType() + "]" + line);
				}
			}
		});
		
		protocol.addListener(new PacketListener()
		{
			public void onPacket(Packet packet)
			{
				// Refreshes each sensor's connection state from the latest packet. Sensor fires
				// connect or disconnect callbacks only when this value changes, as SensorTest
				// checks.
				for(Sensor sensor : sensors)
					sensor.setConnected(protocol.isChannelConnected(sensor.getChannel()));
			}
			
			public void onSyncFound(Packet packet)
			{
				System.out.println("sync found");
			}
			
			public void onSyncLost(Packet packet)
			{
				System.out.println("sync lost");
			}
			
			public void onData(int channel, int data)
			{
				// The raw value goes to the sensor at that channel index, which is within the
				// array because the array was sized by the protocol's channel count.
				sensors[channel].addSample(data);
			}
		});
		
		try
		{
			// Runs until the device throws. All printing of blocks and sync changes happens in the
			// listener callbacks called from inside process.
			while(true)
				protocol.process(true);
		}
		catch(IOException e)
		{
			// FileDevice reports the end of the recording this way.
		}
		device.close();
		
		try
		{
			// Both getters throw IOException until the protocol has detected the encoder, for
			// example when a recording is too short. In that case the exception's message is
			// printed instead.
			System.out.println("encoder ID " + protocol.getEncoderID() + ", battery level " + protocol.getBatteryLevel());
			StringBuilder connected = new StringBuilder("connected channels:");
			for(int channel=0; channel<sensors.length; channel++)
			{
				if(protocol.isChannelConnected(channel))
					connected.append(" " + (char)('A' + channel));
			}
			System.out.println(connected);
		}
		catch(IOException e)
		{
			System.out.println(e.getMessage());
		}
	}
}
