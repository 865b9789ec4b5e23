/*
 * Keeps a fixed table from sensor type to gain, offset, offset-adjust kind and default unit. A
 * static block fills it once through add, and getSensorTypeDescriptor reads it. Each add builds a
 * descriptor and stores it in the shared EnumMap, so every caller gets the same instance for a
 * type. Every entry has gain 1, offset 0 and STANDARD adjustment, so the entries differ only in
 * their unit.
 */
package edu.melnerix.hri.biometrics.sensor;

import java.util.EnumMap;

import edu.melnerix.hri.biometrics.sensor.Sensor.SensorType;
import edu.melnerix.hri.biometrics.sensor.UnitTypeDescriptor.UnitType;

public class SensorTypeDescriptor
{
	/**
	 * Only one kind exists, and every entry uses it. ReadRecording passes it to
	 * setPhysicalOffsetAdjustment.
	 */
	public enum OffsetAdjustType
	{
		STANDARD
	};
	
	/**
	 * A type with no add call has no entry here.
	 */
	protected static EnumMap<SensorType, SensorTypeDescriptor> descriptors = new EnumMap<SensorType, SensorTypeDescriptor>(SensorType.class);
	
	// Gain and offset of each sensor type; no figures are known yet, so all are 1 and 0.
	static
	{
		add(SensorType.ENCODER_OFFLINE,     1.0, 0.0, OffsetAdjustType.STANDARD, UnitType.COUNT);
		add(SensorType.UNKNOWN,             1.0, 0.0, OffsetAdjustType.STANDARD, UnitType.COUNT);
		add(SensorType.UNCONNECTED,         1.0, 0.0, OffsetAdjustType.STANDARD, UnitType.COUNT);
		add(SensorType.EEG,                 1.0, 0.0, OffsetAdjustType.STANDARD, UnitType.MICROVOLT);
		add(SensorType.EKG_Z,               1.0, 0.0, OffsetAdjustType.STANDARD, UnitType.MICROVOLT);
		add(SensorType.HR_BVP,              1.0, 0.0, OffsetAdjustType.STANDARD, UnitType.ENCVOLT);
		add(SensorType.SKIN_CONDUCTANCE,    1.0, 0.0, OffsetAdjustType.STANDARD, UnitType.MICROSIEMENS);
		// A sensor switched to another unit must keep this unit's base. A CELSIUS type can
		// therefore move to FAHRENHEIT but not to MICROVOLT, as SensorTest expects.
		add(SensorType.TEMPERATURE,         1.0, 0.0, OffsetAdjustType.STANDARD, UnitType.CELSIUS);
		add(SensorType.EEG_Z,               1.0, 0.0, OffsetAdjustType.STANDARD, UnitType.MICROVOLT);
		add(SensorType.MYOSCAN_PRO_400,     1.0, 0.0, OffsetAdjustType.STANDARD, UnitType.MICROVOLT);
		add(SensorType.MYOSCAN_PRO_1600W,   1.0, 0.0, OffsetAdjustType.STANDARD, UnitType.MICROVOLT);
		add(SensorType.MYOSCAN,             1.0, 0.0, OffsetAdjustType.STANDARD, UnitType.MICROVOLT);
		add(SensorType.MYOSCAN_Z,           1.0, 0.0, OffsetAdjustType.STANDARD, UnitType.MICROVOLT);
		add(SensorType.RESPIRATION,         1.0, 0.0, OffsetAdjustType.STANDARD, UnitType.ENCVOLT);
		add(SensorType.GONIOMETER,          1.0, 0.0, OffsetAdjustType.STANDARD, UnitType.DEGREE);
		add(SensorType.FORCE,               1.0, 0.0, OffsetAdjustType.STANDARD, UnitType.NEWTON);
		add(SensorType.VOLT_ISOLATOR,       1.0, 0.0, OffsetAdjustType.STANDARD, UnitType.VOLT);
		add(SensorType.MYOTRAC_INTERNAL,    1.0, 0.0, OffsetAdjustType.STANDARD, UnitType.MICROVOLT);
		add(SensorType.MYOTRAC3_INTERNAL,   1.0, 0.0, OffsetAdjustType.STANDARD, UnitType.MICROVOLT);
		add(SensorType.ALGO_MUSCLE_TESTER,  1.0, 0.0, OffsetAdjustType.STANDARD, UnitType.NEWTON);
		add(SensorType.INCLINOMETER,        1.0, 0.0, OffsetAdjustType.STANDARD, UnitType.DEGREE);
		add(SensorType.PK_CURRENT_DETECTOR, 1.0, 0.0, OffsetAdjustType.STANDARD, UnitType.ENCVOLT);
		add(SensorType.EEG_Z_3,             1.0, 0.0, OffsetAdjustType.STANDARD, UnitType.MICROVOLT);
		add(SensorType.AV,                  1.0, 0.0, OffsetAdjustType.STANDARD, UnitType.COUNT);
	}
	
	/**
	 * Among the shown code, only add writes these fields; the class has no setters.
	 */
	protected double gain;
	protected double offset;
	protected OffsetAdjustType offsetAdj;
	protected UnitType defaultUnitType;
	
	/**
	 * A second add for the same type replaces the first, because EnumMap.put overwrites the entry.
	 */
	protected static void add(SensorType type, double gain, double offset, OffsetAdjustType offsetAdj, UnitType defaultUnitType)
	{
		SensorTypeDescriptor descriptor = new SensorTypeDescriptor();
		descriptor.gain = gain;
		descriptor.offset = offset;
		descriptor.offsetAdj = offsetAdj;
		descriptor.defaultUnitType = defaultUnitType;
		descriptors.put(type, descriptor);
	}
	
	/**
	 * Returns null for a type with no entry. ReadRecording calls getOffsetAdj on the result, so
	 * each of its channel types must be in the table.
	 */
	public static SensorTypeDescriptor getSensorTypeDescriptor(SensorType type)
	{
		return descriptors.get(type);
	}
	
	public double getGain()
	{
		return gain;
	}
	
	public double getOffset()
	{
		return offset;
	}
	
	public OffsetAdjustType getOffsetAdj()
	{
		return offsetAdj;
	}
	
	public UnitType getDefaultUnitType()
	{
		return defaultUnitType;
	}
}
