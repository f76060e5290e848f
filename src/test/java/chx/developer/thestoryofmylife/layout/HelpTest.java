/*
 * Checks the help walk on first launch: with the help preference on, the home screen starts the
 * help screen, which steps through six images with Next, shows Previous and Finish on the last
 * one, and then finishes. A later launch starts nothing on its own, while the help icon still
 * opens help.
 */
package chx.developer.thestoryofmylife.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import chx.developer.thestoryofmylife.AppTestBase;
import chx.developer.thestoryofmylife.R;
import chx.developer.thestoryofmylife.data.MySharedPreference;

import org.junit.Test;

public class HelpTest extends AppTestBase {

	private static String text(HelpActivity help, int id) {
		return ((Button) help.findViewById(id)).getText().toString();
	}

	@Test
	public void firstLaunchWalksTheSixHelpImagesOnce() throws Exception {
		// AppTestBase turns help off before every test, so this test turns it back on.
		shared.updateBoolean(MySharedPreference.KEY_HELP_ENABLE, true);
		MainActivity home = launch(MainActivity.class);
		HelpActivity help = follow(home, HelpActivity.class);

		assertEquals("", text(help, R.id.btn_help_left));
		assertFalse(help.findViewById(R.id.btn_help_left).isEnabled());
		assertTrue(showsImage(help.findViewById(R.id.help_img), R.drawable.h_0));
		for (int image = 1; image < 6; image++) {
			assertEquals("Next", text(help, R.id.btn_help_right));
			click(help, R.id.btn_help_right);
			assertTrue(showsImage(help.findViewById(R.id.help_img), new int[] { R.drawable.h_0, R.drawable.h_1,
					R.drawable.h_2, R.drawable.h_3, R.drawable.h_4, R.drawable.h_5 }[image]));
		}
		assertEquals("Finish", text(help, R.id.btn_help_right));
		assertEquals("Previous", text(help, R.id.btn_help_left));
		assertTrue(help.findViewById(R.id.btn_help_left).isEnabled());
		click(help, R.id.btn_help_right);
		assertTrue(help.isFinishing());

		// The finished walk is expected to keep home from starting help again on its own.
		home = launch(MainActivity.class);
		assertNull(shadowOf(home).getNextStartedActivity());
		click(home, R.id.iconhelp);
		follow(home, HelpActivity.class);
	}
}
