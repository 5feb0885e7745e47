/*
 * Chooses how to play a YouTube video, using the Activity passed to setActivity. playVideo builds
 * a standalone-player intent only to test whether it resolves. It then launches the API player
 * activity, the WebView player activity on ICE_CREAM_SANDWICH or later, or the mobile site in a
 * browser. playVideoMessage lets callers on any thread request playback: a short-lived thread
 * posts a message to you_tube_handler, and its handleMessage calls playVideo on the handler's
 * looper.
 */
package com.velvirel.youtube;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velvirel.allinonewalkthroughforab.R;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.List;

public class APRYouTubeActivity {

	public static native void nativePlayed();
	
	
	public static final int REQ_START_STANDALONE_PLAYER = 1050;
	private static final int REQ_RESOLVE_SERVICE_MISSING = 2;

	private static final int YOU_TUBE_MESSAGE_PLAY_VIDEO = 3;

	private static final String VIDEO_ID = "moSFlvxnbgk";
	private static final String TAG = "YOUTUBE_PLAYER";
	
	private static Activity activity = null;
	
	private static boolean autoplay = true;
	private static int startTimeMillis = 0;
	private static boolean lightboxMode = false;
	
	/**
	 * Must be called before playVideo, which uses this Activity to create intents, read strings
	 * and query the package manager.
	 */
	public static void setActivity(Activity newActivity){
		activity = newActivity;
	}
	
	public static void setSettingsPlayer(boolean newAutoplay, boolean newLightboxMode){
		autoplay = newAutoplay;
		lightboxMode = newLightboxMode;
	}

	public static void playVideo(String video_id){
		Intent intent  = YouTubeStandalonePlayer.createVideoIntent(activity, DeveloperKey.getDeveloperKey(), 
				video_id, startTimeMillis, autoplay, lightboxMode);
		// If createVideoIntent returns null, nothing is started and nativePlayed is not called.
		if (intent != null) {
			if (canResolveIntent(intent)) {
				
				intent = new Intent(activity, APRYouTubeAPIPlayerActivity.class);
				
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					Log.d(TAG,"Button Play Clicked");
					intent = new Intent(activity, APRYouTubePlayerActivity.class);		
			} else {
				// The browser has no onDestroy of this app that would call nativePlayed, unlike
				// both player activities, so it is called here before launching.
				nativePlayed();
				intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://m.youtube.com/watch?v="+video_id));
			}
			
			intent.putExtra(activity.getString(R.string.key_video_id), video_id);
			activity.startActivity(intent);
		}
	}
	
	private static boolean canResolveIntent(Intent intent) {
		List<ResolveInfo> resolveInfo = activity.getPackageManager().queryIntentActivities(intent, 0);
		return resolveInfo != null && !resolveInfo.isEmpty();
	}
	
	/**
	 * Runs on a worker thread only to post the message. Handling happens on the looper that
	 * you_tube_handler is bound to.
	 */
	public static class Thread_Helper implements Runnable{
		private Message msg;
		public Thread_Helper(Message msg) {
			this.msg = msg;
		}
		@Override
		public void run() {
			you_tube_handler.sendMessage(msg);
		}
	}
	
	public static void playVideoMessage(String video_id) {
		Message msg = new Message();
		msg.what = YOU_TUBE_MESSAGE_PLAY_VIDEO;
		// The message carries a copy of the id as obj, which handleMessage casts back to String.
		msg.obj = new String(video_id);
		new Thread(new Thread_Helper(msg)).start();
	}
	
/**
 * The no-argument constructor binds to the Looper of the thread that initializes this class's
 * static fields, so that thread must have a Looper.
 */
private static Handler        you_tube_handler 		= new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			/* Play Video String
			 * obj: Video id
			 */
			case YOU_TUBE_MESSAGE_PLAY_VIDEO:
				Log.d(TAG,"YOU_TUBE_MESSAGE_PLAY_VIDEO");
				APRYouTubeActivity.playVideo((String)msg.obj);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};

}
