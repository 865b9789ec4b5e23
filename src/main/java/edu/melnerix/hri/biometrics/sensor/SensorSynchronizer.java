/*
 * Collects one window of samples from each registered sensor and hands all windows to listeners
 * together once every sensor has supplied its sample count. Each sensor gets a wrapping listener
 * that routes its data here. Counts and windows live in maps keyed by sensor, and reset refills
 * them with fresh arrays after each delivery and whenever a sensor is added.
 */
package edu.melnerix.hri.biometrics.sensor;

import java.util.ArrayList;
import java.util.HashMap;

public class SensorSynchronizer
{
	protected ArrayList<Sensor> sensors = new ArrayList<Sensor>();
	/**
	 * The count is kept in a one-element array so it can be incremented in place through the map.
	 */
	protected HashMap<Sensor, int[]> sensors_samples_done = new HashMap<Sensor, int[]>();
	protected HashMap<Sensor, double[]> sensor_samples = new HashMap<Sensor, double[]>();
	protected ArrayList<SensorSynchronizerListener> listeners = new ArrayList<SensorSynchronizerListener>();

	public SensorSynchronizer()
	{
	}
	
	public void addSensor(Sensor sensor)
	{
		sensors.add(sensor);
		sensor.addListener(getSensorListener(sensor));
		reset();
	}
	
	public void reset()
	{
		for(Sensor sensor : sensors)
		{
			sensors_samples_done.put(sensor, new int[1]);
			sensor_samples.put(sensor, new double[sensor.getSampleCount()]);
		}		
	}
	
	public SensorListener getSensorListener(final Sensor sensor)
	{
		return new SensorListener()
		{
			public void onData(double data)
			{
				SensorSynchronizer.this.onData(sensor, data);
			}
			
			public void onConnect()
			{
				SensorSynchronizer.this.onConnect(sensor);
			}
			
			public void onDisconnect()
			{
				SensorSynchronizer.this.onDisconnect(sensor);
			}
		};
	}
	
	protected boolean isAllSensorsDone()
	{
		for(Sensor sensor : sensors)
		{
			if(sensors_samples_done.get(sensor)[0] < sensor.getSampleCount())
				return false;
		}
		
		return true;
	}
	
	public void onData(Sensor sensor, double data)
	{
		int[] done = sensors_samples_done.get(sensor);
		double[] samples = sensor_samples.get(sensor);
		
		// A sensor that fills before the others keeps only its newest samples: a full window [a,
		// b, c] receiving d becomes [b, c, d].
		if(done[0] >= samples.length)
		{
			// Shift the buffer
			System.arraycopy(samples, 1, samples, 0, samples.length-1);
			
			// Add new sample to last sample position
			samples[samples.length-1] = data;
		}
		else
		{
			// Add sample to the end
			samples[done[0]] = data;
		}
		
		done[0]++;
		if(isAllSensorsDone())
		{
			doCallbacks();
			// reset puts new arrays into the same map passed to listeners, so arrays taken during
			// the callback stay intact while the map itself then holds empty windows.
			reset();
		}
	}
	
	public void onConnect(Sensor sensor)
	{	
	}
	
	public void onDisconnect(Sensor sensor)
	{		
	}
	
	public void addListener(SensorSynchronizerListener listener)
	{
		listeners.add(listener);
	}

	protected void doCallbacks()
	{
		for(SensorSynchronizerListener listener : listeners)
			listener.onData(sensor_samples);
	}
}
