package chx.developer.thestoryofmylife.image;

/**
 * Callbacks of an ImageFactory.
 */
public interface ImageLoadingListener {
	/** Runs off the UI thread. DO NOT UPDATE GUI. */
	void onLoading();

	/** Runs on the UI thread once onLoading has returned. */
	void onFinishLoading();
}
