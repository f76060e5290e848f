package chx.developer.thestoryofmylife.utility;

import android.util.Log;

/**
 * 
 * Util for Logging
 * 
 *
 */
public class UtilLog {
	/** Logging flag */
	boolean log = true;
	/**
	 * Error Log
	 * @param tag : To maintain a string tag for a reference
	 * @param name : Name for to check
	 */
	public static void e(String tag, String name){
			// Forwards to android.util.Log without checking any flag.
			Log.e(tag,name);
	}
	
	/**
	 * Debug Log
	 * @param tag : To maintain a string tag for a reference
	 * @param name : Name for to check
	 */
	public static void d(String tag, String name){
			Log.d(tag,name);
	}
}
