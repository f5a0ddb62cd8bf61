/*
 * Robolectric tests of MainActivity's section switching and its storage-permission gate. start()
 * builds the activity and drains the main looper. showSection picks a toolbar menu item by id and
 * asserts that the shown section has that same number, since menu ids double as section numbers.
 * One test visits every section and checks Back; the other checks that a storage section is
 * covered until write permission is granted.
 */
package com.fenribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.master.downloader.allfiles.download.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private View showSection(MainActivity activity, int number) {
		// performIdentifierAction returns true only when an item with this id exists and was
		// handled.
		assertTrue(activity.getToolbar().getMenu().performIdentifierAction(number, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(number, activity.getCurrentSection().getSectionNumber());
		return ((Fragment) activity.getCurrentSection()).getView();
	}

	@Test
	public void startsOnBrowserAndReachesEverySectionFromTheMenu() {
		MainActivity activity = start();
		assertEquals(1, activity.getCurrentSection().getSectionNumber());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.recent_sites_list).getVisibility());
		ViewGroup header = (ViewGroup) activity.findViewById(R.id.toolbar);
		// Each section's own toolbar is placed inside the activity's shared header view.
		assertSame(header, ((View) activity.getCurrentSection().getToolbar()).getParent());
		assertEquals(9, activity.getToolbar().getMenu().size());
		// Visits the sections in menu order rather than by number; each must produce a view and
		// move its toolbar into the header.
		for (int number : new int[] {9, 2, 11, 3, 4, 5, 6, 7}) {
			assertNotNull(showSection(activity, number));
			assertSame(header, ((View) activity.getCurrentSection().getToolbar()).getParent());
		}
		// Back from another section returns to the browser; Back on its start page leaves the app.
		showSection(activity, 2);
		activity.onBackPressed();
		assertEquals(1, activity.getCurrentSection().getSectionNumber());
		// A second Back on the browser's start page finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void storageSectionsAreDimmedUntilPermissionIsGranted() {
		MainActivity activity = start();
		// The activity asks for write permission as soon as it starts.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		View section = showSection(activity, 4);
		assertNotNull(section.findViewById(R.id.dimmer_view_over_container));
		// The dimmer also covers the round button and takes its taps.
		View fab = section.findViewById(R.id.fab);
		boolean[] tapped = {false};
		fab.setOnClickListener(v -> tapped[0] = true);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// DOWN then UP at the button's centre, which would count as a click if the button
			// received them.
			section.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, fab.getX() + fab.getWidth() / 2, fab.getY() + fab.getHeight() / 2, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(tapped[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The grant result 0 is PackageManager.PERMISSION_GRANTED; once told, the activity removes
		// the dimmer from the shown section.
		activity.onRequestPermissionsResult(3, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0});
		assertNull(((Fragment) activity.getCurrentSection()).getView().findViewById(R.id.dimmer_view_over_container));
	}
}
