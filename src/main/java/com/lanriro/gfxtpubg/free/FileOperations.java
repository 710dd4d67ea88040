/*
 * Moves the game's settings text between disk and memory as whole strings. read gives the file's
 * full content, or "" on any I/O failure, and write replaces the content completely.
 * getBackUpString cuts the trailing backup section out of such a text, which GameFileTest shows
 * Apply keeping and Restore leaving alone.
 */
package com.lanriro.gfxtpubg.free;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes the game's UserCustom.ini as whole texts.
 */
public class FileOperations {

	private static final String BACKUP_SECTION = "[BackUp DeviceProfile]";

	/**
	 * The whole text of the file, or "" when it can't be read.
	 */
	public String read(String path) {
		// A missing file has length 0 and the stream constructor then throws, so read gives "", as
		// FileOperationsTest checks.
		byte[] bytes = new byte[(int) new File(path).length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(path));
			in.readFully(bytes);
			in.close();
		} catch (IOException e) {
			return "";
		}
		// Both read and write use the platform default charset, so a text written here reads back
		// unchanged.
		return new String(bytes);
	}

	/**
	 * Afterwards the file holds exactly text.
	 */
	public void write(String path, String text) {
		try {
			FileOutputStream fos = new FileOutputStream(path);
			fos.write(text.getBytes());
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The part of the ini from the [BackUp DeviceProfile] line to the end, or "" when it has none.
	 */
	public static String getBackUpString(String ini) {
		int start = ini.indexOf(BACKUP_SECTION);
		// The substring starts at the header itself, so the result begins with "[BackUp
		// DeviceProfile]".
		return start < 0 ? "" : ini.substring(start);
	}
}
