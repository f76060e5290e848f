package chx.developer.thestoryofmylife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import chx.developer.thestoryofmylife.data.MySharedPreference;
import chx.developer.thestoryofmylife.data.Settings;
import chx.developer.thestoryofmylife.image.ImageHelper;
import chx.developer.thestoryofmylife.layout.BaseActivity;
import chx.developer.thestoryofmylife.note.NotesDbAdapter;
import chx.developer.thestoryofmylife.password.PasswordDialog;
import chx.developer.thestoryofmylife.utility.UtilTime;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts every test as a fresh install: the app's static state is reset, and the preferences say
 * the user has seen help and turned the lock off, unless a test says otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected MySharedPreference shared;
	protected NotesDbAdapter db;

	@Before
	public void freshInstall() {
		ReflectionHelpers.setStaticField(MySharedPreference.class, "sharedPreferences", null);
		PasswordDialog.shown = false;
		PasswordDialog.mLastPause = 0;
		ImageHelper.resetList();
		Settings.ADS_CURRENT_COUNT = 0;
		shared = new MySharedPreference(RuntimeEnvironment.getApplication());
		shared.updateBoolean(MySharedPreference.KEY_HELP_ENABLE, false);
		shared.updateBoolean(MySharedPreference.KEY_PASSWORD_ENABLE, false);
		db = new NotesDbAdapter(RuntimeEnvironment.getApplication()).open();
	}

	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	protected static <T extends BaseActivity> T launch(Class<T> type) {
		return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	protected static <T extends BaseActivity> T launchNote(Class<T> type, int noteID) {
		return launch(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("id", noteID));
	}

	/** Opens the activity that the given one started last, as the user then sees it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
		return launch(type, next);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Today's note id, as the app makes it. */
	protected static int today() {
		return UtilTime.serialize(UtilTime.getYearNow(), UtilTime.getMonthNow(), UtilTime.getDateNow());
	}

	/** True when the view shows the drawable of resId. */
	protected static boolean showsImage(View view, int resId) {
		Drawable drawable = view instanceof ImageView && ((ImageView) view).getDrawable() != null
				? ((ImageView) view).getDrawable() : view.getBackground();
		return drawable != null && drawable.getConstantState()
				.equals(view.getContext().getDrawable(resId).getConstantState());
	}

	/** Writes an image file, as a camera or the gallery would hold one. */
	protected static File photo(String name, int color) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	protected static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
