/*
 * Binds NotePreviewItem objects to rows of the single_previewnote layout for a list of note
 * previews. Each inflated row keeps a ViewHolderItem in its tag, so recycled rows skip the
 * findViewById lookups, and rows alternate between a tinted and a transparent background.
 */
package chx.developer.thestoryofmylife.note;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import chx.developer.thestoryofmylife.R;

import java.util.ArrayList;

public class NotePreviewAdapter extends ArrayAdapter<NotePreviewItem>{

	Activity _context;
	/**
	 * The same list handed to the superclass; getView reads items from it by position.
	 */
	ArrayList<NotePreviewItem> _items;
	
	public NotePreviewAdapter(Activity context, ArrayList<NotePreviewItem> items) {
		super(context, R.layout.single_previewnote, items);
		this._context = context;
		this._items = items;
	}
		

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolderItem viewHolder;

		// Reuse of views
		if (view == null) {
			// Optimization of inflater
			LayoutInflater inflater = _context.getLayoutInflater();
			view = inflater.inflate(R.layout.single_previewnote, null, true);
			// Configure view holder
			viewHolder = new ViewHolderItem();
			viewHolder.dateTextView = (TextView) view
					.findViewById(R.id.txtDate);
			viewHolder.emotionImageView = (ImageView) view
					.findViewById(R.id.imgEmotion);
			viewHolder.noteTextView = (TextView) view
					.findViewById(R.id.txtPreview);

			view.setTag(viewHolder);
		} else {
			// Recover Holder state, for more optimization
			viewHolder = (ViewHolderItem) view.getTag();
		}

		// Both branches set a color because a recycled row keeps the background of the position it
		// last showed; positions 0, 2 and 4 are tinted.
		if (position % 2 == 0) {
			view.setBackgroundColor(Color.parseColor("#fff1e8"));
		} else {
			view.setBackgroundColor(Color.TRANSPARENT);
		}

		NotePreviewItem item = _items.get(position);
		// A null item leaves whatever the recycled row displayed before.
		if (item != null) {
			viewHolder.dateTextView.setText(item.dateText);
			viewHolder.emotionImageView.setImageResource(item.emotionResource);
			viewHolder.noteTextView.setText(item.previewText);
		}
		return view;
	}

	// Pattern ViewHolder of Android
	static class ViewHolderItem {
		/**
		 * Child views of one row, looked up once when the row is inflated.
		 */
		TextView dateTextView;
		ImageView emotionImageView;
		TextView noteTextView;
	}
	
}
