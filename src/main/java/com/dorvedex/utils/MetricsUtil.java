package com.dorvedex.utils;

import android.content.Context;

import java.math.BigDecimal;

/**
 * Android Util
 * 
 */
public class MetricsUtil {
	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 * dip(device independent pixels 设备独立像素)
	 */
	public static int px2dip(Context context, int pxValue) {
		// Rounds half away from zero: 10 px at density 1.5 is 6.67 + 0.5, giving 7; -10 px gives
		// -7.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + (pxValue >= 0 ? 0.5f : -0.5f));
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 * dip(device independent pixels 设备独立像素)
	 */
	public static int dip2px(Context context, int dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// 3 dip at density 1.5 is 4.5 + 0.5, giving 5 px.
		return (int) (dipValue * scale + (dipValue >= 0 ? 0.5f : -0.5f));
	}

	/**
	 * 提供(相对)精确的计算功能
	 * @param tmp1  数1
	 * @param tmp2  数2
	 * @param code  运算符
	 * @return double 结果
	 */
	public static double valueCount(double tmp1, double tmp2, String code) {
		// Double.toString keeps the short decimal form, so 0.1 + 0.2 gives 0.3.
		BigDecimal b1 = new BigDecimal(Double.toString(tmp1));
		BigDecimal b2 = new BigDecimal(Double.toString(tmp2));
		if ("-".equals(code)) {
			return b1.subtract(b2).doubleValue();
		} else if ("+".equals(code)) {
			return b1.add(b2).doubleValue();
		} else if ("*".equals(code)) {
			return b1.multiply(b2).doubleValue();
		} else if ("/".equals(code)) {
			// Quotient is rounded to 2 decimals half up, e.g. 1 / 3 gives 0.33; a zero divisor
			// throws ArithmeticException.
			return b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		// Any operator other than - + * / yields 0.
		return 0d;
	}
}
