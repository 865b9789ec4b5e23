/*
 * Abstract base for decoded packets, with one shared static size field.
 */
package edu.melnerix.hri.biometrics.protocol;

public abstract class Packet
{
	public static int sizeof;
}
