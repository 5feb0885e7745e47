/*
 * Stand-in for the YouTube Android Player API: why the player could not start. Only the missing
 * YouTube app is told here.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
	SERVICE_MISSING;

	public boolean isUserRecoverableError() {
		return this == SERVICE_MISSING;
	}

	/**
	 * Ignores requestCode and offers no button that installs the app.
	 */
	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage("Install the YouTube app to play this video.").create();
	}
}
