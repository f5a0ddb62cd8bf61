/*
 * Starts MainActivity, names the section it opens on, and draws the whole window into a PNG for a
 * visual check.
 */
package com.fenribex;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: opens MainActivity as the host does, prints the section shown and saves a picture of
 * the screen to target/screen.png. Run with `mvn -B test -Dtest=Launcher`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The section number is used directly as the index into section_titles.
		System.out.println("Showing section " + activity.getCurrentSection().getSectionNumber() + ": "
				+ activity.getResources().getStringArray(com.master.downloader.allfiles.download.R.array.section_titles)[
						activity.getCurrentSection().getSectionNumber()]);
		View root = activity.getWindow().getDecorView();
		// Sized from the decor view after setup() has laid it out; the NATIVE graphics mode is
		// what makes drawing produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// A relative path, resolved against the working directory; the target folder must already
		// exist or opening the stream fails.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/screen.png");
	}
}
