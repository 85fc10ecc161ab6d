/*
 * Checks that both FilesIOUtil command runners return a script's exit status, and how NumberUtil
 * writes doubles.
 */
package norveria.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The command runner and number format that the program's helpers rest on. */
public class UtilTest {

	@Test(timeout = 60000)
	public void commandsWritingMuchOutputRunToTheirEnd() throws Exception {
		File script = new File("loud.sh").getAbsoluteFile();
		// The script writes 300000 bytes to both output and error, then exits with 3; a child
		// process whose full pipes are not read can block, and the timeout turns such a hang into
		// a failure.
		Files.write(script.toPath(), ("#!/bin/sh\nhead -c 300000 /dev/zero\nhead -c 300000 /dev/zero >&2\nexit 3\n").getBytes());
		script.setExecutable(true);
		assertEquals(3, FilesIOUtil.executeCmd(script.getPath(), "."));
		assertEquals(3, FilesIOUtil.runCmd(script.getPath(), ".", true));
	}

	@Test
	public void formattedNumbersAreWrittenOutWithoutExponent() {
		// A comma is the decimal sign and at least two decimals are kept: 0.0001 keeps four, 1.0E7
		// is written out in full, and NaN stays NaN.
		assertEquals("1,50", NumberUtil.doubleToFormattedString(1.5));
		assertEquals("0,0001", NumberUtil.doubleToFormattedString(0.0001));
		assertEquals("10000000,00", NumberUtil.doubleToFormattedString(1.0E7));
		assertEquals("NaN", NumberUtil.doubleToFormattedString(Double.NaN));
	}
}
