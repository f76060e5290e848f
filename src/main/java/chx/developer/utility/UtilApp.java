package chx.developer.utility;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 
 * Utility for Applications
 */
public class UtilApp {
	/** Checks for installed application
	 * @param packagename : package name
	 * @param context : context
	 * @return
	 * <ul>True : If the package is found
	 * @return
	 * <ul>False : If the package is not found
	 */
	public static boolean isPackageInstalled(String packagename, Context context) {
		boolean found = true;
		PackageManager pm = context.getPackageManager();
		try {
			// The returned info is discarded; only whether the lookup throws NameNotFoundException
			// decides the result.
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			found = false;
		}
		return found;
	}
}
