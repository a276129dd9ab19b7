/*
 * Calls functions and procedures of the database package pkg_indices through JDBC
 * CallableStatements to generate or regenerate indices and to get lists of dates. Generation and
 * regeneration first use getNonReadOnlyConnection, which looks up the JDBC data source registered
 * for the named report in the jasperserver repository (found through JNDI) and opens a connection
 * to it. If that lookup fails or finds nothing, the caller's connection is used. Errors are
 * printed, not thrown, and show up as a null result or a message string.
 */
package com.torravio.jasper;

import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.naming.Context;
import javax.naming.InitialContext;

public class Index {

    /**
     * Returns the VARCHAR the package function returns, or null if any step fails.
     */
    public static String generateIndex(String pReportName,Connection pCon, Integer pSucursal, String pFDesde, 
    		Integer pReporte, Integer pNumeroPeriodo, Integer pFrecuencia)
    {
        String sql="begin   ?:=pkg_indices.generaindices(sucursal => ?,\n"+
                   "                            fdesde => ?,\n"+
                   "                            reporte => ?,\n"+
                   "                            numeroperido => ?,\n"+
                   "                            frecuencia => ?); end;";
        CallableStatement prep=null;
		String result=null;
		Connection con=pCon;
		try
		{
			con=getNonReadOnlyConnection(pCon,pReportName);
			prep=con.prepareCall(sql);
			prep.registerOutParameter(1,java.sql.Types.VARCHAR);
			prep.setInt(2, pSucursal);
			prep.setString(3, pFDesde);
			prep.setInt(4, pReporte);
			prep.setInt(5, pNumeroPeriodo);
			prep.setInt(6, pFrecuencia);
			prep.execute();
			result=prep.getString(1);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				prep.close();
			}
			catch(Exception e)
			{}
			try
			{
				// Only a connection opened by getNonReadOnlyConnection is closed. The caller's
				// pCon stays open and remains theirs to manage.
				if(con!=pCon)
				{
					con.close();
				}
			}
			catch(Exception e)
			{}
		}
		
		return result;
    }
    
    /**
     * Reads the report's data source row from the repository: the driver class is loaded by name,
     * the URL is read from the CLOB in column 4, and a new DriverManager connection is opened with
     * the user name and password columns. With no row it returns pCon. If the subquery finds more
     * than one data source, the database raises an error, and the catch returns pCon.
     */
    private static Connection getNonReadOnlyConnection(Connection pCon,String pReportName)
    {
    	String sql="select driver, username, password, connectionurl\n"+
    			"  from jijdbcdatasource\n"+
    			" where id =\n"+
    			"       (select distinct reportdatasource\n"+
    			"          from jireportunit\n"+
    			"         where id in (select id from jiresource where name = ?))";
    	Connection con=null;
    	Connection res=pCon;
    	PreparedStatement prep=null;
    	ResultSet rst=null;
    	try
    	{
    		Context ctx=new InitialContext();
    		javax.sql.DataSource ds=(javax.sql.DataSource)ctx.lookup("jdbc/jasperserver");
    		con=ds.getConnection();
    		prep=con.prepareStatement(sql);
    		prep.setString(1, pReportName);
    		rst=prep.executeQuery();
    		if(rst.next())
    		{
        		Class.forName(rst.getString(1));
    			Clob c1=rst.getClob(4);
    			InputStream in=c1.getAsciiStream();
    			String url="";
    			int car=0;
    			// The CLOB's ASCII stream is read in blocks of up to 9999 bytes, decoded with the
    			// platform default charset and joined until read returns -1.
    			byte[] b=new byte[9999];
    			do
    			{
    				car=in.read(b);
    				if(car>0)
    				{
    					url=url+new String(b,0,car);
    				}
    			}
    			while(car>0);
    			in.close();
    			res=DriverManager.getConnection(url, rst.getString(2), rst.getString(3));
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		// The finally block still runs before this return, so the repository connection is
    		// closed.
    		return pCon;
    	}
    	finally
    	{
    		try
    		{
    			rst.close();
    		}
    		catch(Exception e)
    		{}
    		try
    		{
    			prep.close();
    		}
    		catch(Exception e)
    		{}
    		try
    		{
    			// Only the repository connection is closed here. The connection returned in res
    			// belongs to the caller, who must close it.
    			con.close();
    		}
    		catch(Exception e)
    		{}
    	}
    	return res;
    }
    
    /**
     * Runs pkg_indices.obtenerfechas on the caller's connection and returns its VARCHAR result, or
     * null on any error. The connection is left open.
     */
    public static String obtenerFechas(Connection pCon, String pFDesde,  
    		Integer pNumeroPeriodo, Integer pFrecuencia)
    {
        String sql="begin   ?:=pkg_indices.obtenerfechas(fdesde => ?,\n"+
                   "                            numeroperido => ?,\n"+
                   "                            frecuencia => ?); end;";
        CallableStatement prep=null;
		String result=null;
		try
		{
			prep=pCon.prepareCall(sql);
			prep.registerOutParameter(1,java.sql.Types.VARCHAR);
			prep.setString(2, pFDesde);
			prep.setInt(3, pNumeroPeriodo);
			prep.setInt(4, pFrecuencia);
			prep.execute();
			
			result=prep.getString(1);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				prep.close();
			}
			catch(Exception e)
			{}
		}
		
		return result;
    }
    
    /**
     * Does the same as obtenerFechas but calls obtenerfechasEvolucion.
     */
    public static String obtenerFechasEvolucion(Connection pCon, String pFDesde,  
    		Integer pNumeroPeriodo, Integer pFrecuencia)
    {
        String sql="begin   ?:=pkg_indices.obtenerfechasEvolucion(fdesde => ?,\n"+
                   "                            numeroperido => ?,\n"+
                   "                            frecuencia => ?); end;";
        CallableStatement prep=null;
		String result=null;
		try
		{
			prep=pCon.prepareCall(sql);
			prep.registerOutParameter(1,java.sql.Types.VARCHAR);
			prep.setString(2, pFDesde);
			prep.setInt(3, pNumeroPeriodo);
			prep.setInt(4, pFrecuencia);
			prep.execute();
			
			result=prep.getString(1);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				prep.close();
			}
			catch(Exception e)
			{}
		}
		
		return result;
    }
    /**
     * Returns an empty string on success and the exception message on failure, which may itself be
     * null. Its connection handling matches generateIndex.
     */
    public static String reGenerateIndex(String pReportName,Connection pCon, String pFDesde)
    {
        String sql="begin   pkg_indices.regeneraindices( freferencia => ?); end;";
        CallableStatement prep=null;
		Connection con=pCon;
		String val="";
		try
		{
			con=getNonReadOnlyConnection(pCon,pReportName);
			prep=con.prepareCall(sql);
			prep.setString(1, pFDesde);
			prep.execute();
		}
		catch(Exception e)
		{
			val=e.getMessage();
			e.printStackTrace();
		}
		finally
		{
			try
			{
				prep.close();
			}
			catch(Exception e)
			{}
			try
			{
				if(con!=pCon)
				{
					con.close();
				}
			}
			catch(Exception e)
			{}
		}
		
		return val;
    }
    

}
