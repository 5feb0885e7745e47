/*
 * Static bridge between native game code and the Android activity. setActivity caches the
 * activity, a tablet flag and the package name, which isTablet and getBundle later return.
 * closeGame and openURL wrap their request in a Message and post it from a new thread to a
 * Handler. The no-argument Handler is bound to the looper of the thread that initialises this
 * class, and that handler finishes the activity or opens a browser. is_close records whether a
 * close was requested and is handed to native code on destroy.
 */
package com.velvirel.gameinterface;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.velvirel.ads.APRBannerWrapper;
import com.velvirel.ads.APRFullScreenAdWrapper;

public class APRInterfaceGame {



    private static final String TAG = "APRInterfaceGame";
    
    public static boolean is_close = false;

    /*thread messages*/
    private static final int STORE_MESSAGE_CLOSE_GAME = 1;
    private static final int STORE_MESSAGE_GET_BUNLE = 2;
    private static final int STORE_MESSAGE_IS_TABLET = 3;
    private static final int STORE_MESSAGE_OPEN_URL = 4;

    public static Activity activity=null;
    private static String package_name = "";
    private static boolean is_tablet = false;


	public static native void createAPRJNIHelperForAds();
    private static native void nativeOnDestroy(boolean is_close);
    public static native boolean nativeIsTestModeForAds();
    public static native boolean nativeIsBannerActive();
    public static native boolean nativeIsFullAdsActive();
    public static native boolean nativeIsRewardActive();
    public static native boolean nativeIsAppFreeAds();

    public static void setActivity(Activity activity)
    {
    	APRInterfaceGame.activity=activity;

        setFlagCloseGame(false);

        // A large or xlarge screen bucket counts as a tablet; for example SCREENLAYOUT_SIZE_NORMAL
        // is below LARGE, which gives false.
        is_tablet = (activity.getResources().getConfiguration().screenLayout   & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        package_name = activity.getPackageName();
    }
    
  //#######################
  //             JNI             
  //#######################
    public static void nativeCloseGame(){
    	// Passes the current close flag, which is true only after the STORE_MESSAGE_CLOSE_GAME
    	// handler ran.
    	nativeOnDestroy(is_close);
    }
    
  //#######################
  //    CALL FUNCTIONS JNI            
  //#######################
    
    public static void setFlagCloseGame(boolean flag){
    	is_close = flag;
    }
    public static void closeGame()
    {
        Message ms = new Message();
        ms.what = APRInterfaceGame.STORE_MESSAGE_CLOSE_GAME;
        // The worker thread only posts the message; the handler does the actual work on its own
        // thread.
        new Thread( new APRInterfaceGame.Thread_Helper( ms ) ).start();
    }

    public static boolean isTablet(){
    	return is_tablet;
    }

    public static String getBundle(){
    	return package_name;
    }

    public static void openURL( String url ){
        Message ms = new Message();
        ms.what = APRInterfaceGame.STORE_MESSAGE_OPEN_URL;
        ms.obj = new String(url);
        new Thread( new APRInterfaceGame.Thread_Helper( ms ) ).start();
    }
    
    public static class Thread_Helper implements Runnable{
	
	 private Message msg;
	
	  public Thread_Helper( Message msg )
	  {
		  this.msg = msg;
	  }
	  

      public void run()
      {
    	  // Hands the message over to the handler's thread; this works from any thread.
    	  interface_game_handler.sendMessage( msg );
      }
    }
    
    private static Handler interface_game_handler = new Handler(){
    	
    	@Override
    	public void handleMessage( Message msg )
    	{
    		switch(msg.what)
    		{
    		  case STORE_MESSAGE_CLOSE_GAME:
    		  {
                  Log.d(TAG, "STORE_MESSAGE_CLOSE_GAME" );
                  setFlagCloseGame(true);
                  // activity must already have been set by setActivity.
                  activity.finish();
    			  break;
    		  }
    		  case STORE_MESSAGE_OPEN_URL:
    	      {
                  Log.d(TAG, "STORE_MESSAGE_OPEN_URL" );
    	          String url = (String)msg.obj;
    	          Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	          try {
    	          	// The browser result comes back through the activity's onActivityResult with
    	          	// request code 1000. If no app can view the URL, a toast is shown instead.
    	          	activity.startActivityForResult(browseIntent, 1000);
    	          } catch(ActivityNotFoundException e) {
    	              Toast.makeText(activity, "You need to have a browser!", Toast.LENGTH_SHORT).show();
    	          }
    	          break;
    	      }
    	     default:
    	     {
                 Log.d(TAG, "default!!!!!!!!!!!!!!!!!!!!!!!");
    	     }
    		}
    	}
    };

    /**
     * When is_all_ads_active is false, both ad types are switched off whatever the other flags
     * say; for example (true, true, false) disables both.
     */
    public static void updateAdsActivate(boolean is_banner_activate, boolean is_full_ads_activate, boolean is_all_ads_active) {
        if (is_all_ads_active) {
            APRFullScreenAdWrapper.shareInstanceToJni().updateActivateAds(is_full_ads_activate);
            APRBannerWrapper.shareInstanceToJni().updateActivateAds(is_banner_activate);
        }
        else {
            APRFullScreenAdWrapper.shareInstanceToJni().updateActivateAds(false);
            APRBannerWrapper.shareInstanceToJni().updateActivateAds(false);
        }
    }
    
}
