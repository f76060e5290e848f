/*
 * Drives the diary's home screen (MainActivity) through Robolectric and checks it against the note
 * and image rows that the shared test base puts in `db` and the preferences in `shared`. Notes are
 * keyed by an integer date whose last two digits are the day, so `monthStart` is today's key with
 * the day cleared. Each test seeds rows or preferences first, then launches the screen, because
 * the list and prompts are built at launch. The tests cover the month list, the first-launch help
 * and lock, today's note, deleting, and the rate and ad prompts that depend on how many launches
 * have gone before.
 */
package chx.developer.thestoryofmylife.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import chx.developer.thestoryofmylife.AppTestBase;
import chx.developer.thestoryofmylife.R;
import chx.developer.thestoryofmylife.data.MySharedPreference;
import chx.developer.thestoryofmylife.data.Settings;
import chx.developer.thestoryofmylife.emotions.EmotionManager;
import chx.developer.thestoryofmylife.password.PasswordDialog;
import chx.developer.thestoryofmylife.utility.UtilTime;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class HomeScreenTest extends AppTestBase {

	/**
	 * Clears the day digits of today's key: 20240315 / 100 * 100 = 20240300, so monthStart + 1 is
	 * the first of the month and monthStart - 100 + 1 (20240201) falls in the month before.
	 */
	private final int monthStart = today() / 100 * 100;

	/**
	 * Builds the row view for a position straight from the list's adapter, so a row can be checked
	 * even when it is not laid out on screen.
	 */
	private View row(MainActivity home, int position) {
		ListView list = (ListView) home.findViewById(R.id.listViewDiary);
		return list.getAdapter().getView(position, null, list);
	}

	private CharSequence text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText();
	}

	@Test
	public void listsThisMonthsNotesNewestFirst() {
		// Three notes are seeded: two in this month and one a month earlier, which the list must
		// leave out.
		db.createNote(monthStart + 1, EmotionManager.Emotions.angry, "Sunny *:)* day");
		db.createNote(monthStart + 2, EmotionManager.Emotions.lovestruck,
				"0123456789012345678901234567890123");
		db.createNote(monthStart - 100 + 1, null, "last month");

		MainActivity home = launch(MainActivity.class);

		assertEquals("This month", ((TextView) home.findViewById(R.id.main_month)).getText().toString());
		assertEquals(2, ((ListView) home.findViewById(R.id.listViewDiary)).getCount());
		// Row 0 must be the day-2 note, so the list puts the newest note first.
		View first = row(home, 0);
		assertEquals(UtilTime.convertToString(monthStart + 2), text(first, R.id.txtDate).toString());
		assertEquals("012345678901234567890123456...", text(first, R.id.txtPreview).toString());
		assertTrue(showsImage(first.findViewById(R.id.imgEmotion), R.drawable.e6));
		// Only the first row is expected to have this tinted colour; the second row's colour is 0,
		// which is fully transparent.
		assertEquals(0xfffff1e8, ((ColorDrawable) first.getBackground()).getColor());

		View second = row(home, 1);
		// The emoticon code "*:)*" in the body must become exactly one ImageSpan that covers those
		// four characters.
		Spanned preview = (Spanned) text(second, R.id.txtPreview);
		ImageSpan[] spans = preview.getSpans(0, preview.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals("*:)*", preview.subSequence(preview.getSpanStart(spans[0]), preview.getSpanEnd(spans[0])).toString());
		assertTrue(showsImage(second.findViewById(R.id.imgEmotion), R.drawable.e0));
		assertEquals(0, ((ColorDrawable) second.getBackground()).getColor());
	}

	@Test
	public void firstLaunchOpensHelpAndTheLock() throws Exception {
		shared.updateBoolean(MySharedPreference.KEY_HELP_ENABLE, true);
		// Sets the password flag to its default from Settings, so whether the lock appears depends
		// on that constant.
		shared.updateBoolean(MySharedPreference.KEY_PASSWORD_ENABLE, Settings.PASSWORD_ENABLE);

		MainActivity home = launch(MainActivity.class);

		// The help screen has to be started, and on top of that the lock dialog has to be showing,
		// with the ad view hidden.
		follow(home, HelpActivity.class);
		assertTrue(ShadowDialog.getLatestDialog() instanceof PasswordDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(shown(home, R.id.main_admob));
	}

	@Test
	public void todayIconAndMenuOpenTodaysNote() throws Exception {
		// The start string set here is expected to become the body of the note created for today.
		shared.updateString(MySharedPreference.KEY_NOTE_START_STRING, "Dear diary, ");
		MainActivity home = launch(MainActivity.class);

		click(home, R.id.icontoday);

		assertEquals("Create new note...", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(home, R.id.main_red3));
		// A note for today must now exist with the start string as its body and the normal
		// emotion, and the write screen must be opened for today's key.
		Cursor note = db.fetchNote(today());
		assertEquals("Dear diary, ", note.getString(note.getColumnIndexOrThrow("body")));
		assertEquals(EmotionManager.Emotions.normal.getID(), note.getInt(note.getColumnIndexOrThrow("emotion")));
		assertEquals(today(), follow(home, WriteActivity.class).getIntent().getIntExtra("id", 0));

		// The toast is cleared so the next check can tell that the menu action shows no "Create
		// new note..." toast once today's note exists.
		ShadowToast.reset();
		assertTrue(shadowOf(home).clickMenuItem(R.id.action_createNew));
		assertNull(ShadowToast.getLatestToast());
		assertEquals(today(), follow(home, WriteActivity.class).getIntent().getIntExtra("id", 0));
		// `today() / 100` is the month prefix (for example 202403); finding one note there shows
		// that the second action reopened the note rather than adding another one.
		assertEquals(1, db.fetchNoteStartWith(today() / 100).getCount());
	}

	@Test
	public void longPressDeleteRemovesTheNoteAndItsPhotos() {
		db.createNote(monthStart + 1, null, "first");
		db.createNote(monthStart + 2, null, "second");
		db.createImage("/photos/a.png", monthStart + 2);
		MainActivity home = launch(MainActivity.class);
		// Row 0 is the newest note (day 2), so deleting position 0 must remove that note and the
		// image linked to it.
		final View row = row(home, 0);

		// A bare menu item with id 0 is passed, and its context info points at list position 0 the
		// way a long press would.
		home.onContextItemSelected(new RoboMenuItem(0) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, 0, 0);
			}
		});

		assertEquals("Delete note on " + UtilTime.convertToString(monthStart + 2) + " successfully",
				ShadowToast.getTextOfLatestToast());
		assertEquals(1, ((ListView) home.findViewById(R.id.listViewDiary)).getCount());
		assertEquals("first", text(row(home, 0), R.id.txtPreview).toString());
		assertEquals(0, db.fetchImageByNote(monthStart + 2).getCount());
	}

	@Test
	public void deleteAllAsksFirst() {
		db.createNote(monthStart + 1, null, "first");
		db.createImage("/photos/a.png", monthStart + 1);
		MainActivity home = launch(MainActivity.class);

		shadowOf(home).clickMenuItem(R.id.action_deleteAll);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling the confirmation must leave the note in place; only the positive button
		// deletes the notes and every image row.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(1, ((ListView) home.findViewById(R.id.listViewDiary)).getCount());

		shadowOf(home).clickMenuItem(R.id.action_deleteAll);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, ((ListView) home.findViewById(R.id.listViewDiary)).getCount());
		assertEquals(0, db.fetchAllImageString().getCount());
	}

	private Dialog launchAndGetRateDialog() {
		// The dialog shadow is reset first, so the latest dialog can only be one that this launch
		// opened.
		ShadowDialog.reset();
		launch(MainActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null unless a rate dialog is actually showing, so a dialog that was dismissed or
		// of another type counts as no prompt.
		return dialog instanceof RateDialog && dialog.isShowing() ? dialog : null;
	}

	@Test
	public void ratePromptShowsOnThe4thAnd16thLaunchOnly() {
		// Launches are counted across the loop. Of twenty launches, only the 4th and the 16th may
		// show the prompt, and pressing "No" has to close it.
		for (int launch = 1; launch <= 20; launch++) {
			Dialog dialog = launchAndGetRateDialog();
			assertEquals("launch " + launch, launch == 4 || launch == 16, dialog != null);
			if (dialog != null) {
				dialog.findViewById(R.id.dialog_btnNo).performClick();
				assertFalse(dialog.isShowing());
			}
		}
	}

	@Test
	public void rateOpensTheStoreAndEndsThePrompts() {
		Dialog dialog = null;
		for (int launch = 1; launch <= 4; launch++) {
			dialog = launchAndGetRateDialog();
		}
		dialog.findViewById(R.id.dialog_btnRate).performClick();

		assertEquals("market://details?id=chx.developer.thestoryofmylife",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		// Launches 5 through 17 include the 16th, which would prompt again if "Rate" had not ended
		// the prompts.
		for (int launch = 5; launch <= 17; launch++) {
			assertNull(launchAndGetRateDialog());
		}
	}

	@Test
	public void launchesAfterTheFirstPromptRequestAnAdAndGoOn() {
		// The private `interstitial` field is read by reflection; it must stay null for the first
		// four launches and be set from the 5th, after the first rate prompt, while the screen
		// stays open.
		for (int launch = 1; launch <= 4; launch++) {
			MainActivity home = launch(MainActivity.class);
			assertNull(ReflectionHelpers.getField(home, "interstitial"));
		}
		MainActivity home = launch(MainActivity.class);
		assertNotNull(ReflectionHelpers.getField(home, "interstitial"));
		assertFalse(home.isFinishing());
	}
}
