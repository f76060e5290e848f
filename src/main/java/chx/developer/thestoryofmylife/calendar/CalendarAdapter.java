/*
 * Builds the day cells for one month's calendar grid. refreshDays fills `days` with 0 for blank
 * padding cells and 1..N for the month's days, and getView draws each cell from that list. getView
 * marks the selected date and shows note, emotion and image icons from the map given to
 * setNoteDaysList. The constructor clones the passed Calendar as the selected date, then moves the
 * passed object itself to the first of its month, so the caller's Calendar is changed.
 */
package chx.developer.thestoryofmylife.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import chx.developer.thestoryofmylife.R;
import chx.developer.thestoryofmylife.utility.UtilLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class CalendarAdapter extends BaseAdapter {
	Activity _context;
	ArrayList<Integer> days;

	/**
	 * Icon lists keyed by kind:<br>
	 * 0 : days that have a note<br>
	 * 1 : days that have an image<br>
	 * 2 : emotion index for each day in list 0 (same order)<br>
	 */
	HashMap<Integer, ArrayList<Integer>> _iconsList;

	Calendar _month, _selectedDate;

	public static final int FIRST_DAY_OF_WEEK = 0;

	@SuppressLint("UseSparseArrays")
	public CalendarAdapter(Activity context, Calendar month) {
		_month = month;
		// The clone is taken before the day is reset to 1, so the selected date keeps the original
		// day of month.
		_selectedDate = (Calendar) month.clone();
		_month.set(Calendar.DAY_OF_MONTH, 1);
		_context = context;
		_iconsList = new HashMap<>();
		refreshDays();
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {

		ViewHolderItem viewHolder;
		if (view == null) {
			LayoutInflater inf = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inf.inflate(R.layout.single_calendar_item, null, true);

			viewHolder = new ViewHolderItem();

			viewHolder.dateText = (TextView) view.findViewById(R.id.cal_date_text);

			viewHolder.noteIcon = (ImageView) view.findViewById(R.id.cal_icon_note);
			viewHolder.imgIcon = (ImageView) view.findViewById(R.id.cal_icon_img);
			viewHolder.redmark = (ImageView) view.findViewById(R.id.cal_redmark);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderItem) view.getTag();
		}

		// --- start set value to list each element --- //

		/** date text */
		if (days.get(position) == 0) {
			viewHolder.dateText.setText("");
			viewHolder.redmark.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.dateText.setText(String.valueOf(days.get(position)));

			// checking for selected date
			if (_selectedDate.get(Calendar.DAY_OF_MONTH) == days.get(position)
					&& _month.get(Calendar.MONTH) == _selectedDate.get(Calendar.MONTH)
					&& _month.get(Calendar.YEAR) == _selectedDate.get(Calendar.YEAR)) {
				viewHolder.redmark.setVisibility(View.VISIBLE);
			} else {

				if (viewHolder.dateText.isFocused()) {
					viewHolder.redmark.setVisibility(View.VISIBLE);
				}
				viewHolder.redmark.setVisibility(View.INVISIBLE);
			}
		}

		/** note icon, img icon set emotions and image on date box */
		if (_iconsList.size() != 0 && _iconsList.get(0).contains(this.days.get(position))) {// available

			int pos = _iconsList.get(0).indexOf(this.days.get(position));

			viewHolder.noteIcon.setVisibility(View.VISIBLE);

			// set emotions to ui
			viewHolder.noteIcon.setBackgroundResource(
					EmotionAvatar.getEmotionAvatar(_iconsList.get(2).get(pos)));

			// check for image if have, show the icon else not show
			if (_iconsList.get(1).contains(this.days.get(position))) {
				viewHolder.imgIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.imgIcon.setVisibility(View.INVISIBLE);
			}
		} else {
			viewHolder.noteIcon.setVisibility(View.INVISIBLE);
			viewHolder.imgIcon.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	public void refreshDays() {
		days = new ArrayList<>();
		// With FIRST_DAY_OF_WEEK at 0, the Sunday branch adds no blanks and the other branch adds
		// DAY_OF_WEEK - 1 blanks. Example: a 31-day month starting on Wednesday (4) gets 3 blanks
		// plus 31 days, 34 cells in all, padded to 35.
		int lastDay = _month.getActualMaximum(Calendar.DAY_OF_MONTH);

		int firstDay = _month.get(Calendar.DAY_OF_WEEK);

		// figure size of the array
		if (firstDay == Calendar.SUNDAY) {
			// add empty day

			for (int i = 0; i < (FIRST_DAY_OF_WEEK * 6); i++) {
				days.add(0);
			}

		} else {

			for (int i = 0; i < firstDay + FIRST_DAY_OF_WEEK - 1; i++) {

				days.add(0);
			}

		}

		for (int i = 0; i < lastDay; i++) {

			days.add(i + 1);
		}

		// Pads to 35 or 42 cells to fill whole rows of 7; only a 28-day month starting on Sunday
		// stays at exactly 28.
		if (days.size() > 28) {

			if (days.size() > 35) {

				for (int i = days.size(); i < 42; i++) {
					days.add(0);
				}
			} else {
				for (int i = days.size(); i < 35; i++) {
					days.add(0);
				}
			}
		}

		UtilLog.d(this.toString(), "refreshDays successfully!");

	}

	public void setNoteDaysList(HashMap<Integer, ArrayList<Integer>> map) {
		try {
			// HashMap.clone is shallow, so the lists inside are still shared with the caller; on
			// failure the error is logged and the previous map is kept.
			_iconsList = (HashMap<Integer, ArrayList<Integer>>) map.clone();
		} catch (Exception e) {
			UtilLog.e("ERROR in " + CalendarAdapter.class.getSimpleName()
					+ ", setNoteDaysList", e.toString());
		}
	}

	@Override
	public int getCount() {
		// This is always 28, 35 or 42, as set by refreshDays.
		return this.days.size();
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	public ArrayList<Integer> getAllBoxList() {
		// Returns a copy, so callers cannot change the grid the adapter draws.
		return new ArrayList<>(this.days);
	}

	/**
	 * Holds the cell's child views, stored with setTag, so recycled cells skip the findViewById
	 * lookups.
	 */
	static class ViewHolderItem {
		TextView dateText;
		ImageView noteIcon;
		ImageView imgIcon, redmark;
	}
}
