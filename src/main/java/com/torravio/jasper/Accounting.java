/*
 * Reads balances and account-code mappings through a JDBC connection the caller supplies and keeps
 * open. getBalanceByDate uses the day of the year from Dates to choose which saldoN column to sum,
 * and it closes its statement through SQLUtil. mapAccountingCode turns a code into its plan code
 * and falls back to the input code. Both methods are on a single shared instance.
 */
package com.torravio.jasper;

import com.torravio.common.helper.FormatDates;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;

public final class Accounting {
	private static Accounting instance = null;

	/**
	 * The check runs inside the class lock, so concurrent first calls still create only one
	 * instance.
	 */
	public static Accounting getInstance() {
		synchronized (Accounting.class) {
			if (instance == null) {
				instance = new Accounting();
			}
		}
		return instance;
	}

	private Accounting() {
		super();
	}

	public BigDecimal getBalanceByDate(Connection pCon, String pAux, String pAccountingCode, java.sql.Date pDate) throws Exception {
		String sql = "select sum(saldo{0}) from TSALDOSMONEDAOFICIAL a where a.CCUENTA=? and a.CODIGOCONTABLE=? and a.CPERIODO=?";
		String period = FormatDates.formatYear(pDate);
		int day = Dates.getInstance().getDateDayNumber(pDate);
		// The column holds the balance up to the previous day. A date that is day 32 of its year
		// (1 February) reads saldo31, and 1 January gives 0 and returns zero without running a
		// query.
		day = day -1;
		if (day == 0) {
			return BigDecimal.ZERO;
		}
		// The day number is at most 366, so MessageFormat adds no grouping separator, and the
		// result is a plain column name such as saldo31.
		sql = MessageFormat.format(sql, day);
		PreparedStatement prep = null;
		ResultSet rst = null;
		BigDecimal data = BigDecimal.ZERO;
		try {
			prep = pCon.prepareStatement(sql);
			prep.setString(1, pAux);
			prep.setString(2, pAccountingCode);
			prep.setString(3, period);
			rst = prep.executeQuery();
			if (rst.next()) {
				data = rst.getBigDecimal(1);
			}
		} finally {
			SQLUtil.getInstance().closeResultSet(rst);
			SQLUtil.getInstance().closePreparedStatement(prep);
		}
		// Summing no matching rows yields SQL NULL, and that becomes zero here.
		return (data == null ? BigDecimal.ZERO : data);
	}

	public String mapAccountingCode(Connection pCon, String pAccountingCode) {
		String sql = "select m.codigocontableplan from tcuentacontablemapeo m where m.codigocontable=?";
		PreparedStatement prep = null;
		ResultSet rst = null;
		String data = null;
		try {
			prep = pCon.prepareStatement(sql);
			prep.setString(1, pAccountingCode);
			rst = prep.executeQuery();
			if (rst.next()) {
				data = rst.getString(1);
			} else {
				// When the code has no mapping row, the code is returned unchanged.
				data = pAccountingCode;
			}
		} catch (Exception e) {
			// Any database error also falls back to the input code, so this method never throws.
			data = pAccountingCode;
		} finally {
			try {
				rst.close();
			} catch (Exception e) {
			}
			try {
				prep.close();
			} catch (Exception e) {
			}
		}
		return data;
	}

}
