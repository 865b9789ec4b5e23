/*
 * Receives the per-sensor sample arrays once every sensor's window has filled.
 */
package edu.melnerix.hri.biometrics.sensor;

import java.util.Map;

public interface SensorSynchronizerListener
{
	public void onData(Map<Sensor, double[]> samples);
}
