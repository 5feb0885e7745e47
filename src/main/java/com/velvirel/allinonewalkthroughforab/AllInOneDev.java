/*
 * Hosts the Cocos2d-x game and ties the Java ad, store and YouTube helpers to it. onCreate adds a
 * RelativeLayout on top of the GL view and hands this activity and that layout to the banner,
 * video, full-screen ad, store and YouTube helpers. Each lifecycle callback then passes resume,
 * pause, stop and destroy on to those same helpers. onActivityResult sends a result to the YouTube
 * helper, the store or the base class, depending on the request code. getLayout builds the layout
 * when it is missing, so callers never receive null.
 */
package com.velvirel.allinonewalkthroughforab;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.velvirel.ads.APRBannerWrapper;
import com.velvirel.ads.APRFullScreenAdWrapper;
import com.velvirel.ads.APRVideoWrapper;
import com.velvirel.gameinterface.APRInterfaceGame;
import com.velvirel.store.APRWrapperStore;
import com.velvirel.youtube.APRYouTubeActivity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AllInOneDev extends Cocos2dxActivity{

	public static final String TAG_MAIN = "cocos2d-x Main_Activity";
	
	private RelativeLayout layout=null;

    static {
        // Loads the native game library when the class is first initialised, before onCreate
        // reaches native calls such as createAPRJNIHelperForAds.
        System.loadLibrary("cocos2dcpp");
    }
    
    protected void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
        Log.d(TAG_MAIN,"create");
    	
        // The do-while(false) body runs exactly once and contains no break, so it only groups the
        // setup steps.
        do
   		{
   			
   			// Clearing layout makes createLayout build a new overlay and add it to this activity's
   			// content.
   			layout=null;
   			createLayout();
   			
   			Log.d(TAG_MAIN,"befor created ads");
   			
   			Log.d(TAG_MAIN, "is_close = " + APRInterfaceGame.is_close);

        	APRBannerWrapper.shareInstanceToJni();
        	// getLayout returns the layout created just above, so the video and full-screen
        	// helpers share the banner's overlay.
        	APRVideoWrapper.shareInstanceToJni().setActivityAndLayout(this, getLayout());
        	APRFullScreenAdWrapper.shareInstanceToJni().setActivityAndLayout(this, getLayout());
   			
   			getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
   			
   			Log.d(TAG_MAIN,"created ads");
   			
   			// setActivity also clears the close flag and caches the tablet flag and package name
   			// before the native ads helper is created.
   			APRInterfaceGame.setActivity(this);
   			APRInterfaceGame.createAPRJNIHelperForAds();
   			
   			
   		    APRWrapperStore.getInstance().setActivity( this );
   			// The store connection is started here only when is_first_load is false.
   			if (!APRWrapperStore.is_first_load)
   				APRWrapperStore.getInstance().connectToStore();
   			
   			APRYouTubeActivity.setActivity(this);
   			
         }while(false);

        APRBannerWrapper.shareInstanceToJni().resumeWrapper( getLayout(), this);

        // Clearing the flag means a later onDestroy reports a close request only if closeGame's
        // handler sets it again.
        APRInterfaceGame.setFlagCloseGame(false);
   	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
	    Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
	    // Asks for RGB 5-6-5 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil
	    // buffer.
	    glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		Log.d(TAG_MAIN,"onCreateView");
		printSizeWindow("onCreateView");
	    return glSurfaceView;
	}
	
	 public void createLayout()
	 {
		 // Builds the overlay only once; later calls do nothing while layout is set.
		 if(layout==null)
		 {
			 layout = new RelativeLayout(this);
			 // addContentView stacks the overlay above the GL view, filling the width and wrapping
			 // its content in height.
			 addContentView(layout, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT )  );
		 }
	 }

    
    protected void onSaveInstanceState (Bundle outState)
    {
    	Log.d(TAG_MAIN,"onSaveInstanceState");
    	super.onSaveInstanceState(outState);
    }
    
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    	 // YouTube player results notify the helper first and then still reach the base class.
    	 if (requestCode == APRYouTubeActivity.REQ_START_STANDALONE_PLAYER) {
    		APRYouTubeActivity.nativePlayed();
        	super.onActivityResult(requestCode, resultCode, data);

    	 }
    	 else if (requestCode != APRWrapperStore.RC_REQUEST) { // if != Store Request Code
		        super.onActivityResult(requestCode, resultCode, data);
		 }
		 else { // == Store request code
			Log.d(TAG_MAIN, "onActivityResult(" + requestCode +"," + resultCode + "," + data);
			// Clears the pending purchase before the result is dispatched, whoever handles it.
			APRWrapperStore.getInstance().setConfigCurrentPurchase(false, null);
     
			// If there is no store object, or it declines the result, the base class receives the
			// result instead.
			if (APRWrapperStore.getInstance().getStore() == null) {
		            // if null
		            super.onActivityResult(requestCode, resultCode, data);
	        	}
			else if (!APRWrapperStore.getInstance().getStore().handleActivityResult(requestCode, resultCode, data)) {
		            // We were not handle the result so let Cocos 2d handle the result.
		            super.onActivityResult(requestCode, resultCode, data);
	        	}
    	        else
    	            Log.d(TAG_MAIN, "onActivityResult handled by IABUtil.");
        	}
    }

    @Override
	protected void onResume() {
    	super.onResume();
    	Log.d(TAG_MAIN,"Resume.");

    	// Reattaches the banner to the current layout and activity, then resumes both video
    	// helpers and the banner.
    	APRBannerWrapper.shareInstanceToJni().resumeWrapper( getLayout(), this);

    	APRFullScreenAdWrapper.shareInstanceToJni().resumeVideo();
    	
    	APRVideoWrapper.shareInstanceToJni().resumeVideo();
    	
    	APRBannerWrapper.shareInstanceToJni().resumeBanner();
    	
    	// Points the store back at this activity each time it returns to the foreground.
    	APRWrapperStore.getInstance().setActivity( this );
    	
    	
    	Log.d(TAG_MAIN,"BannerWrapper: " + APRBannerWrapper.shareInstanceToJni().hashCode() );
    	Log.d(TAG_MAIN,"VideoWrapper: " + APRVideoWrapper.shareInstanceToJni().hashCode() );
    	Log.d(TAG_MAIN,"StoreWrapper: " + APRWrapperStore.getInstance().hashCode() );
    }
    
    @Override
	protected void onRestart() {
    	super.onRestart();
    	Log.d(TAG_MAIN,"Restart.");
    }

    @Override
	protected void onStart() {
    	super.onStart();
    	Log.d(TAG_MAIN,"Start.");
    }

    @Override
	protected void onPause() {
    	Log.d(TAG_MAIN,"Pause.");
		// Video playback is paused before the base class pauses the game.
		APRVideoWrapper.shareInstanceToJni().videoOnPause();
		APRFullScreenAdWrapper.shareInstanceToJni().videoOnPause();
        super.onPause();
    }

    @Override
	protected void onStop() {
		APRVideoWrapper.shareInstanceToJni().onStopVideo();
		APRFullScreenAdWrapper.shareInstanceToJni().onStopVideo();
        Log.d(TAG_MAIN,"Stop.");
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
    	Log.d(TAG_MAIN,"Destroy.");
		// Tears down every helper before nativeOnDestroy receives is_close, which is true only
		// after closeGame's handler ran.
		APRFullScreenAdWrapper.shareInstanceToJni().destroyVideo();
    	APRBannerWrapper.shareInstanceToJni().destroyBanner();
        APRVideoWrapper.shareInstanceToJni().destroyVideo();
    	APRWrapperStore.getInstance().disconnect();
    	APRInterfaceGame.nativeCloseGame();
    	super.onDestroy();
    }
    //getter do layout
    public RelativeLayout getLayout(){
    	// Rebuilds the overlay on demand so helpers never get a null layout.
    	if (layout == null)
    		createLayout();
    	return layout;
    }
    
    @SuppressLint("NewApi")
	void printSizeWindow(String text){
        int width = 0;
        int hieght = 0;
        // From API 14, getSize supplies the size; earlier versions read DisplayMetrics instead.
        // The result is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            hieght = size.y;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
            hieght = dm.heightPixels;
        }
        Log.d(TAG_MAIN,text + " width: " + width + " hieght: " + hieght );
    }
}
