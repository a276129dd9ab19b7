/*
 * Converts, formats and shifts dates with Calendar and SimpleDateFormat, using the fixed text form
 * yyyy-MM-dd. Accounting uses the day-of-year helper to choose its balance column. Other helpers
 * build lists of dates going back in time, find the last day of a month, and build a quoted,
 * comma-separated list of monthly partition keys between two dates. Every call creates a new
 * formatter or calendar, and the instance holds no fields.
 */
package com.torravio.jasper;

import com.torravio.common.BeanManager;
import com.torravio.common.helper.FormatDates;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public final class Dates {
	private static Dates instance = null;

	public static Dates getInstance() throws Exception {
		synchronized (Dates.class) {
			if (instance == null) {
				instance = new Dates();
			}
		}
		return instance;
	}

	private Dates() {
		super();
	}

	/**
	 * The parser is lenient by default and throws ParseException when the text does not start with
	 * a yyyy-MM-dd date.
	 */
	public java.sql.Date convertDate(String pDate) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return new java.sql.Date(format.parse(pDate).getTime());
	}

	public String convertSring(java.sql.Date pDate) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(pDate);
	}

	/**
	 * Parses a yyyy-MM-dd string and prints it as day, abbreviated month name and year, with the
	 * month name taken from the default locale.
	 */
	public static String MonthInLetters(String pDate) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
		Dates dates = new Dates();
		java.util.Date fecha = dates.convertDate(pDate);

		return format.format(fecha);

	}
	public static String formatDates(String pDate, String formato) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat(formato);
		Dates dates = new Dates();
		java.util.Date fecha = dates.convertDate(pDate);

		return format.format(fecha);

	}
	/**
	 * Returns the day of the year, counted from 1 for 1 January, in the default time zone.
	 */
	public Integer getDateDayNumber(java.sql.Date pDate) throws Exception {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(pDate);
		return gc.get(GregorianCalendar.DAY_OF_YEAR);
	}

	/**
	 * The first element is pDate itself, followed by pCount-1 earlier dates, each one pFreq unit
	 * back from the one before. A pCount of 1 or less gives just pDate.
	 */
	public List<Date> getDates(Date pDate, int pFreq, int pCount) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(pDate.getTime());
		List<Date> data = new ArrayList<Date>();
		data.add(new Date(cal.getTimeInMillis()));
		for (int i = 0; i < pCount - 1; i++) {
			cal.add(pFreq, -1);
			if (pFreq == GregorianCalendar.MONTH) {
				// Monthly series snap to the month end, so starting on the 15th of March with a
				// count of 3 gives that day, then the last day of February, then 31 January.
				cal.set(GregorianCalendar.DATE, cal.getActualMaximum(GregorianCalendar.DATE));
			}
			data.add(new Date(cal.getTimeInMillis()));
		}

		return data;
	}
	public static java.util.Date UltimoDiaMesAnterior(java.util.Date fechaInicial) {
		java.util.Date fechaAnterior = (java.util.Date) fechaInicial.clone();
		Calendar cal = Calendar.getInstance();
		cal.setTime(fechaInicial);
       //Obtiene el mes anterior, si el mes es 0 (enero) lo cambia a 11 (Diciembre)
       cal.set(fechaInicial.getYear()+1900,fechaInicial.getMonth()-1,1);
       int ultimodia = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
       try {
    	   // primer día antes de cambiar el mes, para que no se desborde al mes siguiente
    	   fechaAnterior.setDate(1);
    	   if(fechaInicial.getMonth()!=Calendar.JANUARY){
    		   fechaAnterior.setMonth(fechaInicial.getMonth()-1);
    	   }else{
    		   fechaAnterior.setMonth(Calendar.DECEMBER);
    		   // Date.getYear counts from 1900, so subtracting one from the raw value keeps the
    		   // same offset.
    		   fechaAnterior.setYear(fechaInicial.getYear()-1);
    	   }
    	   fechaAnterior.setDate(ultimodia);
       }catch(Exception e) {}
       return(fechaAnterior);
  }
	/**
	 * Returns a copy of the date moved to the last day of its own month, keeping the time of day.
	 * The length of the month comes from a Calendar set to the first of that month.
	 */
	public static java.util.Date UltimoDiaMes(java.util.Date fechaInicial) {
		java.util.Date fechaUltimoDia = (java.util.Date) fechaInicial.clone();
		Calendar cal = Calendar.getInstance();
		cal.setTime(fechaInicial);
		
       cal.set(fechaInicial.getYear()+1900,fechaInicial.getMonth(),1);
       int ultimodia = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
       try {
    	   
    	   fechaUltimoDia.setDate(ultimodia);
       }catch(Exception e) {}
       return(fechaUltimoDia);
  }
	/**
	 * Converts both dates to a count of months (year*12+month) and walks month by month from
	 * Finicial up to and including Ffinal's month. Each month adds the quoted
	 * FormatDates.formatFPartition value, with commas between, so a range from January to March
	 * gives three quoted entries. If Finicial is in a later month than Ffinal, the do-while runs
	 * once, adds nothing and returns an empty string.
	 */
	public String getFparticion(Date Finicial,Date Ffinal) throws Exception{
		int mesFinal;
		int mesInicial;
		String cadena="";
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(Ffinal);
		mesFinal =  gc.get(Calendar.MONTH);
		mesFinal += gc.get(Calendar.YEAR)*12;
		gc.setTime(Finicial);
		mesInicial=gc.get(Calendar.YEAR)*12+gc.get(Calendar.MONTH);
		boolean first=true;
		do{
			 
			 if (mesFinal >= mesInicial)	 {
				 cadena=cadena+(first?"":",")+"'"+FormatDates.formatFPartition(Finicial)+"'";
			 }
			 
			 first=false;
			 gc.add(Calendar.MONTH, 1);
             mesInicial=gc.get(Calendar.YEAR)*12+gc.get(Calendar.MONTH);
             // Later months keep Finicial's day of month, clamped by Calendar.add when a month is
             // shorter.
             Finicial = new Date(gc.getTimeInMillis());
		}while(mesFinal >=mesInicial);
		
		return cadena;
		
	}

	public static java.sql.Date stringToDate(String pCadena) throws Exception {
		// The conversion is left entirely to BeanManager, and stringToSQLDate has the same body.
		return (java.sql.Date) BeanManager.convertObject(pCadena,java.sql.Date.class);
	}

	public static java.sql.Date stringToSQLDate(String pCadena) throws Exception {
		return (java.sql.Date) BeanManager.convertObject(pCadena,java.sql.Date.class);
	}
	public static java.sql.Date stringToDate(String pCadena, String pFormat) throws Exception {
		SimpleDateFormat sdf=new SimpleDateFormat(pFormat);
		return new java.sql.Date(sdf.parse(pCadena).getTime());
	}

	/**
	 * Adds pValue units of the Calendar field constant pField, so a negative value moves the date
	 * back.
	 */
	public java.sql.Date modify(java.sql.Date pReference, Integer pField, Integer pValue) throws Exception {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(pReference.getTime());
		cal.add(pField, pValue);
		return new java.sql.Date(cal.getTimeInMillis());
	}

}
