/*
 * Computes whole years between a birth time in milliseconds and now, using the default calendar
 * and time zone.
 */
package cn.com.tx.mc.android.utils;

import java.util.Calendar;

public class DateUtil {
	
	/**
	 * 根据出生日期得到人的大致年龄
	 * */
	public static byte birth2Age(long birth){
		Calendar last_cal = Calendar.getInstance();
		last_cal.setTimeInMillis(birth);
		Calendar now_cal = Calendar.getInstance();
        now_cal.setTimeInMillis(System.currentTimeMillis());
        byte age = 0;
        // If this year's birthday has not come yet (month compared first, then day), one year is
        // taken off. A year difference of 24 with a later birth month gives 23.
        if (now_cal.get(Calendar.MONTH) > last_cal.get(Calendar.MONTH) || 
        		(now_cal.get(Calendar.MONTH) == last_cal.get(Calendar.MONTH) && 
        				now_cal.get(Calendar.DATE) >= last_cal.get(Calendar.DATE))){
            age = (byte) (now_cal.get(Calendar.YEAR) - last_cal.get(Calendar.YEAR));
        }else{
            age = (byte) (now_cal.get(Calendar.YEAR) - last_cal.get(Calendar.YEAR) - 1);
        }
        // A birth time in the future gives a negative count, which is clamped to 0.
        age = age > 0 ? age : (byte) 0;
        return age;
    }
}
