/*
 * Formats the current time, or a millisecond timestamp, in the device's default time zone. A new
 * SimpleDateFormat is made on each call, so no formatter is shared between threads.
 */
package com.quarinor.nuenue.unti;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化。
 */
public final class DateUtil {

	/** 当前时间，用作“更新时间”文字 */
	public static String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** 把毫秒时间按 pattern 格式化（本机时区） */
	public static String formatGMTUnixTime(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}
