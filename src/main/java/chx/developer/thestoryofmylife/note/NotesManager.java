/*
 * Static helpers that forward note and image work to a NotesDbAdapter passed in on each call, so
 * no state is kept between calls. A few add small steps of their own: building a note id from a
 * date, reading a starting string from shared preferences, turning a year and month into an id
 * prefix, and removing a note's images before the note itself. The month query walks one cursor
 * over notes and opens a second cursor per note for its images, closing each before returning
 * three lists.
 */
package chx.developer.thestoryofmylife.note;

import android.annotation.SuppressLint;
import android.database.Cursor;

import chx.developer.thestoryofmylife.data.MySharedPreference;
import chx.developer.thestoryofmylife.data.Settings;
import chx.developer.thestoryofmylife.emotions.EmotionManager;
import chx.developer.thestoryofmylife.layout.BaseActivity;
import chx.developer.thestoryofmylife.utility.UtilLog;
import chx.developer.thestoryofmylife.utility.UtilTime;

import java.util.ArrayList;
import java.util.HashMap;

public class NotesManager {

	public static void createNote(BaseActivity activity,
			NotesDbAdapter noteAdapter, String year, String month, String day) {
		// The id comes from UtilTime.serialize, so the int overload below must build the same id
		// for the same day.
		int noteID = UtilTime.serialize(year, month, day);
		// Uses the user's saved starting string, or Settings.START_STRING when that preference is
		// not set.
		String start = activity
				.getSharedPreference()
				.getString(MySharedPreference.KEY_NOTE_START_STRING,
						Settings.START_STRING);
		noteAdapter.createNote(noteID, null, start);
	}

	/**
	 * Same steps as the String overload; keep the two in step.
	 */
	public static void createNote(BaseActivity activity,
			NotesDbAdapter noteAdapter, int year, int month, int day) {
		int noteID = UtilTime.serialize(year, month, day);
		String start = activity
				.getSharedPreference()
				.getString(MySharedPreference.KEY_NOTE_START_STRING,
						Settings.START_STRING);
		noteAdapter.createNote(noteID, null, start);

	}

	/**
	 * @return a Cursor over all notes
	 */
	public static Cursor fetchAllNote(NotesDbAdapter noteAdapter) {
		return noteAdapter.fetchAllNotes();
	}
	
	public static Cursor fetchNote(NotesDbAdapter noteAdapter, int noteID) {
		return noteAdapter.fetchNote(noteID);
	}
	
	public static Cursor fetchNoteOnlyStartWith(NotesDbAdapter noteAdapter, int year, int month) {
		String startStringID = String.valueOf(year);
		// Months below 10 are zero-padded so the month always takes two digits: year 1234 with
		// month 5 gives "123405", with month 11 gives "123411".
		if (month < 10)
			startStringID += "0" + month;
		else
			startStringID += String.valueOf(month);
		return noteAdapter.fetchNoteStartWith(Integer.valueOf(startStringID));
	}

	/**
	 * Finds the notes of the given month.
	 * 
	 * @return a map where key 0 holds the days of the notes, key 1 the days
	 *         that have images and key 2 the emotion ids of the notes
	 */
	@SuppressLint("UseSparseArrays")
	public static HashMap<Integer, ArrayList<Integer>> fetchNoteStartWith(NotesDbAdapter noteAdapter, int year, int month) {
		HashMap<Integer, ArrayList<Integer>> result = new HashMap<Integer, ArrayList<Integer>>();
		
		// put notes into array
		ArrayList<Integer> notes = new ArrayList<Integer>();
		ArrayList<Integer> imgs = new ArrayList<Integer>();
		ArrayList<Integer> emo = new ArrayList<Integer>();
		
		String startStringID = String.valueOf(year);
		if (month < 10)
			startStringID += "0" + month;
		else
			startStringID += String.valueOf(month);
		// Same prefix building as fetchNoteOnlyStartWith; the parsed int is passed to
		// fetchNoteStartWith.
		Cursor c = noteAdapter.fetchNoteStartWith(Integer.valueOf(startStringID));
		if (c.moveToFirst()) {
			do {
				int value = c.getInt(c
						.getColumnIndexOrThrow("id"));
				// Keeps the last two decimal digits of the id, so an id ending in 07 yields day 7.
				final int d = value % 100;
				notes.add(d);
				// Only whether this cursor has a first row matters; it is closed right away so one
				// cursor is not left open per note.
				Cursor imgCursor = noteAdapter.fetchImageByNote(value);
				if(imgCursor.moveToFirst()) {
					imgs.add(d);
				}
				imgCursor.close();
				// The emo list grows once per note, so it lines up by index with notes; imgs holds
				// only days that have images and does not line up.
				int emoId = c.getInt(c.getColumnIndexOrThrow("emotion"));
				emo.add(emoId);
			} while (c.moveToNext());
		}
		c.close();
		// Keys 0, 1 and 2 are always present; their lists are empty when the month has no notes.
		result.put(0, notes);
		result.put(1, imgs);
		result.put(2, emo);
		if (result.size() == 0)
			UtilLog.d("fetchNoteStartWith", "Note NOT FOUND");
		return result;
	}

	public static boolean updateNote(NotesDbAdapter noteAdapter, int noteID,
			EmotionManager.Emotions emotion, String body) {
		return noteAdapter.updateNote(noteID, emotion, body);
	}

	public static boolean createImage(NotesDbAdapter noteAdapter, int noteID,
			String imagePath) {
		return noteAdapter.createImage(imagePath, noteID);
	}

	public static Cursor fetchImageByNote(NotesDbAdapter noteAdapter,
			int noteID) {
		return noteAdapter.fetchImageByNote(noteID);
	}

	public static Cursor fetchImageByPath(NotesDbAdapter noteAdapter,
			String path) {
		return noteAdapter.fetchImageByPath(path);
	}

	public static boolean deleteImage(NotesDbAdapter noteAdapter, String path,
			int noteID) {
		return noteAdapter.deleteImage(path, noteID);
	}

	public static void deleteAll(NotesDbAdapter noteAdapter) {
		noteAdapter.deleteAll();
	}

	public static boolean deleteNote(NotesDbAdapter noteAdapter, int noteId) {
		// Images go first so none are left pointing at a removed note; the return value reflects
		// only the note deletion.
		noteAdapter.deleteAllImageByNote(noteId);
		return noteAdapter.deleteNote(noteId);
	}

	public static Cursor fetchAllImageString(NotesDbAdapter noteAdapter) {
		return noteAdapter.fetchAllImageString();
	}

}
