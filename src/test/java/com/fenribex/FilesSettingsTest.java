/*
 * Robolectric tests that drive MainActivity's file browser (menu item 6) and its settings (menu
 * item 7) through real folders under the download directory that Storage.INSTANCE returns. The
 * tests cover entering folders, opening a file, going up to the storage roots, Back handling,
 * making a folder from the round button, and picking a new download folder. Listings arrive after
 * a scan, so each step goes through await, which drains the main looper until the header and the
 * first rows match. The Storage.INSTANCE singleton is shared state: the settings test changes its
 * base download path.
 */
package com.fenribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import com.master.downloader.allfiles.download.R;
import com.fenribex.storage.Storage;
import com.fenribex.util.Utils;
import com.fenribex.view.dialogs.NewFolderDialog;
import com.fenribex.view.fragments.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class FilesSettingsTest {
	/**
	 * Built fresh before each test, after the permission grant and after folder "b" exists.
	 */
	private MainActivity a;
	/**
	 * Base download folder. The expected listings below show folders before files, for example
	 * "..", "b", "a.txt".
	 */
	private File dl;

	@Before
	public void start() throws Exception {
		// Granted before the activity is built, because MainActivityTest shows storage sections
		// dimmed until this permission is held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		dl = Storage.INSTANCE.getBaseDownloadsDir();
		new File(dl, "b").mkdirs();
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		new FileOutputStream(new File(dl, "a.txt")).close();
	}

	private ListView list() {
		return (ListView) a.findViewById(R.id.files_list);
	}

	/**
	 * Builds a new row from the adapter with no recycled view, so it also works for rows that have
	 * not been laid out.
	 */
	private View row(int position) {
		return list().getAdapter().getView(position, null, list());
	}

	/**
	 * Waits for the scan: the shown folder and the first rows' names.
	 */
	private void await(String dir, String... names) throws Exception {
		List<String> rows = null;
		String shown = null;
		// Up to 1000 rounds of idling plus a 10 ms sleep. Only the first names.length rows must
		// match, and in order, so await(dir, "..") also passes when more rows follow.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			shown = ((TextView) a.findViewById(R.id.files_current_dir)).getText().toString();
			rows = new ArrayList<>();
			for (int p = 0; p < list().getAdapter().getCount(); p++) {
				rows.add(((TextView) row(p).findViewById(R.id.fi_name)).getText().toString());
			}
			if (shown.equals(dir) && rows.size() >= names.length
					&& rows.subList(0, names.length).equals(Arrays.asList(names))) {
				return;
			}
			Thread.sleep(10);
		}
		// Reached only when no round matched; comparing the joined strings makes the failure show
		// the last header and all rows.
		assertEquals(dir + Arrays.asList(names), shown + rows);
	}

	private void tap(int position) {
		// Passes no view and uses the position as the item id.
		list().performItemClick(null, position, position);
	}

	@Test
	public void fileListEntersGoesUpToTheRootsAndMakesFolders() throws Exception {
		// The parent of the download folder, which the test later confirms is a storage root.
		String root = dl.getParent();
		a.onOptionsItemSelected(new RoboMenuItem(6));
		await(dl.getPath(), "..", "b", "a.txt");
		// Row 2 is "a.txt"; opening a file starts an activity whose data is its file Uri.
		tap(2);
		assertEquals(Uri.fromFile(new File(dl, "a.txt")), shadowOf(a).getNextStartedActivity().getData());
		// Row 1 is "b", which is empty, so only the ".." row follows.
		tap(1);
		await(dl.getPath() + "/b", "..");
		a.onBackPressed();
		await(dl.getPath(), "..", "b", "a.txt");
		// ".." in the download folder lists its parent, which shows the download folder by name.
		tap(0);
		await(root, "..", dl.getName());
		assertTrue(Storage.INSTANCE.isRootStoragePath(root));
		// ".." at a storage root opens the roots list, titled "Storage".
		tap(0);
		// the roots list: no parent row, and no button
		await("Storage", root);
		assertEquals(1, list().getAdapter().getCount());
		assertEquals(View.GONE, a.findViewById(R.id.fab).getVisibility());
		// Back from the roots list leaves Files for section 1.
		a.onBackPressed();
		assertEquals(1, a.getCurrentSection().getSectionNumber());
		// Files from the menu starts again at the download folder.
		a.onOptionsItemSelected(new RoboMenuItem(6));
		await(dl.getPath(), "..", "b", "a.txt");
		// Back twice at a storage root: the second leaves before the roots are listed.
		tap(0);
		await(root, "..", dl.getName());
		a.onBackPressed();
		a.onBackPressed();
		// The sleep and idle give any pending roots scan time to finish, so the check shows it did
		// not bring Files back.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, a.getCurrentSection().getSectionNumber());

		a.openFolder(dl);
		await(dl.getPath(), "..", "b", "a.txt");
		assertEquals(View.VISIBLE, a.findViewById(R.id.fab).getVisibility());
		a.findViewById(R.id.fab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager()
				.findFragmentByTag(NewFolderDialog.class.getName());
		EditText name = (EditText) dialog.getView().findViewById(R.id.new_folder_name);
		// A blank name is refused with an error on the field, and the dialog stays open.
		name.setText(" ");
		dialog.getView().findViewById(R.id.dialog_button2).performClick();
		assertNotNull(name.getError());
		name.setText("c");
		dialog.getView().findViewById(R.id.dialog_button2).performClick();
		// The new folder "c" sorts among the folders, ahead of "a.txt".
		await(dl.getPath(), "..", "b", "c", "a.txt");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(a.getSupportFragmentManager().findFragmentByTag(NewFolderDialog.class.getName()));
	}

	@Test
	public void settingsShowFreeSpaceAndTheChosenFolder() throws Exception {
		a.onOptionsItemSelected(new RoboMenuItem(7));
		shadowOf(Looper.getMainLooper()).idle();
		SettingsFragment settings = (SettingsFragment) a.getCurrentSection();
		// Builds the preference's row with no recycled view.
		View freeSpace = settings.findPreference("freeSpace").getView(null, settings.getListView());
		assertEquals(Utils.formatSize(a, Storage.INSTANCE.getFreeSpace()),
				((TextView) freeSpace.findViewById(R.id.text_info)).getText().toString());
		assertEquals(dl.getPath(), settings.findPreference("defDownloadDir").getSummary());

		// The first preference opens section 10, a folder chooser that starts in the current
		// download folder.
		settings.getListView().performItemClick(null, 0, 0);
		assertEquals(10, a.getCurrentSection().getSectionNumber());
		await(dl.getPath(), "..", "b");
		// Two rows only: the chooser hides "a.txt" and lists "..", "b".
		assertEquals(2, list().getAdapter().getCount());
		// The choose button on "b" sets it as the download folder and shows Settings again.
		row(1).findViewById(R.id.fi_choose).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new File(dl, "b").getPath(), Storage.INSTANCE.getBaseDownloadsDirPath());
		settings = (SettingsFragment) a.getCurrentSection();
		assertEquals(new File(dl, "b").getPath(), settings.findPreference("defDownloadDir").getSummary());
		// each preference once, also when Settings shows again
		assertEquals(2, settings.getListView().getAdapter().getCount());
	}
}
