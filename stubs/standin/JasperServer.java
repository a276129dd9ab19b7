/*
 * Stand-in for JasperReports Server, for the example only: it opens the stand-in database, loads
 * example/saldos.sql, then compiles and fills example/saldos.jrxml and exports it to PDF.
 * Usage: standin.JasperServer FECHA(yyyy-MM-dd) OUTPUT.pdf
 */
package standin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

public class JasperServer {

	public static JasperPrint fill(String pFecha) throws Exception {
		Connection con = DriverManager.getConnection("jdbc:standin:jdbc:h2:mem:example");
		try {
			con.createStatement().execute("RUNSCRIPT FROM 'example/saldos.sql'");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("FECHA", pFecha);
			return JasperFillManager.fillReport(JasperCompileManager.compileReport("example/saldos.jrxml"), params, con);
		} finally {
			con.close();
		}
	}

	public static void main(String[] pArgs) throws Exception {
		JasperExportManager.exportReportToPdfFile(fill(pArgs[0]), pArgs[1]);
	}
}
