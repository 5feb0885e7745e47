/*
 * Stand-in for the YouTube Android Player API: the player's interface, with only the members that
 * the app calls.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

	int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 1;

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
	}

	interface OnFullscreenListener {
		void onFullscreen(boolean isFullscreen);
	}

	void setFullscreen(boolean fullscreen);

	void addFullscreenControlFlag(int flag);

	void setShowFullscreenButton(boolean show);

	void setOnFullscreenListener(OnFullscreenListener listener);

	void loadVideo(String videoId);

	void play();

	void release();
}
