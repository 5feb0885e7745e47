/*
 * Hosts a YouTube Android Player API view that plays the video whose id arrives in the launching
 * intent under the key_video_id string. onCreate starts asynchronous initialization with the
 * developer key. The library then calls either onInitializationSuccess, which stores the player,
 * locks it in fullscreen and loads the video, or onInitializationFailure, which may show a
 * recovery dialog whose result retries initialization. The stored player is shared by onResume,
 * onFullscreen and onDestroy, which releases it and calls APRYouTubeActivity.nativePlayed.
 */
package com.velvirel.youtube;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.velvirel.allinonewalkthroughforab.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class APRYouTubeAPIPlayerActivity extends YouTubeBaseActivity 
	implements	YouTubePlayer.OnInitializedListener,
				YouTubePlayer.OnFullscreenListener{

	/**
	 * Request code given to the recovery dialog; onActivityResult retries initialization whenever
	 * this code comes back, whatever the result code is.
	 */
	private static final int RECOVERY_DIALOG_REQUEST = 2010;
	private static final String TAG = "APIPlayer";
	
	private YouTubePlayerView 	playerView;
	private YouTubePlayer		player;
	private String				video_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG,"onCreate");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		setContentView(R.layout.api_player);
		// Stays null until initialization succeeds, so onResume and onDestroy skip the player
		// before then.
		player = null;
		
		playerView = findViewById(R.id.player);
		Intent intent = getIntent();
		video_id = intent.getStringExtra(getString(R.string.key_video_id));
		
		Log.d(TAG,"befor init");
		playerView.initialize(DeveloperKey.getDeveloperKey(), this);
		Log.d(TAG,"after init");
	}
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult errorReason) {
		if(errorReason.isUserRecoverableError()){
			errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();

		}
		else{
			String errorMessage = String.format("There was an error initializing the YouTubePlayer (%1$s)", errorReason.toString());
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == RECOVERY_DIALOG_REQUEST){
			// Retries with the same view and this listener, so success or failure arrives again at
			// the callbacks in this class.
			getYouTubePlayerProvider().initialize(DeveloperKey.getDeveloperKey(), this);
		}
	}
	
	protected YouTubePlayer.Provider getYouTubePlayerProvider(){
		return 		playerView;
	}
	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
			boolean wasRestored) {
		this.player = player;
		// Fullscreen is forced and the fullscreen button hidden, so the user has no on-screen
		// control to leave fullscreen.
		player.setFullscreen(true);
		player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT); 
		player.setShowFullscreenButton(false);
		this.player.setOnFullscreenListener(this);
	
		// Only a fresh player loads video_id; a restored one keeps what it already had.
		if(!wasRestored)				
			this.player.loadVideo(video_id);
	}
	@Override
	protected void onStart() {
		Log.d(TAG,"onStart");
		super.onStart();
	}
	@Override
	protected void onRestart() {
		Log.d(TAG,"onRestart");
		super.onRestart();
	}
	@Override
	protected void onResume() {
		Log.d(TAG,"onResume");
		super.onResume();
		// Resumes playback when the activity returns. If play throws IllegalStateException, the
		// user sees a hint to start the video again and the activity closes.
		if(player != null) {
			try {
				player.play();
			} catch (IllegalStateException e) {
				Toast.makeText(getApplicationContext(), "Try to play the video again!", Toast.LENGTH_SHORT).show();
		 		finish();
			}
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.d(TAG,"onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onPause() {
		Log.d(TAG,"onPause");
		super.onPause();
	}
	@Override
	protected void onStop() {
		Log.d(TAG,"onStop");
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		Log.d(TAG,"onDestroy");
		if (player != null) {
			player.release();
			player = null;
		}
		// Runs whether or not a player was ever created, so the native side is notified even after
		// a failed initialization.
		APRYouTubeActivity.nativePlayed();
		super.onDestroy();
	}
	@Override
	public void onFullscreen(boolean isFullscreen) {
		// Every fullscreen change reported by the player is answered by setting fullscreen back to
		// true.
		player.setFullscreen(true);
	}
}
