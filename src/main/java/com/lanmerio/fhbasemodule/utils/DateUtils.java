package com.lanmerio.fhbasemodule.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class DateUtils {

    public static final String DATE_PATTERN = "yyyy-MM-dd";

    private static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private static final DateFormat MONTH_DAY_FORMAT = new SimpleDateFormat("MM-dd", Locale.getDefault());

    private static final DateFormat TIME_SECONDS_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    public static String formatDateTime(Date date) {
        return DATE_TIME_FORMAT.format(date);
    }

    public static String formatTime(Date date) {
        SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
        return fmt.format(date);
    }

    /**
     * Formats the minute-of-hour and second of the date's clock time in the default zone, not a
     * duration: a Date at 14:05:09 gives "05:09".
     */
    public static String formatMinuteSecond(Date date) {
        SimpleDateFormat fmt = new SimpleDateFormat("mm:ss");
        return fmt.format(date);
    }

    /**
     * 日期格式转换
     * <p>
     * yyyy-MM-dd HH:mm:ss ----> yyyy.MM.dd
     */
    public static String toDotDate(String date) {
        SimpleDateFormat dotFormat = new SimpleDateFormat("yyyy.MM.dd");
        String result = "";
        try {
            // The input must carry the time part as well; a date-only string fails to parse, the
            // exception is printed, and "" is returned.
            result = dotFormat.format(DATE_TIME_FORMAT.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
    //时间戳 转 yyyy-MM-dd
    public static String timestampToDate(String timestamp) {
        String re_string = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The string is read as decimal epoch milliseconds; null or non-numeric input throws
            // NumberFormatException, which the catch below swallows, leaving "".
            Long l = new Long(timestamp);
            String d = sdf.format(new Date(l));
            re_string = d;
        } catch (Exception e) {
        }
        return re_string;
    }
    /**
     * 日期格式转换
     * <p>
     * yyyy.MM.dd ----> millis; 0 when the input does not match
     */
    public static long dotDateToMillis(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        Date dateTime = null;
        try {
            dateTime = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTime == null ? 0 : dateTime.getTime();
    }

    public static String formatDotDate(Date date) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy.MM.dd");
        return fmt.format(date);
    }

    public static String formatDotDateTime(Date date) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        return fmt.format(date);
    }

    public static String formatDate(Date date) {
        return DATE_FORMAT.format(date);
    }

    /**
     * 用DataTime模式或者Date模式解析日期，若日期字符串为空或解析错误，返回当前日期
     */
    public static Date parseDateTime(String string) {
        // Starts as the current moment, which is what comes back when the string is empty or does
        // not parse.
        Date date = new Date();
        if (!TextUtils.isEmpty(string)) {
            try {
                // "yyyy-MM-dd" is exactly 10 characters, so any longer string is taken to carry a
                // time and is parsed with the full pattern.
                if (string.length() > 10) {
                    date = DATE_TIME_FORMAT.parse(string);
                } else {
                    date = DATE_FORMAT.parse(string);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * 根据输入的的日期以及日期参照产生一个据当前日期多久之前的描述信息
     *
     * @param now
     * @param targetDate
     * @return
     */
    public static String formatTimeAgo(Date now, Date targetDate) {
        if (targetDate == null || now == null) {
            return null;
        }

        Calendar nowCalendar = Calendar.getInstance(Locale.getDefault());
        // The elapsed milliseconds, shifted back eight hours, are set as a time so that its
        // calendar fields can be read as elapsed amounts counted from 1970-01-01 00:00; in a zone
        // eight hours ahead of UTC a zero difference lands exactly on that start.
        nowCalendar.setTimeInMillis(now.getTime() - targetDate.getTime() - 8 * 60 * 60 * 1000); // UTC时间

        // Checks run from the largest unit down, so only the largest non-zero unit is reported.
        // YEAR minus 1970 counts full years, MONTH is 0-based so its value is the full months, and
        // DATE starts at 1 so days are DATE - 1: a gap of 3 days 5 hours gives DATE 4 and "3天前".
        if (nowCalendar.get(Calendar.YEAR) > 1970) {
            return (nowCalendar.get(Calendar.YEAR) - 1970) + "年前";
        }

        if (nowCalendar.get(Calendar.MONTH) > Calendar.JANUARY) {
            return nowCalendar.get(Calendar.MONTH) + "个月前";
        }

        if (nowCalendar.get(Calendar.DATE) > 1) {
            return (nowCalendar.get(Calendar.DATE) - 1) + "天前";
        }

        if (nowCalendar.get(Calendar.HOUR_OF_DAY) > 0) {
            return nowCalendar.get(Calendar.HOUR_OF_DAY) + "小时前";
        }

        if (nowCalendar.get(Calendar.MINUTE) > 0) {
            return nowCalendar.get(Calendar.MINUTE) + "分钟前";
        }

        if (nowCalendar.get(Calendar.SECOND) > 0) {
            return nowCalendar.get(Calendar.SECOND) + "秒前";
        }

        return "刚刚";
    }

    /**
     * Same reading of the difference as formatTimeAgo, but a gap of a month or more, or of more
     * than three days, is capped to "3天前", and anything under a minute reads "刚刚".
     */
    public static String formatTimeAgoShort(Date today, Date targetDate) {
        if (targetDate == null || today == null) {
            return null;
        }

        Calendar nowCalendar = Calendar.getInstance(Locale.getDefault());
        nowCalendar.setTimeInMillis(today.getTime() - targetDate.getTime() - 8 * 60 * 60 * 1000); // UTC时间

        if(nowCalendar.get(Calendar.YEAR) > 1970) {
            return "3天前";
        }

        if (nowCalendar.get(Calendar.MONTH) > Calendar.JANUARY) {
            return "3天前";
        }

        if (nowCalendar.get(Calendar.DATE) > 1) {
            int day = nowCalendar.get(Calendar.DATE) - 1;
            return ((day <= 3 ? day : 3) + "天前");
        }

        Calendar targetCalendar = Calendar.getInstance(Locale.getDefault());
        targetCalendar.setTime(targetDate);

        Calendar todayCalendar = Calendar.getInstance(Locale.getDefault());
        todayCalendar.setTime(today);
        // A target on an earlier calendar day, but less than a day ago, reads as one day. A
        // target in an earlier year also counts as an earlier day.
        if(targetCalendar.get(Calendar.YEAR) < todayCalendar.get(Calendar.YEAR)
                || (targetCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)
                && targetCalendar.get(Calendar.DAY_OF_YEAR) < todayCalendar.get(Calendar.DAY_OF_YEAR))){
            return "1天前";
        }

        if (nowCalendar.get(Calendar.HOUR_OF_DAY) > 0) {
            return nowCalendar.get(Calendar.HOUR_OF_DAY) + "小时前";
        }

        if (nowCalendar.get(Calendar.MINUTE) > 0) {
            int minute = nowCalendar.get(Calendar.MINUTE);
            // Minutes are only shown up to 30; 31 to 59 minutes read as one hour.
            if (minute <= 30) {
                return minute + "分钟前";
            }
            return "1小时前";
        }

        return "刚刚";
    }

    public static String formatDateDifference(Date from, Date to) {
        if (from == null || to == null) {
            return "";
        }
        // from must be later than to for a non-empty result, because formatDurationMillis returns
        // "" for zero or negative gaps.
        return formatDurationMillis(from.getTime() - to.getTime());
    }

    public static String formatDurationMillis(long millis) {
        if (millis <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Splits whole seconds into days, hours, minutes and seconds, and zero units are left out.
        // For 90061000 ms: 90061 s gives 1 day, remainder 3661 s gives 1 hour, 1 minute and 1
        // second, so "1天1时1分1秒"; anything under 1000 ms gives "".
        long second = millis / 1000;
        long day = second / (24 * 60 * 60);
        long hour = (second - day * 24 * 60 * 60) / (60 * 60);
        long minute = (second - day * 24 * 60 * 60 - hour * 60 * 60)
                / 60;
        second = second % 60;

        if (day > 0) {
            sb.append(day).append("天");
        }
        if (hour > 0) {
            sb.append(hour).append("时");
        }
        if (minute > 0) {
            sb.append(minute).append("分");
        }
        if (second > 0) {
            sb.append(second).append("秒");
        }
        return sb.toString();
    }

    /**
     * 根据输入的的日期以及日期参照产生一个据当前日期多久之前的描述信息
     *
     * @param now
     * @param targetDate
     * @return
     */
    public static String formatTimeAgoFromString(Date now, String targetDate) {
        // An empty or unparsable target string is taken as the current moment.
        return formatTimeAgo(now, parseDateTime(targetDate));
    }

    public static int getYearDifferenceFromString(Date now, String targetDate) {
        return getYearDifference(now, parseDateTime(targetDate));
    }

    /**
     * Only the year fields are compared, so month and day are ignored: the last day of one year
     * and the first day of the next differ by 1.
     */
    public static int getYearDifference(Date now, Date targetDate) {
        if (now != null && targetDate != null) {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTime(now);
            int nowYear = calendar.get(Calendar.YEAR);
            calendar.setTime(targetDate);
            return nowYear - calendar.get(Calendar.YEAR);
        }
        return 0;
    }

    public static String getConstellation(int month, int day) {
        // Out-of-range input is clamped to month 1 to 12 and day 1 to 31 so the table index below
        // stays in bounds.
        if (month < 1) {
            month = 1;
        }
        if (month > 12) {
            month = 12;
        }
        if (day < 1) {
            day = 1;
        }
        if (day > 31) {
            day = 31;
        }
        int constellation = 0;
        int[] days =
                new int[]{20, 19, 20, 20, 21, 21, 22, 23, 23, 23, 22, 21};
        // Each month has a cutoff day: on or before it the sign is index month - 1, after it index
        // month. Month 3, day 25: the cutoff is 20, so index 3, "牡羊座".
        if (day <= days[month - 1]) {
            constellation = month - 1;
        } else {
            // After December's cutoff the index wraps to 0, the first entry of CONSTELLATIONS.
            if (month >= 12) {
                constellation = 0;
            } else {
                constellation = month;
            }
        }
        return CONSTELLATIONS[constellation];
    }

    public static String formatMinuteSecondMillis(long millis) {
        if (millis <= 0) {
            return "00:00";
        }

        // Whole minutes come first, then the leftover milliseconds are rounded to the nearest
        // second. For 59600 ms: 0 minutes, 600 ms left over rounds 59 up to 60, which carries into
        // the minutes, giving "01:00".
        long minutes = millis / 1000 / 60;
        long seconds = millis - (minutes * 60 * 1000);
        if ((seconds % 1000) >= 500) {
            seconds = seconds / 1000 + 1;
        } else {
            seconds = seconds / 1000;
        }
        if (seconds >= 60) {
            minutes++;
            seconds = 0;
        }
        // Both parts are zero-padded to two digits; 100 minutes or more are printed in full.
        String minutesString = minutes >= 10 ? String.valueOf(minutes) : "0" + String.valueOf(minutes);
        String secondsString = seconds >= 10 ? String.valueOf(seconds) : "0" + String.valueOf(seconds);
        return minutesString + ":" + secondsString;
    }

    /**
     * 格式化字符串转为毫秒( m:ss ->  millis )
     */
    public static long parseDurationString(String string) {
        // Null input, input without a colon, or input that does not split into exactly two parts
        // gives 0. Leading zeros are stripped before parsing: "03:25" gives 3 * 60000 + 25 * 1000
        // = 205000. Non-numeric parts throw NumberFormatException to the caller.
        long millis = 0;
        // 获取时长
        if (string != null && string.contains(":")) {
            String times[] = string.split(":");
            if (times != null && times.length == 2) {
                // 设置分秒
                String minutes = times[0];
                String seconds = times[1];
                // 先设置分钟
                if (minutes.equals("00")) {
                    millis += 0;
                } else {
                    if (minutes.startsWith("0") && minutes.length() > 1) {
                        millis += Long.parseLong(minutes.substring(1)) * 60 * 1000;
                    } else {
                        millis += Long.parseLong(minutes) * 60 * 1000;
                    }
                }
                // 设置秒
                if (seconds.equals("00")) {
                    millis += 0;
                } else {
                    if (seconds.startsWith("0")) {
                        millis += Long.parseLong(seconds.substring(1)) * 1000;
                    } else {
                        millis += Long.parseLong(seconds) * 1000;
                    }
                }
            }
        }
        return millis;
    }

    /**
     * 使用用户格式格式化时间
     * @param time
     * @param strFormat 如：yyyy年MM月dd日 HH时mm分ss秒
     * @return
     */
    public static String formatTimestamp(long time,String strFormat){
        String re_StrTime = "";
        try {
            // An invalid pattern throws IllegalArgumentException, which is swallowed, leaving "".
            SimpleDateFormat sdfd = new SimpleDateFormat(strFormat);
            re_StrTime = sdfd.format(new Date(time));
        } catch (Exception e) {
        }
        return re_StrTime;
    }

    /*
     *	比当前时间略超前（不足2秒）的时间戳取当前时间，其余原样返回
     */
    public static long clampTimestamp(long timestamp,long nowTimestamp) {
        // Only timestamps strictly inside (now, now + 2000) are pulled back to now. With now =
        // 10000: 11500 gives 10000, while 12000 and 9000 come back unchanged.
        if(timestamp <= nowTimestamp || timestamp >= nowTimestamp + 2000) {
            return timestamp;
        }
        return nowTimestamp;
    }

    /**
     * 格式化时间（输入毫秒）
     *
     * @param time 毫秒
     * @return
     */
    public static String formatSeconds(long time) {
        // Sub-second milliseconds are dropped and minutes do not wrap at 60: 3700000 ms is 3700 s,
        // so 61 minutes and 40 seconds, "61:40".
        int ms = (int) (time / 1000);
        int minute = ms / 60;
        int second = ms - (minute * 60);
        DecimalFormat df = new DecimalFormat("00");
        StringBuilder sb = new StringBuilder();
        sb.append(df.format(minute) + ":")
                .append(df.format(second));
        return sb.toString();
    }

    /**
     * 根据秒显示时分秒
     * 如 120秒 显示 00:02:00
     *
     * @param second
     * @return
     */
    public static String formatHms(long second) {
        // For 3725 seconds: 1 hour, then 125 s left gives 2 minutes, and 5 seconds remain, so
        // "01:02:05".
        int hour = (int) (second / 60 / 60);
        int minute = (int) ((second - hour * 60 * 60) / 60);
        int sec = (int) (second - hour * 60 * 60 - minute * 60);
        DecimalFormat df = new DecimalFormat("00");
        StringBuilder sb = new StringBuilder();
        sb.append(df.format(hour) + ":").append(df.format(minute) + ":")
                .append(df.format(sec));
        return sb.toString();
    }

    /**
     * 时间格式化（输入秒），今天的时间显示小时分钟，更早的显示日期
     * @param seconds
     * @return
     */
    public static String formatTimeSmart(long seconds) {
        Calendar todayStart = Calendar.getInstance();
        Date today = new Date();
        todayStart.setTime(today);
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        long timeStamp = todayStart.getTime().getTime();
        // The input is compared, in milliseconds, with the start of today in the default zone: at
        // or after it gives HH:mm, earlier gives yyyy-MM-dd. Future times therefore also show as
        // HH:mm.
        if (seconds * 1000 >= timeStamp) {
            return TIME_FORMAT.format(new Date(seconds * 1000));
        } else {
            return DATE_FORMAT.format(new Date(seconds * 1000));
        }
    }

    public static String formatDateStringToTime(String time) {
        // If parsing fails the date stays at epoch 0, which is before today, so a date string is
        // returned.
        Date date = new Date(0);
        try {
            date = DATE_TIME_FORMAT.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatTimeSmart(date.getTime() / 1000);
    }

    /**
     * 将毫秒格式化为 [h:]mm:ss
     * @param timeMs
     * @return
     */
    public static String formatClock(int timeMs) {
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        // Hours are shown only when non-zero and without padding: 3725000 ms gives "1:02:05",
        // 65000 ms gives "01:05".
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0
                ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Indexed by getConstellation, where index 0 covers the days from after December's cutoff
     * through January's cutoff.
     */
    private static String[] CONSTELLATIONS = new String[]{"魔羯座", "水瓶座",
            "双鱼座", "牡羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};

}
