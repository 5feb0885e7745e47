/*
 * Stand-in for the YouTube Android Player API: the view that provides the player. The player is
 * not rebuilt: it plays nothing and logs what it is told. It is handed out only where the YouTube
 * app is installed; elsewhere the result is SERVICE_MISSING.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	private static final String TAG = "YouTubePlayerView";

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		Intent service = new Intent(YouTubeStandalonePlayer.ACTION_START).setPackage(YouTubeStandalonePlayer.YOUTUBE_PACKAGE);
		// Answers at once from whether the standalone intent resolves, not after binding the
		// player service as the library does.
		if (getContext().getPackageManager().queryIntentActivities(service, 0).isEmpty())
			listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
		else
			listener.onInitializationSuccess(this, new Player(), false);
	}

	private static class Player implements YouTubePlayer {
		public void setFullscreen(boolean fullscreen) {
			Log.d(TAG, "setFullscreen " + fullscreen);
		}

		public void addFullscreenControlFlag(int flag) {
			Log.d(TAG, "addFullscreenControlFlag " + flag);
		}

		public void setShowFullscreenButton(boolean show) {
			Log.d(TAG, "setShowFullscreenButton " + show);
		}

		/**
		 * Drops the listener, so onFullscreen never fires.
		 */
		public void setOnFullscreenListener(OnFullscreenListener listener) {
		}

		public void loadVideo(String videoId) {
			Log.d(TAG, "loadVideo " + videoId);
		}

		public void play() {
			Log.d(TAG, "play");
		}

		public void release() {
			Log.d(TAG, "release");
		}
	}
}
