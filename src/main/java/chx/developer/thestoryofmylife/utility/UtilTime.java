package chx.developer.thestoryofmylife.utility;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * Utility for Time
 */
public class UtilTime {

	/**
	 * To get the Date of Day
	 * @return
	 * Date in String
	 */
	public static String getDateNow()
	{
		int date = Calendar.getInstance().get(Calendar.DATE);
		if(date < 10) {
			return "0" + String.valueOf(date);
		}
		return String.valueOf(date) ;
	}

	/**
	 * To get the Name of Current Month
	 * @return
	 * Name of the Current Month
	 */
	public static String getMonthNameNow(){

		// Locale.US keeps month names in English whatever the device locale.
		return Calendar.getInstance().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);
	}

	/**
	 * To get the Month in Number
	 * @return
	 * The Month in Number
	 */
	public static String getMonthNow(){
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
		int temp=Calendar.getInstance().get(Calendar.MONTH) + 1 ;
		if(temp<10){
			return "0"+String.valueOf(temp) ;
		}
		return String.valueOf(temp) ;
	}

	/**
	 * To get the Month Value
	 * @return
	 * The Month in Integer
	 */
	public static int getMonthIntNow(){

		return Calendar.getInstance().get(Calendar.MONTH) + 1 ;
	}

	/**
	 * To get the Year Value
	 * @return
	 * The Year in Integer
	 */
	public static int getYearIntNow()
	{
		return Calendar.getInstance().get(Calendar.YEAR) ;
	}

	/**
	 * To get the Year Value
	 * @return
	 * The Year in String
	 */
	public static String getYearNow()
	{
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) ;
	}

	/**
	 * To Serialize the Values for Comparing of Date
	 * @param year : Year of Date
	 * @param month : Month of Date
	 * @param date : Date of Date
	 * @return
	 * Serialized Date Value
	 */
	public static int serialize(String year, String month, String date){
		int yearValue = Integer.parseInt(year);
		int monthValue = Integer.parseInt(month);
		int dateValue = Integer.parseInt(date);
		// Packs as yyyyMMdd so plain int comparison follows date order; month 3 and day 7 add 307.
		// Non-numeric input throws NumberFormatException.
		return yearValue * 10000 + monthValue * 100 + dateValue;
	}
	
	/**
	 * To Serialize the Values for Comparing of Date
	 * @param year : Year of Date
	 * @param month : Month of Date
	 * @param date : Date of Date
	 * @return
	 * Serialized Date Value (yyyyMMdd)
	 */
	public static int serialize(int year, int month, int date){
		return year * 10000 + month * 100 + date;
	}
	
	// Format the date in the default locale's long date style
	public static String convertToString(String year, String month, String date){
		int yearValue = Integer.parseInt(year);
		int monthValue = Integer.parseInt(month);
		int dateValue = Integer.parseInt(date);
		// This Date constructor takes the year minus 1900 and a zero-based month, and rolls
		// out-of-range days into later months.
		Date d = new Date(yearValue-1900, monthValue-1, dateValue);
		return SimpleDateFormat.getDateInstance(
				SimpleDateFormat.LONG,
				Locale.getDefault()).format(d);
	}
	
	// Format the serialized date (yyyyMMdd) in the default locale's long date style
	public static String convertToString(int number){
		// Reverses serialize, e.g. 50307 splits into year 5, month 3, day 7.
		int year = number / 10000;
		int month = (number % 10000) / 100;
		int date = (number % 10000) % 100;
		Date d = new Date(year-1900, month-1, date);
		return SimpleDateFormat.getDateInstance(
				SimpleDateFormat.LONG,
				Locale.getDefault()).format(d);
	}
	
	/**
	 * To get the Date of Given Date ID
	 * @param dateId : ID of a date
	 * @return
	 * Date String of Given Date ID
	 */
	public static String getDateFromID(int dateId){
		// The last two digits of the id are the day.
		int date = (dateId % 10000) % 100;
		if(date < 10) {
			return "0" + String.valueOf(date);
		}
		return String.valueOf(date) ;
	}
	
	/**
	 * To get the Date of Given Date ID
	 * @param dateId : ID of a date
	 * @return
	 * Date Integer of Given Date ID
	 */
	public static int getDateIntFromID(int dateId){

		return (dateId % 10000) % 100;
	}
	
	/**
	 * To get the Month of Given Date ID
	 * @param dateId : ID of a date
	 * @return
	 * Month String of Given Date ID
	 */
	public static String getMonthFromID(int dateId){

		int month = (dateId % 10000) / 100;
		// Months 1 to 9 get a leading zero to stay two digits wide.
		if(month<=9){
			return "0"+String.valueOf(month) ;
		}
		return String.valueOf(month) ;
	}
	
	/**
	 * To get the Month of Given Date ID
	 * @param dateId : ID of a date
	 * @return
	 * Month Integer of Given Date ID
	 */
	private static int getMonthIntFromID(int dateId){

		return (dateId % 10000) / 100;
		
	}
	/**
	 * To get the Year of Given Date ID
	 * @param dateId : ID of a date
	 * @return
	 * Year String of Given Date ID
	 */
	public static String getYearFromID(int dateId){

		int year = (dateId / 10000);
		return String.valueOf(year) ;
	}
	
	/**
	 * To get the Year of Given Date ID
	 * @param dateId : ID of a date
	 * @return
	 * Year Integer of Given Date ID
	 */
	private static int getYearIntFromID(int dateId){

		return dateId / 10000;
	}
	
	/**
	 * To get the Short Month Name from Given Month Number
	 * @param month : Integer Value of Month (1 = January)
	 * @return
	 * Short Month Name
	 */
	public static String getMonth(int month){
		// month counts from 1; values below 1 index before the array and throw.
		return new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[month-1];
	}

	/**
	 * To get the Day of the Week of the Given Date
	 * @param year : Year of Date
	 * @param month : Month of Date (Starts from 1 = January)
	 * @param date : Date of Date
	 * @return
	 * Name of the Day of the Week
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getWeekday(String year, String month, String date){
		int yearValue = Integer.parseInt(year);
		int monthValue = Integer.parseInt(month);
		int dateValue = Integer.parseInt(date);
		// "EEEE" gives the full weekday name in the default locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE");
		Date d = new Date(yearValue-1900, monthValue-1, dateValue);
		return dateFormat.format(d);
	}

	/**
	 * To get the Day of the Week of the Given Date ID
	 * @param dateId : date id
	 * @return
	 * Name of the Day of the Week
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getWeekday(int dateId){
		int year = getYearIntFromID(dateId);
		int month = getMonthIntFromID(dateId);
		int date = getDateIntFromID(dateId);
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE");
		Date d = new Date(year-1900, month-1, date);
		return dateFormat.format(d);
	}
	
	/**
	 * To get the Date with its Ordinal Suffix
	 * @param date : Date Integer
	 * @return
	 * Date with Suffix (e.g. "1st"), or an empty String if out of range
	 */
	public static String getDateWithSuffixes(int date){
		try{
			// Indexed directly by day number 0 to 31, e.g. 22 gives "22nd"; any other day throws
			// and is caught below, returning an empty String.
			String[] sup = new String[]{"th","st","nd","rd","th","th","th","th","th","th"
					,"th","th","th","th","th","th","th","th","th","th"
					,"th","st","nd","rd","th","th","th","th","th","th"
					,"th","st"} /*0-31*/;
			return date + sup[date];
		} catch(IndexOutOfBoundsException io){
			Log.e("IndexOutOfBoundsException", io.toString());
			return "";
		}
	}
}
