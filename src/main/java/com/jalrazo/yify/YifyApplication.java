package com.jalrazo.yify;

import android.app.Application;

public class YifyApplication extends Application {

	/**
	 * Any start-up work belongs after super.onCreate().
	 */
	@Override public void onCreate() {
		super.onCreate();
	}
}
