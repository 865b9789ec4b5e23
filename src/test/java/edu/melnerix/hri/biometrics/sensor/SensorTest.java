/*
 * Checks three things in Sensor: unit conversion, refusal of a unit with another base, and
 * connection callbacks that fire only on a change. listened() attaches a listener that records
 * each value and counts connects and disconnects in the test's fields.
 */
package edu.melnerix.hri.biometrics.sensor;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import edu.melnerix.hri.biometrics.sensor.Sensor.SensorType;
import edu.melnerix.hri.biometrics.sensor.UnitTypeDescriptor.UnitType;

public class SensorTest
{
	List<Double> values = new ArrayList<Double>();
	int connects = 0;
	int disconnects = 0;
	
	Sensor listened(SensorType type)
	{
		Sensor sensor = new Sensor(type);
		sensor.addListener(new SensorListener()
		{
			public void onData(double data)
			{
				values.add(data);
			}
			
			public void onConnect()
			{
				connects++;
			}
			
			public void onDisconnect()
			{
				disconnects++;
			}
		});
		return sensor;
	}
	
	@Test
	public void convertsTemperatureToCelsiusAndFahrenheit() throws UnitTypeException
	{
		Sensor sensor = listened(SensorType.TEMPERATURE);
		sensor.setEncoderGain(4.0);
		sensor.setPhysicalGain(0.5);
		sensor.setPhysicalOffset(100.0);
		sensor.addSample(160);
		// The unit switch affects only later samples, so the first value stays in Celsius.
		sensor.setUnitType(UnitType.FAHRENHEIT);
		sensor.addSample(160);
		assertEquals(30.0, values.get(0), 1e-9);
		// The same raw sample gives 30 C, and 30 * 1.8 + 32 = 86 F.
		assertEquals(86.0, values.get(1), 1e-9);
	}
	
	@Test
	public void unitOfAnotherBaseIsRefused() throws UnitTypeException
	{
		Sensor sensor = new Sensor(SensorType.TEMPERATURE);
		sensor.setUnitType(UnitType.FAHRENHEIT);
		try
		{
			// MICROVOLT is its own base, not CELSIUS, so the sensor throws and keeps FAHRENHEIT.
			sensor.setUnitType(UnitType.MICROVOLT);
			fail();
		}
		catch(UnitTypeException e)
		{
		}
		assertEquals(UnitType.FAHRENHEIT, sensor.getUnitType());
	}
	
	@Test
	public void connectionCallbacksFireOnChangeOnly()
	{
		Sensor sensor = listened(SensorType.EEG);
		sensor.setConnected(true);
		// Setting the same state again fires nothing, so each count stays at 1.
		sensor.setConnected(true);
		assertEquals(1, connects);
		sensor.setConnected(false);
		sensor.setConnected(false);
		assertEquals(1, disconnects);
	}
}
