/*
 * Lock dialog that cannot be cancelled or closed by touching outside; it closes only when the
 * typed text validates against the stored password digest. The static `shown` flag is set when the
 * dialog is created and cleared when it closes, so other code can tell whether the lock is up.
 */
package chx.developer.thestoryofmylife.password;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import chx.developer.thestoryofmylife.R;
import chx.developer.thestoryofmylife.data.MySharedPreference;
import chx.developer.thestoryofmylife.data.Settings;

public class PasswordDialog extends Dialog {

	String savedPassword;
	Activity context;
	
	public static boolean shown = false;
	public static boolean enable = true;
	public static long mLastPause = 0;
	
	public PasswordDialog(Activity context) {
		super(context);
		this.context = context;
	}
	
	@Override
	public void onCreate(Bundle savedInstance) {
		// Without these, back or an outside touch would close the lock without a password.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_password);
		shown = true;
		
		MySharedPreference sharedPre = new MySharedPreference(context);
		// Falls back to the digest of MySharedPreference.DEFAULT_PASSWORD when no password has
		// been stored.
		savedPassword = sharedPre.getString(MySharedPreference.KEY_PASSWORD, PasswordToken.makeDigest(MySharedPreference.DEFAULT_PASSWORD));
		
		final int pwCount =  Settings.PASSWORD_COUNT;
		
		InputFilter[] filters = new InputFilter[1];
		// Input is capped at Settings.PASSWORD_COUNT characters; there is no OK button, so the
		// check runs on each edit.
		filters[0] = new InputFilter.LengthFilter(pwCount);
		EditText editText = (EditText) findViewById(R.id.pw_pw);
		editText.setFilters(filters);
		if (editText.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				// Checked on every edit, so the dialog closes the moment the full correct password
				// is typed.
				if (PasswordToken.validate(editable.toString(), savedPassword)) {
					dismiss();
					shown = false;
				}
			}
		});
	}

}
