/*
 * Holds app-wide defaults and counters as public mutable static fields that any class can read or
 * change; nothing here saves them. EMOTION_DEFAULT takes its value from EmotionManager.Emotions.
 */
package chx.developer.thestoryofmylife.data;

import chx.developer.thestoryofmylife.emotions.EmotionManager;

public class Settings {

	public static int ADS_BREAK = 1;
	public static int ADS_CURRENT_COUNT = 0;

	/*
	 * List of MySetting
	 */
	public static String START_STRING = "Hello new day, ";
	public static int PREVIEWS_CHAR_COUNT = 27;
	public static boolean PASSWORD_ENABLE = true;
	public static boolean AUTOSAVE = true;
	public static int AUTOSAVE_EVERY_CHAR = 30;
	public static float EMOTIONTEXT_SIZE_RATIO = 1.0f;
	public static int PASSWORD_COUNT = 4;
	public static int PASSWORD_AUTOSAVE_TIME = 5;
	public static EmotionManager.Emotions EMOTION_DEFAULT = EmotionManager.Emotions.normal;
	public static int MAX_IMAGE = 3;




}
