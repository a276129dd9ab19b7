/*
 * Recalculates summary balances for one date on its own connection. It first deletes the
 * TSALDOCONTABLERESUMEN rows for a fixed user, terminal and company 2 on that date. It then calls
 * sp_mayorizar with that date as both start and end. An error marks the parent run as failed. The
 * finally block then calls endThread so the parent's finish can return, and closes the connection.
 */
package com.torravio.jasper.reports;

public class SaldosContablesThread extends Thread {

	private java.sql.Date date;
	private SaldosContablesRun parent;
	
	public SaldosContablesThread(SaldosContablesRun pParent,java.sql.Date pDate) {
		this.date=pDate;
		parent=pParent;
	}
	
	@SuppressWarnings("deprecation")
	public void run() {
		String sql="begin sp_mayorizar(sucursal => ?,fdesde => ?,fhasta => ?,usuario => ?,terminal => ?); end;";
		java.sql.Connection con=null;
		try {        		
			java.lang.Class.forName("oracle.jdbc.driver.OracleDriver");
			// The URL comes from the saldoscontables.url system property when it is set, otherwise
			// from the default string.
			con=java.sql.DriverManager.getConnection(System.getProperty("saldoscontables.url", "jdbc:oracle:thin:appuser/CHANGE_ME@db.example:1521:appdb"));
			
			java.util.List<Object> param1=new java.util.ArrayList<Object>();
			param1.add("1");
			param1.add("192.168.1.236");
			param1.add(this.date);
			com.torravio.jasper.SQLUtil.getInstance().executeUpdate(con, "delete TSALDOCONTABLERESUMEN where cusuario=? and cterminal=? and cpersona_compania=2 and fcontable=?", param1);
			
			// These values are bound in order to the procedure's named arguments sucursal, fdesde,
			// fhasta, usuario and terminal.
			java.util.List<Object> param=new java.util.ArrayList<Object>();
			param.add(new Long(0));
			param.add(com.torravio.jasper.Dates.getInstance().convertSring(date));
			param.add(com.torravio.jasper.Dates.getInstance().convertSring(date));
			param.add("1");
			param.add("192.168.1.236");
			com.torravio.jasper.SQLUtil.getInstance().executeProcedure(con, sql, param);
		}
		catch (Exception e) {
			parent.failed=true;
			e.printStackTrace();
		}
		finally {
			// Always report the end so the parent does not wait forever
			try {
				parent.endThread();
			}
			catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				// If the connection was never opened, con is null here and the resulting exception
				// is only printed.
				con.close();
			} 
			catch (Exception e1) {
				e1.printStackTrace();
			}			
		}
	}
	
}
