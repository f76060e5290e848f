/*
 * Tests the screen that shows a single note, reached from the home list or launched directly with
 * a note id. Each test seeds the note and image rows in `db` first, then opens the screen and
 * waits through `PhotoTest.waitForPhotos` for the background photo loading to finish before
 * checking anything. The tests cover how the note is shown, sharing, editing, deleting, image rows
 * whose files are missing, a missing note id, and the ads shown on every second view.
 */
package chx.developer.thestoryofmylife.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ListView;
import android.widget.TextView;

import chx.developer.thestoryofmylife.AppTestBase;
import chx.developer.thestoryofmylife.R;
import chx.developer.thestoryofmylife.data.Settings;
import chx.developer.thestoryofmylife.emotions.EmotionManager;
import chx.developer.thestoryofmylife.utility.UtilTime;
import chx.developer.view.HorizontalView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ViewScreenTest extends AppTestBase {

	private ViewActivity open() throws Exception {
		ViewActivity view = launchNote(ViewActivity.class, today());
		// The loading wait must come before any check of the photo strip or of toasts from the
		// photo load.
		PhotoTest.waitForPhotos(view);
		return view;
	}

	private String text(ViewActivity view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheNoteWithItsMoodAndPhotos() throws Exception {
		db.createNote(today(), EmotionManager.Emotions.biggrin, "Party *XD*");
		db.createImage(photo("party.png", 0xffc02060).getPath(), today());
		MainActivity home = launch(MainActivity.class);
		ListView list = (ListView) home.findViewById(R.id.listViewDiary);
		// The note is opened by clicking its list row, so this also covers the path from the home
		// list to this screen.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

		ViewActivity view = follow(home, ViewActivity.class);
		PhotoTest.waitForPhotos(view);

		assertEquals(UtilTime.getWeekday(today()), text(view, R.id.view_weekDay));
		assertEquals(UtilTime.convertToString(today()), text(view, R.id.view_day));
		Spanned body = (Spanned) ((TextView) view.findViewById(R.id.view_diary)).getText();
		assertEquals("Party *XD*", body.toString());
		// "*XD*" must become one ImageSpan, and the biggrin mood must show drawable e5.
		assertEquals(1, body.getSpans(0, body.length(), ImageSpan.class).length);
		assertTrue(showsImage(view.findViewById(R.id.view_emotion), R.drawable.e5));
		HorizontalView strip = (HorizontalView) view.findViewById(R.id.view_listImage);
		assertEquals(1, strip.getAdapter().getCount());
		strip.performItemClick(strip.getAdapter().getView(0, null, strip), 0, 0);
		assertTrue(shown(view, R.id.view_expanded_image));
		click(view, R.id.view_expanded_image);
		assertFalse(shown(view, R.id.view_expanded_image));
	}

	@Test
	public void shareSendsDateTextAndAppName() throws Exception {
		db.createNote(today(), null, "Quiet day");
		ViewActivity view = open();
		click(view, R.id.iconsshare);

		Intent chooser = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The shared text sits inside the chooser's EXTRA_INTENT; it must begin with the date, the
		// body and the app name on separate lines.
		String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.startsWith(UtilTime.convertToString(today()) + "\nQuiet day\nvia [My Diary]"));
	}

	@Test
	public void penOpensTheWriteScreen() throws Exception {
		db.createNote(today(), null, "Quiet day");
		ViewActivity view = open();
		click(view, R.id.iconpen);
		assertEquals(today(), follow(view, WriteActivity.class).getIntent().getIntExtra("id", 0));
	}

	@Test
	public void binAsksThenDeletesTheNoteAndItsPhotos() throws Exception {
		db.createNote(today(), null, "Quiet day");
		db.createImage(photo("one.png", 0xff808080).getPath(), today());
		ViewActivity view = open();

		click(view, R.id.iconbin);
		// The bin asks first; the negative button must keep the note, leave the screen open and
		// keep view_red4 hidden.
		assertEquals("Are you sure?", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
				.findViewById(android.R.id.message)).getText().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(view.isFinishing());
		assertFalse(shown(view, R.id.view_red4));
		assertEquals(1, db.fetchNote(today()).getCount());

		click(view, R.id.iconbin);
		// Confirming must delete the note and its image rows and close the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(view.isFinishing());
		assertEquals(0, db.fetchNote(today()).getCount());
		assertEquals(0, db.fetchImageByNote(today()).getCount());
	}

	@Test
	public void aPhotoWhoseFileIsGoneIsDropped() throws Exception {
		db.createNote(today(), null, "Quiet day");
		// One image row points at a file that does not exist; that row must be dropped with a
		// toast, while the real photo is kept and shown.
		db.createImage("/gone/photo.png", today());
		db.createImage(photo("kept.png", 0xff20c060).getPath(), today());

		ViewActivity view = open();

		assertFalse(view.isFinishing());
		assertEquals("Photo not found!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, db.fetchImageByNote(today()).getCount());
		assertEquals(1, ((HorizontalView) view.findViewById(R.id.view_listImage)).getAdapter().getCount());
	}

	@Test
	public void withoutANoteIdItSaysSoAndCloses() {
		// Android gives an activity that finishes in onCreate no onStart or onResume.
		ViewActivity view = Robolectric.buildActivity(ViewActivity.class).create().get();
		assertTrue(ShadowToast.showedToast("Note can't be found!"));
		assertTrue(view.isFinishing());
	}

	@Test
	public void everySecondNoteViewedRequestsAnAd() throws Exception {
		db.createNote(today(), null, "Quiet day");
		// The same note is viewed four times; only the 2nd and 4th views may create the
		// interstitial.
		for (int viewed = 1; viewed <= 4; viewed++) {
			ViewActivity view = open();
			assertEquals("view " + viewed, viewed % 2 == 0,
					ReflectionHelpers.getField(view, "interstitial") != null);
		}
		// The static ad counter is expected to be back at 0 after the fourth view.
		assertEquals(0, Settings.ADS_CURRENT_COUNT);
	}
}
