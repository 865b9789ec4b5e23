/*
 * Checks that SensorSynchronizer reports a block only once every sensor holds its sample count,
 * keeping the newest samples of a sensor that ran ahead.
 */
package edu.melnerix.hri.biometrics.sensor;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import edu.melnerix.hri.biometrics.sensor.Sensor.SensorType;

public class SensorSynchronizerTest
{
	static Sensor sensor(int sampleCount)
	{
		// Gains are 1, and the test expects the reported values to equal the raw samples.
		Sensor sensor = new Sensor(SensorType.UNKNOWN);
		sensor.setSampleCount(sampleCount);
		sensor.setEncoderGain(1.0);
		sensor.setPhysicalGain(1.0);
		return sensor;
	}
	
	@Test
	public void reportsBlockOnceEachSensorHasItsCount()
	{
		final Sensor a = sensor(3);
		final Sensor b = sensor(1);
		SensorSynchronizer synchronizer = new SensorSynchronizer();
		synchronizer.addSensor(a);
		synchronizer.addSensor(b);
		final List<double[][]> blocks = new ArrayList<double[][]>();
		synchronizer.addListener(new SensorSynchronizerListener()
		{
			public void onData(Map<Sensor, double[]> samples)
			{
				// Clones the arrays so each stored block keeps its values whatever the
				// synchronizer later does with its own arrays.
				blocks.add(new double[][] {samples.get(a).clone(), samples.get(b).clone()});
			}
		});
		// a runs ahead of b and keeps its latest three samples.
		for(int x=1; x<=5; x++)
			a.addSample(x);
		assertEquals(0, blocks.size());
		// b reaching its count of 1 completes the block. a got 5 samples for a count of 3, so it
		// contributes 3, 4 and 5.
		b.addSample(9);
		assertEquals(1, blocks.size());
		assertArrayEquals(new double[] {3, 4, 5}, blocks.get(0)[0], 0.0);
		assertArrayEquals(new double[] {9}, blocks.get(0)[1], 0.0);
	}
}
