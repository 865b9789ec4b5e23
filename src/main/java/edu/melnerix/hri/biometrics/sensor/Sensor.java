/*
 * Turns raw integer samples from one encoder channel into scaled values and pushes them to
 * listeners. Gains and offsets from the sensor type, the chosen unit, the encoder and the physical
 * channel are combined into a cached total gain and offset. Every setter that changes one of them
 * recomputes the totals, so addSample needs only one multiply and one subtract. Connection changes
 * reach listeners only on transitions.
 */
package edu.melnerix.hri.biometrics.sensor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Sensor
{
	public enum SensorType
	{
		ENCODER_OFFLINE,
		UNKNOWN,
		UNCONNECTED,
		EEG,
		EKG_Z,
		HR_BVP,
		SKIN_CONDUCTANCE,
		TEMPERATURE,
		EEG_Z,
		MYOSCAN_PRO_400,
		MYOSCAN_PRO_1600W,
		MYOSCAN,
		MYOSCAN_Z,
		RESPIRATION,
		GONIOMETER,
		FORCE,
		VOLT_ISOLATOR,
		MYOTRAC_INTERNAL,
		MYOTRAC3_INTERNAL,
		ALGO_MUSCLE_TESTER,
		INCLINOMETER,
		PK_CURRENT_DETECTOR,
		EEG_Z_3,
		AV
	};
	
	// Type of sensor
	protected SensorType type;
	
	// State of sensor
	protected boolean connected = false;
	
	// Physical channel on encoder sensor is connected to
	protected int channel = -1;

	// Amplifier gain
	protected double sensorGain;
	protected double sensorOffset;
	protected SensorTypeDescriptor.OffsetAdjustType sensorOffsetAdj;

	// Other adjustments to properly compute total gain offset
	protected double[] offsetAdj = new double[SensorTypeDescriptor.OffsetAdjustType.values().length];
	
	// Unit type conversions
	protected UnitTypeDescriptor baseUnitTypeDescriptor;
	protected UnitTypeDescriptor unitTypeDescriptor;
	protected double unitTypeGain;
	protected double unitTypeOffset;
	
	// Encoder gain
	protected double physicalGain;
	protected double physicalOffset;
	protected double encoderGain;
	
	// To cache the actual gain/offset applied to sensor samples
	protected double totalGain;
	protected double totalOffset;
	
	// Number of samples per second
	protected int sampleRate = 0;
	
	// Number of samples per packet
	protected int sampleCount = 0;
	
	// Listeners
	protected List<SensorListener> listeners = Collections.synchronizedList(new ArrayList<SensorListener>());
	
	/**
	 * Takes gain, offset, adjust type and default unit from the type's descriptor and starts with
	 * an identity unit conversion; the cached totals are not computed here, so they stay 0.0 until
	 * a setter runs.
	 */
	public Sensor(SensorType type)
	{
		this.type = type;
		
		sensorGain = SensorTypeDescriptor.getSensorTypeDescriptor(type).getGain();
		sensorOffset = SensorTypeDescriptor.getSensorTypeDescriptor(type).getOffset();
		sensorOffsetAdj = SensorTypeDescriptor.getSensorTypeDescriptor(type).getOffsetAdj();
		baseUnitTypeDescriptor = UnitTypeDescriptor.getUnitTypeDescriptor(SensorTypeDescriptor.getSensorTypeDescriptor(type).getDefaultUnitType());
		unitTypeDescriptor = baseUnitTypeDescriptor;
		unitTypeGain = 1.0;
		unitTypeOffset = 0.0;
	}
	
	public SensorType getSensorType()
	{
		return type;
	}
	
	/**
	 * Total gain is the reciprocal of all four gains multiplied, e.g. gains 2, 1, 4 and 1 give
	 * 0.125. Raw count and encoder-volt base units get no offset; other units combine the unit
	 * offset, the sensor offset rescaled by the unit gain, and the physical offset plus adjustment
	 * scaled by the total gain.
	 */
	protected void computeTotalGainOffset()
	{		
		totalGain = 1.0 / (encoderGain * physicalGain * sensorGain * unitTypeGain);
		switch(baseUnitTypeDescriptor.baseUnitType)
		{
		case COUNT:
		case ENCVOLT:
			totalOffset = 0.0;
			break;
		default:
			if(physicalOffset == 1825.0) // HACK: replace this physical offset value
				physicalOffset = 2995.0;
			totalOffset = unitTypeOffset + 
			sensorOffset/unitTypeGain + 
			(physicalOffset + getOffsetAdj()) * totalGain;
			
		}
	}
	
	/**
	 * With totalGain 0.125 and totalOffset 10, a raw 400 becomes 40.
	 */
	public void addSample(int x)
	{
		// sample = raw * gain - offset
		doOnDataCallbacks(x*totalGain - totalOffset);
	}
	
	/**
	 * Compares with the old state before storing the new one, so repeating the same value fires
	 * nothing.
	 */
	public void setConnected(boolean connected)
	{
		if(! this.connected && connected)
			doOnConnectCallbacks();
		else if(this.connected && !connected)
			doOnDisconnectCallbacks();
			
		this.connected = connected;
	}
	
	public boolean isConnected()
	{
		return connected;
	}
	
	public void setChannel(int channel)
	{
		this.channel = channel;
	}
	
	public int getChannel()
	{
		return channel;
	}
	
	public void setUnitType(UnitTypeDescriptor.UnitType unitType) throws UnitTypeException
	{		
		UnitTypeDescriptor utd = UnitTypeDescriptor.getUnitTypeDescriptor(unitType);
		UnitTypeDescriptor.UnitType baseUnitType = SensorTypeDescriptor.getSensorTypeDescriptor(type).getDefaultUnitType();
		// A unit is accepted if it is a raw count, encoder volts, or shares the sensor's default
		// base unit; anything else throws UnitTypeException and leaves the current unit unchanged.
		if(unitType == UnitTypeDescriptor.UnitType.COUNT ||
		   unitType == UnitTypeDescriptor.UnitType.ENCVOLT ||
		   utd.getBaseUnitType() == baseUnitType)
		{
			this.unitTypeDescriptor = utd;
			this.unitTypeGain = unitTypeDescriptor.getScale();
			this.unitTypeOffset = unitTypeDescriptor.getOffset();
		
			computeTotalGainOffset();
		}
		else throw new UnitTypeException(unitType);
	}
	
	public UnitTypeDescriptor.UnitType getUnitType()
	{
		return unitTypeDescriptor.getUnitType();
	}
	
	public void setSampleRate(int rate)
	{
		sampleRate = rate;
	}
	
	public int getSampleRate()
	{
		return sampleRate;
	}
	
	public void setSampleCount(int count)
	{
		sampleCount = count;
	}
	
	public int getSampleCount()
	{
		return sampleCount;
	}
	
	public void setEncoderGain(double gain)
	{
		encoderGain = gain;
		computeTotalGainOffset();
	}
	
	public void setPhysicalGain(double gain)
	{
		physicalGain = gain;
		computeTotalGainOffset();
	}

	public void setPhysicalOffset(double offset)
	{
		physicalOffset = offset;
		computeTotalGainOffset();
	}	

	public void setPhysicalOffsetAdjustment(double offset, SensorTypeDescriptor.OffsetAdjustType adjustType)
	{
		offsetAdj[adjustType.ordinal()] = offset;
		computeTotalGainOffset();
	}	
	
	public double getOffsetAdj()
	{
		return offsetAdj[sensorOffsetAdj.ordinal()];
	}
	
	public void addListener(SensorListener listener)
	{
		listeners.add(listener);
	}

	protected void doOnDataCallbacks(double data)
	{
		for(SensorListener listener : listeners)
			listener.onData(data);
	}
	
	protected void doOnConnectCallbacks()
	{
		for(SensorListener listener : listeners)
			listener.onConnect();
	}
	
	protected void doOnDisconnectCallbacks()
	{
		for(SensorListener listener : listeners)
			listener.onDisconnect();
	}
}
