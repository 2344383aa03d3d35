package com.zennetra.qiai.util;

import android.graphics.Bitmap;
import android.os.Environment;

/**
 * Avatar photo helpers.
 */
public class PhotoUtils {
	/** Folder of the camera shots taken for an avatar. */
	public static String IMAGE_PATH = Environment.getExternalStorageDirectory() + "/lianwan/camera/";

	/** The callers sample a picture towards 200x200 before asking. */
	private static final int MIN_SIZE = 200;

	/**
	 * True when the (sampled) picture reaches 200 px on both sides and so can go to the crop screen;
	 * a smaller or missing one is "too small" for an avatar.
	 */
	public static boolean bitmapIsLarge(Bitmap bitmap) {
		return bitmap != null && bitmap.getWidth() >= MIN_SIZE && bitmap.getHeight() >= MIN_SIZE;
	}
}
