/*
 * Formats a date as its year (2026) or as year and month (202603), building a new SimpleDateFormat
 * on each call.
 */
package com.torravio.common.helper;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class FormatDates {

	public static String formatYear(Date pDate) {
		return new SimpleDateFormat("yyyy").format(pDate);
	}

	public static String formatFPartition(Date pDate) {
		return new SimpleDateFormat("yyyyMM").format(pDate);
	}

}
