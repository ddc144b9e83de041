/*
 * Keeps one Activity reference for the whole process behind a lazily made singleton: setActivity
 * stores it, getActivity and getCurrentActivity return it as stored, and getContext returns it
 * only while it is still alive.
 */
package com.ralnevan.android;

import android.app.Activity;
import android.content.Context;

/**
 * A process-wide singleton created lazily on first getInstance. It holds the game Activity that
 * the SDK shows its dialogs on; null until one is bound.
 */
public final class ActivityHolder {
	private static ActivityHolder instance = null;

	private Activity activity = null;

	private ActivityHolder() {
	}

	public static ActivityHolder getInstance() {
		if (instance == null) {
			instance = new ActivityHolder();
		}
		return instance;
	}

	public void setActivity(Activity activity) {
		// Overwrites any earlier Activity; passing null clears it.
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public Activity getCurrentActivity() {
		return activity;
	}

	/**
	 * The bound Activity, or null when no game Activity is running (none bound, or it has finished).
	 */
	public Context getContext() {
		return activity == null || activity.isFinishing() || activity.isDestroyed() ? null : activity;
	}
}
