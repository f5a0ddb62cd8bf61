/*
 * Robolectric tests for the favorites and history sections. They add entries through the singleton
 * managers, show a section, and act on RecyclerView rows and confirmation dialogs, then check that
 * managers and adapters agree. The looper is advanced by 300 ms instead of only being drained, so
 * work posted with a short delay also runs. The last test checks MonthStartTime's month stepping
 * across a year boundary.
 */
package com.fenribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenribex.dao.AppDatabase;
import com.fenribex.dao.BrowsingHistoryEntity;
import com.fenribex.favorites.FavoriteSitesManager;
import com.fenribex.history.BrowsingHistoryManager;
import com.fenribex.view.adapters.HistoryAdapter;
import com.fenribex.view.dialogs.ClearBrowsingHistoryDialog;
import com.fenribex.view.dialogs.RemoveFavoriteSiteDialog;
import com.fenribex.view.dialogs.RemoveHistoryDialog;
import com.fenribex.view.fragments.HistoryFragment;
import com.fenribex.view.fragments.MonthStartTime;
import com.master.downloader.allfiles.download.R;

import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoritesHistoryTest {
	private static final FavoriteSitesManager FAV = FavoriteSitesManager.INSTANCE;
	private static final BrowsingHistoryManager HIST = BrowsingHistoryManager.INSTANCE;
	private MainActivity a;

	@Before
	public void start() {
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private RecyclerView list(int id) {
		idle();
		// Drains first so the list shows the latest adapter data before it is looked up.
		return (RecyclerView) a.findViewById(id);
	}

	private void tap(RecyclerView list, int position, int childId) {
		// Scrolled first because findViewHolderForAdapterPosition returns null for a row that is
		// not laid out; a childId of 0 clicks the row itself.
		list.scrollToPosition(position);
		idle();
		View row = list.findViewHolderForAdapterPosition(position).itemView;
		(childId == 0 ? row : row.findViewById(childId)).performClick();
		idle();
	}

	private View dialog(Class<?> type) {
		// Dialogs are found by a tag equal to their class name.
		return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(type.getName())).getView();
	}

	private String shownUrl() {
		assertSame(a.getCurrentBrowserTab(), a.getCurrentSection());
		// Asserts that the browser tab is in front, then reads the last URL its web view loaded.
		return shadowOf((WebView) a.findViewById(R.id.webPage)).getLastLoadedUrl();
	}

	private String title(RecyclerView list, int position) {
		return ((BrowsingHistoryEntity) ((HistoryAdapter) list.getAdapter()).getItem(position)).getTitle();
	}

	@Test
	public void favoritesListOpenAndDelete() {
		a.showSection(2);
		idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.favorites_placeholder).getVisibility());

		// The same URL is refused the second time; b.test is added with no title.
		assertTrue(FAV.addFavoriteSite("http://a.test/", "a.test", "A", null));
		assertFalse(FAV.addFavoriteSite("http://a.test/", "a.test", "A", null));
		FAV.addFavoriteSite("http://b.test/", "b.test", null, null);
		RecyclerView list = list(R.id.favorites_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getItemCount());

		// Delete only opens a confirmation; nothing is removed until button2 is pressed.
		tap(list, 0, R.id.f_delete);
		assertEquals(2, FAV.getFavorites().size());
		dialog(RemoveFavoriteSiteDialog.class).findViewById(R.id.dialog_button2).performClick();
		list = list(R.id.favorites_list);
		assertEquals(1, list.getAdapter().getItemCount());
		// Deleting row 0 left A, so the newer b.test was listed first.
		assertEquals("A", FAV.getFavorites().get(0).getTitle());

		tap(list, 0, 0);
		// A favorite opens in a new tab instead of the current one.
		assertEquals(2, a.getBrowserTabs().size());
		assertEquals("http://a.test/", shownUrl());
	}

	@Test
	public void historyMonthsOpenDeleteAndClear() {
		FAV.addFavoriteSite("http://f.test/", "f.test", "F", null);
		HIST.add("http://old.test/", "Old");
		// Moves that visit to the second day of the month seven months back, with none in between
		// (the table exists already).
		MonthStartTime old = new MonthStartTime();
		// Seven steps back land on the first day of that month.
		for (int i = 0; i < 7; i++) {
			old.previousMonth();
		}
		// Runs before the 20 new visits are added, so only the Old entry moves; 86400000 ms is one
		// day.
		AppDatabase.open("CREATE TABLE IF NOT EXISTS browsing_history (x)").execSQL(
				"UPDATE browsing_history SET visit_date = ?", new Object[]{old.getDate().getTime() + 86400000L});
		for (int i = 0; i < 20; i++) {
			HIST.add("http://p" + i + ".test/", "P" + i);
		}

		HistoryFragment history = (HistoryFragment) a.showSection(11);
		RecyclerView list = list(R.id.history_list);
		// The first load shows the 20 recent visits; scrolling to the last row brings in the older
		// Old visit.
		assertEquals(20, list.getAdapter().getItemCount());
		// Newest first: P19 was added last.
		assertEquals("P19", title(list, 0));
		list.scrollToPosition(19);
		idle();
		assertEquals(21, list.getAdapter().getItemCount());
		assertEquals("Old", title(list, 20));

		tap(list, 1, R.id.h_delete);
		assertEquals(21, HIST.getBrowsingHistoryCount());
		dialog(RemoveHistoryDialog.class).findViewById(R.id.dialog_button2).performClick();
		idle();
		assertEquals(20, HIST.getBrowsingHistoryCount());
		// Row 1 held P18, so P17 moves up into its place.
		assertEquals("P17", title(list, 1));
		// A position that no longer holds that id is left alone.
		history.removeHistoryItem(-1L, 0);
		assertEquals(20, list.getAdapter().getItemCount());

		tap(list, 0, 0);
		assertEquals("http://p19.test/", shownUrl());

		a.showSection(11);
		((ViewGroup) history.getToolbar()).getChildAt(1).performClick();
		idle();
		View clear = dialog(ClearBrowsingHistoryDialog.class);
		clear.findViewById(R.id.h_clear_browsing_history_label).performClick();
		idle();
		clear.findViewById(R.id.dialog_button2).performClick();
		idle();
		assertEquals(0, HIST.getBrowsingHistoryCount());
		assertNull(HIST.getLastBrowsingHistory());
		// Clearing history leaves favorites untouched.
		assertEquals(1, FAV.getFavorites().size());
		assertEquals(View.VISIBLE, a.findViewById(R.id.history_placeholder).getVisibility());
	}

	@Test
	public void monthStartTimeCrossesTheYear() {
		MonthStartTime month = new MonthStartTime();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Steps back MONTH+1 times, past January into December of last year: in March (MONTH 2)
		// that is Feb, Jan, Dec.
		for (int i = Calendar.getInstance().get(Calendar.MONTH); i >= 0; i--) {
			month.previousMonth();
		}
		assertEquals(new GregorianCalendar(year - 1, Calendar.DECEMBER, 1).getTime(), month.getDate());
		// copy() gives an independent cursor: two nextMonth calls on it reach February while the
		// original still reads December.
		assertEquals(new GregorianCalendar(year, Calendar.FEBRUARY, 1).getTime(),
				month.copy().nextMonth().nextMonth().getDate());
		assertEquals(new GregorianCalendar(year - 1, Calendar.DECEMBER, 1).getTime(), month.getDate());
	}
}
