/*
 * Home screen that lists the current month's notes, reading the database cursor from its last row
 * back, with icons that open today's note for writing, settings, the calendar and help. The
 * NotesDbAdapter is opened in onCreate and closed in onDestroy. fillData rebuilds both the list
 * and idLists from a fresh cursor, and it must run after any create or delete so that row
 * positions still match idLists for item clicks and context deletes. onCreate also launches help
 * on first run and counts launches to decide when to show a rating dialog. An interstitial ad is
 * loaded only once the rate prompt has appeared on an earlier launch, and the showRate flag keeps
 * the ad hidden while the rate dialog is open.
 */
package chx.developer.thestoryofmylife.layout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import chx.developer.thestoryofmylife.R;
import chx.developer.thestoryofmylife.data.MySharedPreference;
import chx.developer.thestoryofmylife.data.Settings;
import chx.developer.thestoryofmylife.emotions.EmotionManager;
import chx.developer.thestoryofmylife.emotions.EmotionText;
import chx.developer.thestoryofmylife.note.NotePreviewAdapter;
import chx.developer.thestoryofmylife.note.NotePreviewItem;
import chx.developer.thestoryofmylife.note.NotesDbAdapter;
import chx.developer.thestoryofmylife.note.NotesManager;
import chx.developer.thestoryofmylife.utility.UtilActivity;
import chx.developer.thestoryofmylife.utility.UtilTime;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {

	/**
	 * Item id of the single context menu entry, matched in onContextItemSelected.
	 */
	private final int DELETE_ID = 0;

	private NotesDbAdapter notesAdapter;

	/**
	 * Cursor from the latest fillData call; it is closed there once all its rows have been read.
	 */
	private Cursor cursor = null;
	private ListView listView;

	/**
	 * Serialized date key of the note being opened, passed to ViewActivity or WriteActivity; -1
	 * until a note is chosen.
	 */
	private int dateChosen = -1;
	/**
	 * Today's date parts, read once in onCreate; todayNoteEvent and createNote use them for as
	 * long as this activity exists.
	 */
	private String year, month, date;
	/**
	 * Note ids in list-row order: entry i is the id shown in row i, so item clicks and context
	 * deletes can map a position back to a note.
	 */
	private ArrayList<Integer> idLists;

	/**
	 * Indicators shown under the tapped bottom icon; onResume hides all four.
	 */
	private ImageView red2, red3, red4, red5;
	/**
	 * Body length above which a list preview is cut short and "..." is appended.
	 */
	private int NUM_CHAR_PREVIEW = Settings.PREVIEWS_CHAR_COUNT;

	private RelativeLayout layout_loading;

	// intertial advertisement
	private InterstitialAd interstitial;
	/**
	 * True once the rate dialog has appeared on an earlier launch; it enables the interstitial ad
	 * and changes how checkShowRate counts.
	 */
	private boolean showRateYet;

	public static String PRE_WEEKDAY = "weekday";
	public static String PRE_TIME = "Time";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_main);

		notesAdapter = new NotesDbAdapter(this);
		// Every query made by this activity goes through this adapter.
		notesAdapter.open();

		layout_loading = (RelativeLayout) findViewById(R.id.layout_loading);

		listView = (ListView) findViewById(R.id.listViewDiary);

		year = UtilTime.getYearNow();
		month = UtilTime.getMonthNow();
		date = UtilTime.getDateNow();

		red2 = (ImageView) findViewById(R.id.main_red2);
		red3 = (ImageView) findViewById(R.id.main_red3);
		red4 = (ImageView) findViewById(R.id.main_red4);
		red5 = (ImageView) findViewById(R.id.main_red5);

		findViewById(R.id.icontoday).setOnClickListener(onClickListener);
		findViewById(R.id.iconsetting).setOnClickListener(onClickListener);
		findViewById(R.id.iconcadenlar).setOnClickListener(onClickListener);
		findViewById(R.id.iconhelp).setOnClickListener(onClickListener);

		TextView month_text = (TextView) findViewById(R.id.main_month);
		month_text.setText("This month");

		// Fills the list now; onResume rebuilds it again each time the screen comes back from
		// another activity.
		fillData();
		registerForContextMenu(listView);

		// KEY_HELP_ENABLE defaults to true and HelpActivity sets it to false, so help opens here
		// only until it has been viewed once; the ad banner is hidden for that launch.
		if (shared.getBoolean(MySharedPreference.KEY_HELP_ENABLE, true)) {
			RelativeLayout admob = (RelativeLayout) findViewById(R.id.main_admob);
			admob.setVisibility(View.GONE);
			UtilActivity.toActivity(this, HelpActivity.class, false);
		}

		showRateYet = shared.getBoolean(MySharedPreference.KEY_SHOW_RATE_YET,
				false);
		if (showRateYet) {
			initFullScreenAds();
		}
		// Runs on every creation, so each launch moves the rate counter forward.
		checkShowRate();
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each branch shows its red indicator before navigating; onResume hides the indicators
			// when the user returns.
			switch (v.getId()) {
			case R.id.icontoday:
				red3.setVisibility(View.VISIBLE);
				todayNoteEvent();
				break;
			case R.id.iconsetting:
				red5.setVisibility(View.VISIBLE);
				settingEvents();
				break;
			case R.id.iconcadenlar:
				red2.setVisibility(View.VISIBLE);
				// The loading overlay covers the screen while the calendar opens and is hidden
				// again in onResume.
				layout_loading.setVisibility(View.VISIBLE);
				UtilActivity.toActivity(MainActivity.this,
						CalendarActivity.class, false);
				break;
			case R.id.iconhelp:
				red4.setVisibility(View.VISIBLE);
				UtilActivity.toActivity(MainActivity.this, HelpActivity.class,
						false);
				break;

			default:
				break;
			}
		}
	};
	private AdapterView.OnItemClickListener listViewItemsListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			layout_loading.setVisibility(View.VISIBLE);
			// The row position is mapped to its note id through idLists, then split into year,
			// month and date and serialized again to form the key passed to ViewActivity.
			int dateID = idLists.get(position);
			String years = UtilTime.getYearFromID(dateID);
			String months = UtilTime.getMonthFromID(dateID);
			String dates = UtilTime.getDateFromID(dateID);
			dateChosen = UtilTime.serialize(years, months, dates);
			UtilActivity.toActivityWithNote(MainActivity.this,
					ViewActivity.class, false, dateChosen);
		}
	};

	private void todayNoteEvent() {
		// Today's key is queried; zero rows means no note exists yet, so one is created and the
		// list is refreshed before WriteActivity opens with the same key.
		dateChosen = UtilTime.serialize(year, month, date);
		Cursor cursor = notesAdapter.fetchNote(UtilTime.serialize(year, month, date));
		if (cursor.getCount() == 0) {
			Toast.makeText(this, "Create new note...", Toast.LENGTH_SHORT)
					.show();
			createNote();
		}
		// This local cursor hides the field of the same name and is closed right after the count
		// check.
		cursor.close();

		UtilActivity.toActivityWithNote(MainActivity.this,
				WriteActivity.class, false, dateChosen);

	}

	private void settingEvents() {
		UtilActivity.toActivity(this, SettingsActitvity.class, false);
	}

	private void createNote() {
		NotesManager.createNote(this, notesAdapter, year, month, date);
		fillData();
	}

	/**
	 * Asks for confirmation first; only the positive button deletes every note and rebuilds the
	 * list, while Cancel or a touch outside the dialog leaves the data unchanged.
	 */
	private void DeleteAll() {
		DialogInterface.OnClickListener onDialogClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					NotesManager.deleteAll(notesAdapter);
					fillData();
					break;
				case DialogInterface.BUTTON_NEGATIVE:

					break;
				}
			}
		};
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("Confirm").setMessage("Delete all notes?")
				.setPositiveButton("Yes", onDialogClickListener)
				.setNegativeButton("Cancel", onDialogClickListener).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void fillData() {
		// Loads the current year and month's notes. moveToLast and moveToPrevious walk the rows
		// backward, so the list is in reverse cursor order, and idLists, filled in the same loop,
		// stays aligned with it.
		cursor = NotesManager.fetchNoteOnlyStartWith(notesAdapter,
				UtilTime.getYearIntNow(), UtilTime.getMonthIntNow());
		idLists = new ArrayList<Integer>();
		ArrayList<NotePreviewItem> notePreviews = new ArrayList<NotePreviewItem>();
		if (cursor.moveToLast()) {
			do {
				NotePreviewItem item = new NotePreviewItem();
				// Read 'dateID'
				int dateID = cursor.getInt(cursor
						.getColumnIndexOrThrow("id"));
				idLists.add(dateID);
				// Set Date text
				item.dateText = UtilTime.convertToString(dateID);
				String body = cursor.getString(cursor
						.getColumnIndexOrThrow("body"));
				// Set Body text
				if (body.length() <= NUM_CHAR_PREVIEW) {

					// A body of NUM_CHAR_PREVIEW characters or fewer is shown whole; emotion
					// images are sized as textSize times EMOTIONTEXT_SIZE_RATIO.
					item.previewText = EmotionText.getSmiledText(
							this,
							body,
							(int) (textSize * Settings.EMOTIONTEXT_SIZE_RATIO));
				} else {

					// For example, if NUM_CHAR_PREVIEW were 50, a 120-character body would show
					// its first 50 characters followed by "...".
					String previewText = body.substring(0, NUM_CHAR_PREVIEW);
					item.previewText = EmotionText.getSmiledText(
							this,
							previewText + "...",
							(int) (textSize * Settings.EMOTIONTEXT_SIZE_RATIO));
				}
				int _emotion = cursor.getInt(cursor
						.getColumnIndexOrThrow("emotion"));
				// The stored emotion value is used directly as an index into EmotionsList, so a
				// value outside its range throws.
				item.emotionResource = EmotionManager.EmotionsList[_emotion];

				notePreviews.add(item);

			} while (cursor.moveToPrevious());
		}
		// All rows have been copied into preview items by this point, so the adapter below holds
		// no cursor.
		cursor.close();

		NotePreviewAdapter notes = new NotePreviewAdapter(this, notePreviews);
		listView.setAdapter(notes);
		listView.setOnItemClickListener(listViewItemsListener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; unknown ones are passed to super.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.action_settings:
			settingEvents();
			break;
		case R.id.action_deleteAll:
			DeleteAll();
			break;
		case R.id.action_createNew:
			todayNoteEvent();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, DELETE_ID, 0, R.string.menu_delete);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case DELETE_ID:
			// info.position is the long-pressed row, mapped to its note id through idLists;
			// fillData runs whether or not the delete succeeds, so the list and idLists are
			// rebuilt either way.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			int dateID = idLists.get(info.position);
			if (NotesManager.deleteNote(notesAdapter, dateID)) {
				Toast.makeText(
						this,
						"Delete note on " + UtilTime.convertToString(dateID)
								+ " successfully", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "Error occurs. Can't delete this note!",
						Toast.LENGTH_LONG).show();
			}
			fillData();
			break;
		default:
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the database adapter and finishes the activity; the key event is still
		// passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			notesAdapter.close();
			super.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Clears the indicators set by the click handler, then reloads the list so changes made in
		// other screens appear, and finally hides the loading overlay.
		red2.setVisibility(View.GONE);
		red3.setVisibility(View.GONE);
		red4.setVisibility(View.GONE);
		red5.setVisibility(View.GONE);

		fillData();
		layout_loading.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		notesAdapter.close();
		super.onDestroy();
	}

	private void initFullScreenAds() {
		interstitial = new InterstitialAd(this, UtilActivity.adUnit);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onReceiveAd(Ad ad) {
				// Shows the ad as soon as it loads, unless a rate dialog was opened during this
				// launch.
				if (interstitial.isReady() && (!showRate))
					interstitial.show();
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

	/**
	 * Set to true only in showRate and read by the ad listener; nothing resets it while the
	 * activity lives.
	 */
	boolean showRate = false;

	/**
	 * With example values minPlayToShowRate 5 and maxPlayToShowRate 10, launches 1 to 5 store
	 * counts 1 to 5. Launch 6 sees 5, marks the rate prompt as shown and opens the dialog without
	 * changing the count. Launches 7 to 10 store 6 to 9, and launch 11 reaches 10, disables rating
	 * for good and opens the dialog one last time.
	 */
	private void checkShowRate() {
		boolean enableRate = shared.getBoolean(
				MySharedPreference.KEY_ENABLE_RATE, true);
		if (enableRate) {
			int playCount = shared.getInt(MySharedPreference.KEY_PLAY_COUNT, 0);
			if (playCount < MySharedPreference.minPlayToShowRate) {
				playCount++;
				shared.updateInt(MySharedPreference.KEY_PLAY_COUNT, playCount);
			} else {
				if (!showRateYet) {
					shared.updateBoolean(MySharedPreference.KEY_SHOW_RATE_YET,
							true);
					showRate();
				} else {
					playCount++;
					if (playCount < MySharedPreference.maxPlayToShowRate) {
						shared.updateInt(MySharedPreference.KEY_PLAY_COUNT,
								playCount);
					} else {
						shared.updateBoolean(
								MySharedPreference.KEY_ENABLE_RATE, false);
						showRate();
					}
				}
			}
		}
	}

	private void showRate() {
		// Set before the dialog opens so an interstitial that arrives later is not shown over it.
		showRate = true;
		Dialog dialogRate = new RateDialog(this, shared);
		dialogRate.show();
	}

}
