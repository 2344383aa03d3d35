/*
 * Renders text as a QR code with ZXing: the encoder returns a grid of dark and light modules
 * scaled to the requested size, and the grid is copied pixel by pixel into an ARGB bitmap.
 */
package com.zennetra.qiai.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * QR code pictures.
 */
public class BitmapUtil {

	/** A square black-on-white QR code of the text, size px wide. */
	public static Bitmap createQRCode(String text, int size) throws WriterException {
		// ZXing may return a larger matrix when the code does not fit in size, so the bitmap takes
		// the matrix's own width and height.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are stored row by row at y * width + x, which matches the stride width
				// given to setPixels.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
