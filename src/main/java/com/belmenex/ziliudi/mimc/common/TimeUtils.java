/*
 * Converts between wall-clock fields in the device's default time zone and epoch milliseconds, and
 * formats epoch milliseconds as local text.
 */
package com.belmenex.ziliudi.mimc.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeUtils {
    /**
     * 将时区时间转换为UTC时间, UTC时间用long表示
     *
     * @param month 0-11
     */
    public static long local2UTC(int year, int month, int day, int hour, int minute) {
        Calendar localCal = Calendar.getInstance();
        // The fields are read in the default time zone and month is zero-based. Out-of-range
        // fields roll over leniently, so month 12 becomes January of the following year.
        Date localDate = new GregorianCalendar(year, month, day, hour, minute).getTime();
        localCal.setTime(localDate);
        return localCal.getTimeInMillis(); // UTC时间
    }

    /**
     * 将UTC时间转换为本地时间字符串
     *
     * @param utc UTC时间
     * @return 格式为 yyyy-MM-dd HH:mm:ss
     */
    public static String utc2Local(long utc) {
        // A new formatter is built on each call, using the default time zone, so the same utc
        // value prints differently on devices in different zones.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(utc)); // 本地时间
    }
}
