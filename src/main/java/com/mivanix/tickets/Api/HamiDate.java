/*
 * Holds one timestamped text record with an id, number, seen flag and color code. It formats its
 * time three ways: as a relative phrase, as an Iranian calendar date and as a 24-hour clock. time
 * is epoch milliseconds, and the date and clock are read in the device's default time zone.
 */
package com.mivanix.tickets.Api;

import com.mivanix.tickets.Calender.JavaSource_Calendar;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import prettytime.PrettyTime;

public class HamiDate {
    /**
     * Values meant for color; setColor accepts any int, not only these.
     */
    public static final int COLOR_NO_COLOR = 0;
    public static final int COLOR_GOLD = 1;
    public static final int COLOR_GREEN = 2;
    public static final int COLOR_RED = 3;
    public static final int COLOR_SEAGUL = 4;
    int id;
    String number;
    String text;
    long time;
    int seen;
    int color;

    public HamiDate() {
    }

    public HamiDate(long timetsp) {
        setTime(timetsp);
    }

    public HamiDate(int id, String number, String text, long time, int seen, int color) {
        setId(id);
        setNumber(number);
        setText(text);
        setTime(time);
        setSeen(seen);
        setColor(color);
    }

    public void setSeen(int seen) {
        this.seen = seen;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }

    /**
     * Only 1 counts as seen; 0, 2 or -1 all give false.
     */
    public Boolean getSeen() {
        return seen == 1 ? true : false;
    }

    public int getColor() {
        return color;
    }

    /**
     * PrettyTime measures from the current moment on each call, so the phrase changes as time
     * passes.
     */
    public String getTimeAgo() {
        PrettyTime p = new PrettyTime();
        String timeAgo=p.format(new Date(getTime()));
        return timeAgo;

    }

    /**
     * Calendar.MONTH is zero-based, with January as 0, and it is passed to JavaSource_Calendar as
     * it comes.
     */
    public String getShamsiDate() {

        Calendar cl = Calendar.getInstance();
        cl.setTimeInMillis(getTime());

        JavaSource_Calendar cd = new JavaSource_Calendar(cl.get(Calendar.YEAR),
                cl.get(Calendar.MONTH),
                cl.get(Calendar.DAY_OF_MONTH));

        return cd.getIranianDate();
    }

    /**
     * Hours are in 24-hour form and not padded, so 9:05 pm gives 21:05.
     */
    public String getTimeClock() {
        Calendar cl = Calendar.getInstance();
        cl.setTimeInMillis(getTime());
        // Minutes are zero-padded, so 9:05 is returned as "9:05".
        return Integer.toString(cl.get(Calendar.HOUR_OF_DAY)) + ":" + String.format(Locale.US, "%02d", cl.get(Calendar.MINUTE));
    }

}
