/*
 * Converts a birth time in milliseconds into a whole age in years, measured against the current
 * time in the default calendar.
 */
package cn.com.tx.android.util;

import java.util.Calendar;

public class DateUtil {
	public static byte birth2Age(long birth) {
		Calendar birthDay = Calendar.getInstance();
		birthDay.setTimeInMillis(birth);
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(System.currentTimeMillis());
		byte age = 0;
		// The full year difference counts only once today's month and day have reached the birth
		// month and day. For example, born on the 15th and checked on the 10th of the same month,
		// with years 24 apart, gives 23.
		if (today.get(Calendar.MONTH) > birthDay.get(Calendar.MONTH)
				|| (today.get(Calendar.MONTH) == birthDay.get(Calendar.MONTH) && today
						.get(Calendar.DAY_OF_MONTH) >= birthDay
						.get(Calendar.DAY_OF_MONTH))) {
			age = (byte) (today.get(Calendar.YEAR) - birthDay.get(Calendar.YEAR));
		} else {
			age = (byte) (today.get(Calendar.YEAR)
					- birthDay.get(Calendar.YEAR) - 1);
		}
		// A birth time in the future gives a negative difference, which is clamped to 0.
		if (age <= 0) {
			age = 0;
		}
		return age;
	}
}
