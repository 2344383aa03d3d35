package com.zennetra.qiai.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Folders and files on external storage.
 */
public class FileUtils {

	/** Creates the folder and any missing parents. */
	public static void createDirFile(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** Creates an empty file at path (an existing one is kept); null when it cannot be made. */
	public static File createNewFile(String path) {
		File file = new File(path);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}

	/** True when external storage is mounted for writing. */
	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Deletes the folder with everything in it; a missing folder is left alone. */
	public static void delFolder(String folderPath) {
		delete(new File(folderPath));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
