package com.fenribex;

import android.app.Application;

/**
 * Gives the singletons (storage, database) the application context.
 */
public class App extends Application {
	private static App instance;

	public static App get() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
