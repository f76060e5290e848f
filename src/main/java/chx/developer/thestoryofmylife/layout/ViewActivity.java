/*
 * Shows one saved note read-only: the note id arrives as an intent extra, the body and emotion
 * icon come from NotesDbAdapter, and the attached photos are decoded through an ImageFactory and
 * shown in a horizontal thumbnail strip that opens an enlarged view on tap. Decoded bitmaps are
 * kept in ImageHelper's static lists so a later visit can reuse them, which is why the back and
 * delete paths clear those lists before leaving. The toolbar buttons share one click listener that
 * shows a red marker, then closes, shares, edits or deletes. An interstitial ad is requested every
 * few openings, counted in a static Settings counter.
 */
package chx.developer.thestoryofmylife.layout;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import chx.developer.thestoryofmylife.R;
import chx.developer.thestoryofmylife.data.Settings;
import chx.developer.thestoryofmylife.emotions.EmotionManager;
import chx.developer.thestoryofmylife.emotions.EmotionText;
import chx.developer.thestoryofmylife.image.ImageAdapter;
import chx.developer.thestoryofmylife.image.ImageFactory;
import chx.developer.thestoryofmylife.image.ImageHelper;
import chx.developer.thestoryofmylife.image.ImageLoadingListener;
import chx.developer.thestoryofmylife.image.ImageViewer;
import chx.developer.thestoryofmylife.note.NotesDbAdapter;
import chx.developer.thestoryofmylife.note.NotesManager;
import chx.developer.thestoryofmylife.utility.UtilActivity;
import chx.developer.thestoryofmylife.utility.UtilTime;
import chx.developer.utility.UtilBitmap;
import chx.developer.view.HorizontalView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import java.util.ArrayList;

public class ViewActivity extends BaseActivity {

	/**
	 * imgList_big and imgList are replaced by ImageHelper's shared lists in loadImage; all three
	 * lists grow together, so index i refers to the same photo in each.
	 */
	private ArrayList<Bitmap> imgList_big = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> imgList = new ArrayList<Bitmap>();
	private ArrayList<String> imgPathList = new ArrayList<String>();

	private TextView textView;
	/**
	 * Red markers shown when the matching toolbar button is pressed: red1 back, red2 share, red3
	 * edit, red4 delete.
	 */
	private ImageView red1, red2, red3, red4;
	private ImageView emotionImg;
	private HorizontalView listView_image;
	/**
	 * Note key taken from the intent, where 0 means the extra was missing; it is also handed to
	 * UtilTime to produce the date and weekday text.
	 */
	private int noteID;
	private NotesDbAdapter notesAdapter;
	ImageViewer imageViewer = new ImageViewer();
	private InterstitialAd interstitial;

	/**
	 * Decode width for full-size photos and target size for thumbnails, both derived from the
	 * screen size in onCreate.
	 */
	private int imgSize;
	private int imgThumbnailSize;

	/**
	 * NewApi is suppressed for Display.getSize, which is only reached on releases above
	 * HONEYCOMB_MR2; older ones read width and height directly.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_view_diary);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
			size = new Point(display.getWidth(), display.getHeight());
		} else {
			display.getSize(size);
		}

		// Leaves a 40-pixel margin and fits about thirteen thumbnails down the screen: on a 1080 x
		// 1920 screen imgSize is 1040 and imgThumbnailSize is 1920 / 13 = 147.
		imgSize = size.x - 40;
		imgThumbnailSize = size.y / 13;

		notesAdapter = new NotesDbAdapter(this);
		// The database has to be open before fetch, loadImage and deleteNote, which all go through
		// notesAdapter.
		notesAdapter.open();

		noteID = getIntent().getIntExtra(NotesDbAdapter.KEY_ID, 0);
		// Without an id there is nothing to show, so the activity finishes here, before any view
		// field is assigned.
		if (noteID == 0) {
			Toast.makeText(this, "Note can't be found!", Toast.LENGTH_LONG)
					.show();
			backToMainActivity();
			return;
		}

		//
		// init component
		//
		String weekDay = UtilTime.getWeekday(noteID);

		TextView weekDayView = (TextView) findViewById(R.id.view_weekDay);
		TextView dateView = (TextView) findViewById(R.id.view_day);
		red1 = (ImageView) findViewById(R.id.view_red1);
		red2 = (ImageView) findViewById(R.id.view_red2);
		red3 = (ImageView) findViewById(R.id.view_red3);
		red4 = (ImageView) findViewById(R.id.view_red4);
		emotionImg = (ImageView) findViewById(R.id.view_emotion);
		ImageView backButton = (ImageView) findViewById(R.id.iconback_view);
		ImageView deleteButton = (ImageView) findViewById(R.id.iconbin);
		ImageView editButton = (ImageView) findViewById(R.id.iconpen);
		ImageView shareButton = (ImageView) findViewById(R.id.iconsshare);
		textView = (TextView) findViewById(R.id.view_diary);

		weekDayView.setText(weekDay); // add weekday text
		dateView.setText(UtilTime.convertToString(noteID));

		backButton.setOnClickListener(onClickListener);
		deleteButton.setOnClickListener(onClickListener);
		editButton.setOnClickListener(onClickListener);
		shareButton.setOnClickListener(onClickListener);

		listView_image = (HorizontalView) findViewById(R.id.view_listImage);

		//
		// fetch note & fetch image
		//

		fetch(noteID);

		//
		// fullscreen ads
		//
		if (Settings.ADS_CURRENT_COUNT >= Settings.ADS_BREAK) {
			// The counter is static, so it counts openings across instances: starting from 0 with
			// a break of 3, the first three openings raise it to 3 and the fourth loads the ad and
			// resets it to 0.
			initFullScreenAds();
			Settings.ADS_CURRENT_COUNT = 0;
		} else {
			Settings.ADS_CURRENT_COUNT += 1;
		}
	}

	/* click listeners */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each button first shows its red marker; the share marker is hidden again in onResume
			// and the delete marker when the dialog is declined.
			switch (v.getId()) {
			// Clearing ImageHelper matters because loadImage reuses its lists whenever they are
			// not empty, so the next opened note would otherwise show these photos.
			case R.id.iconback_view:
				red1.setVisibility(View.VISIBLE);
				// clear image holder
				ImageHelper.resetList();
				backToMainActivity();
				break;
			case R.id.iconsshare:
				red2.setVisibility(View.VISIBLE);
				share();
				break;
			case R.id.iconpen:
				red3.setVisibility(View.VISIBLE);
				UtilActivity.toActivityWithNote(ViewActivity.this, WriteActivity.class, true,
						noteID);
				break;
			case R.id.iconbin:
				// The cache is cleared before the confirmation dialog appears, so it is emptied
				// even if the user then answers No.
				red4.setVisibility(View.VISIBLE);
				// clear image holder
				ImageHelper.resetList();
				deleteNote();
				break;
			}
		}
	};

	/**
	 * Sends the date line, the displayed note text and an app signature with a store listing
	 * address built from the package name, as plain text through a chooser.
	 */
	private void share() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String appName = getResources().getString(R.string.app_name);
		String shareBody = UtilTime.convertToString(noteID) + "\n"
				+ textView.getText().toString() + "\nvia [" + appName
				+ "] - samplestudio. https://play.google.com/store/apps/details?id=" 
				+ getPackageName();
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "[" + appName + "]");
		startActivity(Intent.createChooser(sharingIntent, "Share using"));
	}

	/**
	 * Fills the text and emotion views from the note row, then starts the photo load; the cursor
	 * is closed before the image work runs.
	 */
	private void fetch(int dateID) {

		Cursor cursor = notesAdapter.fetchNote(dateID);
		try {
			if (cursor.moveToFirst()) {
				// Emoticon images inside the text are scaled from textSize by
				// Settings.EMOTIONTEXT_SIZE_RATIO.
				int size = (int) (Settings.EMOTIONTEXT_SIZE_RATIO * textSize);
				textView.setText(EmotionText.getSmiledText(this,
						cursor.getString(
								cursor.getColumnIndexOrThrow(NotesDbAdapter.KEY_BODY)), size));
			}

			// If no row exists, reading the emotion from the empty cursor throws and the catch
			// shows the load error toast; an emotion id outside EmotionsList ends the same way.
			int emoID = cursor.getInt(cursor
					.getColumnIndexOrThrow(NotesDbAdapter.KEY_EMOTION));

			emotionImg.setImageResource(EmotionManager.EmotionsList[emoID]);

		} catch (Exception e) {
			Toast.makeText(this, "Can't load note!", Toast.LENGTH_LONG).show();
		}
		cursor.close();

		// onLoading does the decoding in loadImage, and onFinishLoading then fills the strip and
		// hides the loading panel, so view updates wait until loading is done.
		ImageFactory imgFactory = new ImageFactory(new ImageLoadingListener() {

			@Override
			public void onLoading() {
				// loadImage reads through notesAdapter and does not use the already closed cursor
				// it is handed.
				loadImage(cursor);
			}

			@Override
			public void onFinishLoading() {
				finishLoadingImage();

				RelativeLayout root = (RelativeLayout) findViewById(R.id.view_loadingPanel);
				root.setVisibility(View.GONE);
			}
		});
		imgFactory.execute();
	}

	/**
	 * Fills the three photo lists, either from ImageHelper's cache or by decoding every image path
	 * stored for the note.
	 */
	private void loadImage(Cursor cursor) {
		//
		// check if image is already loaded , if not reload it
		//
		imgList = ImageHelper.currentBitmapList_thumbnail;
		imgList_big = ImageHelper.currentBitmapList_big;

		// An empty thumbnail list means nothing is cached, so every stored path is read and
		// decoded; a non-empty one is reused as is.
		if (imgList.size() == 0) {

			Cursor cursor2 = NotesManager.fetchImageByNote(notesAdapter, noteID);

			if (cursor2.moveToFirst()) {
				do {
					String path = cursor2.getString(cursor2
							.getColumnIndexOrThrow(NotesDbAdapter.KEY2_IMAGEPATH));
					try {
						Bitmap bitmapTemp = UtilBitmap.getBitmapFromPath(
								path, imgSize);
						// A null decode skips the path; adding to the three lists only together
						// keeps their positions aligned for the thumbnail click handler.
						if (bitmapTemp != null) {
							imgList_big.add(bitmapTemp);
							imgList.add(UtilBitmap.getResizedBitmap(
									bitmapTemp, imgThumbnailSize));
							imgPathList.add(path);
						}
					} catch (Exception e) {
						// A path that throws while decoding is removed from the note's image rows,
						// so it is not tried again on the next visit.
						NotesManager.deleteImage(notesAdapter, path, noteID);
						// loadImage runs off the UI thread, where a toast can't be made.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ViewActivity.this, "Photo not found!",
										Toast.LENGTH_LONG).show();
							}
						});
					}
				} while (cursor2.moveToNext());

				// Publishes the decoded lists so a later visit to this note can skip decoding.
				ImageHelper.create(imgList, imgList_big, imgPathList);
			}
			cursor2.close();
		}
	}

	/**
	 * Hides the strip when the note has no photos; otherwise binds the thumbnails and maps a
	 * tapped position to the full-size bitmap at the same index.
	 */
	private void finishLoadingImage() {
		if (imgList.size() == 0) {
			listView_image.setVisibility(View.GONE);
		} else {
			ImageAdapter imageAdapter = new ImageAdapter(this, imgList);
			listView_image.setAdapter(imageAdapter);

			AdapterView.OnItemClickListener listView_image_listener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					imageViewer.zoomImageFromThumb(
							ViewActivity.this,
							view.findViewById(R.id.list_imageItem),
							imgList_big.get(position), R.id.view_root,
							R.id.view_expanded_image);
				}
			};
			listView_image.setOnItemClickListener(listView_image_listener);
		}
	}

	private void backToMainActivity() {
		finish();
	}

	/**
	 * Asks for confirmation: Yes deletes through NotesManager and closes the screen, No only hides
	 * the delete marker.
	 */
	void deleteNote() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					NotesManager.deleteNote(notesAdapter, noteID);
					backToMainActivity();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					red4.setVisibility(View.INVISIBLE);
					break;
				}
			}
		};
		ab.setTitle("Delete this note!").setMessage("Are you sure?")
				.setPositiveButton("Yes", dialogListener)
				.setNegativeButton("No", dialogListener).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.view_diary, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key also clears the shared image cache, for the same reason as the
		// back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ImageHelper.resetList();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Hides the share marker when the user comes back from the chooser.
		red2.setVisibility(View.INVISIBLE);
	}

	/**
	 * Loads an interstitial and shows it as soon as it arrives and reports ready; the other
	 * callbacks do nothing.
	 */
	private void initFullScreenAds() {
		interstitial = new InterstitialAd(this, UtilActivity.adUnit);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onReceiveAd(Ad ad) {
				if (interstitial.isReady()) {
					interstitial.show();
				}
			}

			@Override
			public void onPresentScreen(Ad ad) {
			}

			@Override
			public void onLeaveApplication(Ad ad) {
			}

			@Override
			public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
			}

			@Override
			public void onDismissScreen(Ad ad) {
			}
		});
		interstitial.loadAd(new AdRequest());
	}
}
