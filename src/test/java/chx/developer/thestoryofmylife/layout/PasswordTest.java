/*
 * Checks the app lock through the settings screen's password dialog and the lock dialog that
 * MainActivity shows. In this setup "0000" is the accepted password and "1111" is rejected.
 * PasswordDialog keeps static state, `shown` and `mLastPause`, that outlives a single activity, so
 * the tests set it directly to choose whether a launch or resume should lock. Tests that launch
 * settings with the password on set `shown` first, so that the change-password dialog is the
 * latest dialog.
 */
package chx.developer.thestoryofmylife.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ToggleButton;

import chx.developer.thestoryofmylife.AppTestBase;
import chx.developer.thestoryofmylife.R;
import chx.developer.thestoryofmylife.data.MySharedPreference;
import chx.developer.thestoryofmylife.password.PasswordCreateDialog;
import chx.developer.thestoryofmylife.password.PasswordDialog;
import chx.developer.thestoryofmylife.password.PasswordToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PasswordTest extends AppTestBase {

	/**
	 * Opens settings, presses the change-password button and asserts that the latest dialog is the
	 * create dialog, so callers always get that dialog.
	 */
	private Dialog changePassword() {
		SettingsActitvity settings = launch(SettingsActitvity.class);
		click(settings, R.id.set_button_changePass);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PasswordCreateDialog);
		return dialog;
	}

	private static EditText field(Dialog dialog, int id) {
		return (EditText) dialog.findViewById(id);
	}

	@Test
	public void aNewPasswordTypedTwiceIsStored() {
		shared.updateBoolean(MySharedPreference.KEY_PASSWORD_ENABLE, true);
		// The flag is set before launch so that, with the password enabled, the create dialog
		// rather than the lock ends up as the latest dialog.
		PasswordDialog.shown = true;
		Dialog dialog = changePassword();

		field(dialog, R.id.pw_text_oldpassword).setText("1111");
		// The old-password field is expected to check itself while typing: red text for a wrong
		// password, green once "0000" matches.
		assertEquals(0xffff0000, field(dialog, R.id.pw_text_oldpassword).getCurrentTextColor());
		field(dialog, R.id.pw_text_oldpassword).setText("0000");
		assertEquals(0xff00ff00, field(dialog, R.id.pw_text_oldpassword).getCurrentTextColor());
		field(dialog, R.id.pw_text_newpassword).setText("1234");
		field(dialog, R.id.pw_text_newpassword2).setText("1235");
		// The two new entries differ ("1234" and "1235"), so OK must leave the dialog open; only
		// matching entries close it.
		dialog.findViewById(R.id.pw_ok).performClick();
		assertTrue(dialog.isShowing());
		field(dialog, R.id.pw_text_newpassword2).setText("1234");
		dialog.findViewById(R.id.pw_ok).performClick();

		assertFalse(dialog.isShowing());
		// The preference is expected to hold the digest of the new password made by PasswordToken,
		// not the plain text.
		assertEquals(PasswordToken.makeDigest("1234"), shared.getString(MySharedPreference.KEY_PASSWORD, ""));
	}

	@Test
	public void theLockShowsOnLaunchAndAfterTheAppWasAway() {
		shared.updateBoolean(MySharedPreference.KEY_PASSWORD_ENABLE, true);
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		Dialog lock = ShadowDialog.getLatestDialog();
		assertTrue(lock instanceof PasswordDialog);

		field(lock, R.id.pw_pw).setText("1111");
		assertTrue(lock.isShowing());
		// Typing the right password alone closes the lock; no button press is involved.
		field(lock, R.id.pw_pw).setText("0000");
		assertFalse(lock.isShowing());

		ShadowDialog.reset();
		// A pause followed at once by a resume counts as moving between screens, so no lock may
		// appear.
		home.pause().resume();
		assertEquals("moving between screens shows no lock", null, ShadowDialog.getLatestDialog());

		home.pause();
		// Moves the static last-pause time back by 6000, so the next resume counts as coming back
		// after the app was away and must lock again.
		PasswordDialog.mLastPause -= 6000;
		home.resume();
		assertTrue(ShadowDialog.getLatestDialog() instanceof PasswordDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void turnedOffWithTheRightPasswordNoLockShows() {
		shared.updateBoolean(MySharedPreference.KEY_PASSWORD_ENABLE, true);
		PasswordDialog.shown = true;
		Dialog dialog = changePassword();
		((ToggleButton) dialog.findViewById(R.id.pw_toggleButton_enable)).setChecked(false);
		field(dialog, R.id.pw_text_oldpassword).setText("0000");
		dialog.findViewById(R.id.pw_ok).performClick();
		assertFalse(shared.getBoolean(MySharedPreference.KEY_PASSWORD_ENABLE, true));

		// The static lock state is reset so that the next launch would lock if the password were
		// still on, which is what makes the final null check meaningful.
		PasswordDialog.shown = false;
		PasswordDialog.mLastPause = 0;
		ShadowDialog.reset();
		launch(MainActivity.class);
		assertEquals(null, ShadowDialog.getLatestDialog());
	}
}
