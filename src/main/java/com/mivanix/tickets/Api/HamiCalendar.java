package com.mivanix.tickets.Api;

import android.content.Context;

import com.mivanix.tickets.Calender.JavaSource_Calendar;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import prettytime.PrettyTime;

/**
 * Date texts for a moment, read in the device time zone.
 */
public class HamiCalendar {
    private static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    /**
     * Indexed by Calendar.DAY_OF_WEEK (SUNDAY = 1 ... SATURDAY = 7).
     */
    private static final String[] WEEKDAY_NAMES = {"", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه",
            "جمعه", "شنبه"};

    private static JavaSource_Calendar toShamsi(Calendar cl) {
        return new JavaSource_Calendar(cl.get(Calendar.YEAR), cl.get(Calendar.MONTH), cl.get(Calendar.DAY_OF_MONTH));
    }

    private static Calendar calendarOf(Date date) {
        Calendar cl = Calendar.getInstance();
        cl.setTime(date);
        return cl;
    }

    /**
     * For example "1398/01/01".
     */
    public static String getCurrentShamsidateHalf(Date date) {
        return toShamsi(calendarOf(date)).getIranianDate();
    }

    /**
     * Weekday, day, month name and year, for example "پنجشنبه 1 فروردین 1398".
     */
    public static String getCurrentShamsidateFull(Date date) {
        Calendar cl = calendarOf(date);
        JavaSource_Calendar cd = toShamsi(cl);
        return WEEKDAY_NAMES[cl.get(Calendar.DAY_OF_WEEK)] + " " + cd.getIranianDay() + " "
                + MONTH_NAMES[cd.getIranianMonth() - 1] + " " + cd.getIranianYear();
    }

    /**
     * For example "2019/03/21".
     */
    public static String getGregorainDate(Date date) {
        Calendar cl = calendarOf(date);
        return String.format(Locale.US, "%04d/%02d/%02d", cl.get(Calendar.YEAR), cl.get(Calendar.MONTH) + 1,
                cl.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Time from now in Persian words, for example "3 ساعت پیش".
     */
    public static String getBeforeDate(Date date, Context context) {
        return new PrettyTime().format(date);
    }
}
