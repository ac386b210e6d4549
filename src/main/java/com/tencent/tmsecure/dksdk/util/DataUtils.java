/*
 * Date helpers built on SimpleDateFormat: formatting dates and millisecond times as text, parsing
 * text back, measuring the time left until a moment, and testing whether a yyyy-MM-dd day is today
 * or yesterday. Parsers are kept per thread in ThreadLocals, because a SimpleDateFormat instance
 * must not be shared across threads. The formatting methods build a fresh instance on each call.
 */
package com.tencent.tmsecure.dksdk.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DataUtils {

	public final static String DATE_NORMAL = "yyyyMMdd";
	public final static String DATE_LONG = "yyyy-MM-dd HH:mm:ss";
	public final static String DATE_SHORT = "yyyy-MM-dd";
	public final static String MONTH_SHORT = "yyyy-MM";






	/**
	 * Parses day as yyyy-MM-dd and compares its year and day-of-year with the current ones; it is
	 * true only when both match. Unparsable text throws ParseException.
	 */
	public static boolean IsToday(String day)throws ParseException {
		Calendar c = Calendar.getInstance();
		Date date=new Date(System.currentTimeMillis());
		c.setTime(date);
		int year = c.get(Calendar.YEAR);

		c.setTime(getDateFormat().parse(day));
		int paramYear = c.get(Calendar.YEAR);

		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(System.currentTimeMillis()));
		int dateoftoday = cal.get(Calendar.DAY_OF_YEAR);//获取今天是一年中的第几天
		c.setTime(getDateFormat().parse(day));
		int dateofadd = c.get(Calendar.DAY_OF_YEAR);//获取指定日期是一年中的第几天
		int diffDay=dateofadd-dateoftoday;

		if (diffDay==0&&year == paramYear){
			return true;
		}
		return false;
	}

	/**
	 * Same test as IsToday, but the parsed day-of-year must be one less than today's within the
	 * same year. For example, today day 60 and given day 59 give diffDay -1 and true.
	 */
	public static boolean IsYesterday(String day)throws ParseException {
		Calendar c = Calendar.getInstance();
		Date date=new Date(System.currentTimeMillis());
		c.setTime(date);
		int year = c.get(Calendar.YEAR);

		c.setTime(getDateFormat().parse(day));
		int paramYear = c.get(Calendar.YEAR);

		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(System.currentTimeMillis()));
		int dateoftoday = cal.get(Calendar.DAY_OF_YEAR);//获取今天是一年中的第几天
		c.setTime(getDateFormat().parse(day));
		int dateofadd = c.get(Calendar.DAY_OF_YEAR);//获取指定日期是一年中的第几天
		int diffDay=dateofadd-dateoftoday;

		if (diffDay==-1&&year == paramYear){
			return true;
		}
		return false;
	}

	public static String dateFormat(Date date) {
		return dateFormat(date, DATE_LONG);
	}

	private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>()

	{

		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat(DATE_LONG);
		}
	};

	private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>()

	{

		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat(DATE_SHORT);
		}
	};

	private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<SimpleDateFormat>();

	/**
	 * Lazily creates this thread's yyyy-MM-dd parser with Locale.CHINA on first use and reuses it
	 * afterwards.
	 */
	public static SimpleDateFormat getDateFormat() {
		if (DateLocal.get() == null) {
			DateLocal.set(new SimpleDateFormat(DATE_SHORT, Locale.CHINA));
		}
		return DateLocal.get();
	}


	public static String getDateToString( long time){
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat(DATE_LONG);
		return sf.format(d);
	}

	public static String getNowString() {
		return dateFormat(new Date());
	}

	/**
	 * Returns milliseconds from now until endtime, given as yyyy-MM-dd HH:mm:ss, and negative once
	 * that moment has passed; a moment 90 seconds ahead gives about 90000. Unparsable text leaves
	 * diff at 0.
	 */
	@SuppressLint("SimpleDateFormat")
	public static long getTime(String endtime) {
		DateFormat sdf = new SimpleDateFormat(DATE_LONG);
		long diff = 0;
		try {
			Date now = new Date();

			Date date = sdf.parse(endtime);

			diff = date.getTime() - now.getTime();

		} catch (Exception e) {
		}
		return diff;
	}

	/**
	 * Parses yyyy-MM-dd HH:mm:ss text with this thread's dateFormater and returns null when the
	 * text does not match.
	 */
	public static Date toDate(String sdate) {
		try {
			return dateFormater.get().parse(sdate);
		} catch (ParseException e) {
			return null;
		}
	}


	/**
	 * A null date falls back to now, and a null or empty pattern falls back to DATE_LONG.
	 */
	public static String dateFormat(Date date, String format) {
		if (date == null)
			date = new Date();
		if (format == null || format.equals(""))
			format = DATE_LONG;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		return simpleDateFormat.format(date);
	}
}
