package com.zennetra.qiai.util;

import android.view.View;

import com.zennetra.qiai.R;
import com.zennetra.qiai.adapter.WheelAdapter;
import com.zennetra.qiai.fragmentinterface.OnWheelChangedListener;
import com.zennetra.qiai.view.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker over the layout timepicker: three wheels (ids year, month, day). The day wheel
 * follows the chosen year and month (28 to 31 days).
 */
public class WheelMain {
	private static final int START_YEAR = 1950;

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	/** Screen height in pixels; when set, the wheel text size is 3% of it. */
	public int screenheight;

	public WheelMain(View view) {
		this.view = view;
	}

	/** month is 0-based (Calendar.MONTH), day 1-based. */
	public void initDateTimePicker(int year, int month, int day) {
		int endYear = Calendar.getInstance().get(Calendar.YEAR);
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericAdapter(START_YEAR, endYear));
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericAdapter(1, 12));
		wv_month.setCurrentItem(month);

		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setAdapter(new NumericAdapter(1, daysInMonth(getYear(), month)));
		wv_day.setCurrentItem(day - 1);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wv_day.setAdapter(new NumericAdapter(1, daysInMonth(getYear(), wv_month.getCurrentItem())));
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);

		if (screenheight > 0) {
			int textSize = screenheight * 3 / 100;
			wv_year.setTextSize(textSize);
			wv_month.setTextSize(textSize);
			wv_day.setTextSize(textSize);
		}
	}

	public int getYear() {
		return START_YEAR + wv_year.getCurrentItem();
	}

	/** The chosen date as "yyyy-MM-dd". */
	public String getTime() {
		return String.format(Locale.US, "%04d-%02d-%02d", getYear(), wv_month.getCurrentItem() + 1,
				wv_day.getCurrentItem() + 1);
	}

	private static int daysInMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Wheel items min..max as numbers. */
	private static class NumericAdapter implements WheelAdapter {
		private final int min;
		private final int max;

		NumericAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			return String.valueOf(min + index);
		}

		@Override
		public int getMaximumLength() {
			return String.valueOf(max).length();
		}
	}
}
