/*
 * Drives the calendar screen over notes written straight to the database: mood and photo marks in
 * day boxes, stepping between months, reading a month with every cursor closed, and what a tap on
 * a day or an icon opens. Note ids are built as thisMonth * 100 + day, with thisMonth taken from
 * today().
 */
package chx.developer.thestoryofmylife.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import chx.developer.thestoryofmylife.AppTestBase;
import chx.developer.thestoryofmylife.R;
import chx.developer.thestoryofmylife.emotions.EmotionManager;
import chx.developer.thestoryofmylife.note.NotesDbAdapter;
import chx.developer.thestoryofmylife.note.NotesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CalendarTest extends AppTestBase {

	private final Calendar now = Calendar.getInstance();
	private final int thisMonth = today() / 100;
	/**
	 * In January the previous month is December of the year before: with thisMonth as year * 100 +
	 * month, Y * 100 + 1 minus 89 gives (Y - 1) * 100 + 12.
	 */
	private final int lastMonth = now.get(Calendar.MONTH) == Calendar.JANUARY ? thisMonth - 89 : thisMonth - 1;

	/** The grid box of a day: the month's first weekday gives the blanks before it. */
	private View box(CalendarActivity calendar, int day, int monthOffset) {
		Calendar first = (Calendar) now.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		first.add(Calendar.MONTH, monthOffset);
		GridView grid = (GridView) calendar.findViewById(R.id.calendar_gridView);
		// DAY_OF_WEEK is 1 for Sunday, so a month starting on a Wednesday (4) has three blanks and
		// day 1 sits at position 3.
		int position = first.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
		// The date text is checked first, so a wrong position fails here and not later in a mark
		// check.
		assertEquals(String.valueOf(day), ((TextView) grid.getAdapter().getView(position, null, grid)
				.findViewById(R.id.cal_date_text)).getText().toString());
		return grid.getAdapter().getView(position, null, grid);
	}

	private void tap(CalendarActivity calendar, int position) {
		GridView grid = (GridView) calendar.findViewById(R.id.calendar_gridView);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
	}

	private String title(CalendarActivity calendar) {
		return ((TextView) calendar.findViewById(R.id.calendar_title)).getText().toString();
	}

	@Test
	public void monthGridShowsMoodsPhotosAndTheSelectedDay() throws Exception {
		// Day 1 of this month gets a mood and a photo, day 28 of last month a mood only, to check
		// the previous month's grid as well.
		db.createNote(thisMonth * 100 + 1, EmotionManager.Emotions.smile, "one");
		db.createImage("/photos/one.png", thisMonth * 100 + 1);
		db.createNote(lastMonth * 100 + 28, EmotionManager.Emotions.angry, "old");

		MainActivity home = launch(MainActivity.class);
		click(home, R.id.iconcadenlar);
		CalendarActivity calendar = follow(home, CalendarActivity.class);

		String monthTitle = new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(now.getTime());
		assertEquals(monthTitle, title(calendar));
		View first = box(calendar, 1, 0);
		assertTrue(showsImage(first.findViewById(R.id.cal_icon_note), R.drawable.e_smile));
		assertEquals(View.VISIBLE, first.findViewById(R.id.cal_icon_img).getVisibility());
		View selected = box(calendar, now.get(Calendar.DAY_OF_MONTH), 0);
		assertEquals(View.VISIBLE, selected.findViewById(R.id.cal_redmark).getVisibility());
		// When today is day 1, the first and the selected box are the same, so the checks that
		// tell them apart are skipped.
		if (now.get(Calendar.DAY_OF_MONTH) != 1) {
			assertEquals(View.INVISIBLE, first.findViewById(R.id.cal_redmark).getVisibility());
			assertEquals(View.INVISIBLE, selected.findViewById(R.id.cal_icon_note).getVisibility());
		}

		click(calendar, R.id.calendar_pre);
		View old = box(calendar, 28, -1);
		assertTrue(showsImage(old.findViewById(R.id.cal_icon_note), R.drawable.e_angry));
		assertEquals(View.INVISIBLE, old.findViewById(R.id.cal_icon_img).getVisibility());
		click(calendar, R.id.calendar_next);
		assertEquals(monthTitle, title(calendar));
		// Two steps back, then the this-month icon has to bring the title back to today's month
		// and show its red mark.
		click(calendar, R.id.calendar_pre);
		click(calendar, R.id.calendar_pre);
		click(calendar, R.id.calendar_iconthismonth);
		assertEquals(monthTitle, title(calendar));
		assertTrue(shown(calendar, R.id.calendar_red2));
	}

	@Test
	public void aMonthsNotesAreReadWithEveryCursorClosed() {
		db.createNote(thisMonth * 100 + 1, null, "one");
		db.createImage("/photos/one.png", thisMonth * 100 + 1);
		final List<Cursor> cursors = new ArrayList<Cursor>();
		// The subclass records each cursor it hands out, so once fetchNoteStartWith has returned
		// they can all be checked.
		NotesDbAdapter counting = new NotesDbAdapter(RuntimeEnvironment.getApplication()) {
			@Override
			public Cursor fetchNoteStartWith(int month) {
				cursors.add(super.fetchNoteStartWith(month));
				return cursors.get(cursors.size() - 1);
			}

			@Override
			public Cursor fetchImageByNote(int id) {
				cursors.add(super.fetchImageByNote(id));
				return cursors.get(cursors.size() - 1);
			}
		}.open();
		assertEquals(Arrays.asList(1), NotesManager.fetchNoteStartWith(counting, now.get(Calendar.YEAR),
				now.get(Calendar.MONTH) + 1).get(1));
		// One note means one month query and one image query, two cursors in all, and both must be
		// closed by now.
		assertEquals(2, cursors.size());
		for (Cursor cursor : cursors) {
			assertTrue(cursor.isClosed());
		}
	}

	@Test
	public void tappingADayOpensItsNoteOrMakesOne() throws Exception {
		db.createNote(thisMonth * 100 + 1, null, "one");
		ActivityController<CalendarActivity> controller = Robolectric.buildActivity(CalendarActivity.class).setup();
		CalendarActivity calendar = controller.get();
		// The count of empty boxes before day 1, which is also day 1's position.
		int blanks = firstWeekday() - 1;

		tap(calendar, blanks);
		assertEquals(thisMonth * 100 + 1, follow(calendar, ViewActivity.class).getIntent().getIntExtra("id", 0));

		// Day 2 has no note: the tap has to create one and open the write screen instead of the
		// view screen.
		tap(calendar, blanks + 1);
		assertEquals(1, db.fetchNote(thisMonth * 100 + 2).getCount());
		assertEquals(thisMonth * 100 + 2, follow(calendar, WriteActivity.class).getIntent().getIntExtra("id", 0));
		// Pausing and resuming runs onResume, which refreshes the grid so the new day 2 note shows
		// its mark.
		controller.pause().resume();
		assertEquals(View.VISIBLE, box(calendar, 2, 0).findViewById(R.id.cal_icon_note).getVisibility());

		// Position 0 is a blank only when the month does not start on a Sunday, and a blank box
		// opens nothing.
		if (blanks > 0) {
			tap(calendar, 0);
			assertNull(shadowOf(calendar).getNextStartedActivity());
		}

		// The today icon opens the write screen both when today's note must be made and, on the
		// second tap, when it already exists.
		click(calendar, R.id.calendar_icontoday);
		assertEquals(today(), follow(calendar, WriteActivity.class).getIntent().getIntExtra("id", 0));
		click(calendar, R.id.calendar_icontoday);
		assertEquals(today(), follow(calendar, WriteActivity.class).getIntent().getIntExtra("id", 0));

		click(calendar, R.id.calendar_iconback);
		assertTrue(calendar.isFinishing());
	}

	private int firstWeekday() {
		Calendar first = (Calendar) now.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		return first.get(Calendar.DAY_OF_WEEK);
	}
}
