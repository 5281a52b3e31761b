package com.mivanix.tickets.Calender;

/**
 * Gregorian and Iranian (Jalali, Shamsi) date of one day. The conversion goes through the Julian
 * day number; the Iranian year follows the 33-year arithmetic rule, under which a year is leap when
 * (25 * year + 11) mod 33 is below 8. Months 1..6 have 31 days, 7..11 have 30, and Esfand has 29,
 * or 30 in a leap year.
 */
public class JavaSource_Calendar {
    private static final int IRANIAN_EPOCH = 1948320;

    private int gregorianYear, gregorianMonth, gregorianDay;
    private int iranianYear, iranianMonth, iranianDay;

    /**
     * @param month zero-based (January = 0), as java.util.Calendar.MONTH returns it
     */
    public JavaSource_Calendar(int year, int month, int day) {
        setGregorianDate(year, month + 1, day);
    }

    private void setGregorianDate(int year, int month, int day) {
        gregorianYear = year;
        gregorianMonth = month;
        gregorianDay = day;
        setJulianDay(gregorianToJulianDay(year, month, day));
    }

    /**
     * Sets the day by its Iranian date (month 1 = Farvardin).
     */
    public void setIranianDate(int year, int month, int day) {
        int jd = IRANIAN_EPOCH - 1 + 365 * (year - 1) + floorDiv(8 * year + 21, 33)
                + (month <= 7 ? 31 * (month - 1) : 30 * (month - 1) + 6) + day;
        setJulianDay(jd);
    }

    private void setJulianDay(int jd) {
        int daysSinceEpoch = jd - IRANIAN_EPOCH;
        int year = 1 + floorDiv(33 * (long) daysSinceEpoch + 3, 12053);
        int dayOfYear = daysSinceEpoch - (365 * (year - 1) + floorDiv(8 * year + 21, 33));
        int month = dayOfYear < 216 ? dayOfYear / 31 : (dayOfYear - 6) / 30;
        iranianYear = year;
        iranianMonth = month + 1;
        iranianDay = dayOfYear - (month < 7 ? 31 * month : 30 * month + 6) + 1;

        // Gregorian date of the Julian day number (Fliegel and Van Flandern).
        int l = jd + 68569;
        int n = 4 * l / 146097;
        l = l - (146097 * n + 3) / 4;
        int i = 4000 * (l + 1) / 1461001;
        l = l - 1461 * i / 4 + 31;
        int j = 80 * l / 2447;
        gregorianDay = l - 2447 * j / 80;
        l = j / 11;
        gregorianMonth = j + 2 - 12 * l;
        gregorianYear = 100 * (n - 49) + i + l;
    }

    private static int gregorianToJulianDay(int year, int month, int day) {
        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = month + 12 * a - 3;
        return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    }

    private static int floorDiv(long a, long b) {
        long q = a / b;
        return (int) (q * b > a ? q - 1 : q);
    }

    public int getIranianYear() {
        return iranianYear;
    }

    /**
     * 1 = Farvardin ... 12 = Esfand.
     */
    public int getIranianMonth() {
        return iranianMonth;
    }

    public int getIranianDay() {
        return iranianDay;
    }

    /**
     * For example "1398/01/01".
     */
    public String getIranianDate() {
        return String.format(java.util.Locale.US, "%04d/%02d/%02d", iranianYear, iranianMonth, iranianDay);
    }

    /**
     * For example "2019/03/21".
     */
    public String getGregorianDate() {
        return String.format(java.util.Locale.US, "%04d/%02d/%02d", gregorianYear, gregorianMonth, gregorianDay);
    }
}
