package chx.developer.thestoryofmylife.utility;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Utility for Files
 */
public class UtilFile {

	/**
	 * @return the file path behind a picked image: a file Uri's path, or the MediaStore DATA
	 *         column of a content Uri
	 */
	public static String getPath(Uri uri, Activity activity) {
		String path = uri.getPath();
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = activity.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
		}
		return path;
	}
}
