package com.wellaren.context;

import com.facebook.soloader.SoLoader;

/**
 * The application as Robolectric starts it: the host has no native library folder, so the image
 * library's native loader runs in its test mode.
 */
public class TestApplicationContext extends ApplicationContext {
	@Override
	public void onCreate() {
		SoLoader.setInTestMode();
		super.onCreate();
	}
}
