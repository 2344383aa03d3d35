package com.zennetra.qiai.util;

import android.graphics.Bitmap;

import com.zennetra.qiai.android.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Saves video covers into the app's image folder.
 */
public class ImageUtils {

	/**
	 * Saves the bitmap as a JPEG in Constants.IMAGESFOLDER_PATH and returns the file name (not the
	 * path); null when there is no bitmap or it cannot be written.
	 */
	public static String saveBitmapVideoFile(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		FileUtils.createDirFile(Constants.IMAGESFOLDER_PATH);
		String fileName = UUID.randomUUID().toString() + ".jpg";
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(Constants.IMAGESFOLDER_PATH, fileName));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return fileName;
	}
}
