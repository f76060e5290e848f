package chx.developer.thestoryofmylife.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows a photo in the screen's expanded ImageView over the rest of the screen; a tap on it hides
 * it again.
 */
public class ImageViewer {

	private ImageView expandedImageView;

	public void zoomImageFromThumb(Activity activity, View thumbView, Bitmap bitmap, int rootId,
			int expandedImageId) {
		expandedImageView = (ImageView) activity.findViewById(expandedImageId);
		expandedImageView.setImageBitmap(bitmap);
		expandedImageView.setVisibility(View.VISIBLE);
		expandedImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideImageView();
			}
		});
	}

	public void hideImageView() {
		if (expandedImageView != null) {
			expandedImageView.setVisibility(View.GONE);
		}
	}
}
