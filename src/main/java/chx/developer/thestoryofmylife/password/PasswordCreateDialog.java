/*
 * Dialog that turns password protection on or off and sets a new password, saving a digest of it
 * in shared preferences. The toggle state kept in `checked` picks the mode: when off, only the old
 * password field is shown and must match; when on, the new and retype fields appear as well. Text
 * watchers open the fields in order: a correct old password enables the new field, and a new
 * password of exactly Settings.PASSWORD_COUNT characters enables the retype field. Each field is
 * coloured red or green as the user types. The OK button runs all checks again before anything is
 * saved.
 */
package chx.developer.thestoryofmylife.password;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import chx.developer.thestoryofmylife.R;
import chx.developer.thestoryofmylife.data.MySharedPreference;
import chx.developer.thestoryofmylife.data.Settings;
import chx.developer.thestoryofmylife.utility.UtilLog;

public class PasswordCreateDialog extends Dialog {

	/**
	 * Mirrors the toggle; starts from the stored enable preference and changes with each toggle.
	 */
	boolean checked;
	int pwCount;

	/**
	 * Stored digest; when no password was saved yet, the digest of
	 * MySharedPreference.DEFAULT_PASSWORD is used, so the default password opens the dialog.
	 */
	String savedPassword;
	MySharedPreference sharedPre;

	EditText oldEditText, newEditText, newRetypeEditText;
	TextView oldTv, newTv, newTv2;
	Button buttonOK;

	Activity context;

	public PasswordCreateDialog(Activity context) {
		super(context);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_newpassword);

		// Any exception during setup is shown as a toast and logged instead of being thrown.
		try {
			sharedPre = new MySharedPreference(context);
			checked = sharedPre.getBoolean(MySharedPreference.KEY_PASSWORD_ENABLE, Settings.PASSWORD_ENABLE);
			ToggleButton enableButton = (ToggleButton) findViewById(R.id.pw_toggleButton_enable);
			enableButton.setChecked(checked);
			
			savedPassword = sharedPre.getString(
					MySharedPreference.KEY_PASSWORD,
					PasswordToken.makeDigest(MySharedPreference.DEFAULT_PASSWORD));
			pwCount = Settings.PASSWORD_COUNT;
			// The length filter caps every field at pwCount characters; together with the
			// exact-length check, a new password must be exactly pwCount long.
			InputFilter[] filters = new InputFilter[1];
			filters[0] = new InputFilter.LengthFilter(pwCount);

			oldEditText = (EditText) findViewById(R.id.pw_text_oldpassword);
			newEditText = (EditText) findViewById(R.id.pw_text_newpassword);
			newRetypeEditText = (EditText) findViewById(R.id.pw_text_newpassword2);
			buttonOK = (Button) findViewById(R.id.pw_ok);
			Button buttonCancel = (Button) findViewById(R.id.pw_cancel);
			buttonOK.setOnClickListener(onClickListener);
			buttonCancel.setOnClickListener(onClickListener);
			oldEditText.setFilters(filters);
			newEditText.setFilters(filters);
			newRetypeEditText.setFilters(filters);
			// The new fields stay disabled until the old password validates.
			newEditText.setEnabled(false);
			newRetypeEditText.setEnabled(false);
			if (oldEditText.requestFocus()) {
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
			oldEditText.addTextChangedListener(oldPasswordWatcher);
			newEditText.addTextChangedListener(newPasswordWatcher);
			newRetypeEditText.addTextChangedListener(retypePasswordWatcher);

			oldTv = (TextView) findViewById(R.id.pw_tv1);
			newTv = (TextView) findViewById(R.id.pw_tv2);
			newTv2 = (TextView) findViewById(R.id.pw_tv3);

			// Must run after the TextViews above are looked up, since hideChangePassItems uses
			// them.
			if (!checked)
				hideChangePassItems();

			enableButton
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Turning protection off clears and disables the new fields so stale
							// text is not saved when it is turned on again.
							checked = isChecked;
							if (!checked) {
								if (oldEditText.requestFocus()) {
									getWindow()
											.setSoftInputMode(
													WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
								}
								newEditText.setText("");
								newRetypeEditText.setText("");
								newEditText.setEnabled(false);
								newRetypeEditText.setEnabled(false);

								hideChangePassItems();
							} else {
								oldTv.setText("Old password");
								newTv.setVisibility(View.VISIBLE);
								newTv2.setVisibility(View.VISIBLE);
								newEditText.setEnabled(true);
								newRetypeEditText.setEnabled(true);
								newEditText.setVisibility(View.VISIBLE);
								newRetypeEditText.setVisibility(View.VISIBLE);
								// If the old password is already correct, its watcher will not
								// fire again, so focus is moved to the new field here.
								if (checkOldPw()) {
									if (newEditText.requestFocus()) {
										getWindow()
												.setSoftInputMode(
														WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
									}
								}
							}
						}
					});
		} catch (Exception ex) {
			Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
			UtilLog.e("TEST", ex.toString());
		}
	}

	boolean textOK1 = false;
	boolean textOK2 = false;
	boolean textOK3 = false;

	private void hideChangePassItems() {
		// With protection off, the single visible field only confirms the current password.
		oldTv.setText("Confirm pw");
		newTv.setVisibility(View.INVISIBLE);
		newTv2.setVisibility(View.INVISIBLE);
		newEditText.setVisibility(View.INVISIBLE);
		newRetypeEditText.setVisibility(View.INVISIBLE);
	}

	private TextWatcher oldPasswordWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Runs on every edit, so the colour always reflects the current text.
			if (!checkOldPw()) {
				oldEditText.setTextColor(Color.RED);
			} else {
				oldEditText.setTextColor(Color.GREEN);
				// The new field opens only when protection is on; when off, a correct old password
				// is enough.
				if (checked) {
					newEditText.setEnabled(true);
					if (newEditText.requestFocus()) {
						getWindow()
								.setSoftInputMode(
										WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			}
		}
	};

	private TextWatcher newPasswordWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			if (!checkLengthNewPw()) {
				// clear the retype field if the length is wrong
				if (!newRetypeEditText.getText().toString().equals("")) {
					newRetypeEditText.getText().clear();
					newRetypeEditText.setEnabled(false);
				}
				newEditText.setTextColor(Color.RED);
			} else {
				newEditText.setTextColor(Color.GREEN);
				// A new password of the right length opens the retype field and moves focus to it.
				newRetypeEditText.setEnabled(true);
				if (newRetypeEditText.requestFocus()) {
					getWindow()
							.setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		}
	};

	private TextWatcher retypePasswordWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Compares with the new field on each edit of the retype field.
			if (!checkMatchNewPw()) {
				newRetypeEditText.setTextColor(Color.RED);
			} else {
				newRetypeEditText.setTextColor(Color.GREEN);
			}
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pw_cancel:
				PasswordCreateDialog.this.dismiss();
				break;
			case R.id.pw_ok:
				boolean ok = false;

				// The watchers only guide the fields, so every check is repeated here before
				// saving.
				if (checked) {
					if (checkOldPw() && checkLengthNewPw() && checkMatchNewPw())
						ok = true;
				} else {
					if (checkOldPw())
						ok = true;
				}

				if (ok) {
					// With protection off, the digest of the default password is stored, so later
					// checks accept the default password again.
					String pass = MySharedPreference.DEFAULT_PASSWORD;
					if (checked)
						pass = newEditText.getText().toString();
					sharedPre.updateBoolean(
							MySharedPreference.KEY_PASSWORD_ENABLE, checked);
					sharedPre
							.updateString(MySharedPreference.KEY_PASSWORD,
									PasswordToken.makeDigest(pass));
					Toast.makeText(context, "Update password successfully!",
							Toast.LENGTH_SHORT).show();
					dismiss();
				}

				break;
			default:
				break;
			}
		}

	};

	/**
	 * The typed text is turned into a digest by PasswordToken.validate and compared with
	 * savedPassword.
	 */
	private boolean checkOldPw() {
		boolean ok = true;
		if (!PasswordToken.validate(oldEditText.getText().toString(),
				savedPassword)) {
			UtilLog.d("Pass", "false");
			ok = false;
		} else
			UtilLog.d("Pass", "OK");
		return ok;
	}

	private boolean checkLengthNewPw() {
		return equalLengthEditText(newEditText, pwCount);
	}

	private boolean checkMatchNewPw() {
		return newEditText.getText().toString()
				.equals(newRetypeEditText.getText().toString());
	}

	/**
	 * Counts characters in the field; exact equality, not a minimum.
	 */
	private boolean equalLengthEditText(EditText editText, int length) {
		return editText.getText().length() == length;
	}
}
