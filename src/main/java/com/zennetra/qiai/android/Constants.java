package com.zennetra.qiai.android;

import android.os.Environment;

/**
 * Folders of the app's files on external storage.
 */
public class Constants {
	public static String IMAGESFOLDER_PATH = Environment.getExternalStorageDirectory() + "/lianwan/images/";
	public static String VOICEFOLDER_PATH = Environment.getExternalStorageDirectory() + "/lianwan/voice";
}
