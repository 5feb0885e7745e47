/*
 * Keeps one banner view for the game and moves it into whichever overlay layout the current
 * activity passes to resumeWrapper. updateActivateAds stores the on/off flag and resumeBanner
 * reapplies it; both change visibility through showBanner, which posts the change to the
 * activity's UI thread. Until resumeWrapper has made a banner, showBanner returns without effect,
 * and the flag waits for the next call. destroyBanner detaches the view and drops both references,
 * so the next resumeWrapper builds a new view.
 */
package com.velvirel.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Banner ads in the game's overlay layout. The ad network is not part of this app: the banner is a
 * plain view of the wrapper's own, standing where the network's banner would.
 */
public class APRBannerWrapper {

	private static final String TAG = "APRBannerWrapper";
	/**
	 * One shared object for calls coming from native code, created lazily under the class lock.
	 */
	private static APRBannerWrapper instance = null;

	private Activity activity = null;
	private View banner = null;
	private boolean is_active = true;

	public static synchronized APRBannerWrapper shareInstanceToJni() {
		if (instance == null)
			instance = new APRBannerWrapper();
		return instance;
	}

	public void resumeWrapper(RelativeLayout layout, Activity activity) {
		Log.d(TAG, "resumeWrapper");
		this.activity = activity;
		// Created once; later resumes reuse the same view, so its visibility carries over into the
		// new layout.
		if (banner == null)
			banner = new View(activity);
		if (banner.getParent() != layout) {
			// A new activity gets the banner in its own overlay.
			if (banner.getParent() != null)
				((ViewGroup) banner.getParent()).removeView(banner);
			layout.addView(banner);
		}
	}

	public void resumeBanner() {
		showBanner();
	}

	public void updateActivateAds(boolean is_active) {
		Log.d(TAG, "updateActivateAds " + is_active);
		this.is_active = is_active;
		showBanner();
	}

	public void destroyBanner() {
		Log.d(TAG, "destroyBanner");
		if (banner != null && banner.getParent() != null)
			((ViewGroup) banner.getParent()).removeView(banner);
		banner = null;
		activity = null;
	}

	private void showBanner() {
		// Copied to a final local so the posted task keeps this view even if destroyBanner clears
		// the field first. banner and activity are set and cleared together, so activity is
		// non-null here.
		final View view = banner;
		if (view == null)
			return;
		// The game may call from its own thread; views change on the UI thread only.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Reads is_active when the task runs, not when it was posted.
				view.setVisibility(is_active ? View.VISIBLE : View.GONE);
			}
		});
	}
}
