/*
 * Converts between date strings, timestamps and display text, including Chinese year-month-day
 * forms, weekday names, English month labels, ages and relative "time ago" labels. Most formatters
 * take seconds and multiply them by 1000, and use the current time when the result is not
 * positive. formatDate, isToday and getHHMM take milliseconds directly. The relative-label methods
 * read the year through formatDateInSecond, then pass older moments to formatDateInmm or
 * formatDateInmmNoYear. Apart from the shared, locked slashDateTimeFormat, each call builds its
 * own SimpleDateFormat, and parse failures are caught and turned into 0 or "".
 */
package com.ixneren.gluepudding.util;

import android.text.TextUtils;

import hirondelle.date4j.DateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatUtil {

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and returns epoch seconds, dropping
     * milliseconds by integer division; a string that fails to parse yields 0.
     */
    public static long date2Long(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long result = 0;
        if (date != null) {
            result = date.getTime() / 1000;
        }
        return result;
    }

    /**
     * Same as date2Long but takes a date-only "yyyy-MM-dd" string, so the result is the seconds at
     * local midnight of that day, or 0 when parsing fails.
     */
    public static long date2Longdd(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long result = 0;
        if (date != null) {
            result = date.getTime() / 1000;
        }
        return result;
    }

    /**
     * 时间转成年月日
     */
    public static String dateForTime(long times) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        // Seconds are scaled to milliseconds for Date; unlike the formatDate family there is no
        // substitution for non-positive input.
        Date date = new Date(times * 1000);
        return simpleDateFormat.format(date);
    }

    /**
     * 时间转成星期
     */
    public static String dayForWeek(String time) {
        String weekDay = "";
        try {
            // The input must use slashes, as in "yyyy/MM/dd"; a string that fails to parse leaves
            // weekDay at its empty starting value.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            Calendar c = Calendar.getInstance();
            c.setTime(sdf.parse(time));
            // Calendar numbers Sunday as 1 through Saturday as 7, so subtracting 1 maps Sunday to
            // case 0 and Saturday to case 6.
            int dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
            switch (dayForWeek) {
                case 0:
                    weekDay = "星期日";
                    break;
                case 1:
                    weekDay = "星期一";
                    break;
                case 2:
                    weekDay = "星期二";
                    break;
                case 3:
                    weekDay = "星期三";
                    break;
                case 4:
                    weekDay = "星期四";
                    break;
                case 5:
                    weekDay = "星期五";
                    break;
                case 6:
                    weekDay = "星期六";
                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return weekDay;
    }

    /**
     * 时间戳转换成字符串
     */
    public static String formatDate(long time, String format) {
        String result = "";
        try {
            // Here time is already in milliseconds, which lets getNowDateString pass
            // System.currentTimeMillis() straight through; zero or negative means now.
            if (time <= 0) {
                time = System.currentTimeMillis();
            }
            Date date = new Date();
            date.setTime(time);
            // A null pattern falls back to "yyyy-MM-dd HH:mm"; an invalid pattern makes the
            // constructor throw, which is caught and gives "".
            if (null == format) {
                format = "yyyy-MM-dd HH:mm";
            }
            SimpleDateFormat formatDate = new SimpleDateFormat(format);
            // DateFormat.format(Object) accepts the boxed long and treats it as milliseconds.
            result = formatDate.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 时间戳转换成字符串
     */
    public static String formatDateDay(long secondTime) {
        String result = "";
        // The check for non-positive input runs after scaling, so 0 seconds gives the current date
        // rather than the epoch.
        long time = secondTime * 1000;
        try {
            if (time <= 0) {
                time = System.currentTimeMillis();
            }
            Date date = new Date();
            date.setTime(time);
            String format = "yyyy-MM-dd";
            SimpleDateFormat formatDate = new SimpleDateFormat(format);
            result = formatDate.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 时间戳转换成字符串
     */
    public static String formatDateInSS(long secondTime) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String result = "";
        long time = secondTime * 1000;
        try {
            if (time <= 0) {
                time = System.currentTimeMillis();
            }
            Date date = new Date();
            date.setTime(time);
            result = sf.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * SimpleDateFormat keeps mutable state, so formatDateInSecond uses this shared instance only
     * inside a synchronized block. Its output puts the four-digit year first, which the
     * relative-time methods rely on when they take characters 0 to 4.
     */
    private static final SimpleDateFormat slashDateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    private static final SimpleDateFormat SD_MM = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * 时间戳转换成字符串
     */
    public static String formatDateInSecond(long secondTime) {
        String result = "";
        long time = secondTime * 1000;
        try {
            if (time <= 0) {
                time = System.currentTimeMillis();
            }
            Date date = new Date();
            date.setTime(time);
            synchronized (slashDateTimeFormat) {
                result = slashDateTimeFormat.format(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 时间戳转换成字符串
     */
    public static String formatDateInmm(long secondTime, boolean isShowHMM) {
        SimpleDateFormat sf;
        // isShowHMM chooses between the date with 24-hour time and the date alone.
        if (isShowHMM) {
            sf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        } else {
            sf = new SimpleDateFormat("yyyy年MM月dd日");
        }
        String result = "";
        long time = secondTime * 1000;
        try {
            if (time <= 0) {
                time = System.currentTimeMillis();
            }
            Date date = new Date();
            date.setTime(time);
            result = sf.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 时间戳转换成字符串, with hours and minutes.
     */
    public static String formatDateInmm(long secondTime) {
        return formatDateInmm(secondTime, true);
    }

    /**
     * 时间戳转换成字符串
     */
    public static String formatDateInmmNoYear(long secondTime, boolean isShowHMM) {
        SimpleDateFormat sf;
        if (isShowHMM) {
            sf = new SimpleDateFormat("MM月dd日 HH:mm");
        } else {
            sf = new SimpleDateFormat("MM月dd日");
        }
        String result = "";
        long time = secondTime * 1000;
        try {
            if (time <= 0) {
                time = System.currentTimeMillis();
            }
            Date date = new Date();
            date.setTime(time);
            result = sf.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取时间戳（秒）对应的两位年份
     */
    public static String getYear(long time) {
        // "yy" keeps only the last two digits of the year.
        SimpleDateFormat sdf = new SimpleDateFormat("yy");

        Date date = new Date(time * 1000);
        String format = sdf.format(date);

        return format;
    }

    /**
     * 获取时间戳（秒）对应的月份
     */
    public static String getMonth(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM");

        Date date = new Date(time * 1000);
        String format = sdf.format(date);

        return format;
    }

    /**
     * 获取时间戳（秒）对应的日
     */
    public static String getDay(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd");

        Date date = new Date(time * 1000);
        String format = sdf.format(date);

        return format;
    }

    /**
     * 获取时间戳（秒）对应的月日
     */
    public static String formatDay(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");

        Date date = new Date(time * 1000);
        String format = sdf.format(date);
        if (StringUtil.isEmpty(format)) {
            return "";
        } else {
            return format;
        }
    }

    /**
     * 获取时间戳（秒）对应月份的英文缩写
     */
    public static String formatMonth(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        Date date = new Date(time * 1000);
        String format = sdf.format(date);
        if (StringUtil.isEmpty(format)) {
            return "";
        } else {
            // Matches the zero-padded month and returns the unpadded number followed by the
            // English abbreviation and a dot; for example, "03" becomes "3MAR.".
            if (format.equals("01")) {
                return "1JAN.";
            } else if (format.equals("02")) {
                return "2FEB.";
            } else if (format.equals("03")) {
                return "3MAR.";
            } else if (format.equals("04")) {
                return "4APR.";
            } else if (format.equals("05")) {
                return "5MAY.";
            } else if (format.equals("06")) {
                return "6JUN.";
            } else if (format.equals("07")) {
                return "7JUL.";
            } else if (format.equals("08")) {
                return "8AUG.";
            } else if (format.equals("09")) {
                return "9SEP.";
            } else if (format.equals("10")) {
                return "10OCT.";
            } else if (format.equals("11")) {
                return "11NOV.";
            } else if (format.equals("12")) {
                return "12DEC.";
            } else {
                return "";
            }
        }
    }

    /**
     * 获取系统时间 格式为："yyyy-MM-dd HH:mm"
     */
    public static String getNowDateString() {
        // Passes milliseconds and a null pattern, so formatDate applies its default pattern.
        return formatDate(System.currentTimeMillis(), null);
    }

    /**
     * @param time 毫秒为单位的时间戳
     */
    public static boolean isToday(long time) {
        // Both instants are resolved in the device's default time zone, so "today" follows local
        // midnight rather than UTC.
        DateTime thatTime = DateTime.forInstant(time, TimeZone.getDefault());
        DateTime today = DateTime.today(TimeZone.getDefault());
        if (today.isSameDayAs(thatTime)) {
            return true;
        } else {
            return false;
        }
    }

    /***
     * 获取时间（HH:mm）
     *
     * @param time 毫秒为单位的时间戳
     * @return HH:mm 格式的时间
     */
    public static String getHHMM(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");

        Date date = new Date(time);
        String format = simpleDateFormat.format(date);

        return format;
    }

    /**
     * @param secondTime 秒为单位的时间戳
     * @return 文本时间描述
     */
    public static String formatRewardUpdateTime(long secondTime) {
        // Seconds are turned into milliseconds before building a date4j DateTime in the default
        // zone.
        DateTime thatTime = DateTime.forInstant(secondTime * 1000, TimeZone.getDefault());
        DateTime today = DateTime.today(TimeZone.getDefault());
        String downText = "";

        if (today.isSameDayAs(thatTime)) {
            // These patterns use date4j's own format tokens, not SimpleDateFormat's.
            downText = "今天 " + thatTime.format("hh:mm");
        } else if (today.numDaysFrom(thatTime) == -1) {
            downText = "昨天 " + thatTime.format("hh:mm");
        } else {
            // The same year shows month, day and time; any other year shows the full date without
            // time.
            if (today.getYear().equals(thatTime.getYear())) {
                downText = thatTime.format("M-D hh:mm");
            } else if (!today.getYear().equals(thatTime.getYear())) {
                downText = thatTime.format("YYYY-MM-DD");
            }
        }
        return downText;
    }

    /**
     * @param secondTime 秒为单位的时间戳
     * @return 文本时间描述
     */
    public static String formatStoryNewbookUpdateTime(long secondTime) {
        // Non-positive input returns "" here instead of being replaced by the current time as the
        // formatters do.
        if (secondTime <= 0) {
            return "";
        }
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int secordYear = year;
        try {
            // formatDateInSecond yields "yyyy/MM/dd HH:mm", so the first four characters are the
            // year; if parsing fails, secordYear stays at the current year and the relative bands
            // apply.
            secordYear = Integer.parseInt(formatDateInSecond(secondTime).substring(0, 4));
        } catch (Exception e) {
            // 解析失败时按当年处理
        }
        // Anything from an earlier calendar year gets the full slash date and time, even when it
        // is only minutes old across the new year.
        if (year > secordYear) {
            return DateFormatUtil.formatDateInSecond(secondTime);
        }

        // Elapsed seconds since the timestamp; a negative value means a future moment, which is
        // shown as a plain date.
        long secs = System.currentTimeMillis() / 1000 - secondTime;
        if (secs < 0) {
            return DateFormatUtil.formatDateInmm(secondTime, false);
        }
        // Each band uses integer division, so the value is truncated; for example, 7,500 seconds
        // is under 86,400 and gives 7500/3600 = 2, shown as "2小时前".
        if (secs < 60) {
            return "刚刚";
        }
        if (secs < 60 * 60) {
            return secs / 60 + "分钟前";
        }
        if (secs < 60 * 60 * 24) {
            return secs / 3600 + "小时前";
        }
        // 30 days is 2,592,000 seconds; below that the label counts whole days, so 200,000 seconds
        // gives "2天前".
        if (secs < 60 * 60 * 24 * 30) {
            return secs / 86400 + "天前";
        }
        // From 30 up to 330 days (28,512,000 seconds, within int range) the month and day are
        // shown without the year; older moments in the same year add the year.
        if (secs < 330 * 24 * 60 * 60) {
            return DateFormatUtil.formatDateInmmNoYear(secondTime, false);
        }
        return DateFormatUtil.formatDateInmm(secondTime, false);
    }

    /**
     * Uses the same bands as formatStoryNewbookUpdateTime but passes true, so every absolute form
     * also shows hours and minutes.
     */
    public static String formatUpdateTime(long secondTime) {
        if (secondTime <= 0) {
            return "";
        }
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int secordYear = year;
        try {
            secordYear = Integer.parseInt(formatDateInSecond(secondTime).substring(0, 4));
        } catch (Exception e) {
            // 解析失败时按当年处理
        }
        if (year > secordYear) {
            return DateFormatUtil.formatDateInSecond(secondTime);
        }
        long secs = System.currentTimeMillis() / 1000 - secondTime;
        if (secs < 0) {
            return DateFormatUtil.formatDateInmm(secondTime, true);
        }
        if (secs < 60) {
            return "刚刚";
        }
        if (secs < 60 * 60) {
            return secs / 60 + "分钟前";
        }
        if (secs < 60 * 60 * 24) {
            return secs / 3600 + "小时前";
        }
        if (secs < 60 * 60 * 24 * 30) {
            return secs / 86400 + "天前";
        }
        if (secs < 330 * 24 * 60 * 60) {
            return DateFormatUtil.formatDateInmmNoYear(secondTime, true);
        }
        return DateFormatUtil.formatDateInmm(secondTime, true);
    }

    /**
     * Expects "yyyy-MM-dd"; empty input or a parse failure returns 0.
     */
    public static int getAgeFromBirthTime(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return 0;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date birthDay = null;
        try {
            birthDay = simpleDateFormat.parse(birthday);
            if (birthDay != null) {
                // Today's fields are read before the same Calendar is reused for the birthday via
                // setTime, so this order must stay.
                Calendar today = Calendar.getInstance();
                int todayYear = today.get(Calendar.YEAR);
                int todayMonth = today.get(Calendar.MONTH) + 1;
                int todayDay = today.get(Calendar.DAY_OF_MONTH);

                today.setTime(birthDay);
                int birthYear = today.get(Calendar.YEAR);
                int birthMonth = today.get(Calendar.MONTH) + 1;
                int birthDayInt = today.get(Calendar.DAY_OF_MONTH);

                // Subtracts the years, then removes one if this year's birthday has not yet come;
                // for example, 24 years apart with a birth month two months after the current
                // month gives 23.
                int age = todayYear - birthYear;
                int month = todayMonth - birthMonth;
                int day = todayDay - birthDayInt;
                if (age <= 0) {
                    age = 0;
                }
                if (month < 0 || (month == 0 && day < 0)) {
                    age -= 1;
                }
                return age;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
