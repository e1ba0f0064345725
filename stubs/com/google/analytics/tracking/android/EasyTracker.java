/*
 * Stand-in for Google Analytics' EasyTracker, which no registry here serves: only the calls the
 * app makes, and they record nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;

public class EasyTracker {

	private static final EasyTracker INSTANCE = new EasyTracker();

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	public static EasyTracker getTracker() {
		return INSTANCE;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}

	public void trackEvent(String category, String action, String label, Long value) {
	}

	public void trackException(String description, Throwable throwable, boolean fatal) {
	}
}
