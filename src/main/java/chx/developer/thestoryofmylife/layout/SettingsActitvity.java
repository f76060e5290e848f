/*
 * Settings screen that edits three preference values: whether autosave is on, the autosave
 * character count and the note start string. clearWithDefault copies the stored values, or the
 * Settings defaults, into the widgets at startup and again when Clear is pressed, which discards
 * unsaved edits. update writes the widgets back to preferences and closes the screen. The autosave
 * control is a ToggleButton below Ice Cream Sandwich and a Switch from that version on; only the
 * matching widget is looked up, and every method that touches it makes the same SDK check. The
 * screen also offers buttons to change the password and to open the store page.
 */
package chx.developer.thestoryofmylife.layout;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import chx.developer.thestoryofmylife.R;
import chx.developer.thestoryofmylife.data.MySharedPreference;
import chx.developer.thestoryofmylife.data.Settings;
import chx.developer.thestoryofmylife.note.NotesDbAdapter;
import chx.developer.thestoryofmylife.password.PasswordCreateDialog;
import chx.developer.thestoryofmylife.utility.UtilActivity;

public class SettingsActitvity extends BaseActivity {

	private EditText edit_autoSave_num, edit_note_start;
	private TextView text1, text2;
	private ToggleButton button_autosave_tog;
	/**
	 * Only one of these two fields is assigned, depending on the SDK version; the other stays
	 * null.
	 */
	private Switch button_autosave_switch;

	private NotesDbAdapter notesAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_settings);

		notesAdapter = new NotesDbAdapter(this);
		notesAdapter.open();

		// initView has to run first, because it assigns the widget fields that clearWithDefault
		// fills.
		initView();
		clearWithDefault();
		setHideKeyboard();
		setRate();
	}

	/**
	 * The count field and its two labels are enabled or disabled together to follow the autosave
	 * setting.
	 */
	private void setAutosaveCountEnabled(boolean value) {
		edit_autoSave_num.setEnabled(value);
		text1.setEnabled(value);
		text2.setEnabled(value);
	}

	private void setHideKeyboard() {
		ScrollView scrollView = (ScrollView) findViewById(R.id.set_scroll);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the scroll area hides the keyboard; returning false lets the scroll
				// view still handle the touch.
				UtilActivity.hideKeyboard(SettingsActitvity.this);
				return false;
			}
		});
	}

	private void initView() {
		edit_autoSave_num = (EditText) findViewById(R.id.set_autosave_number);

		text1 = (TextView) findViewById(R.id.set_autosave_text1);
		text2 = (TextView) findViewById(R.id.set_autosave_text2);

		// Picks the toggle below API 14 and the switch from API 14 on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			button_autosave_tog = (ToggleButton) findViewById(R.id.set_toggleButton_autosave);
		} else {
			button_autosave_switch = (Switch) findViewById(R.id.set_switch_autoSave);
		}

		setButton_screen();
		setEditText_autosave();
		setButton_password();

		edit_note_start = (EditText) findViewById(R.id.set_start_string);
	}

	private void setButton_screen() {
		Button buttonUpdate = (Button) findViewById(R.id.set_button_update);
		Button buttonClear = (Button) findViewById(R.id.set_button_clear);
		Button buttonExit = (Button) findViewById(R.id.set_button_cancel);

		buttonUpdate.setOnClickListener(onClickListener);
		buttonExit.setOnClickListener(onClickListener);
		buttonClear.setOnClickListener(onClickListener);
	}

	@SuppressLint("NewApi")
	private void setEditText_autosave() {
		// Uses the same SDK check as initView, so the listener is attached to the widget that was
		// actually found.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			button_autosave_tog.setOnCheckedChangeListener(onCheckChangeListener);
		} else {
			button_autosave_switch
					.setOnCheckedChangeListener(onCheckChangeListener);
		}
	}

	private void setButton_password() {
		Button button_changePass = (Button) findViewById(R.id.set_button_changePass);
		button_changePass.setOnClickListener(onClickListener);
	}

	private void setRate() {
		findViewById(R.id.set_button_rate).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						UtilActivity.toStorePage(SettingsActitvity.this);
					}
				});
	}

	// ===========================USER APPLICATION
	// =====================================
	// Event and data process
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.set_button_update:
				update();
				break;
			case R.id.set_button_clear:
				clearWithDefault();
				break;
			case R.id.set_button_cancel:
				finish();
				break;
			case R.id.set_button_changePass:
				PasswordCreateDialog dialog = new PasswordCreateDialog(
						SettingsActitvity.this);
				dialog.show();
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	private void clearWithDefault() {
		try {
			boolean result = shared.getBoolean(
					MySharedPreference.KEY_AUTOSAVE, Settings.AUTOSAVE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				button_autosave_switch.setChecked(result);
			} else {
				button_autosave_tog.setChecked(result);
			}

			edit_autoSave_num.setText(String.valueOf(shared.getInt(
					MySharedPreference.KEY_AUTOSAVE_CHAR,
					Settings.AUTOSAVE_EVERY_CHAR)));

			// Enable widgets
			if (result) {
				// The count field is editable only while autosave is on.
				setAutosaveCountEnabled(true);
			} else {
				setAutosaveCountEnabled(false);
			}

			edit_note_start.setText(shared.getString(
					MySharedPreference.KEY_NOTE_START_STRING,
					Settings.START_STRING));

			Toast.makeText(this, "Load successfully", Toast.LENGTH_SHORT)
					.show();
		} catch (Exception ex) {
			Toast.makeText(this, ex.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	CompoundButton.OnCheckedChangeListener onCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Both ids are handled the same way, since only one of the two widgets exists for a
			// given SDK version.
			switch (buttonView.getId()) {
			case R.id.set_toggleButton_autosave:
				if (!isChecked) {
					setAutosaveCountEnabled(false);
				} else {
					setAutosaveCountEnabled(true);
				}
				break;

			case R.id.set_switch_autoSave:
				if (!isChecked) {
					setAutosaveCountEnabled(false);
				} else {
					setAutosaveCountEnabled(true);
				}
				break;
			}
		};
	};

	@SuppressLint("NewApi")
	private void update() {
		boolean result;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			result = button_autosave_switch.isChecked();
		} else {
			result = button_autosave_tog.isChecked();
		}
		shared.updateBoolean(MySharedPreference.KEY_AUTOSAVE, result);

		// Save autoSave write
		if (result) {
			try {
				// For example, "250" stores 250, while "" or "abc" throws NumberFormatException.
				shared.updateInt(MySharedPreference.KEY_AUTOSAVE_CHAR, Integer.parseInt(edit_autoSave_num.getText().toString()));
			} catch (NumberFormatException e) {
				// Keep the stored value when the field is empty or not a number
			}
		}

		// Save Note start string
		shared.updateString(MySharedPreference.KEY_NOTE_START_STRING, edit_note_start.getText().toString());
		Toast.makeText(this, "Update successfully", Toast.LENGTH_SHORT).show();

		// Closes the screen after saving; Clear, by contrast, stays on it.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Closes the adapter that was opened in onCreate.
		notesAdapter.close();
		super.onDestroy();
	}

}
