/*
 * Static helpers that turn epoch-millisecond values into display text (12-hour clock times,
 * weekday and month names, dates and durations) and answer day-level questions against the device
 * clock in the default time zone. Several formatters build on each other: getDefaultTimeFormat
 * joins format2DayofWeekMonthDay with the 12-hour time, and getFullTimeFormat adds the zone
 * abbreviation from getLocalTimeZone. Duration helpers split a millisecond difference into hours,
 * minutes and seconds and pad each part with getValue. Date-string helpers split "M/d/yyyy" text
 * on slashes. Only constants are kept at class level.
 */
package com.zenrevex.hotellocator.android;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeUtil {

  public static final long ONE_MINS = 60 * 1000;
  public static final long ONE_HOUR = 60 * 60 * 1000;
  /**
   * 86,400,000 still fits in an int, so plain int arithmetic is enough here.
   */
  public static final long ONE_DAY = 24 * 60 * 60 * 1000;
  /**
   * The 30L forces long arithmetic, because 30 days is 2,592,000,000 ms, which is more than an int
   * can hold.
   */
  public static final long ONE_MONTH = 30L * 24 * 60 * 60 * 1000;
  public static final long ONE_HALF_HOUR = ONE_HOUR / 2;
  public static final String WHITE_SPACE = " ";
  private static final String TIMEZONE_GMT = "GMT+";

  public static long getSyncTime() {
    return System.currentTimeMillis();
  }

  /**
   * Whole elapsed days are truncated, so 47 hours counts as 1 day. When newer is not after old the
   * result is false, even if days is zero or negative.
   */
  public static boolean isMorethanDays(long old, long newer, int days) {
    boolean result = false;
    if ((newer - old) > 0) {
      int elapsedDays = (int) ((newer - old) / ONE_DAY);
      if (elapsedDays >= days) {
        result = true;
      }
    }

    return result;
  }

  public static String getTimeWithAMPMFormat(int hour, int min) {
    // Hours 0 and 12 both map to 12. For example, (0, 5) gives "12:05 AM" and (13, 7) gives "01:07
    // PM".
    int modifyHour = hour % 12;
    if (modifyHour == 0) {
      modifyHour = 12;
    }

    StringBuffer buffer = new StringBuffer();
    buffer.append((modifyHour < 10) ? "0" : "");
    buffer.append(modifyHour);
    buffer.append(":");
    buffer.append((min < 10) ? "0" : "");
    buffer.append(min);
    buffer.append(" ");
    buffer.append((hour >= 12) ? "PM" : "AM");

    return buffer.toString();
  }

  public static String getTimeWithAMPMFormat(long time) {
    String result = "";
    // Zero is treated as "no time" and gives an empty string. Any other value is read through the
    // deprecated Date getters in the default zone.
    if (time == 0) {
      result = "";
    } else {
      Date date = new Date(time);
      result = getTimeWithAMPMFormat(date.getHours(), date.getMinutes());
    }

    return result;
  }

  /**
   * Returns the current instant moved so that its hour and minute equal the arguments on the same
   * day, keeping the current seconds and milliseconds. For example, at 10:40 a target of 11:20
   * takes the borrow branch (deltaM 40, deltaH 0) and adds 40 minutes, while 9:15 subtracts 1 h 25
   * m.
   */
  public static long getTimeMillis(int hour, int minute) {
    long currentTime = System.currentTimeMillis();

    Calendar c = Calendar.getInstance();
    c.setTimeZone(TimeZone.getDefault());
    int h = c.get(Calendar.HOUR_OF_DAY);
    int m = c.get(Calendar.MINUTE);
    if (hour >= h) {
      int deltaH = hour - h;
      int deltaM = 0;
      if (minute > m) {
        deltaM = minute - m;
      } else if (minute == m) {
        deltaM = 0;
      } else {
        // The target minute is behind the current minute, so one hour is borrowed. With hour == h
        // this makes deltaH -1, and the sum still nets to minute - m.
        deltaM = 60 + minute - m;
        deltaH--;
      }
      currentTime += deltaH * ONE_HOUR + deltaM * ONE_MINS;
    } else {
      int deltaH = h - hour;
      int deltaM = 0;
      if (m > minute) {
        deltaM = m - minute;
      } else if (minute == m) {
        deltaM = 0;
      } else {
        deltaM = 60 + m - minute;
        deltaH--;
      }
      currentTime -= deltaH * ONE_HOUR + deltaM * ONE_MINS;
    }
    return currentTime;
  }

  /**
   * Expects the 0-based Calendar.MONTH value. Any value outside 0 to 10, including 11 and invalid
   * input, gives December.
   */
  static String getMonth(int month) {
    String name = null;
    switch (month) {
      case 0:
        name = "January";
        break;
      case 1:
        name = "February";
        break;
      case 2:
        name = "March";
        break;
      case 3:
        name = "April";
        break;
      case 4:
        name = "May";
        break;
      case 5:
        name = "June";
        break;
      case 6:
        name = "July";
        break;
      case 7:
        name = "August";
        break;
      case 8:
        name = "September";
        break;
      case 9:
        name = "October";
        break;
      case 10:
        name = "November";
        break;
      default:
        name = "December";
        break;
    }

    return name;
  }

  /**
   * Uses the same 0-based numbering and the same December fallback as getMonth.
   */
  static String getShortMonth(int month) {
    String name = null;
    switch (month) {
      case 0:
        name = "Jan";
        break;
      case 1:
        name = "Feb";
        break;
      case 2:
        name = "Mar";
        break;
      case 3:
        name = "Apr";
        break;
      case 4:
        name = "May";
        break;
      case 5:
        name = "Jun";
        break;
      case 6:
        name = "Jul";
        break;
      case 7:
        name = "Aug";
        break;
      case 8:
        name = "Sep";
        break;
      case 9:
        name = "Oct";
        break;
      case 10:
        name = "Nov";
        break;
      default:
        name = "Dec";
        break;
    }

    return name;
  }

  /**
   * Uses Calendar.DAY_OF_WEEK numbering, where 1 is Sunday. Any value outside 2 to 7 gives Sunday.
   */
  static String getDayOfWeek(int dayofWeek) {
    String name = null;
    switch (dayofWeek) {
      case 2:
        name = "Monday";
        break;
      case 3:
        name = "Tuesday";
        break;
      case 4:
        name = "Wednesday";
        break;
      case 5:
        name = "Thursday";
        break;
      case 6:
        name = "Friday";
        break;
      case 7:
        name = "Saturday";
        break;
      default:
        name = "Sunday";
        break;
    }

    return name;
  }

  /**
   * Gives, for example, "Monday June 30, 06:51 PM" in the current year. In another year the year
   * follows the comma with no space: "Monday June 30,2011 06:51 PM".
   */
  public static String getDefaultTimeFormat(long time) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time);
    StringBuffer buffer = new StringBuffer();
    buffer.append(TimeUtil.format2DayofWeekMonthDay(time));
    buffer.append(",");
    Date date = new Date(System.currentTimeMillis());
    // Both sides use the deprecated getYear, so its 1900 offset cancels out.
    if (date.getYear() != calendar.getTime().getYear()) {
      buffer.append(calendar.get(Calendar.YEAR));
    }
    buffer.append(" ").append(TimeUtil.getTimeWithAMPMFormat(time));

    return buffer.toString();
  }

  public static String getFullTimeFormat(long time) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time);
    StringBuffer buffer = new StringBuffer();
    buffer.append(getDefaultTimeFormat(time));
    // The abbreviation reflects the zone and daylight state at the present moment, not at time.
    buffer.append(" ").append(getLocalTimeZone());
    return buffer.toString();
  }

  /**
   * A name starting with "GMT+" is kept whole. Otherwise it is abbreviated to the initials of the
   * first, second and last words, so "Pacific Daylight Time" becomes "PDT". The daylight name is
   * picked while daylight time is in effect. A name with no space repeats its first
   * letter three times.
   */
  public static String getLocalTimeZone() {
    StringBuffer buffer = new StringBuffer();
    Calendar calendar = Calendar.getInstance();
    StringBuffer timezoneName = new StringBuffer();
    // The long display name comes in the default locale, so the initials depend on the device
    // language.
    String name = calendar.getTimeZone().getDisplayName(
        calendar.getTimeZone().inDaylightTime(calendar.getTime()), TimeZone.LONG);
    if (name.startsWith(TIMEZONE_GMT)) {
      timezoneName.append(name);
    } else {
      timezoneName.append(name.charAt(0)).append(
          name.charAt(name.indexOf(WHITE_SPACE) + 1));
      timezoneName.append(name
          .charAt(name.lastIndexOf(WHITE_SPACE) + 1));
    }
    buffer.append(timezoneName.toString().toUpperCase());
    return buffer.toString();
  }

  /*
   * Format time as Monday June 30
   */
  public static String format2DayofWeekMonthDay(long time) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time);
    StringBuffer buffer = new StringBuffer();
    buffer.append(getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK))).append(
        " ");
    buffer.append(getMonth(calendar.get(Calendar.MONTH)));
    // The day of the month is not padded, so the 5th prints as "June 5".
    buffer.append(" ").append(calendar.get(Calendar.DATE));
    return buffer.toString();
  }

  /*
   * Format time as Monday June 30, 2012
   */
  public static String format2DayofWeekMonthDayYear(long time) {
    StringBuffer buffer = new StringBuffer();
    buffer.append(TimeUtil.format2DayofWeekMonthDay(time))
        .append(",").append(" ");
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time);
    buffer.append(calendar.get(Calendar.YEAR));

    return buffer.toString();
  }

  /**
   * Calculates a particular n-th weekday (Mon, Tue, Sat, Sun, and so forth) of a given month.
   * {@code eg:1st Sun of Dec 2010, 2nd Mon of Dec 2010}
   * 
   * @param n stands for nth weekday
   * @param dayType ranges from 1 to 7 corresponding to sunday to saturday
   * @param year a particular Year
   * @param month month of the given year
   * @return the sequential integer that represents the day of the month that matched the passed in
             parameters
   */
  private static int getNthDay(int n, int dayType, int year, int month) {

    // Worked example: n=2 and dayType=2 (Monday) in a month starting on Wednesday (firstDayType 4)
    // gives 2 + 7 - 3 = 6. Since 4 > 2, a week is added, giving the 13th, which is the second
    // Monday.
    int dayOfMonth = dayType;
    int firstDayType = new GregorianCalendar(year, month, 1).get(Calendar.DAY_OF_WEEK);

    dayOfMonth = dayOfMonth + ((n - 1) * 7);
    dayOfMonth = dayOfMonth - (firstDayType - 1);

    // When the month starts after the wanted weekday, the first match falls in the following week,
    // so 7 is added.
    boolean isFirstSameDayAfter = firstDayType <= dayType;

    if (!isFirstSameDayAfter)
      dayOfMonth = dayOfMonth + 7;

    return dayOfMonth;
  }

  @SuppressWarnings("deprecation")
  public static boolean isToday(long time) {
    Date t1 = new Date(time);
    Date now = Calendar.getInstance().getTime();
    // The comparison is by calendar day (year, month, date) in the default zone, not by a 24-hour
    // window.
    return t1.getYear() == now.getYear() && t1.getMonth() == now.getMonth()
        && t1.getDate() == now.getDate();

  }

  public static boolean isYesterday(long time) {
    // The time is shifted by a fixed 24 hours rather than by a calendar day before the today
    // check.
    return isToday(ONE_DAY + time);

  }

  public static boolean isTomorrow(long time) {
    return isToday(time - ONE_DAY);

  }

  public static boolean isIn24Hour(long time) {
    // Any future time gives a negative difference, so it also counts as within 24 hours.
    return System.currentTimeMillis() - time < ONE_DAY;
  }

  public static int getPassedDay(long time) {
    // Division truncates toward zero, so a time less than a day in the future gives 0 and later
    // ones give negative values.
    return (int) ((System.currentTimeMillis() - time) / ONE_DAY);
  }

  public static int getPassedMonth(long time) {
    // Truncates after dividing by 30.5: 60 days gives 1 and 61 days gives 2.
    return (int) (getPassedDay(time) / 30.5);
  }

  /**
   * Compares year, month and day of month in the default zone; the time of day is ignored.
   */
  @SuppressWarnings("deprecation")
  public static boolean isSameDay(long t1, long t2) {

    Date day1 = new Date(t1);
    Date day2 = new Date(t2);
    boolean isSameYear = day1.getYear() == day2.getYear();
    boolean isSameMonth = day1.getMonth() == day2.getMonth();
    boolean isSameday = day1.getDate() == day2.getDate();

    return isSameday && isSameMonth && isSameYear;

  }

  public static String getYearMonthDayStr(long t1) {
    // The month and day are zero-padded here, unlike the "M/d/yyyy" strings built further down.
    SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
    Date curDate = new Date(t1);
    return formatter.format(curDate);
  }

  // 7/10/2012 06:51 PM
  public static String getSampleDateStr(long time) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time);
    String ret = (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DATE) + "/"
        + calendar.get(Calendar.YEAR) + " ";
    // Calendar.HOUR runs from 0 to 11, so noon and midnight both become 12, and AM_PM then decides
    // the suffix. The month and day stay unpadded while the hour and minute are padded.
    int h = calendar.get(Calendar.HOUR);
    h = h == 0 ? 12 : h;
    String hour = h >= 10 ? (h + ":") : ("0" + h + ":");
    String min = calendar.get(Calendar.MINUTE) >= 10 ? ("" + calendar.get(Calendar.MINUTE))
        : ("0" + calendar.get(Calendar.MINUTE));
    ret = ret + hour + min + " " + (calendar.get(Calendar.AM_PM) == 0 ? "AM" : "PM");
    return ret;
  }

  public static String getDate(long time) {
    // Uses a 24-hour clock, for example "2012-07-10 18:51".
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    Date curDate = new Date(time);
    return formatter.format(curDate);
  }

  public static String getFileName() {
    // A single S prints milliseconds without padding, for example "18:51:07:5".
    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss:S");
    Date curDate = new Date(System.currentTimeMillis());
    return formatter.format(curDate);
  }

  public static long getCurMonthStartTime() {
    SimpleDateFormat shortSdf = new SimpleDateFormat("yyyy-MM-dd");
    Calendar c = Calendar.getInstance();
    Date now = null;
    try {
      // Moves to the 1st of this month. The format/parse round trip through "yyyy-MM-dd" then
      // drops the time of day, giving local midnight.
      c.set(Calendar.DATE, 1);
      now = shortSdf.parse(shortSdf.format(c.getTime()));
    } catch (Exception e) {
      e.printStackTrace();
    }

    return now.getTime();
  }

  public static long getCurWeekDayStartTime() {
    SimpleDateFormat shortSdf = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat longSdf = new SimpleDateFormat("yyyy-MM-dd HH");
    Calendar c = Calendar.getInstance();
    try {
      // The first day of the week comes from the default locale's Calendar settings.
      c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
      // DateFormat.parse(String) does not need to consume the whole text, so only the date and
      // hour "00" are read. If this throws, c keeps the current time of day on the week-start
      // date.
      c.setTime(longSdf.parse(shortSdf.format(c.getTime()) + " 00:00:00"));
    } catch (Exception e) {
      e.printStackTrace();
    }

    return c.getTimeInMillis();
  }

  public static long getCurDayStartTime() {
    SimpleDateFormat shortSdf = new SimpleDateFormat("yyyy-MM-dd");
    Date now = new Date();
    try {
      // If parsing fails, the current instant is returned instead of midnight.
      now = shortSdf.parse(shortSdf.format(now));
    } catch (Exception e) {
      e.printStackTrace();
    }

    return now.getTime();
  }

  /**
   * Hours are not wrapped at 24. For example, 3,725,000 ms gives "01Hr,02Mn,05", and the seconds
   * field has no unit suffix.
   */
  public static String getTimeSec(long diff, boolean isAddSec) {
    long sec = diff / 1000;
    long min = sec / 60;
    long hour = min / 60;

    StringBuffer buffer = new StringBuffer();
    buffer.append(getValue(hour) + "Hr");
    buffer.append(",");
    buffer.append(getValue(min % 60) + "Mn");
    if (isAddSec) {
      buffer.append(",");
      buffer.append(getValue(sec % 60));
    }

    return buffer.toString();
  }

  public static String getTimeSec(long diff) {
    return getTimeSec(diff, true);
  }

  public static String getTimeMin(long diff) {
    String ret = getTimeSec(diff, false);
    // Only positive differences under one minute are replaced; a zero difference stays
    // "00Hr,00Mn".
    if (ret.equalsIgnoreCase("00Hr,00Mn") && diff > 0) {
      ret = "less than 1 min";
    }
    return ret;
  }

  /**
   * Pads to at least two digits: 0 gives "00", 7 gives "07", and 123 stays "123".
   */
  static String getValue(long value) {
    StringBuffer buffer = new StringBuffer();
    if (value == 0) {
      buffer.append("00");
    } else if (value < 10) {
      buffer.append("0");
      buffer.append(value);
    } else {
      buffer.append(value);
    }

    return buffer.toString();
  }

  public static String getTimeMin2(long diff) {
    long min = diff / 1000 / 60;
    StringBuffer buffer = new StringBuffer();
    // Exactly 60 minutes falls to the else branch and prints "60 mins". For example, 125 minutes
    // gives "2hours 5mins" and 61 minutes gives "1hour 1min " with a trailing space.
    if (min > 60) {
      long hours = min / 60;
      long mins = min % 60;
      if (hours > 1) {
        buffer.append(hours + "hours ");
      } else {
        buffer.append(hours + "hour ");
      }

      if (mins > 1) {
        buffer.append(mins + "mins");
      } else {
        buffer.append(mins + "min ");
      }
    } else {
      // Any non-zero difference under a minute, including negative ones, gives "less than 1 min".
      // For example, 1 minute gives "1 min" and 45 minutes gives "45 mins".
      if (diff == 0L) {
        buffer.append("0");
      } else if (min < 1) {
        buffer.append("less than 1 min");
      } else {
        buffer.append(min + " min");
      }

      if (min > 1) {
        buffer.append("s");
      }
    }

    return buffer.toString();
  }

  /**
   * Month is 0-based. For example, (2012, 6, 5, 18, 51) gives "06:51 PM Jul 05,2012".
   */
  public static String getDateFormat(int year, int month, int day, int hours, int mins) {
    StringBuffer ret = new StringBuffer();
    ret.append(getTimeWithAMPMFormat(hours, mins));
    ret.append(" " + getShortMonth(month));
    if (day < 10) {
      ret.append(" 0" + day);
    } else {
      ret.append(" " + day);
    }
    ret.append("," + year);
    return ret.toString();
  }

  public static String getDateFormat(long millis) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(millis);
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DATE);
    int hours = calendar.get(Calendar.HOUR_OF_DAY);
    int mins = calendar.get(Calendar.MINUTE);
    return getDateFormat(year, month, day, hours, mins);
  }

  public static long getMillis(int year, int month, int day, int hourOfDay, int mins) {

    Calendar calendar = Calendar.getInstance();
    // Calendar.set leaves MILLISECOND untouched, so the result carries the current millisecond.
    // Month is 0-based.
    calendar.set(year, month, day, hourOfDay, mins, 0);

    return calendar.getTimeInMillis();
  }

  public static String getCurrentTime() {
    return getDate(System.currentTimeMillis());
  }

  /**
   * Gives "HH:MM:SS" with hours unbounded, for example 3,725,000 ms becomes "01:02:05".
   */
  public static String getTime(long diff) {
    long sec = diff / 1000;
    long min = sec / 60;
    long hour = min / 60;

    StringBuffer buffer = new StringBuffer();
    buffer.append(getValue(hour));
    buffer.append(":");
    buffer.append(getValue(min % 60));
    buffer.append(":");
    buffer.append(getValue(sec % 60));

    return buffer.toString();
  }

  public static String getFirstDayForCurMonth() {
    Calendar calendar = Calendar.getInstance();

    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);

    // Converts the 0-based month to 1-based and leaves it unpadded, for example "7/1/2012".
    return (month + 1) + "/1/" + year;
  }

  public static String getCurDayForCurMonth() {
    Calendar calendar = Calendar.getInstance();

    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DATE);

    return (month + 1) + "/" + day + "/" + year;
  }

  public static String getNextDate() {
    Calendar calendar = Calendar.getInstance();
    // add rolls over into the next month or year, so 12/31 becomes 1/1 of the following year.
    calendar.add(Calendar.DAY_OF_YEAR, 1);
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DATE);
    return (month + 1) + "/" + day + "/" + year;
  }

  // "MM/dd/yyyy" --> boolean
  public static boolean isOver2Weeks(String date) {
    // Compares against the Sunday from getMaxCheckoutTime. Both sides carry the current time of
    // day, so the same date as that Sunday is not "after".
    return getDate(date).after(getMaxCheckoutTime());
  }

  /**
   * Expects "M/d/yyyy". Fewer than three parts throw ArrayIndexOutOfBoundsException and
   * non-numeric parts throw NumberFormatException. The lenient Calendar rolls "2/30" into March,
   * and the current hour, minute, second and millisecond are kept.
   */
  public static Date getDate(String date) {
    Calendar calendar = Calendar.getInstance();
    String[] val = date.split("/");
    int year = Integer.valueOf(val[2]);
    int month = Integer.valueOf(val[0]) - 1;
    int day = Integer.valueOf(val[1]);

    calendar.set(year, month, day);
    return calendar.getTime();
  }

  public static Date getMaxCheckoutTime() {
    Calendar date = Calendar.getInstance();
    date.setFirstDayOfWeek(Calendar.MONDAY);
    // Going back one week and then forward two nets one week ahead. With Monday as the first day,
    // setting SUNDAY then lands on the Sunday that closes that week: 11 days ahead from a
    // Wednesday and 7 from a Sunday.
    date.add(Calendar.WEEK_OF_MONTH, -1);
    date.add(Calendar.WEEK_OF_MONTH, 2);
    date.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

    return date.getTime();
  }

  public static void main(String arg[]) {
    System.out.println(getMaxCheckoutTime());
  }

  /**
   * True only when the date is strictly before the same calendar day one year ago. For example, on
   * 7/10/2012 "7/9/2011" is true and "7/10/2011" is false.
   */
  public static boolean isMorethan1Year(String date) {
    Calendar calendar = Calendar.getInstance();
    String[] val = date.split("/");
    int year = Integer.valueOf(val[2]);
    int month = Integer.valueOf(val[0]) - 1;
    int day = Integer.valueOf(val[1]);

    calendar.set(year, month, day);

    Calendar previousYear = Calendar.getInstance();
    previousYear.set(Calendar.YEAR, previousYear.get(Calendar.YEAR) - 1);

    // && binds tighter than ||, so this reads as an earlier year, or the same year with an earlier
    // month, or the same month with an earlier day.
    return (year < previousYear.get(Calendar.YEAR))
        || (year == previousYear.get(Calendar.YEAR))
        && ((month < previousYear.get(Calendar.MONTH)) || (month == previousYear
            .get(Calendar.MONTH)) && (day < previousYear.get(Calendar.DATE)));
  }

}
