package com.zennetra.qiai.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.zennetra.qiai.R;

/**
 * Turns the emoji codes of a text into pictures. Text without codes passes through unchanged.
 */
public class SmileUtils {
	private static final String[] CODES = { "[):]", "[:(]", "[:|]" };
	private static final int[] ICONS = { R.drawable.message_results_win, R.drawable.message_results_lose,
			R.drawable.message_results_flat };

	/** Each code becomes its picture, sized to 1/24 of widthPx (the screen width). */
	public static Spannable getSmiledText(Context context, String text, int widthPx) {
		Spannable spannable = new SpannableString(text);
		int size = widthPx / 24;
		for (int i = 0; i < CODES.length; i++) {
			int start = text.indexOf(CODES[i]);
			while (start >= 0) {
				Drawable drawable = context.getResources().getDrawable(ICONS[i]);
				drawable.setBounds(0, 0, size, size);
				int end = start + CODES[i].length();
				spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = text.indexOf(CODES[i], end);
			}
		}
		return spannable;
	}
}
