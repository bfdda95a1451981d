/*
 * Converts between epoch millis, Calendar objects and numeric day keys of the form year*10000 +
 * month*100 + day, and answers day, week and time-of-day questions using the device's default time
 * zone. Day keys reach millis through toCalendar, which daysBetweenCalendars and isSameWeek feed
 * into daysBetween and weekStartOffset, and toDateKey turns the shifted Calendar back into a key
 * for comparison. startOfDayOffset and truncateToDay change the Calendar they receive, so callers
 * that still need the original must pass a copy. Each formatting helper builds a new
 * SimpleDateFormat on every call.
 */
package app.steps;

import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;

import app.attrs.StringDecoder;
import calendar.CalendarDateUtils;
import formats.DateFormats;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class DateUtils {
    /**
     * Splits a day key by decimal digits: the last two give the day, the next two the month
     * (1-based, hence the -1 for Calendar's 0-based month) and the four above those the year, so a
     * key ending in 0305 gives month 3, day 5. clear() first empties the time fields, so the
     * result is local midnight. Calendar is lenient by default, so a day such as 32 rolls into the
     * next month instead of failing.
     */
    public static Calendar toCalendar(long epochDay) {
        int dayOfMonth = (int) (epochDay % 100);
        int monthOfYear = (int) (epochDay / 100 % 100);
        int year = (int) (epochDay / 10000 % 10000);

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, monthOfYear - 1, dayOfMonth);

        return calendar;
    }

    /**
     * Inverse of toCalendar, computed as a long: the year times 10000, plus the 1-based month
     * times 100, plus the day of month, so month 3, day 5 contributes 305; the time of day is
     * ignored.
     */
    public static long toDateKey(Calendar cal) {
        return cal.get(Calendar.YEAR) * 10000L
                + (cal.get(Calendar.MONTH) + 1) * 100L
                + cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Uses the default time zone, so the same instant can give different keys in different zones.
     */
    public static long toDateKeyFromMillis(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return toDateKey(calendar);
    }

    /**
     * Taking the smaller value as start makes the result non-negative and independent of argument
     * order.
     */
    public static int daysBetween(long d1, long d2) {
        long start = d2 < d1 ? d2 : d1;
        long end = d2 < d1 ? d1 : d2;

        int day = 0;
        try {
            // From API 26, java.time counts whole days, so the time of day matters: 10:00 to 09:00
            // two days later gives 1. Below API 26 both values are cut to local midnight and the
            // start is stepped one day at a time until it is no longer before the end, which gives
            // 2 for the same input.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ZoneId zone = ZoneId.systemDefault();
                ZonedDateTime startDate = Instant.ofEpochMilli(start).atZone(zone);
                ZonedDateTime endDate = Instant.ofEpochMilli(end).atZone(zone);
                day = (int) ChronoUnit.DAYS.between(startDate, endDate);
            } else {
                Calendar date = Calendar.getInstance();
                Calendar endDate = Calendar.getInstance();

                date.setTimeInMillis(start);
                endDate.setTimeInMillis(end);

                date.set(Calendar.HOUR_OF_DAY, 0);
                date.set(Calendar.MINUTE, 0);
                date.set(Calendar.SECOND, 0);
                date.set(Calendar.MILLISECOND, 0);
                endDate.set(Calendar.HOUR_OF_DAY, 0);
                endDate.set(Calendar.MINUTE, 0);
                endDate.set(Calendar.SECOND, 0);
                endDate.set(Calendar.MILLISECOND, 0);
                while (date.before(endDate)) {
                    date.add(Calendar.DAY_OF_MONTH, 1);
                    day++;
                }
            }

            // When logging is on, a rounded estimate (difference of
            // CalendarDateUtils.toLocalMillis values divided by 86,400,000, the milliseconds in a
            // day) is compared with the count and any mismatch is logged with both dates and both
            // numbers.
            if (AppSettings.isLoggingEnabled()) {
                int quickDay = (int) Math.round(1.0 * (CalendarDateUtils.toLocalMillis(end) - CalendarDateUtils.toLocalMillis(start)) / 8.64E07);
                if (day != quickDay) {
                    AppLogger.INSTANCE.logError(StringDecoder.decode("", ""), StringDecoder.decode("", "") + formatDebugDate(start) + StringDecoder.decode("", "") + formatDebugDate(end) + StringDecoder.decode("",
                            "") + day + StringDecoder.decode("",
                            "") + quickDay);
                }
            }
        } catch (Throwable e) {
            // Any Throwable from either path falls back to that rounded estimate, so the method
            // returns a value instead of throwing.
            day = (int) Math.round(1.0 * (CalendarDateUtils.toLocalMillis(end) - CalendarDateUtils.toLocalMillis(start)) / 8.64E07);
        }
        return day;
    }

    /**
     * Takes two day keys, turns each into local midnight through toCalendar and counts the days
     * between them in either order.
     */
    public static int daysBetweenCalendars(long date1, long date2) {
        Calendar cal1 = toCalendar(date1);
        Calendar cal2 = toCalendar(date2);

        return daysBetween(cal1.getTimeInMillis(), cal2.getTimeInMillis());
    }

    /**
     * Given the stored index of the first day of the week
     * (0: Sunday, 1: Monday, ..., 6: Saturday),
     * returns a non-positive number of how many days to get to the start of
     * week for the given day
     */
    public static int weekStartOffset(Context cxt, long date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

        int firstDayOfWeek = AppSettings.getStoredDayIndex();
        int offset = 0;
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), one above the stored index, so for
        // stored indexes 0 to 6 the result lies between -6 and 0. For example, Monday (1) on a
        // Sunday gives -6, and Wednesday (3) on a Tuesday gives 4-3 = 1, which the default branch
        // turns into -6.
        switch (firstDayOfWeek) {
            case 0:
                offset = 1 - dayOfWeek;
                break;
            case 1:
                offset = 2 - dayOfWeek;
                if (dayOfWeek == Calendar.SUNDAY) {
                    offset = -6;
                }
                break;
            case 6:
                offset = 0;
                if (dayOfWeek != Calendar.SATURDAY) {
                    offset = -dayOfWeek;
                }
                break;
            default:
                offset = (firstDayOfWeek + 1) - dayOfWeek;
                if (offset > 0) {
                    offset -= 7;
                }
                break;
        }
        return offset;
    }

    /**
     * Picks one of two patterns by the device's 24-hour setting; both use the locale of the
     * current resource configuration.
     */
    public static SimpleDateFormat getTimeFormat(Context cxt) {
        return (DateFormat.is24HourFormat(cxt)
                ? new SimpleDateFormat(StringDecoder.decode("", ""),
                cxt.getResources().getConfiguration().locale)
                :
                new SimpleDateFormat(StringDecoder.decode("", ""),
                        cxt.getResources().getConfiguration().locale));
    }

    public static SimpleDateFormat getShortDateFormat(Context cxt) {
        return DateFormats.shortFormat(cxt);
    }

    public static SimpleDateFormat getLongDateFormat(Context cxt) {
        return DateFormats.longFormat(cxt);
    }

    /**
     * Locale.ENGLISH keeps month and day names independent of the device language; a new formatter
     * per call means no SimpleDateFormat instance is shared between callers.
     */
    public static String formatDateEnglish(long fecha) {
        java.text.DateFormat df = new SimpleDateFormat(StringDecoder.decode("", ""), Locale.ENGLISH);
        Date resultdate = new Date();
        resultdate.setTime(fecha);

        return df.format(resultdate);
    }

    public static int getHourOfDay(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Passes a fresh Calendar because startOfDayOffset changes its argument.
     */
    public static long getTomorrowStart() {
        return startOfDayOffset(Calendar.getInstance(), 1);
    }

    /**
     * Changes cal itself: it is truncated to local midnight, then offsetCount days are added, so 1
     * gives the next midnight and -1 the previous one.
     */
    public static long startOfDayOffset(Calendar cal, int offsetCount) {
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DAY_OF_MONTH, offsetCount);
        return cal.getTimeInMillis();
    }

    public static long todayKey() {
        Calendar cal = Calendar.getInstance();
        return toDateKey(cal);
    }

    /**
     * Cloning leaves the caller's Calendar unchanged; the time of day is kept.
     */
    public static long addDaysCopy(Calendar anchor, int days) {
        Calendar cal = (Calendar) anchor.clone();
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTimeInMillis();
    }

    /**
     * Called only for the mismatch log in daysBetween.
     */
    private static String formatDebugDate(long fecha) {
        java.text.DateFormat df = new SimpleDateFormat(StringDecoder.decode("", ""), Locale.ENGLISH);
        Date resultdate = new Date();
        resultdate.setTime(fecha);

        return df.format(resultdate);
    }

    public static boolean isSameDayMillis(long time1, long time2) {
        return isSameDay(new Date(time1), new Date(time2));
    }

    /**
     * Compares year and day-of-year in the default zone, reusing one Calendar; instants a minute
     * apart on either side of local midnight count as different days.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date1);
        int year1 = cal.get(Calendar.YEAR);
        int day1 = cal.get(Calendar.DAY_OF_YEAR);
        cal.setTime(date2);
        int year2 = cal.get(Calendar.YEAR);
        int day2 = cal.get(Calendar.DAY_OF_YEAR);
        return (year1 == year2 && day1 == day2);
    }

    /**
     * Identical keys return early. Otherwise each key is moved back to the start of its week and
     * the keys compared; with Monday first, a Sunday and the following Monday map to Mondays a
     * week apart, so the result is false.
     */
    public static boolean isSameWeek(Context cxt, long d1, long d2) {
        if (d1 == d2) return true;

        Calendar cal1 = toCalendar(d1);
        Calendar cal2 = toCalendar(d2);

        // Adding to DAY_OF_YEAR carries over month and year boundaries, so a week starting in the
        // previous year gives that year's key.
        cal1.add(Calendar.DAY_OF_YEAR, weekStartOffset(cxt, cal1.getTimeInMillis()));
        long day1 = toDateKey(cal1);

        cal2.add(Calendar.DAY_OF_YEAR, weekStartOffset(cxt, cal2.getTimeInMillis()));
        long day2 = toDateKey(cal2);

        return day1 == day2;
    }

    /**
     * Changes and returns the same instance, so a call can be chained with getTimeInMillis.
     */
    public static Calendar truncateToDay(Calendar cal) {
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    public static boolean isSameDay(long time1, long time2) {
        return isSameDayMillis(time1, time2);
    }

    // Midnight at the start of the day of the given time, in millis.
    public static long startOfDay(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return truncateToDay(cal).getTimeInMillis();
    }

    /**
     * Gives the same result as startOfDay.
     */
    public static long toDayStart(long time) {
        return startOfDay(time);
    }
}
