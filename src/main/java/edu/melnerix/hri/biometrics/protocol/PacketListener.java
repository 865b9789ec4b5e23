package edu.melnerix.hri.biometrics.protocol;

public interface PacketListener
{
	/**
	 * Fired by Protocol; onSyncFound and onSyncLost only on a change of sync state.
	 */
	public void onPacket(Packet packet);
	public void onSyncFound(Packet packet);
	public void onSyncLost(Packet packet);
	public void onData(int channel, int data);
}
