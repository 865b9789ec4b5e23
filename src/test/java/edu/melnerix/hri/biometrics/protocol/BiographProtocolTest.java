/*
 * Tests BiographProtocol end to end. Recordings built with EncoderStandIn are written to temporary
 * files, read through FileDevice and decoded until the device throws. The listener installed by
 * open counts sync changes and appends each channel's samples to the test's fields. expected()
 * recomputes those samples from the same tick formula, so whole sample lists can be compared. The
 * cases cover junk before the first packet, a corrupted marker, a missing or wrong key, and
 * encoder status before and after detection.
 */
package edu.melnerix.hri.biometrics.protocol;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.melnerix.hri.biometrics.device.FileDevice;
import encoderstub.EncoderStandIn;

public class BiographProtocolTest
{
	static final int KEY = 0x5A3C96F1;
	static final int ID = 42;
	static final int BATTERY = 201;
	static final int STATUS = 0xA5;
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	int syncFound = 0;
	int syncLost = 0;
	/**
	 * Starts true, so assertFalse passes only if onSyncLost ran and saw isDetected return false.
	 */
	boolean detectedAtLoss = true;
	List<List<Integer>> samples = channels();
	
	static List<List<Integer>> channels()
	{
		List<List<Integer>> channels = new ArrayList<List<Integer>>();
		for(int c=0; c<BiographProtocol.CHANNEL_COUNT; c++)
			channels.add(new ArrayList<Integer>());
		return channels;
	}
	
	// Tick t of a recording: A and B use both bytes, C to H differ per channel and tick.
	static int tick(int t, int channel)
	{
		// A and B span two bytes: tick(0, 0) = 65535 and tick(10, 1) = 65535 - 3010 - 1 = 62524. C
		// to H fit in one byte: tick(10, 2) = (10 + 80) % 256 = 90.
		return channel < 2 ? 65535 - 301 * t - channel : (t + 40 * channel) % 256;
	}
	
	static byte[] packets(int first, int count, int key)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for(int n=first; n<first+count; n++)
		{
			// Packet n covers ticks 24n to 24n+23, so consecutive packets continue one timeline.
			int[][] ticks = new int[24][8];
			for(int f=0; f<24; f++)
				for(int c=0; c<8; c++)
					ticks[f][c] = tick(24 * n + f, c);
			out.write(EncoderStandIn.packet(ticks, key, ID, BATTERY, STATUS), 0, BiographPacket.SIZE);
		}
		return out.toByteArray();
	}
	
	// The samples that the given packets carry, per channel.
	static List<List<Integer>> expected(int... packets)
	{
		List<List<Integer>> channels = channels();
		for(int n : packets)
			for(int c=0; c<8; c++)
				for(int i=0; i<(c < 2 ? 24 : 3); i++)
					channels.get(c).add(tick(24 * n + (c < 2 ? i : 8 * i), c));
		return channels;
	}
	
	BiographProtocol open(byte[] recording) throws IOException
	{
		File file = folder.newFile();
		Files.write(file.toPath(), recording);
		final BiographProtocol protocol = new BiographProtocol(new FileDevice(file.getPath()));
		protocol.addListener(new PacketListener()
		{
			public void onPacket(Packet packet)
			{
			}
			
			public void onSyncFound(Packet packet)
			{
				syncFound++;
			}
			
			public void onSyncLost(Packet packet)
			{
				syncLost++;
				detectedAtLoss = protocol.isDetected();
			}
			
			public void onData(int channel, int data)
			{
				samples.get(channel).add(data);
			}
		});
		return protocol;
	}
	
	static void readAll(Protocol protocol)
	{
		try
		{
			while(true)
				protocol.process(true);
		}
		catch(IOException e)
		{
			// end of the recording
		}
	}
	
	static byte[] join(byte[] a, byte[] b)
	{
		byte[] joined = new byte[a.length + b.length];
		System.arraycopy(a, 0, joined, 0, a.length);
		System.arraycopy(b, 0, joined, a.length, b.length);
		return joined;
	}
	
	@Test
	public void decodesRecordingAfterJunk() throws IOException
	{
		// The junk contains bytes equal to markers 0x80 and 0x81. The test expects one sync and
		// samples only from packets 2 to 4, so packets 0 and 1 yield no data.
		BiographProtocol protocol = open(join(new byte[] {(byte)0x80, 5, (byte)0x81, 0, 7}, packets(0, 5, KEY)));
		protocol.unlock(KEY);
		readAll(protocol);
		assertEquals(1, syncFound);
		assertEquals(0, syncLost);
		assertEquals(expected(2, 3, 4), samples);
	}
	
	@Test
	public void corruptedPacketLosesSyncAndDecodingGoesOn() throws IOException
	{
		byte[] recording = packets(0, 7, KEY);
		// Zeroes the marker of frame 5 in packet 3, which must read 0x85, so
		// BiographPacket.isValid rejects that packet.
		recording[3 * BiographPacket.SIZE + 5 * BiographPacket.FRAME_SIZE] = 0;
		BiographProtocol protocol = open(recording);
		protocol.unlock(KEY);
		readAll(protocol);
		assertEquals(1, syncLost);
		assertFalse(detectedAtLoss);
		assertEquals(2, syncFound);
		// After the loss, packets 4 and 5 yield nothing and data resumes at packet 6, the same two
		// silent packets seen after the first sync.
		assertEquals(expected(2, 6), samples);
	}
	
	@Test
	public void samplesNeedTheKey() throws IOException
	{
		// Without unlock the key stays 0 and decrypt leaves the bytes as they are, so the samples
		// keep their XORed values.
		readAll(open(packets(0, 3, KEY)));
		assertFalse(expected(2).equals(samples));
		// The listeners append to whatever list this field holds, so the second run collects into
		// a fresh list.
		samples = channels();
		BiographProtocol protocol = open(packets(0, 3, KEY));
		// The complement differs from the right key in every bit, so every non-marker byte is
		// XORed wrongly.
		protocol.unlock(~KEY);
		readAll(protocol);
		assertFalse(expected(2).equals(samples));
	}
	
	@Test
	public void encoderStatusAnswersOnlyOnceDetected() throws IOException
	{
		BiographProtocol protocol = open(packets(0, 3, KEY));
		protocol.unlock(KEY);
		// Once one packet has been processed the encoder is not yet detected, so both status
		// getters throw.
		protocol.process(true);
		try
		{
			protocol.getEncoderID();
			fail();
		}
		catch(IOException e)
		{
		}
		try
		{
			protocol.getBatteryLevel();
			fail();
		}
		catch(IOException e)
		{
		}
		// After two more calls the status is available, and bit c of STATUS tells whether channel
		// c is connected.
		protocol.process(true);
		protocol.process(true);
		assertEquals(ID, protocol.getEncoderID());
		assertEquals(BATTERY, protocol.getBatteryLevel());
		for(int c=0; c<8; c++)
			assertEquals(((STATUS >> c) & 1) == 1, protocol.isChannelConnected(c));
	}
}
