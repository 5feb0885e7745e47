/*
 * Returns the YouTube API key constant through getDeveloperKey for code that needs the key.
 */
package com.velvirel.youtube;

/**
 * The app's YouTube API key.
 */
public class DeveloperKey {

	// Placeholder: the app's real YouTube API key is not known here.
	public static final String DEVELOPER_KEY = "YOUTUBE_API_KEY_PLACEHOLDER";

	public static String getDeveloperKey() {
		return DEVELOPER_KEY;
	}
}
