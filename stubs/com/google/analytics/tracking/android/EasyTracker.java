/*
 * Stand-in for Google Analytics' EasyTracker, which no registry here serves: only the calls the
 * app makes, and they record nothing.
 */
package com.google.analytics.tracking.android;

public class EasyTracker {

	private static final EasyTracker INSTANCE = new EasyTracker();

	public static EasyTracker getTracker() {
		return INSTANCE;
	}

	public void trackEvent(String category, String action, String label, Long value) {
	}

	public void trackException(String description, Throwable throwable, boolean fatal) {
	}
}
