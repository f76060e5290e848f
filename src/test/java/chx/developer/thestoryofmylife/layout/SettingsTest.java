/*
 * Tests the settings screen, which reads its fields from preferences, writes them back on Update,
 * and is used by later screens. A stored start string is expected to become a new note's body, and
 * turning autosave off must bring back the write screen's save button. It also checks input that
 * is not a number, the clear, cancel and rate buttons, and that the screen's database connection
 * is closed when the activity is destroyed.
 */
package chx.developer.thestoryofmylife.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Switch;

import chx.developer.thestoryofmylife.AppTestBase;
import chx.developer.thestoryofmylife.R;
import chx.developer.thestoryofmylife.data.MySharedPreference;
import chx.developer.thestoryofmylife.data.Settings;
import chx.developer.thestoryofmylife.note.NotesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SettingsTest extends AppTestBase {

	private static EditText field(SettingsActitvity settings, int id) {
		return (EditText) settings.findViewById(id);
	}

	@Test
	public void updateStoresWhatANewNoteAndTheWriteScreenUse() throws Exception {
		MainActivity home = launch(MainActivity.class);
		// Both the menu entry and the settings icon must open the settings screen; the second
		// opening is the one the rest of the test uses.
		shadowOf(home).clickMenuItem(R.id.action_settings);
		follow(home, SettingsActitvity.class);
		click(home, R.id.iconsetting);
		SettingsActitvity settings = follow(home, SettingsActitvity.class);
		assertEquals("Load successfully", ShadowToast.getTextOfLatestToast());
		Switch autosave = (Switch) settings.findViewById(R.id.set_switch_autoSave);
		// On first load the fields must show the defaults from Settings: autosave on, the default
		// character count and the default start string.
		assertTrue(autosave.isChecked());
		assertEquals(String.valueOf(Settings.AUTOSAVE_EVERY_CHAR), field(settings, R.id.set_autosave_number).getText().toString());
		assertEquals(Settings.START_STRING, field(settings, R.id.set_start_string).getText().toString());

		autosave.setChecked(false);
		// Turning autosave off must disable the count field and its label, and turning it back on
		// must enable them.
		assertFalse(field(settings, R.id.set_autosave_number).isEnabled());
		assertFalse(settings.findViewById(R.id.set_autosave_text1).isEnabled());
		autosave.setChecked(true);
		assertTrue(field(settings, R.id.set_autosave_number).isEnabled());
		field(settings, R.id.set_autosave_number).setText("10");
		field(settings, R.id.set_start_string).setText("Dear diary, ");
		click(settings, R.id.set_button_update);

		assertTrue(settings.isFinishing());
		assertEquals(10, shared.getInt(MySharedPreference.KEY_AUTOSAVE_CHAR, 0));
		// 2020, 1, 2 are combined into the key 20200102; column 2 of the fetched row is expected
		// to hold the new start string.
		NotesManager.createNote(launch(MainActivity.class), db, 2020, 1, 2);
		assertEquals("Dear diary, ", db.fetchNote(20200102).getString(2));

		settings = launch(SettingsActitvity.class);
		((Switch) settings.findViewById(R.id.set_switch_autoSave)).setChecked(false);
		click(settings, R.id.set_button_update);
		assertFalse(shared.getBoolean(MySharedPreference.KEY_AUTOSAVE, true));
		// With autosave now off, the write screen for that note must show its manual save button.
		assertTrue(shown(launchNote(WriteActivity.class, 20200102), R.id.write_save));
	}

	@Test
	public void aCountThatIsNotANumberKeepsTheStoredOne() {
		shared.updateInt(MySharedPreference.KEY_AUTOSAVE_CHAR, 40);
		SettingsActitvity settings = launch(SettingsActitvity.class);
		// Text that is not a number must be ignored on Update, leaving the stored 40 in place.
		field(settings, R.id.set_autosave_number).setText("many");
		click(settings, R.id.set_button_update);
		assertEquals(40, shared.getInt(MySharedPreference.KEY_AUTOSAVE_CHAR, 0));
	}

	@Test
	public void clearReloadsCancelClosesRateOpensTheStore() {
		shared.updateString(MySharedPreference.KEY_NOTE_START_STRING, "Today ");
		SettingsActitvity settings = launch(SettingsActitvity.class);
		field(settings, R.id.set_start_string).setText("changed");
		field(settings, R.id.set_autosave_number).setText("5");
		// Clear reloads the stored start string "Today ". The count shows the default because no
		// count was stored in this test.
		click(settings, R.id.set_button_clear);
		assertEquals("Today ", field(settings, R.id.set_start_string).getText().toString());
		assertEquals(String.valueOf(Settings.AUTOSAVE_EVERY_CHAR), field(settings, R.id.set_autosave_number).getText().toString());

		click(settings, R.id.set_button_rate);
		assertEquals("market://details?id=chx.developer.thestoryofmylife",
				shadowOf(settings).getNextStartedActivity().getDataString());

		click(settings, R.id.set_button_cancel);
		assertTrue(settings.isFinishing());
		// Cancel closes the screen without saving, so the stored string stays "Today " and does
		// not become "changed".
		assertEquals("Today ", shared.getString(MySharedPreference.KEY_NOTE_START_STRING, ""));
	}

	@Test
	public void leavingTheScreenClosesItsDatabase() {
		ActivityController<SettingsActitvity> screen = Robolectric.buildActivity(SettingsActitvity.class).setup();
		click(screen.get(), R.id.set_button_cancel);
		// The private adapter and its SQLiteDatabase are read by reflection. The database must
		// still be open after Cancel and closed only once the activity has been destroyed.
		Object notesAdapter = ReflectionHelpers.getField(screen.get(), "notesAdapter");
		SQLiteDatabase database = ReflectionHelpers.getField(notesAdapter, "mDb");
		assertTrue(database.isOpen());
		screen.pause().stop().destroy();
		assertFalse(database.isOpen());
	}
}
