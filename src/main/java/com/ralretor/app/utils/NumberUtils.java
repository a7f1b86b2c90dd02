package com.ralretor.app.utils;

import java.math.BigDecimal;

public class NumberUtils
{
	public static int string2int(String num, int defaultValue)
	{
		// Surrounding spaces or out-of-range values also fail parsing and return defaultValue.
		if (StringUtils.isBlank(num))
		{
			return defaultValue;
		}
		else
		{
			try
			{
				return Integer.valueOf(num);
			}
			catch (Exception e)
			{
			}
		}
		return defaultValue;
	}

	public static long string2lnt(String num, long defaultValue)
	{
		if (StringUtils.isBlank(num))
		{
			return defaultValue;
		}
		else
		{
			try
			{
				return Long.valueOf(num);
			}
			catch (Exception e)
			{
			}
		}
		return defaultValue;
	}

	/**
	 * 例如保留两位小数点
	 * 
	 * @param dotNumber 保留小数点位数
	 * @param number 原值
	 * @return 结果
	 */
	public static float doubleSetScale(int dotNumber, float number)
	{
		// Float.toString gives the shortest decimal form of the float, so 1.005f rounds to
		// 1.01 at two places.
		BigDecimal b = new BigDecimal(Float.toString(number));
		float f = b.setScale(dotNumber, BigDecimal.ROUND_HALF_UP).floatValue();
		return f;
	}

}
