/*
 * Collects JDBC and text helpers on a single shared instance. The statement helpers bind
 * parameters by position in list order, log and report failure instead of throwing, and always
 * close the statement. The close helpers ignore every error, including a null argument. The string
 * helpers build optional in and not-in clauses, pad text to a fixed width with spaces, and turn a
 * decimal string into a zero-padded digit string.
 */
package com.torravio.jasper;

import com.torravio.common.BeanManager;
import com.torravio.common.logger.TorravioLogger;

import java.io.File;
import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public final class SQLUtil {
	private static SQLUtil instance = null;

	public static SQLUtil getInstance() throws Exception {
		synchronized (SQLUtil.class) {
			if (instance == null) {
				instance = new SQLUtil();
			}
		}
		return instance;
	}

	private SQLUtil() {
		super();
	}

	public String clob2String(Clob clob) throws Exception {
		// Holding the class lock means only one CLOB is read at a time across all threads.
		synchronized (SQLUtil.class) {
			InputStream in = clob.getAsciiStream();
			String data = "";
			int car = 0;
			byte[] b = new byte[999];
			try {
				do {
					car = in.read(b);
					if (car > 0) {
						// Each block of up to 999 bytes is decoded on its own with the platform
						// default charset.
						data = data + new String(b, 0, car);
					}
				} while (car > 0);
			} finally {
				in.close();
			}
			return data;
		}
	}

	public void closePreparedStatement(PreparedStatement pPrepared) {
		try {
			pPrepared.close();
		} catch (Exception e) {
			
		}
	}

	public void closeResultSet(ResultSet pResult) {
		try {
			pResult.close();
		} catch (Exception e) {
			
		}
	}

	/**
	 * Returns true only when execute finishes. Any failure is logged and gives false.
	 */
	public boolean executeProcedure(Connection pCon, String pProcedure, List<Object> pParameters) {
		CallableStatement call = null;
		try {
			call = pCon.prepareCall(pProcedure);
			if (pParameters != null) {
				for (int i = 0; i < pParameters.size(); i++) {
					call.setObject(i + 1, pParameters.get(i));
				}
			}
			call.execute();
		} catch (Exception e) {
			TorravioLogger.getLogger().error(e);
			return false;
		} finally {
			try {
				call.close();
			} catch (Exception e) {
			}
		}
		return true;
	}

	public boolean executeUpdate(Connection pCon, String pUpdate, List<Object> pParameters) {
		PreparedStatement call = null;
		try {
			call = pCon.prepareStatement(pUpdate);
			if (pParameters != null) {
				for (int i = 0; i < pParameters.size(); i++) {
					call.setObject(i + 1, pParameters.get(i));
				}
			}
			// The update count is discarded, and no commit is done here.
			call.executeUpdate();
		} catch (Exception e) {
			TorravioLogger.getLogger().error(e);
			return false;
		} finally {
			try {
				call.close();
			} catch (Exception e) {
			}
		}
		return true;
	}
	/**
	 * Returns the path to pImage if that file exists, and otherwise the path to noimage.jpg in the
	 * same directory.
	 */
	public String findImage(String pPath,String pImage){
		File f;
		try {
			f = new File(pPath+"/"+pImage);
			if (f.exists()){
			     return pPath+"/"+pImage;
			}else{
				return pPath+"/noimage.jpg";
			}
		} catch (Exception e) {
			 return pPath+"/noimage.jpg";
		}
		
		
		
	}
	/**
	 * Copies the array into a list in order. A null array throws inside the try, and the method
	 * returns null.
	 */
	public List<Object> getParameters(Object[] pObject) {
		try {
			List<Object> l = new ArrayList<Object>();
			for (Object obj : pObject) {
				l.add(obj);
			}
			return l;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns the first column of the first row, or null when there is no row or the query fails.
	 */
	public Object getValue(Connection pCon, String pSql, List<Object> pParameters) {
		PreparedStatement call = null;
		ResultSet rs = null;
		Object data = null;
		try {
			call = pCon.prepareStatement(pSql);
			if (pParameters != null) {
				for (int i = 0; i < pParameters.size(); i++) {
					call.setObject(i + 1, pParameters.get(i));
				}
			}
			rs = call.executeQuery();
			if (rs.next()) {
				data = rs.getObject(1);
			}
		} catch (Exception e) {
			TorravioLogger.getLogger().error(e);
			// The finally block still closes the result set and statement before this value is
			// returned.
			return data;
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
			}
			try {
				call.close();
			} catch (Exception e) {
			}
		}
		return data;
	}

	/**
	 * Blank or null input gives an empty string, so the filter is dropped. in(true, "a.x", "1,2")
	 * gives " and a.x in (1,2) ", with pValue inserted as written.
	 */
	public String in(boolean pAnd, String pProperty, String pValue) {
		if (pValue != null && pValue.trim().compareTo("") != 0) {
			return (pAnd ? " and " : " where ") + pProperty + " in (" + pValue + ") ";
		}
		return "";
	}

	public String notIn(boolean pAnd, String pProperty, String pValue) {
		if (pValue != null && pValue.trim().compareTo("") != 0) {
			return (pAnd ? " and " : " where ") + pProperty + " not in (" + pValue + ") ";
		}
		return "";
	}
	/**
	 * Pads the text on the right with spaces up to length, so "ab" with 5 gives "ab   ". Longer
	 * text is not cut, and null starts as a single space.
	 */
	public String fillFields (Object field,int length){
		String fieldFill;
		if(field==null){
			fieldFill=" ";
		}
		else{
		fieldFill=(String)BeanManager.convertObject(field,String.class);
		}
		length=length-fieldFill.length();
		for(int i=0;i<length;i++){
			fieldFill+=" ";
		}
		return fieldFill;
	}
	
	/**
	 * Left-pads the integer part with zeros to four digits and appends the decimals with the point
	 * removed. "12.5" gives "001250" and "3" gives "000300". An integer part of four or more
	 * digits is kept as it is.
	 */
	public String fillNumbers(String num){
		String enteros=null;
		String decimales=null;
		int punto=num.indexOf('.');
		if(punto!=-1)
		{
		    enteros=num.substring(0,punto);
		    decimales=num.substring(punto+1,num.length());
		}
		else
		{
			enteros=num;
			decimales="00";
		}
		
		if(enteros.length()<4){
			int lon=4-enteros.length();
			for(int i=0;i<lon;i++){
				enteros="0"+enteros;
			}
		}
		
		if(decimales.compareTo("00")!=0){
			// A decimal part that is not "00" and not two digits long gets one trailing zero.
			if(decimales.length()!=2){
				decimales+="0";
			}
		}
		return enteros+decimales;
	}

}
