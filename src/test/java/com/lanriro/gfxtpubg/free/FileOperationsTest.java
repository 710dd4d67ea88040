/*
 * Checks that getBackUpString gives the backup section when it is present and "" when it is
 * absent, and that reading a path that cannot exist gives "" instead of throwing.
 */
package com.lanriro.gfxtpubg.free;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FileOperationsTest {

	@Test
	public void backUpStringRunsFromBackupSectionToEnd() {
		String backup = "[BackUp DeviceProfile]\n+CVars=a\n";
		assertEquals(backup, FileOperations.getBackUpString("[UserCustom DeviceProfile]\n+CVars=b\n\n" + backup));
		assertEquals("", FileOperations.getBackUpString("[UserCustom DeviceProfile]\n+CVars=b\n"));
	}

	@Test
	public void unreadableFileReadsAsEmpty() {
		assertEquals("", new FileOperations().read("/nonexistent/UserCustom.ini"));
	}
}
