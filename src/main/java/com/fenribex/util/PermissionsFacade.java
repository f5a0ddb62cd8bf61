/*
 * Checks and requests the external-storage write permission through the support library's compat
 * helpers.
 */
package com.fenribex.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionsFacade {
	/**
	 * The answer reaches the activity's permission-result callback under this code, so that
	 * handler must compare against 3.
	 */
	private static final int STORAGE_REQUEST_CODE = 3;

	public static boolean isStoragePermissionsGranted(Context context) {
		// A null context reads as not granted instead of failing.
		return context != null && ContextCompat.checkSelfPermission(context,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	public static void requestStoragePermissions(Activity activity) {
		ActivityCompat.requestPermissions(activity,
				new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
	}
}
