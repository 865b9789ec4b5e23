/*
 * Checks that FileDevice.read returns whatever is left when asked for more, and then signals the
 * end of the file with IOException.
 */
package edu.melnerix.hri.biometrics.device;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileDeviceTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	@Test(expected = IOException.class)
	public void throwsAtEndOfStream() throws IOException
	{
		File file = folder.newFile();
		Files.write(file.toPath(), new byte[] {1, 2, 3});
		FileDevice device = new FileDevice(file.getPath());
		// Asking for 10 bytes of a 3-byte file yields just the 3 bytes, not an error.
		assertArrayEquals(new byte[] {1, 2, 3}, device.read(10));
		// Nothing is left, so this read must throw.
		device.read(1);
	}
}
