/*
 * Plays a YouTube video in a WebView that loads the embed page for the id passed in the intent. A
 * spinner shows until MyWebViewClient.onPageFinished makes the WebView visible. When the page asks
 * for a custom (fullscreen) view, MyWebChromeClient swaps the WebView for that view and sets
 * is_html5 if the view's focused child is not a VideoView. Lifecycle methods read is_html5: pause
 * and back hide the custom view first, and destroy tears down the WebView only when is_html5 is
 * false. Destroy also calls APRYouTubeActivity.nativePlayed.
 */
package com.velvirel.youtube;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.velvirel.allinonewalkthroughforab.R;

public class APRYouTubePlayerActivity extends Activity {

	private static final String TAG = "Player";
	
	private String				 video_id;
	private WebView				 player;
	private MyWebChromeClient 	 chrome_client;
	private RelativeLayout 		 root_view;
	/**
	 * Set by onShowCustomView and never cleared after hiding, so the null check in
	 * onHideCustomView only skips the case where no custom view was ever shown.
	 */
	private View 				 custum;
	private WebChromeClient.CustomViewCallback 	 video_callback;
	private ProgressBar 		 spinner;
	private Point				 winSize;
	/**
	 * Only true while a custom view with a non-VideoView focused child is shown; onHideCustomView
	 * resets it to false.
	 */
	private boolean				 is_html5;
	
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG,"onCreate");
		is_html5 = false;
		
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		setContentView(R.layout.you_tube_player);
		
		Intent intent = getIntent();
		video_id = intent.getStringExtra(getString(R.string.key_video_id));
		player = findViewById(R.id.webView1);
		chrome_client = new MyWebChromeClient();
		root_view	  = findViewById(R.id.rootView);
		spinner 	  = findViewById(R.id.spinner);
		spinner.setVisibility(View.VISIBLE);
		// Settings and both clients are in place before loadUrl below, so the first load already
		// runs JavaScript and reports to MyWebViewClient.
		initSettingsWebPlayer();
		
		winSize = new Point();
		track_window();
		Log.d(TAG," width: "+winSize.x + " hieght: " + winSize.y);
		player.loadUrl(getUrl());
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
		player.onResume();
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
		// Leaves the custom view before pausing the WebView, which makes the WebView visible again
		// and notifies the page through the stored callback.
		if (is_html5) {
			chrome_client.onHideCustomView();
		}
		player.onPause();
	}
	@Override
	protected void onStop() {
		Log.d(TAG,"onStop");
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		Log.d(TAG,"onDestroy");
		// onPause hides any HTML5 custom view and clears is_html5, so this branch normally runs.
		// It detaches the WebView from root_view before destroying it.
		if (!is_html5) {
			root_view.removeView(player);
			player.destroy();
		}
		APRYouTubeActivity.nativePlayed();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		Log.d(TAG,"onBackPressed");
		if (is_html5) {
			chrome_client.onHideCustomView();
		}
		super.onBackPressed();
	}
	
	private String getUrl() {
		return "http://www.youtube.com/embed/"+video_id+"?fs=1&rel=0";
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initSettingsWebPlayer(){
		
		Log.d(TAG,"web: "+ player.hashCode());
		player.getSettings().setPluginState(WebSettings.PluginState.ON);
		player.getSettings().setJavaScriptEnabled(true);
		player.setWebChromeClient(chrome_client);
		player.setWebViewClient(new MyWebViewClient());
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void track_window(){
		// Display.getSize is used on ICE_CREAM_SANDWICH and later; older versions read width and
		// height from DisplayMetrics.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Display display = getWindowManager().getDefaultDisplay();
			display.getSize(winSize);
		}else{
	    	DisplayMetrics dm = new DisplayMetrics();
	    	getWindowManager().getDefaultDisplay().getMetrics(dm);
	    	winSize.x = dm.widthPixels;
	    	winSize.y = dm.heightPixels;
			}
	}
	
	private class MyWebChromeClient extends WebChromeClient{

		@Override
		public void onHideCustomView() {
			Log.d(TAG,"onHideCustomView plaer p: "+ player.hashCode());
			if (custum != null) {
				custum.setVisibility(View.GONE);
				player.setVisibility(View.VISIBLE);
				root_view.removeView(custum);
				video_callback.onCustomViewHidden();
	            is_html5 = false; 
			}
		}

		@Override
		public void onShowCustomView(View view,CustomViewCallback callback) {
			// Assumes the custom view is a FrameLayout. Its focused child decides the mode: a
			// VideoView leaves is_html5 unchanged, any other child sets it to true, and no child
			// also leaves it unchanged.
			FrameLayout frame = (FrameLayout) view;
			View v = frame.getFocusedChild();
			Log.d(TAG,"onShowCustomView view p: "+ view.hashCode() + " plaer p: "+ player.hashCode());
				
			player.setVisibility(View.GONE);
			
			 custum = view;		 
			 if (v != null && !(v instanceof VideoView)) { 
		            Log.d(TAG,"HTML5: " + v.getClass());
		            is_html5 = true;
		         }
			 
			// Takes the WebView's layout params, so the custom view fills the same place in
			// root_view while the WebView is gone.
			root_view.addView(custum,player.getLayoutParams());
			custum.setVisibility(View.VISIBLE);
			// Kept so onHideCustomView can tell the WebView that the custom view was removed.
			video_callback = callback;
			Log.d(TAG,"view class: "+ view.getClass());
		}
	}
	
	private class MyWebViewClient extends WebViewClient{
		@Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG,"Load Page Finished!");
            Log.d(TAG,"webView Hashcode: "+ view.hashCode());
            // This is the only place the spinner from onCreate is hidden, so a load that never
            // finishes leaves it showing.
            player.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.GONE);
        }
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	    {
			// Errors are only logged; the spinner and the WebView keep their current visibility.
			Log.d(TAG,"onReceivedError "+ description);
	    }
	}
}
