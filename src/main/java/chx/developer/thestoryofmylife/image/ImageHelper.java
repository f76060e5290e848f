package chx.developer.thestoryofmylife.image;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The photos of the note being shown, shared by the write and view screens: thumbnails, full
 * images and file paths at the same index.
 */
public class ImageHelper {

	public static ArrayList<Bitmap> currentBitmapList_thumbnail = new ArrayList<Bitmap>();
	public static ArrayList<Bitmap> currentBitmapList_big = new ArrayList<Bitmap>();
	public static ArrayList<String> currentBitmapList_path = new ArrayList<String>();

	public static void create(ArrayList<Bitmap> thumbnails, ArrayList<Bitmap> bigs,
			ArrayList<String> paths) {
		currentBitmapList_thumbnail = thumbnails;
		currentBitmapList_big = bigs;
		currentBitmapList_path = paths;
	}

	/**
	 * New empty lists, so a screen still holding the old ones keeps its own photos.
	 */
	public static void resetList() {
		create(new ArrayList<Bitmap>(), new ArrayList<Bitmap>(), new ArrayList<String>());
	}

	public static int getSize() {
		return currentBitmapList_thumbnail.size();
	}
}
