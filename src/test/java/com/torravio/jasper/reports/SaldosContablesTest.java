/*
 * Tests the SQL date filter that SaldosContables builds, and its generate run, which writes to the
 * database named by the saldoscontables.url system property.
 */
package com.torravio.jasper.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Calendar;

import org.junit.Test;

import com.torravio.jasper.SQLUtil;

public class SaldosContablesTest {

	@Test
	public void formatSQLReportDate() {
		// The filter holds six dates, one day apart, going back from the given one, each as an
		// Oracle to_date. A date not in yyyy-MM-dd yields no filter at all.
		assertEquals(" and fcontable in (to_date('2026-03-31','yyyy-mm-dd'),to_date('2026-03-30','yyyy-mm-dd'),to_date('2026-03-29','yyyy-mm-dd'),"
				+ "to_date('2026-03-28','yyyy-mm-dd'),to_date('2026-03-27','yyyy-mm-dd'),to_date('2026-03-26','yyyy-mm-dd'))",
				SaldosContables.formatSQLReportDate("2026-03-31", Calendar.DATE));
		assertEquals("", SaldosContables.formatSQLReportDate("31/03/2026", Calendar.DATE));
	}

	@Test(timeout = 30000)
	public void generate() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the database alive between generate's own connections and this
		// one.
		String url = "jdbc:standin:jdbc:h2:mem:saldos;DB_CLOSE_DELAY=-1";
		System.setProperty("saldoscontables.url", url);
		Connection con = DriverManager.getConnection(url);
		try {
			String count = "select count(distinct fcontable) || '/' || count(*) from TSALDOCONTABLERESUMEN where cusuario='1' and cpersona_compania=2";
			// Six month dates give six summary rows, one per date. A second run still counts 6/6,
			// so rerunning doesn't stack rows, and an unusable URL makes generate return false.
			assertTrue(SaldosContables.generate("2026-03-31", Calendar.MONTH));
			assertEquals("6/6", SQLUtil.getInstance().getValue(con, count, null));
			assertTrue(SaldosContables.generate("2026-03-31", Calendar.MONTH));
			assertEquals("6/6", SQLUtil.getInstance().getValue(con, count, null));
			System.setProperty("saldoscontables.url", "jdbc:none:");
			assertFalse(SaldosContables.generate("2026-03-31", Calendar.MONTH));
		} finally {
			con.close();
		}
	}

}
