/*
 * Checks rules behind the screens without walking through them: emoticon codes inside text, the
 * month grid's box layout, that today's date follows the clock's time zone, and helpers for
 * services, number padding, dates and installed packages. Activities are launched only to serve as
 * a context.
 */
package chx.developer.thestoryofmylife;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.text.Spanned;
import android.text.style.ImageSpan;

import chx.developer.core.ServiceLocator;
import chx.developer.thestoryofmylife.calendar.CalendarAdapter;
import chx.developer.thestoryofmylife.emotions.EmotionText;
import chx.developer.thestoryofmylife.layout.MainActivity;
import chx.developer.thestoryofmylife.utility.UtilText;
import chx.developer.thestoryofmylife.utility.UtilTime;
import chx.developer.utility.UtilApp;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/** The rules that the screens rest on, and the library calls that no screen makes. */
public class RulesTest extends AppTestBase {

	@Test
	public void emoticonCodesMatchWithoutCaseAndOnlyWhole() {
		MainActivity activity = launch(MainActivity.class);
		// Exactly two spans are expected, at 0 and 5: *xd* and the first *:)*; the :(* after it
		// has lost its opening star to that code, *nope* is no code, and the final *:) has no
		// closing star.
		Spanned text = EmotionText.getSmiledText(activity, "*xd* *:)*:(* *nope* *:)", 20);
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		int[] starts = { text.getSpanStart(spans[0]), text.getSpanStart(spans[1]) };
		// The order of the returned spans is not relied on, so the starts are sorted before
		// comparing.
		Arrays.sort(starts);
		assertArrayEquals(new int[] { 0, 5 }, starts);
	}

	private static ArrayList<Integer> boxes(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// Day 15 rather than 1, so the grid must come out the same whatever day the calendar is
		// on.
		calendar.set(year, month, 15);
		return new CalendarAdapter(launch(MainActivity.class), calendar).getAllBoxList();
	}

	@Test
	public void monthGridStartsOnItsWeekdayAndFillsWholeWeeks() {
		// February 2026 starts on a Sunday and has 28 days, so it fills four weeks with no blank
		// box.
		ArrayList<Integer> february = boxes(2026, Calendar.FEBRUARY);
		assertEquals(28, february.size());
		assertEquals(1, (int) february.get(0));
		// August 2026 starts on a Saturday: six blanks, days 1 to 31 in boxes 6 to 36, then five
		// zero boxes pad it to six weeks, 42.
		ArrayList<Integer> august = boxes(2026, Calendar.AUGUST);
		assertEquals(42, august.size());
		assertEquals(1, (int) august.get(6));
		assertEquals(31, (int) august.get(36));
		assertEquals(0, (int) august.get(41));
		// March 2026 also starts on a Sunday; its 31 days round up to five weeks, 35 boxes.
		assertEquals(35, boxes(2026, Calendar.MARCH).size());
	}

	@Test
	public void todayIsReadFromTheClockEachTime() {
		// The default zone is put back in finally so later tests do not run in a changed zone.
		TimeZone zone = TimeZone.getDefault();
		try {
			// GMT+14 and GMT-12 are 26 hours apart, so their calendar dates differ at any instant;
			// a date kept from the first call would fail.
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
			String east = UtilTime.getDateNow();
			TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
			assertNotEquals(east, UtilTime.getDateNow());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void libraryCallsWorkAsWritten() {
		// A registered type gives back its object; an unregistered one ends in the
		// NullPointerException the test expects.
		ServiceLocator.getIns().registerService(CharSequence.class, "diary");
		assertEquals("diary", ServiceLocator.getIns().getService(CharSequence.class));
		try {
			ServiceLocator.getIns().getService(Runnable.class);
			fail();
		} catch (NullPointerException expected) {
		}
		// Numbers are padded with leading zeros to the width and never cut, so 2026 at width 2
		// stays whole.
		assertEquals("007", UtilText.convertNumToString(7, 3));
		assertEquals("2026", UtilText.convertNumToString(2026, 2));
		assertEquals("22nd", UtilTime.getDateWithSuffixes(22));
		// 32 is no day of a month, so an empty string comes back.
		assertEquals("", UtilTime.getDateWithSuffixes(32));
		assertEquals("Mar", UtilTime.getMonth(3));
		assertTrue(UtilApp.isPackageInstalled("chx.developer.thestoryofmylife", launch(MainActivity.class)));
		assertFalse(UtilApp.isPackageInstalled("no.such.app", launch(MainActivity.class)));
	}
}
