package chx.developer.thestoryofmylife.layout;

import android.app.Activity;
import android.os.Bundle;

import chx.developer.thestoryofmylife.R;
import chx.developer.thestoryofmylife.data.MySharedPreference;
import chx.developer.thestoryofmylife.data.Settings;
import chx.developer.thestoryofmylife.password.PasswordDialog;

/**
 * Parent of every screen: it holds the preferences and the diary text size, and shows the
 * password lock when a screen resumes after the app was away.
 */
public class BaseActivity extends Activity {

	protected MySharedPreference shared;
	/** Diary text size in pixels; emoticon images are drawn at this size. */
	protected float textSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shared = new MySharedPreference(this);
		textSize = getResources().getDimension(R.dimen.diary_text_size_sp);
	}

	public MySharedPreference getSharedPreference() {
		return shared;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Moving between the app's own screens takes less than PASSWORD_AUTOSAVE_TIME seconds, so
		// the lock shows only on launch and when the app comes back after being away.
		if (shared.getBoolean(MySharedPreference.KEY_PASSWORD_ENABLE, Settings.PASSWORD_ENABLE)
				&& PasswordDialog.enable && !PasswordDialog.shown
				&& System.currentTimeMillis() - PasswordDialog.mLastPause >= Settings.PASSWORD_AUTOSAVE_TIME * 1000L) {
			new PasswordDialog(this).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		PasswordDialog.mLastPause = System.currentTimeMillis();
	}
}
