/*
 * Lets callers pass an integer key to unlock a protocol.
 */
package edu.melnerix.hri.biometrics.protocol;

public interface UnlockableProtocol
{
	public abstract void unlock(int key);
}
