/*
 * Exercises adding, showing and deleting photos on the write screen and showing them on the view
 * screen. Photos are supplied by answering the activity's started-for-result intents through the
 * Robolectric shadow, and the outcome is checked both in the horizontal strip and in the image
 * rows in `db`. The helpers chain together: `pick` adds one photo through the gallery entry,
 * `photos` counts what the strip shows, and `deleteZoomedPhoto` zooms a photo and confirms its
 * deletion. `waitForPhotos` is shared with the view-screen tests, which load photos in the
 * background.
 */
package chx.developer.thestoryofmylife.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import chx.developer.thestoryofmylife.AppTestBase;
import chx.developer.thestoryofmylife.R;
import chx.developer.view.HorizontalView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

public class PhotoTest extends AppTestBase {

	/**
	 * Seeds a note with body "Hello" under the given key before launching, because the write
	 * screen is opened for an existing note id.
	 */
	private WriteActivity open(int noteID) {
		db.createNote(noteID, null, "Hello");
		return launchNote(WriteActivity.class, noteID);
	}

	/** The picture icon, "Select from gallery", and the gallery hands back the file. */
	private static void pick(WriteActivity write, File file) {
		click(write, R.id.iconpicture);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		idle();
		// The gallery request is taken from the shadow's started-for-result queue, and a RESULT_OK
		// reply carrying a file URI is fed back to it.
		Intent chooser = shadowOf(write).getNextStartedActivityForResult().intent;
		shadowOf(write).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		idle();
	}

	private static int photos(Activity activity, int stripId) {
		Adapter adapter = ((HorizontalView) activity.findViewById(stripId)).getAdapter();
		// Reports 0 when the strip is hidden or has no adapter yet, so "no photos" and "strip not
		// shown" read the same.
		return shown(activity, stripId) && adapter != null ? adapter.getCount() : 0;
	}

	private static void deleteZoomedPhoto(WriteActivity write, int position) {
		HorizontalView strip = (HorizontalView) write.findViewById(R.id.write_listImage);
		// Clicking an item zooms that photo; the context item with id 0 then asks for deletion,
		// which the positive button confirms.
		strip.performItemClick(strip.getAdapter().getView(position, null, strip), position, 0);
		write.onContextItemSelected(new RoboMenuItem(0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void pickedPhotoIsStoredShownZoomedAndDeleted() throws Exception {
		WriteActivity write = open(today());
		click(write, R.id.iconpicture);
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// Only the gallery entry is listed here; the camera test mounts external storage first and
		// gets "Take from camera" as a second entry.
		assertEquals(1, choose.getListView().getCount());
		assertEquals("Select from gallery", choose.getListView().getAdapter().getItem(0));
		choose.dismiss();

		File file = photo("sea.png", 0xff2060c0);
		pick(write, file);
		assertEquals(1, photos(write, R.id.write_listImage));
		assertEquals(1, db.fetchImageByPath(file.getPath()).getCount());

		HorizontalView strip = (HorizontalView) write.findViewById(R.id.write_listImage);
		strip.performItemClick(strip.getAdapter().getView(0, null, strip), 0, 0);
		assertTrue(shown(write, R.id.write_expanded_image));
		// Clicking the zoomed image has to close it again.
		click(write, R.id.write_expanded_image);
		assertFalse(shown(write, R.id.write_expanded_image));

		deleteZoomedPhoto(write, 0);
		assertEquals(0, db.fetchImageByNote(today()).getCount());
		assertEquals(0, photos(write, R.id.write_listImage));
		assertFalse(shown(write, R.id.write_expanded_image));
	}

	@Test
	public void cameraIsOfferedWhereStorageIsMountedAndItsPhotoOutlivesTheScreen() throws Exception {
		// The camera choice is only offered with external storage mounted, so the state is set
		// before the screen is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		db.createNote(today(), null, "Hello");
		ActivityController<WriteActivity> screen = Robolectric.buildActivity(WriteActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WriteActivity.class).putExtra("id", today())).setup();
		click(screen.get(), R.id.iconpicture);
		ListView choose = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals("Take from camera", choose.getAdapter().getItem(1));
		choose.performItemClick(null, 1, 1);
		Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());

		// The camera intent carries the output file's URI; the test writes a real picture to that
		// path in place of a camera.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.copy(photo("shot.png", 0xff808000).toPath(), shot.toPath());
		// The activity is recreated before the result arrives, and the result has null data, so
		// the new instance must still know the output path and request code 1 to store the shot.
		WriteActivity write = screen.recreate().get();
		write.onActivityResult(1, Activity.RESULT_OK, null);
		assertEquals(1, photos(write, R.id.write_listImage));
		assertEquals(1, db.fetchImageByPath(shot.getPath()).getCount());
	}

	@Test
	public void theThirdPhotoTurnsThePictureIconOff() throws Exception {
		WriteActivity write = open(today());
		// The icon stays enabled for the first three picks, and the third pick turns it off and
		// shows the red X.
		for (int i = 0; i < 3; i++) {
			assertTrue(write.findViewById(R.id.iconpicture).isEnabled());
			pick(write, photo("p" + i + ".png", 0xff000000 + i * 0x404040));
		}
		assertFalse(write.findViewById(R.id.iconpicture).isEnabled());
		assertTrue(shown(write, R.id.write_redX));

		// Deleting the middle photo (position 1) drops the count from three to two, which enables
		// the icon again and hides the red X.
		deleteZoomedPhoto(write, 1);
		assertTrue(write.findViewById(R.id.iconpicture).isEnabled());
		assertFalse(shown(write, R.id.write_redX));
		assertEquals(2, photos(write, R.id.write_listImage));
	}

	@Test
	public void aFileThatIsNotAnImageIsRefused() throws Exception {
		WriteActivity write = open(today());
		// A text file passed through the gallery flow must be rejected by decoding, with a toast
		// and no image row.
		File file = new File(write.getFilesDir(), "notes.txt");
		try (FileWriter out = new FileWriter(file)) {
			out.write("not an image");
		}
		pick(write, file);
		assertEquals("Image couldn't be decoded, can't add this image! Try another images!",
				ShadowToast.getTextOfLatestToast());
		assertEquals(0, db.fetchImageByNote(today()).getCount());
	}

	@Test
	public void eachNoteShowsOnlyItsOwnPhotosHoweverTheLastWasLeft() throws Exception {
		WriteActivity first = open(today());
		pick(first, photo("a.png", 0xffff0000));
		pick(first, photo("a2.png", 0xffff8000));
		// Back leaves the first note with two photos; the next screen must not carry them over.
		first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(first.isFinishing());

		// `today() - 100` is the same day one month earlier, so this is a different note id.
		WriteActivity other = open(today() - 100);
		assertEquals(0, photos(other, R.id.write_listImage));
		pick(other, photo("b.png", 0xff00ff00));
		assertEquals(1, photos(other, R.id.write_listImage));
		// The file icon leads to the view screen for this note, which must show only its single
		// photo.
		click(other, R.id.iconfile);

		ViewActivity view = follow(other, ViewActivity.class);
		waitForPhotos(view);
		assertEquals(1, photos(view, R.id.view_listImage));
		view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		// Opening today's note again has to show the two photos added at the start.
		view = launchNote(ViewActivity.class, today());
		waitForPhotos(view);
		assertEquals(2, photos(view, R.id.view_listImage));
	}

	/** Waits for the view screen's background loading to finish. */
	static void waitForPhotos(Activity view) throws InterruptedException {
		// Polls at most 500 times, 10 ms apart (about 5 seconds in all), while the loading panel
		// is visible, then fails if the panel never went away.
		for (int i = 0; i < 500 && view.findViewById(R.id.view_loadingPanel).getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(10);
			idle();
		}
		assertFalse(shown(view, R.id.view_loadingPanel));
	}
}
