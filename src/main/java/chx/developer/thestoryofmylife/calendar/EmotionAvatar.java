/*
 * Maps an emotion index 0 to 6 to a face drawable for calendar cells; any other index throws
 * ArrayIndexOutOfBoundsException.
 */
package chx.developer.thestoryofmylife.calendar;

import chx.developer.thestoryofmylife.R;

public class EmotionAvatar {

	// this array for using in calendar box
	private static int[] emoArray = { R.drawable.e_angry, R.drawable.e_tired,
			R.drawable.e_crazy, R.drawable.e_raisedeyebrow,
			R.drawable.e_smile, R.drawable.e_biggrin, R.drawable.e_lovestruck };
	
	public static int getEmotionAvatar(int emoId) {
		return emoArray[emoId];
	}
}
