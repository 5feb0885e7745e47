/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), a client of the
 * player service inside the YouTube app: the activity that hosts a YouTubePlayerView.
 */
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Empty body, with no player-view lifecycle handling.
 */
public class YouTubeBaseActivity extends Activity {
}
