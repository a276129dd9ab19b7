/*
 * Tests Accounting, SQLUtil and Index against the jdbc:standin: driver, which opens H2 in Oracle
 * mode and logs each PL/SQL routine call in STANDIN_CALLS. Each test uses the report connection
 * from open(). The index test also seeds the jdbc/jasperserver repository so one report is sent to
 * a second database, then reads what each database logged.
 */
package com.torravio.jasper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Accounting, SQLUtil and Index on the stand-in Oracle database and JasperReports Server repository (stubs/)
public class DatabaseTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps this in-memory database alive after Index closes its own connection,
	 * so the test can reopen it and read the logged calls.
	 */
	private static final String WRITER_URL = "jdbc:standin:jdbc:h2:mem:writer;DB_CLOSE_DELAY=-1";

	private Connection con;
	private SQLUtil util;

	@Before
	public void open() throws Exception {
		// With no DB_CLOSE_DELAY, H2 drops this in-memory database once close() releases the
		// connection, so rows inserted by one test don't reach the next.
		con = DriverManager.getConnection("jdbc:standin:jdbc:h2:mem:report", "appuser", "x");
		util = SQLUtil.getInstance();
	}

	@After
	public void close() throws Exception {
		con.close();
	}

	/**
	 * Joins the arguments of every logged call to pName with ';'. Each call's own arguments are
	 * comma-joined, and when there is no call the result is null.
	 */
	private Object calls(Connection pCon, String pName) {
		return util.getValue(pCon, "select listagg(args, ';') from standin_calls where name=?", Arrays.asList((Object) pName));
	}

	@Test
	public void accounting() throws Exception {
		assertTrue(util.executeUpdate(con, "insert into TSALDOSMONEDAOFICIAL (CCUENTA, CODIGOCONTABLE, CPERIODO, SALDO89, SALDO90) values ('1', '1101', '2026', ?, 9)",
				Arrays.asList((Object) new BigDecimal("100.50"))));
		util.executeUpdate(con, "insert into TSALDOSMONEDAOFICIAL (CCUENTA, CODIGOCONTABLE, CPERIODO, SALDO89) values ('1', '1101', '2026', 20)", null);
		Accounting accounting = Accounting.getInstance();
		// For 2026-03-31 the balance is SALDO89 summed over both rows, 100.50 + 20 = 120.50, with
		// SALDO90's 9 left out. January 1 and account 2 find nothing and give ZERO, not null.
		assertEquals(new BigDecimal("120.50"), accounting.getBalanceByDate(con, "1", "1101", Dates.stringToDate("2026-03-31")));
		assertEquals(BigDecimal.ZERO, accounting.getBalanceByDate(con, "1", "1101", Dates.stringToDate("2026-01-01")));
		assertEquals(BigDecimal.ZERO, accounting.getBalanceByDate(con, "2", "1101", Dates.stringToDate("2026-03-31")));

		util.executeUpdate(con, "insert into TCUENTACONTABLEMAPEO values ('1101', '1.1.01')", null);
		// A mapped code returns its plan code, and an unmapped code comes back unchanged.
		assertEquals("1.1.01", accounting.mapAccountingCode(con, "1101"));
		assertEquals("2101", accounting.mapAccountingCode(con, "2101"));
	}

	@Test
	public void sqlUtil() throws Exception {
		assertTrue(util.executeUpdate(con, "insert into TCUENTACONTABLEMAPEO values (?, ?)", util.getParameters(new Object[] { "3101", "3.1.01" })));
		assertEquals("3.1.01", util.getValue(con, "select codigocontableplan from TCUENTACONTABLEMAPEO where codigocontable=?", Arrays.asList((Object) "3101")));
		// The driver rewrites the named-argument block into a JDBC call, so the recorded arguments
		// are just the bound date.
		assertTrue(util.executeProcedure(con, "begin pkg_indices.regeneraindices( freferencia => ?); end;", Arrays.asList((Object) "2026-03-31")));
		assertEquals("2026-03-31", calls(con, "REGENERAINDICES"));
		// A missing table is reported as false or null rather than as an exception.
		assertFalse(util.executeUpdate(con, "delete TNOEXISTE", null));
		assertNull(util.getValue(con, "select x from TNOEXISTE", null));
		assertEquals("texto largo", util.clob2String((Clob) util.getValue(con, "select cast('texto largo' as clob) from dual", null)));
	}

	@Test
	public void index() throws Exception {
		Connection repository = ((DataSource) new InitialContext().lookup("jdbc/jasperserver")).getConnection();
		try {
			// These rows tie report 'saldos' through unit 1 to data source 7, whose URL is
			// WRITER_URL.
			util.executeUpdate(repository, "merge into JIRESOURCE values (1, 'saldos')", null);
			util.executeUpdate(repository, "merge into JIREPORTUNIT values (1, 7)", null);
			util.executeUpdate(repository, "merge into JIJDBCDATASOURCE values (7, 'oracle.jdbc.OracleDriver', 'appuser', 'x', ?)", Arrays.asList((Object) WRITER_URL));
		} finally {
			repository.close();
		}
		// For 'saldos', Index runs the routine on a connection to that data source instead of on
		// con. The call is therefore logged in the writer database, while con stays open and logs
		// nothing.
		assertEquals("1,2026-03-31,5,6,3", Index.generateIndex("saldos", con, 1, "2026-03-31", 5, 6, 3));
		assertEquals("", Index.reGenerateIndex("saldos", con, "2026-02-28"));
		Connection writer = DriverManager.getConnection(WRITER_URL);
		try {
			assertEquals("1,2026-03-31,5,6,3", calls(writer, "GENERAINDICES"));
			assertEquals("2026-02-28", calls(writer, "REGENERAINDICES"));
		} finally {
			writer.close();
		}
		assertFalse(con.isClosed());
		assertNull(calls(con, "GENERAINDICES"));

		// 'otro' has no repository entry, so the routine runs on con itself.
		assertEquals("2,2026-01-31,1,2,3", Index.generateIndex("otro", con, 2, "2026-01-31", 1, 2, 3));
		assertEquals("2,2026-01-31,1,2,3", calls(con, "GENERAINDICES"));
		// These return the routine's result, which here is its comma-joined arguments.
		assertEquals("2026-03-31,6,3", Index.obtenerFechas(con, "2026-03-31", 6, 3));
		assertEquals("2026-03-31,12,1", Index.obtenerFechasEvolucion(con, "2026-03-31", 12, 1));
	}

}
