/*
 * Stand-in for the accounting system's Oracle database, for the tests and the example only.
 * A JDBC driver for "jdbc:standin:" followed by an H2 URL: it opens that H2 database in Oracle mode
 * with the schema of stubs/oracle.sql, and turns the anonymous PL/SQL blocks that prepareCall gets
 * into the JDBC calls H2 runs. The PL/SQL routines are the static methods below: they record their
 * call in STANDIN_CALLS and return their arguments.
 */
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleStandinDriver implements Driver {
	private static final String PREFIX = "jdbc:standin:";
	private static final Pattern BLOCK = Pattern.compile("(?is)\\s*begin\\s*(\\?\\s*:=)?\\s*([\\w.]+)\\s*\\((.*)\\)\\s*;\\s*end;\\s*");

	static {
		try {
			DriverManager.registerDriver(new OracleStandinDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String pUrl, Properties pInfo) throws SQLException {
		if (!acceptsURL(pUrl)) {
			return null;
		}
		Connection con = DriverManager.getConnection(pUrl.substring(PREFIX.length()) + ";MODE=Oracle;INIT=RUNSCRIPT FROM 'classpath:oracle.sql'");
		return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class }, (proxy, method, args) -> {
			if (method.getName().equals("prepareCall")) {
				args[0] = toJdbcCall((String) args[0]);
			}
			try {
				return method.invoke(con, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
	}

	// "begin ?:=pkg.f(a => ?, b => ?); end;" becomes "{? = call pkg.f(?, ?)}"; other text is left as it is
	private static String toJdbcCall(String pSql) {
		Matcher m = BLOCK.matcher(pSql);
		// Any other PL/SQL block goes to H2 unchanged, unlike Oracle, which would run it.
		if (!m.matches()) {
			return pSql;
		}
		// Names in "a => ?" are dropped and arguments bind by position, unlike Oracle, which
		// matches them by name.
		return "{" + (m.group(1) == null ? "" : "? = ") + "call " + m.group(2) + "(" + m.group(3).replaceAll("\\w+\\s*=>", "") + ")}";
	}

	public static String generaindices(Connection pCon, String pSucursal, String pFDesde, String pReporte, String pNumeroPeriodo, String pFrecuencia) throws SQLException {
		return record(pCon, "GENERAINDICES", pSucursal, pFDesde, pReporte, pNumeroPeriodo, pFrecuencia);
	}

	public static String obtenerfechas(Connection pCon, String pFDesde, String pNumeroPeriodo, String pFrecuencia) throws SQLException {
		return record(pCon, "OBTENERFECHAS", pFDesde, pNumeroPeriodo, pFrecuencia);
	}

	public static String obtenerfechasevolucion(Connection pCon, String pFDesde, String pNumeroPeriodo, String pFrecuencia) throws SQLException {
		return record(pCon, "OBTENERFECHASEVOLUCION", pFDesde, pNumeroPeriodo, pFrecuencia);
	}

	public static void regeneraindices(Connection pCon, String pFReferencia) throws SQLException {
		record(pCon, "REGENERAINDICES", pFReferencia);
	}

	public static void sp_mayorizar(Connection pCon, String pSucursal, String pFDesde, String pFHasta, String pUsuario, String pTerminal) throws SQLException {
		record(pCon, "SP_MAYORIZAR", pSucursal, pFDesde, pFHasta, pUsuario, pTerminal);
		insert(pCon, "insert into TSALDOCONTABLERESUMEN (CUSUARIO, CTERMINAL, CPERSONA_COMPANIA, FCONTABLE) values (?, ?, 2, to_date(?, 'yyyy-mm-dd'))", pUsuario, pTerminal, pFDesde);
	}

	private static String record(Connection pCon, String pName, String... pArgs) throws SQLException {
		String args = String.join(",", pArgs);
		insert(pCon, "insert into STANDIN_CALLS (NAME, ARGS) values (?, ?)", pName, args);
		return args;
	}

	private static void insert(Connection pCon, String pSql, String... pValues) throws SQLException {
		PreparedStatement prep = pCon.prepareStatement(pSql);
		try {
			for (int i = 0; i < pValues.length; i++) {
				prep.setString(i + 1, pValues[i]);
			}
			prep.executeUpdate();
		} finally {
			prep.close();
		}
	}

	@Override
	public boolean acceptsURL(String pUrl) {
		return pUrl.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String pUrl, Properties pInfo) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() {
		return Logger.getLogger(getClass().getName());
	}
}
