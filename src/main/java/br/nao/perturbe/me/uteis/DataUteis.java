/*
 * Converts between date strings, Date values and epoch milliseconds with SimpleDateFormat. Parse
 * failures are logged and return null, or 0 from obterDataAsLong, instead of throwing. Several
 * methods add the default time zone offset, so a time written in UTC is shown as local wall-clock
 * time. The pattern-less SimpleDateFormat() uses the locale's default short pattern, which is also
 * the pattern obterDataAsLong parses back.
 */
package br.nao.perturbe.me.uteis;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DataUteis {
	public static final String SQLDATAFORMAT     = "yyyy-MM-dd HH:mm:ss";
	
	public static Date obterDate(String datastring,String formato, boolean adicionarGMT){
		SimpleDateFormat iso8601Format = new SimpleDateFormat(formato);
		Date date = null;
	    try {
	        date = iso8601Format.parse(datastring);
	        long when = date.getTime();
	        if(adicionarGMT){
		        // Example: in a zone at UTC-3 the offset is -10800000 ms, so a string reading
		        // 12:00 is formatted as 09:00.
		        int outset = TimeZone.getDefault().getOffset(when);
		        date.setTime(when+outset);
	        }
	    } 
	    catch (ParseException e) {
			Loger.Erro("Erro convertendo data " + datastring);
	    }
	    return date;
	}	
	
	public static String obterData(String datastring) {
		SimpleDateFormat iso8601Format = new SimpleDateFormat(SQLDATAFORMAT);
		String data = null;
	    try {
	        Date date = iso8601Format.parse(datastring);
	        long when = date.getTime();
	        int outset = TimeZone.getDefault().getOffset(when);
	        date.setTime(when+outset);
	        // The shifted date is formatted with the locale's default pattern.
	        data =  new SimpleDateFormat().format(date);
	    } 
	    catch (ParseException e) {
			Loger.Erro("Erro convertendo data " + datastring);
	    }
	    return data;
	}
	
	/**
	 * Applies the same offset shift to an epoch value and catches any exception, not only parse
	 * errors.
	 */
	public static String obterData(long datalong) {
		String data = null;
	    try {
        	Date date = new Date(datalong);
	        long when = date.getTime();
	        int outset = TimeZone.getDefault().getOffset(when);
	        date.setTime(when+outset);
	        data =  new SimpleDateFormat().format(date);
	    } 
	    catch (Exception e) {
			Loger.Erro("Erro convertendo data.");
	    }
	    return data;
	}
	
	public static long obterDataAsLong(String dataformatada){
		SimpleDateFormat dtFormat     = new SimpleDateFormat();
		// 0 is returned on failure, which is the same value as the epoch itself.
		long dataAsLong = 0;
	    try {
	        Date date = dtFormat.parse(dataformatada);
	        dataAsLong = date.getTime();
	    } 
	    catch (ParseException e) {
			Loger.Erro("Erro convertendo data " + dataformatada );
	    }
		return dataAsLong;        
	}
	
	/**
	 * Unlike the other obterData overloads, no time zone shift is applied.
	 */
	public static String obterData(Date data) {
		return new SimpleDateFormat().format(data);
	}	
}
