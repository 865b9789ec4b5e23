/*
 * Lists the encoder models; PROCOMPPLUS is the only one.
 */
package edu.melnerix.hri.biometrics.encoder;

public class Encoder
{
	public enum EncoderModelType
	{
		PROCOMPPLUS
	};
}
