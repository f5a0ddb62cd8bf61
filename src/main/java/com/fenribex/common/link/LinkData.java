package com.fenribex.common.link;

import android.app.Activity;
import android.os.Bundle;

/**
 * A link the user is about to download.
 */
public interface LinkData {
	boolean isTorrent();

	String getFileName();

	void load(Bundle bundle);

	void save(Bundle bundle);

	/**
	 * Starts the download.
	 */
	void saveLink(Activity activity);
}
