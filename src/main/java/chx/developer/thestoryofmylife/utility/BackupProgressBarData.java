package chx.developer.thestoryofmylife.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

/**
 * Backup Progress Bar Data
 * 
 *
 */
public class BackupProgressBarData extends ProgressDialog{

	public long fileSize;
	private int progressBarStatus = 0;

	/**
	 * Binds to the Looper of the thread running the constructor, so that thread needs a Looper,
	 * and every posted setProgress runs there rather than on the worker.
	 */
	private Handler progressBarHandler = new Handler();

	/**
	 * Backup Progress Bar Data
	 * @param context : context
	 * @param stringInDialog : String for Progress Bar Data display
	 */
	public BackupProgressBarData(Context context, String stringInDialog) {
		super(context);

		this.setCancelable(true);

		this.setMessage(stringInDialog) ;

		this.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.setProgress(0);
		this.setMax(100);
		this.show();

		progressBarStatus = 0;
		fileSize = 0;

		new Thread(new Runnable() {

			public void run() {
				while (progressBarStatus < 100) {

					progressBarStatus = doSomeTasks();

					// The posted task reads progressBarStatus when it runs, not when it is posted,
					// so it may show a newer value.
					progressBarHandler.post(new Runnable() {
						public void run() {
							setProgress(progressBarStatus);
						}
					});
				}

				if (progressBarStatus >= 100) {
					dismiss();
				}
			}
		}).start();
	}

	/**
	 * Performs the backup work and reports its progress
	 * @return
	 * progress value (currently always 0)
	 */
	public int doSomeTasks() {
		return 0;
	}
}
