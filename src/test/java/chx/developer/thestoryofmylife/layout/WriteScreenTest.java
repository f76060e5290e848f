/*
 * Covers the note editor: emoticon spans, the emoticon strip, the mood arrows, manual and
 * automatic saving, and leaving with Back. Each test seeds today's note, optionally turns autosave
 * off through `shared`, then edits through the views, and reads the stored body and mood back from
 * `db`. Typing goes one character at a time and Back is a key-down and key-up pair, so the editor
 * sees input much as a device would deliver it.
 */
package chx.developer.thestoryofmylife.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import chx.developer.thestoryofmylife.AppTestBase;
import chx.developer.thestoryofmylife.R;
import chx.developer.thestoryofmylife.data.MySharedPreference;
import chx.developer.thestoryofmylife.emotions.EmotionManager;
import chx.developer.thestoryofmylife.utility.UtilTime;
import chx.developer.view.HorizontalView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class WriteScreenTest extends AppTestBase {

	/**
	 * Seeds today's note with the given body and mood before launching, since the editor opens an
	 * existing note id.
	 */
	private WriteActivity open(String body, EmotionManager.Emotions mood) {
		db.createNote(today(), mood, body);
		return launchNote(WriteActivity.class, today());
	}

	private static EditText diary(WriteActivity write) {
		return (EditText) write.findViewById(R.id.diary);
	}

	/** Types at the cursor, one key at a time. */
	private static void type(WriteActivity write, String keys) {
		for (char key : keys.toCharArray()) {
			EditText diary = diary(write);
			// Each character replaces the current selection, so typing also overwrites selected
			// text and the cursor moves forward after each key.
			diary.getText().replace(diary.getSelectionStart(), diary.getSelectionEnd(), String.valueOf(key));
		}
		idle();
	}

	private String storedBody() {
		Cursor note = db.fetchNote(today());
		return note.getString(note.getColumnIndexOrThrow("body"));
	}

	private int storedMood() {
		Cursor note = db.fetchNote(today());
		return note.getInt(note.getColumnIndexOrThrow("emotion"));
	}

	private void pressBack(WriteActivity write) {
		// A full key-down and key-up pair is sent through dispatchKeyEvent rather than calling
		// onKeyDown directly.
		write.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		write.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void emoticonCodesBecomeImagesAndTheStripInsertsThem() {
		WriteActivity write = open("Hello", null);
		assertEquals(UtilTime.getWeekday(today()), ((TextView) write.findViewById(R.id.write_weekDay)).getText().toString());

		type(write, " *:)*");
		Spanned text = diary(write).getText();
		assertEquals("Hello *:)*", text.toString());
		assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);

		// With the cursor at 0, the first strip item's code must be inserted at the start and the
		// cursor placed after it.
		diary(write).setSelection(0);
		HorizontalView strip = (HorizontalView) write.findViewById(R.id.list_horizontal);
		View item = strip.getAdapter().getView(0, null, strip);
		String code = ((TextView) item.findViewById(R.id.iconEmotion_text)).getText().toString();
		strip.performItemClick(item, 0, 0);
		assertEquals(code + "Hello *:)*", diary(write).getText().toString());
		assertEquals(code.length(), diary(write).getSelectionStart());

		int length = diary(write).length();
		// The selection runs backwards over the last four characters, "*:)*"; inserting from the
		// strip must replace them and leave the cursor at the end.
		diary(write).setSelection(length, length - 4);
		strip.performItemClick(item, 0, 0);
		assertEquals(code + "Hello " + code, diary(write).getText().toString());
		assertEquals(diary(write).length(), diary(write).getSelectionStart());

		// The show button toggles the strip; when hidden its label reads " Show emoticons ".
		click(write, R.id.write_show);
		assertFalse(shown(write, R.id.list_horizontal));
		assertEquals(" Show emoticons ", ((Button) write.findViewById(R.id.write_show)).getText().toString());
		click(write, R.id.write_show);
		assertTrue(shown(write, R.id.list_horizontal));
	}

	@Test
	public void moodArrowsStepThroughTheSevenMoodsAndHideAtTheEnds() {
		WriteActivity write = open("", EmotionManager.Emotions.angry);
		// The mood starts at angry, index 0 of EmotionsList, so the left arrow is hidden.
		assertFalse(shown(write, R.id.write_button_left));

		// Six right clicks walk indices 1 to 6. At index 6 the right arrow hides, and one left
		// click brings it back.
		for (int mood = 1; mood < 7; mood++) {
			click(write, R.id.write_button_right);
			assertTrue(showsImage(write.findViewById(R.id.write_emotion), EmotionManager.EmotionsList[mood]));
			assertTrue(shown(write, R.id.write_button_left));
		}
		assertFalse(shown(write, R.id.write_button_right));
		click(write, R.id.write_button_left);
		assertTrue(shown(write, R.id.write_button_right));
	}

	@Test
	public void saveButtonSavesTextAndMoodWhenAutosaveIsOff() {
		// Autosave is turned off before launch, so the save button shows and only pressing it
		// stores the note.
		shared.updateBoolean(MySharedPreference.KEY_AUTOSAVE, false);
		WriteActivity write = open("Rainy", EmotionManager.Emotions.tired);
		assertTrue(shown(write, R.id.write_save));

		type(write, " day");
		click(write, R.id.write_button_right);
		click(write, R.id.write_save);

		assertEquals("Your note has been saved successfully!", ShadowToast.getTextOfLatestToast());
		assertEquals("Rainy day", storedBody());
		// One right step from tired is stored as emotion 2, and reopening the note must show that
		// mood and the new text.
		assertEquals(2, storedMood());
		WriteActivity again = launchNote(WriteActivity.class, today());
		assertEquals("Rainy day", diary(again).getText().toString());
		assertTrue(showsImage(again.findViewById(R.id.write_emotion), EmotionManager.EmotionsList[2]));
	}

	@Test
	public void backAfterAChangeAsksYesNoOrCancel() {
		shared.updateBoolean(MySharedPreference.KEY_AUTOSAVE, false);
		WriteActivity write = open("Rainy", null);
		pressBack(write);
		// An unchanged note closes on Back with no question.
		assertTrue("an unchanged note just leaves", write.isFinishing());

		write = launchNote(WriteActivity.class, today());
		type(write, " day");
		pressBack(write);
		assertFalse("the save dialog waits for an answer", write.isFinishing());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to save?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
		// The neutral button cancels: the editor stays open with the edit still unsaved.
		ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertFalse(write.isFinishing());

		pressBack(write);
		// "No" leaves without saving, so the stored body is still "Rainy".
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(write.isFinishing());
		assertEquals("Rainy", storedBody());

		write = launchNote(WriteActivity.class, today());
		type(write, " day");
		pressBack(write);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(write.isFinishing());
		assertEquals("Rainy day", storedBody());
	}

	@Test
	public void autosaveStepsByTheCountSetInSettingsAndSavesOnLeaving() {
		// With the count set to 10, typing ten characters stores nothing; the 11th character
		// triggers the save of all eleven.
		shared.updateInt(MySharedPreference.KEY_AUTOSAVE_CHAR, 10);
		WriteActivity write = open("", null);
		assertFalse(shown(write, R.id.write_save));

		type(write, "0123456789");
		assertEquals("", storedBody());
		type(write, "A");
		assertEquals("0123456789A", storedBody());

		// One more character is typed and Back is pressed; with autosave on, the editor must close
		// without asking and store "0123456789AB".
		type(write, "B");
		pressBack(write);
		assertTrue(write.isFinishing());
		assertEquals("0123456789AB", storedBody());
	}

	@Test
	public void fileIconOpensTheViewScreen() throws Exception {
		WriteActivity write = open("Hello", null);
		click(write, R.id.iconfile);
		// The file icon must open the view screen for today's note and close the editor.
		assertEquals(today(), follow(write, ViewActivity.class).getIntent().getIntExtra("id", 0));
		assertTrue(write.isFinishing());
	}
}
