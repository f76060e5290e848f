package chx.developer.thestoryofmylife.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Utility for Activity
 * 
 *
 */
public class UtilActivity {

	public static String adUnit = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	
	/**
	 * Call this method Before setContentView
	 * @param activity
	 */
	public static void requestWindowFeature(Activity activity) {
		// The platform throws if a window feature is requested after content has been set, so this
		// must run before setContentView.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * To navigate to a particular activity
	 * @param currentContext
	 * @param toActivity
	 * @param removeCurrentContext : To remove current context
	 */
	public static void toActivity(Context currentContext, Class<?> toActivity, boolean removeCurrentContext){
		Intent i = new Intent(currentContext, toActivity);
		// NEW_TASK lets a non-Activity context, such as an application context, start the
		// activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		currentContext.startActivity(i);
		// When removeCurrentContext is true, currentContext must be an Activity, or the cast
		// throws ClassCastException.
		if(removeCurrentContext)
			((Activity) currentContext).finish();
	}
	
	/**
	 * To navigate to a particular activity with a note id (int)
	 * @param currentContext
	 * @param toActivity
	 * @param removeCurrentContext : To remove current context
	 * @param intAdditional : Additional
	 */
	public static void toActivityWithNote(Context currentContext, Class<?> toActivity, boolean removeCurrentContext, int intAdditional){
		Intent i = new Intent(currentContext, toActivity);
		// The target activity must read this value under the key "id".
		i.putExtra("id", intAdditional);
		currentContext.startActivity(i);
		if(removeCurrentContext)
			((Activity) currentContext).finish();
	}
	
	/**
	 * To hide keyboard forcefully
	 * @param act
	 * @throws NullPointerException
	 */
	public static void hideKeyboard(Activity act) throws NullPointerException{
		// With no focused view there is no window token to pass, so nothing is hidden.
		if(act.getCurrentFocus() != null){
			InputMethodManager inputManager = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputManager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * To open this app's page in the store, or on the store's web site when no store app is there
	 * @param activity
	 */
	public static void toStorePage(Activity activity) {
		String packageName = activity.getPackageName();
		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent goToMarket_rate = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(goToMarket_rate);
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
		}
	}
}
