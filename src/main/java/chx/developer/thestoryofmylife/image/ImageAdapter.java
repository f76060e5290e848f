/*
 * Feeds a list of bitmaps to a strip of thumbnails: the super constructor keeps the list, and
 * getView fills one single_imagethumbnail view per position with the bitmap at that position.
 */
package chx.developer.thestoryofmylife.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import chx.developer.thestoryofmylife.R;

import java.util.ArrayList;

/**
 * Strip adapter showing one photo thumbnail per item.
 */
public class ImageAdapter extends ArrayAdapter<Bitmap> {

	Activity _context;

	public ImageAdapter(Activity context, ArrayList<Bitmap> bitmaps) {
		super(context, R.layout.single_imagethumbnail, bitmaps);
		_context = context;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// A recycled view already holds the layout, so only its bitmap is replaced.
		if (view == null) {
			view = _context.getLayoutInflater().inflate(R.layout.single_imagethumbnail, null);
		}
		((ImageView) view.findViewById(R.id.list_imageItem)).setImageBitmap(getItem(position));
		return view;
	}
}
