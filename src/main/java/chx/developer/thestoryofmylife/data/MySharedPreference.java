/*
 * Wraps one app-private SharedPreferences file named by preName. The file is opened on the first
 * construction and held in static fields that every instance shares, so the Context given to later
 * instances is not used. Each update method writes one key through the shared editor and calls
 * apply(). Each getter returns the stored value, or the given default when the key is absent.
 */
package chx.developer.thestoryofmylife.data;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreference {

	/** My SharedPreference preName */
	public static String preName = "MyData";
	/** Shared preferences instance */
	static SharedPreferences sharedPreferences = null;
	/** MySharedPreference Editor */
	static SharedPreferences.Editor editor;

	/* Initial data */
	public static String DEFAULT_PASSWORD = "0000";
	public static int maxPlayToShowRate = 15;
	public static int minPlayToShowRate = 3;

	/* KEY data */
	public static String KEY_PASSWORD = "password";
	public static String KEY_AUTOSAVE = "bool_autosave";
	public static String KEY_PASSWORD_ENABLE = "bool_password";
	public static String KEY_AUTOSAVE_CHAR = "int_autosave_char";
	public static String KEY_NOTE_START_STRING = "string_note_start";
	public static String KEY_HELP_ENABLE = "bool_help";
	public static String KEY_SHOW_RATE_YET = "bool_showRateYet";
	public static String KEY_PLAY_COUNT = "int_playCount";
	public static String KEY_ENABLE_RATE = "bool_enableRate";
	public static String KEY_HAS_SD_CARD = "bool_hasSDCard";

	public MySharedPreference(Context context) {

		// Only the first construction opens the file, so changing preName after that has no
		// effect.
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences(preName,
					Context.MODE_PRIVATE);
			// A single editor is kept and reused for every write.
			editor = sharedPreferences.edit();
		}
	}

	public void updateString(String key, String value) {
		editor.putString(key, value);
		// apply() updates the in-memory values at once and writes to disk in the background,
		// without reporting failure.
		editor.apply();
	}

	public String getString(String key, String defValue) {
		return sharedPreferences.getString(key, defValue);
	}

	public void updateBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.apply();
	}
    
	public boolean getBoolean(String key, boolean defaultValue) {
		return sharedPreferences.getBoolean(key, defaultValue);
	}

	public void updateInt(String key, int value) {
		editor.putInt(key, value);
		editor.apply();
	}

	public int getInt(String key, int defValue) {
		return sharedPreferences.getInt(key, defValue);
	}
}
