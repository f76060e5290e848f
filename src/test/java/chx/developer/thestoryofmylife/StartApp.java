/*
 * Launches the home activity under Robolectric with real resources and prints what its first
 * screen shows: visible texts, each diary row as date and preview, then the texts of any dialog
 * left showing on top. It asserts nothing; the output is for reading.
 */
package chx.developer.thestoryofmylife;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import chx.developer.thestoryofmylife.layout.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start: launches the launcher activity with the real classes and resources, and prints
 * what its first screen shows. Run with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		printTexts(home.getWindow().getDecorView());
		ListView list = (ListView) home.findViewById(R.id.listViewDiary);
		System.out.println("-- " + list.getCount() + " notes this month");
		for (int i = 0; i < list.getCount(); i++) {
			// Each row is built straight from the adapter, so every position is printed, not just
			// rows laid out on screen.
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.txtDate)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.txtPreview)).getText());
		}
		// Null when no dialog was shown; a dismissed one is skipped by isShowing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("-- dialog on top:");
			printTexts(dialog.getWindow().getDecorView());
		}
	}

	private static void printTexts(View view) {
		// A hidden view hides its whole subtree, so nothing below it prints.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup && !(view instanceof ListView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
