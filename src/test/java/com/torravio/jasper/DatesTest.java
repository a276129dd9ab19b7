/*
 * Tests Dates: conversions between yyyy-MM-dd strings and java.sql.Date, custom formats, calendar
 * stepping, month ends, and the list of yyyyMM partitions between two dates.
 */
package com.torravio.jasper;

import static org.junit.Assert.assertEquals;

import java.sql.Date;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

public class DatesTest {

	private final Dates dates;

	public DatesTest() throws Exception {
		dates = Dates.getInstance();
	}

	@Test
	public void conversionsAndFormats() throws Exception {
		// The US locale makes the month abbreviation come out as Mar.
		Locale.setDefault(Locale.US);
		Date d = dates.convertDate("2026-03-31");
		assertEquals("2026-03-31", dates.convertSring(d));
		assertEquals(d, Dates.stringToDate("2026-03-31"));
		assertEquals(d, Dates.stringToSQLDate("2026-03-31"));
		assertEquals(d, Dates.stringToDate("31/03/2026", "dd/MM/yyyy"));
		assertEquals("31/03/26", Dates.formatDates("2026-03-31", "dd/MM/yy"));
		assertEquals("31-Mar-2026", Dates.MonthInLetters("2026-03-31"));
		// Adding a month to March 31 clamps to April 30. March 31 is day 31 + 28 + 31 = 90 of
		// 2026.
		assertEquals("2026-04-30", dates.convertSring(dates.modify(d, Calendar.MONTH, 1)));
		assertEquals(Integer.valueOf(90), dates.getDateDayNumber(d));
	}

	@Test
	public void periods() throws Exception {
		// The start date is the first of the six entries, and each month step lands on a month
		// end: 2026-01-31 follows 2026-02-28, not 2026-01-28.
		assertEquals("[2026-03-31, 2026-02-28, 2026-01-31, 2025-12-31, 2025-11-30, 2025-10-31]",
				dates.getDates(dates.convertDate("2026-03-31"), Calendar.MONTH, 6).toString());
		// Day steps cross back into February, and the 2024 case lands on the leap day.
		assertEquals("[2026-03-02, 2026-03-01, 2026-02-28]",
				dates.getDates(dates.convertDate("2026-03-02"), Calendar.DATE, 3).toString());
		assertEquals(dates.convertDate("2024-02-29"), Dates.UltimoDiaMes(dates.convertDate("2024-02-10")));
		assertEquals(dates.convertDate("2026-02-28"), Dates.UltimoDiaMesAnterior(dates.convertDate("2026-03-15")));
		// Both month-end calls get the same date object and must leave it unchanged.
		Date held = dates.convertDate("2026-01-15");
		assertEquals(dates.convertDate("2025-12-31"), Dates.UltimoDiaMesAnterior(held));
		assertEquals(dates.convertDate("2026-01-31"), Dates.UltimoDiaMes(held));
		assertEquals(dates.convertDate("2026-01-15"), held);
	}

	@Test(timeout = 5000)
	public void fparticion() throws Exception {
		// The months of both ends are included, so dates one day apart give two partitions and a
		// whole year gives twelve. The timeout ends a stepping loop that never reaches the end
		// date.
		assertEquals("'202603','202604'", dates.getFparticion(dates.convertDate("2026-03-31"), dates.convertDate("2026-04-01")));
		assertEquals(12, dates.getFparticion(dates.convertDate("2026-01-01"), dates.convertDate("2026-12-31")).split(",").length);
		assertEquals("'202511','202512','202601','202602'",
				dates.getFparticion(dates.convertDate("2025-11-01"), dates.convertDate("2026-02-28")));
	}

}
