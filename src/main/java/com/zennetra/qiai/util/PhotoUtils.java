package com.zennetra.qiai.util;

import android.graphics.Bitmap;
import android.os.Environment;

/**
 * Avatar photo helpers.
 */
public class PhotoUtils {
	/** Folder of the camera shots taken for an avatar. */
	public static String IMAGE_PATH = Environment.getExternalStorageDirectory() + "/lianwan/camera/";

	/**
	 * The callers sample a picture by at least 2 and by as much as brings its longer side to 200-250 px
	 * at half size, so any picture whose longer side reaches 400 px comes back with 200 px or more there.
	 */
	private static final int MIN_SIZE = 200;

	/**
	 * True when the (sampled) picture reaches 200 px on its longer side and so can go to the crop screen;
	 * a smaller or missing one is "too small" for an avatar.
	 */
	public static boolean bitmapIsLarge(Bitmap bitmap) {
		return bitmap != null && Math.max(bitmap.getWidth(), bitmap.getHeight()) >= MIN_SIZE;
	}
}
