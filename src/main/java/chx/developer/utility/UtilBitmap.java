package chx.developer.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Utility for Bitmaps
 */
public class UtilBitmap {

	/**
	 * @return a copy of the bitmap scaled to width x height
	 */
	public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * @return a thumbnail whose longer side is size pixels, proportions kept
	 */
	public static Bitmap getResizedBitmap(Bitmap bitmap, int size) {
		float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
		return getResizedBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)));
	}

	/**
	 * Decodes an image file, sampled down by powers of two while it stays at least width wide.
	 * @return the bitmap, or null when the file is not an image
	 * @throws FileNotFoundException when there is no such file
	 */
	public static Bitmap getBitmapFromPath(String path, int width) throws IOException {
		if (!new File(path).isFile()) {
			throw new FileNotFoundException(path);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
