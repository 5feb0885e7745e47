/*
 * Stand-in for the YouTube Android Player API: the intent for the YouTube app's standalone player.
 * It resolves only where an installed YouTube app answers it.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

public final class YouTubeStandalonePlayer {

	static final String YOUTUBE_PACKAGE = "com.google.android.youtube";
	public static final String ACTION_START = "com.google.android.youtube.api.StandalonePlayerActivity.START";

	public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
			int timeMillis, boolean autoplay, boolean lightboxMode) {
		return new Intent(ACTION_START).setPackage(YOUTUBE_PACKAGE)
				.putExtra("developer_key", developerKey).putExtra("video_id", videoId)
				.putExtra("start_time_millis", timeMillis).putExtra("autoplay", autoplay)
				.putExtra("lightbox_mode", lightboxMode);
	}
}
