/*
 * Shows a fixed sequence of six help images in portrait mode and steps through them with a left
 * and a right button; pressing right on the last image closes the screen. Opening it clears
 * KEY_HELP_ENABLE, so MainActivity stops launching help automatically after the first visit.
 */
package chx.developer.thestoryofmylife.layout;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import chx.developer.thestoryofmylife.R;
import chx.developer.thestoryofmylife.data.MySharedPreference;

public class HelpActivity extends BaseActivity {
	private Button btnLeft, btnRight;
	private ImageView imgView;
	
	/**
	 * Image resources in display order; index selects the current one and count is the array
	 * length (6), so valid indexes are 0 to 5.
	 */
	private int []imageId = {R.drawable.h_0, R.drawable.h_1, R.drawable.h_2, R.drawable.h_3, R.drawable.h_4, R.drawable.h_5};
	private int index = 0;
	private int count = imageId.length;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_help);
		
		btnLeft = (Button)findViewById(R.id.btn_help_left);
		btnRight = (Button)findViewById(R.id.btn_help_right);
		btnLeft.setOnClickListener(btnListener);
		btnRight.setOnClickListener(btnListener);
		
		imgView = (ImageView)findViewById(R.id.help_img);
		imgView.setImageResource(imageId[index]);
		
		shared.updateBoolean(MySharedPreference.KEY_HELP_ENABLE, false);
	}
	
	private View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_help_left:
				// Stops at the first image; refresh also disables this button while index is 0.
				if (index > 0) {
					index--;
				}
				refresh();
				break;
			case R.id.btn_help_right:
				// With 6 images, index 5 is the last; pressing right there calls finish instead of
				// advancing.
				if (index < count - 1) {
					index++;
				} else {
					finish();
				}
				refresh();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Brings the buttons and image in line with index: on the first image left is disabled with
	 * empty text, and on index 5 right reads finish instead of next.
	 */
	private void refresh() {
		btnLeft.setEnabled(index > 0);
		btnLeft.setText(index > 0 ? R.string.action_previous : R.string.action_empty);
		btnRight.setText(index == imageId.length - 1 ? R.string.action_finish : R.string.action_next);
		imgView.setImageResource(imageId[index]);
	}
	
}
