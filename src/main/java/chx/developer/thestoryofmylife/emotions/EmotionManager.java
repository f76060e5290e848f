package chx.developer.thestoryofmylife.emotions;

import chx.developer.thestoryofmylife.R;
import chx.developer.thestoryofmylife.data.Settings;

/**
 * The seven moods of a note. The database stores a mood's id, which is also its index in
 * EmotionsList.
 */
public class EmotionManager {

	/**
	 * Declared from id 6 down to 0: WriteActivity saves values()[length-1-index], which then
	 * stores the id equal to the index it shows.
	 */
	public enum Emotions {
		lovestruck(6), biggrin(5), smile(4), normal(3), crazy(2), tired(1), angry(0);

		private final int id;

		Emotions(int id) {
			this.id = id;
		}

		public int getID() {
			return id;
		}
	}

	public static Emotions EMOTION_DEFAULT = Settings.EMOTION_DEFAULT;

	/** Mood images, indexed by the stored mood id. */
	public static int[] EmotionsList = { R.drawable.e0, R.drawable.e1, R.drawable.e2,
			R.drawable.e3, R.drawable.e4, R.drawable.e5, R.drawable.e6 };
}
