/*
 * A titleless dialog asking for a rating: the Rate button turns the KEY_ENABLE_RATE preference
 * off, opens the store page through the activity and dismisses, while the No button only dismisses
 * and leaves the preference as it was, so a later prompt stays possible.
 */
package chx.developer.thestoryofmylife.layout;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import chx.developer.thestoryofmylife.R;
import chx.developer.thestoryofmylife.data.MySharedPreference;
import chx.developer.thestoryofmylife.utility.UtilActivity;

/**
 * Asks the user to rate the app. Rate opens the store page and stops further prompts; No only
 * closes the dialog.
 */
public class RateDialog extends Dialog {

	Activity context;
	MySharedPreference shared;

	public RateDialog(Activity context, MySharedPreference shared) {
		super(context);
		this.context = context;
		this.shared = shared;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, as Android refuses window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_rate);

		findViewById(R.id.dialog_btnRate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saved before the store page opens, so the prompt stays off whatever the user
				// does there.
				shared.updateBoolean(MySharedPreference.KEY_ENABLE_RATE, false);
				UtilActivity.toStorePage(context);
				dismiss();
			}
		});
		findViewById(R.id.dialog_btnNo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
