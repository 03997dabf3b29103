/*
 * Reads birth date and gender from fixed positions of an 18-character identity number and checks
 * the number against an age limit. Shorter input yields 0 or "-1", and non-digit characters at the
 * positions read make the parsers throw.
 */
package com.lordalio.helper;

import com.ixneren.gluepudding.util.StringUtil;

import java.util.Calendar;
import java.util.Date;

public class IdCardUtil {
	
	/*
	 * 获取生日 天
	 */
	public static Short getBirthDay(String icno)
    {
    	if (icno.length() < 18)
        {
            return 0;
        }
        return Short.valueOf(icno.substring(12, 14));
    }
	 /*
     * 根据身份证判断性别。
     */
    public static String getGender(String idCard)
    {
    	if (idCard.length() < 18)
        {
            return "-1";
        }
        // The parity of the 17th character decides the result: even gives "0" and odd gives "1".
        int n = Integer.parseInt(idCard.substring(16, 17));
        if (n % 2 == 0)
        {
            return "0";
        }
        return "1";
    }
    /*
     * 获取生日 月份
     */
    public static Short getBirthMonth(String icno)
    {
    	if (icno.length() < 18)
        {
            return 0;
        }
        return Short.valueOf(icno.substring(10, 12));
    }
    /*
     * 获取生日 年份
     */
    public static Short getBirthYear(String icno)
    {
    	if (icno.length() < 18)
        {
            return 0;
        }
        return Short.valueOf(icno.substring(6, 10));
    }
    /*
     * 验证年龄
     */
    public static boolean isOlderThan(int age,String idCard){
    	boolean b = false;
    	if(!StringUtil.isIdentityNumber(idCard)){
    		return  b;
    	}
    	Date today = new Date();
        // getYear() is already the year minus 1900, which matches the icno_year - 1900 offset
        // below, so both dates use one scale. Both dates also pass a month one past the zero-based
        // value that Date expects.
        Date limitDate = new Date(today.getYear() - age, Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DATE));
        short icno_year = IdCardUtil.getBirthYear(idCard);
        short icno_month = IdCardUtil.getBirthMonth(idCard);
        short icno_day = IdCardUtil.getBirthDay(idCard);
        Date tempDate = new Date(icno_year - 1900, icno_month, icno_day);
        // True only when the birth date is later than the limit date.
        if (tempDate.after(limitDate)) {
        	b = true;
        }
    	return b;
    }
}
