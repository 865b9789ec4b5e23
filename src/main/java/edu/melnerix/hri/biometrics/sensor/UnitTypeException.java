/*
 * Checked exception naming a unit that a sensor refuses, as SensorTest triggers by setting
 * MICROVOLT on a temperature sensor.
 */
package edu.melnerix.hri.biometrics.sensor;

public class UnitTypeException extends Exception
{
	private static final long serialVersionUID = 1L;

	public UnitTypeException(UnitTypeDescriptor.UnitType unitType)
	{
		super("Unit type not supported by this sensor: " + unitType);
	}
}
