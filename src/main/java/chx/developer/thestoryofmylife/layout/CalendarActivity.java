package chx.developer.thestoryofmylife.layout;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import chx.developer.thestoryofmylife.R;
import chx.developer.thestoryofmylife.calendar.CalendarAdapter;
import chx.developer.thestoryofmylife.note.NotesDbAdapter;
import chx.developer.thestoryofmylife.note.NotesManager;
import chx.developer.thestoryofmylife.utility.UtilActivity;
import chx.developer.thestoryofmylife.utility.UtilTime;

import java.util.Calendar;

/**
 * Month grid of the notes: each noted day shows its mood and a photo mark. A tap on a day opens
 * its note, or makes one when the day has none.
 */
public class CalendarActivity extends BaseActivity {

	private NotesDbAdapter notesAdapter;
	/** The shown month, shared with the adapter, which keeps it on day 1. */
	private Calendar month;
	private CalendarAdapter calendarAdapter;
	private TextView title;
	private ImageView red1, red2, red3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_calendar);

		notesAdapter = new NotesDbAdapter(this);
		notesAdapter.open();

		month = Calendar.getInstance();
		calendarAdapter = new CalendarAdapter(this, month);
		GridView gridView = (GridView) findViewById(R.id.calendar_gridView);
		gridView.setAdapter(calendarAdapter);
		gridView.setOnItemClickListener(onItemClickListener);

		title = (TextView) findViewById(R.id.calendar_title);
		red1 = (ImageView) findViewById(R.id.calendar_red1);
		red2 = (ImageView) findViewById(R.id.calendar_red2);
		red3 = (ImageView) findViewById(R.id.calendar_red3);

		findViewById(R.id.calendar_pre).setOnClickListener(onClickListener);
		findViewById(R.id.calendar_next).setOnClickListener(onClickListener);
		findViewById(R.id.calendar_iconback).setOnClickListener(onClickListener);
		findViewById(R.id.calendar_iconthismonth).setOnClickListener(onClickListener);
		findViewById(R.id.calendar_icontoday).setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.calendar_pre:
				month.add(Calendar.MONTH, -1);
				refresh();
				break;
			case R.id.calendar_next:
				month.add(Calendar.MONTH, 1);
				refresh();
				break;
			case R.id.calendar_iconback:
				red1.setVisibility(View.VISIBLE);
				finish();
				break;
			case R.id.calendar_iconthismonth:
				red2.setVisibility(View.VISIBLE);
				month.set(UtilTime.getYearIntNow(), UtilTime.getMonthIntNow() - 1, 1);
				refresh();
				break;
			case R.id.calendar_icontoday:
				red3.setVisibility(View.VISIBLE);
				openDay(UtilTime.getYearIntNow(), UtilTime.getMonthIntNow(),
						Integer.parseInt(UtilTime.getDateNow()), true);
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			int day = calendarAdapter.getAllBoxList().get(position);
			// 0 is an empty box before or after the month's dates.
			if (day != 0) {
				openDay(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, day, false);
			}
		}
	};

	/**
	 * Makes the day's note if it has none. A new note, or any note when toWrite is set, opens in
	 * the write screen, an existing one in the view screen.
	 */
	private void openDay(int year, int monthOfYear, int day, boolean toWrite) {
		int noteID = UtilTime.serialize(year, monthOfYear, day);
		Cursor note = NotesManager.fetchNote(notesAdapter, noteID);
		boolean missing = note.getCount() == 0;
		note.close();
		if (missing) {
			NotesManager.createNote(this, notesAdapter, year, monthOfYear, day);
			toWrite = true;
		}
		UtilActivity.toActivityWithNote(this, toWrite ? WriteActivity.class : ViewActivity.class,
				false, noteID);
	}

	private void refresh() {
		title.setText(DateFormat.format("MMMM yyyy", month));
		calendarAdapter.refreshDays();
		calendarAdapter.setNoteDaysList(NotesManager.fetchNoteStartWith(notesAdapter,
				month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1));
		calendarAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Notes may have changed on the screens this one opened.
		red1.setVisibility(View.GONE);
		red2.setVisibility(View.GONE);
		red3.setVisibility(View.GONE);
		refresh();
	}

	@Override
	protected void onDestroy() {
		notesAdapter.close();
		super.onDestroy();
	}
}
