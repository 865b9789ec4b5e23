/*
 * Relates each unit to a base unit by a scale and an offset, using the rule in the class comment.
 * Only FAHRENHEIT has a different base: CELSIUS, with scale 1/1.8 and offset -32. So 30 C gives 30
 * / (1/1.8) - (-32) = 86 F. Every other unit is its own base with scale 1 and offset 0.
 */
package edu.melnerix.hri.biometrics.sensor;

/**
 * A unit's value is (base unit value / scale) - offset.
 */
public class UnitTypeDescriptor
{
	public enum UnitType
	{
		COUNT,
		ENCVOLT,
		VOLT,
		MICROVOLT,
		MICROSIEMENS,
		CELSIUS,
		FAHRENHEIT,
		DEGREE,
		NEWTON
	};
	
	protected UnitType unitType;
	protected UnitType baseUnitType;
	protected double scale;
	protected double offset;
	
	protected UnitTypeDescriptor(UnitType unitType, UnitType baseUnitType, double scale, double offset)
	{
		this.unitType = unitType;
		this.baseUnitType = baseUnitType;
		this.scale = scale;
		this.offset = offset;
	}
	
	/**
	 * Each call builds a new descriptor instead of reusing one.
	 */
	public static UnitTypeDescriptor getUnitTypeDescriptor(UnitType unitType)
	{
		// F = C * 1.8 + 32; every other unit is a base unit.
		if(unitType == UnitType.FAHRENHEIT)
			return new UnitTypeDescriptor(unitType, UnitType.CELSIUS, 1.0 / 1.8, -32.0);
		return new UnitTypeDescriptor(unitType, unitType, 1.0, 0.0);
	}
	
	public UnitType getUnitType()
	{
		return unitType;
	}
	
	public UnitType getBaseUnitType()
	{
		return baseUnitType;
	}
	
	public double getScale()
	{
		return scale;
	}
	
	public double getOffset()
	{
		return offset;
	}
}
