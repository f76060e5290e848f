package chx.developer.thestoryofmylife.image;

import android.os.AsyncTask;

/**
 * Loads images in the background: onLoading off the UI thread, then onFinishLoading on it.
 */
@SuppressWarnings("deprecation")
public class ImageFactory extends AsyncTask<Void, Void, Void> {

	private final ImageLoadingListener listener;

	public ImageFactory(ImageLoadingListener listener) {
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		listener.onLoading();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		listener.onFinishLoading();
	}
}
