/*
 * Receives a sensor's scaled samples and its connect and disconnect transitions.
 */
package edu.melnerix.hri.biometrics.sensor;

public interface SensorListener
{
	public void onData(double data);
	public void onConnect();
	public void onDisconnect();
}
