/*
 * Holds the activity and layout passed to setActivityAndLayout, plus a paused flag. resumeVideo
 * clears the flag, while videoOnPause and onStopVideo both set it, each through setPaused.
 * destroyVideo drops the activity and layout references but leaves is_paused as it was.
 */
package com.velvirel.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

/**
 * Video ads. The ad network is not part of this app: the wrapper keeps the activity and layout the
 * ads would show in, and keeps the ad's paused state in step with the activity.
 */
public class APRVideoWrapper {

	/**
	 * Separate from the subclass's static field, so this singleton and APRFullScreenAdWrapper's
	 * are two different objects.
	 */
	private static APRVideoWrapper instance = null;

	Activity activity = null;
	RelativeLayout layout = null;
	boolean is_paused = false;

	public static synchronized APRVideoWrapper shareInstanceToJni() {
		if (instance == null)
			instance = new APRVideoWrapper();
		return instance;
	}

	public void setActivityAndLayout(Activity activity, RelativeLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	public void resumeVideo() {
		setPaused(false);
	}

	public void videoOnPause() {
		setPaused(true);
	}

	public void onStopVideo() {
		setPaused(true);
	}

	public void destroyVideo() {
		// getClass() gives the runtime class, so a subclass logs under its own simple name.
		Log.d(getClass().getSimpleName(), "destroyVideo");
		activity = null;
		layout = null;
	}

	private void setPaused(boolean is_paused) {
		Log.d(getClass().getSimpleName(), "paused " + is_paused);
		this.is_paused = is_paused;
	}
}
