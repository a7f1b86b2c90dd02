/*
 * Formats and parses java.util.Date values with SimpleDateFormat patterns, and turns time spans
 * into display text. date2String and string2Date are the base pair; the convert helpers,
 * getTimeFileName and getNowDate all go through them. Each call builds its own SimpleDateFormat,
 * so no formatter state is shared between calls or threads. getFormatTime builds a duration string
 * from localized hour, minute and second resources, and getTimeInterval turns a Unix timestamp in
 * seconds into relative-age text.
 */
package com.ralretor.app.utils;

import android.content.Context;

import com.ralretor.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 日期工具类
 * 
 */
public class DateUtils
{
	public final static String FORMAT01 = "yyyy-MM-dd HH:mm";

	public final static String FORMAT02 = "yyyy-MM-dd HH:mm:ss";

	public final static String FORMAT03 = "yyyy-MM-dd";

	public final static String FORMAT04 = "yyyyMMddHHmmss";

	public final static String FORMAT05 = "yyyyMMdd";

	public final static String FORMAT06 = "MM月dd日";

	public final static String FORMAT07 = "MM月dd日 HH:mm";

	public final static String FORMAT08 = "yyyy.MM.dd";

	public final static String FORMAT09 = "yyyy.MM.dd HH:mm";

	public final static String FORMAT10 = "MM-dd HH:mm";

	/**
	 * 以指定的格式来格式化日期
	 * 
	 * @param date
	 * @param format
	 * @return
	 */
	public static String date2String(Date date, String format)
	{
		// A blank format or a null date throws IllegalArgumentException. An invalid pattern also
		// throws, from the SimpleDateFormat constructor, because that call sits outside the try. A
		// failure inside format is swallowed and leaves result null.
		if (StringUtils.isBlank(format) || date == null)
		{
			throw new IllegalArgumentException("param can not be null");
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String result = null;
		try
		{
			result = sdf.format(date);
		}
		catch (Exception e)
		{
		}
		return result;
	}

	public static Date string2Date(String dateString, String format)
	{
		// Unlike date2String, a string that does not match the pattern does not throw here: the
		// ParseException is printed and null is returned, so callers must check for null.
		if (StringUtils.isBlank(format) || StringUtils.isBlank(dateString))
		{
			throw new IllegalArgumentException("param can not be null");
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date;
		try
		{
			date = sdf.parse(dateString);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			date = null;
		}
		return date;
	}

	public static Date getNowDate(String format)
	{
		// Round-tripping through the pattern drops any precision the format lacks. For example,
		// FORMAT03 gives today at 00:00:00, and FORMAT01 zeroes the seconds and milliseconds.
		String dateStr = date2String(new Date(), format);
		return string2Date(dateStr, format);
	}

	/**
	 * 将{@link Date} 转为字符串
	 * 
	 * @param date
	 * @return 格式化后的字符串, date 为 null 时抛出 IllegalArgumentException
	 */
	public static String convertDateToString(Date date)
	{
		return date2String(date, FORMAT01);
	}

	public static String convertDateToFullString(Date date)
	{
		return date2String(date, FORMAT02);
	}

	public static String convertDateToSimpleString(Date date)
	{
		return date2String(date, FORMAT05);
	}

	public static String getTimeFileName()
	{
		// FORMAT04 gives a 14-digit timestamp with no separators, usable in file names but unique
		// only to the second.
		return date2String(new Date(), FORMAT04);
	}

	/**
	 * @param date 时间
	 * @param unit 时间类型
	 * @param duration 时间间隔
	 * @return 当前时间是否过期
	 */
	@Deprecated
	public static boolean checkExpire(Date date, TimeUnit unit, int duration)
	{
		long tmp = System.currentTimeMillis() - date.getTime();
		long duration1 = unit.convert(duration, TimeUnit.DAYS);
		return (tmp > duration1);
	}

	/**
	 * @param nowDate 当前时间
	 * @param nextDate 下一个时间
	 * @param unit 时间类型
	 * @param duration 时间间隔
	 * @return 两个时间的间隔超过指定间隔时返回true
	 */
	@Deprecated
	public static boolean checkExpire(Date nowDate, Date nextDate, TimeUnit unit, int duration)
	{
		long tmp = nextDate.getTime() - nowDate.getTime();
		long duration1 = unit.convert(duration, TimeUnit.DAYS);
		if (tmp <= duration1)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	public static String getFormatTime(Context context, long secondes)
	{
		// The input is treated as milliseconds: 3725000 gives hour 1, minute 2 and second 5, each
		// followed by its resource text. Parts equal to zero are skipped, so any value under 1000
		// returns an empty string.
		long hour = secondes / 1000 / 60 / 60;
		long minute = (secondes - hour * 60 * 60 * 1000) / 1000 / 60;
		long second = (secondes - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;

		StringBuffer resultBuffer = new StringBuffer("");
		if (hour > 0)
		{
			resultBuffer.append(hour).append(context.getString(R.string.hour));
		}
		if (minute > 0)
		{
			resultBuffer.append(minute).append(context.getString(R.string.minute));
		}
		if (second > 0)
		{
			resultBuffer.append(second).append(context.getString(R.string.second));
		}

		return resultBuffer.toString();
	}

	/**
	 * 获取某段时间前差值
	 * 
	 * @param second 以秒为单位的时间戳
	 * @return 描述时间差的字符串
	 */
	public static String getTimeInterval(long second)
	{
		// Null is returned when second is not positive. Otherwise second is reassigned to the
		// seconds elapsed since that timestamp, and a future timestamp falls into the 刚刚 branch.
		String interval = null;
		if (second > 0)
		{
			long current = System.currentTimeMillis() / 1000;
			second = current - second;
			if (second < 60)
			{
				if (second <= 0)
				{ // 时间差可能为零或负数
					interval = "刚刚";
				}
				else
				{
					interval = String.valueOf(second) + "秒前";
				}
			}
			else
			{
				int miniter = (int) (second / 60);
				// The thresholds use strict greater-than, so exactly 60 minutes still reads 60分钟前
				// and exactly 24 hours reads 24小时前. For example, 7200 seconds ago gives miniter
				// 120 and hour 2, so the result is 2小时前.
				if (miniter > 60)
				{
					int hour = miniter / 60;
					if (hour > 24)
					{
						int day = hour / 24;
						if (day > 30)
						{
							interval = "很久以前";
						}
						else
						{
							interval = String.valueOf(day) + "天前";
						}
					}
					else
					{
						interval = String.valueOf(hour) + "小时前";
					}
				}
				else
				{
					interval = String.valueOf(miniter) + "分钟前";
				}
			}
		}
		return interval;
	}

}
