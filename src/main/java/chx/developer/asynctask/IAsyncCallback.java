package chx.developer.asynctask;

/**
 *  Callback pair for work done off the UI thread.
 * */
public interface IAsyncCallback {
	/**
	 * This listener will be called in another thread. DO NOT UPDATE GUI.
	 * */
	public abstract void workToDo();
	/**
	 * For updating GUI.
	 * */
	public abstract void onComplete();
}
