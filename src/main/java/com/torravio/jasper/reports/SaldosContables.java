/*
 * Static entry points: one builds an SQL filter on fcontable from a date and frequency, the other
 * runs the per-date recalculation for the same dates.
 */
package com.torravio.jasper.reports;

public class SaldosContables {
	
	
	public static String formatSQLReportDate(String pDate,int pFreq) {
		String data="";
		try {
			java.sql.Date date=com.torravio.jasper.Dates.getInstance().convertDate(pDate);
			java.util.List l=com.torravio.jasper.Dates.getInstance().getDates(date, pFreq, 6);
			data=" and fcontable in (";
			for (int i=0;i<l.size();i++) {
				java.sql.Date d=(java.sql.Date)l.get(i);
				data+=(i==0?"":",")+"to_date('"+com.torravio.jasper.Dates.getInstance().convertSring(d)+"','yyyy-mm-dd')";			
			}
			// An empty date list or any exception yields "", so callers append nothing.
			if (l.size()>0) data+=")";
			else data="";
		}
		catch (Exception e) {
			data="";
			e.printStackTrace();
		}
		return data;
	}

	public static boolean generate(String pDate,int pFreq) throws Exception {
		com.torravio.jasper.reports.SaldosContablesRun run=new com.torravio.jasper.reports.SaldosContablesRun(pDate,pFreq);
		return run.execute();
	}
	
}
