package edu.melnerix.hri.biometrics.protocol;

public class Procomp2Decrypter
{
	// Locked until unlock() is called; key 0 leaves packets as they are.
	protected int key = 0;
	
	public void unlock(int key)
	{
		this.key = key;
	}
	
	/**
	 * Returns a decrypted copy: every byte but the frame markers was XORed with byte i % 4 of the
	 * key, lowest byte first, i being its index in the packet.
	 */
	public byte[] decrypt(byte[] buffer)
	{
		byte[] plain = buffer.clone();
		for(int i=0; i<plain.length; i++)
		{
			if(i % BiographPacket.FRAME_SIZE != 0)
				plain[i] ^= (byte)(key >> (8 * (i % 4)));
		}
		return plain;
	}
}
