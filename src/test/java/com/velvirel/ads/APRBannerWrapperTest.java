/*
 * Checks the ad wrappers through the game activity: updateAdsActivate switching the banner and
 * full-screen ads, and the wrappers following the activity's pause and destroy.
 */
package com.velvirel.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.velvirel.allinonewalkthroughforab.AllInOneDev;
import com.velvirel.gameinterface.APRInterfaceGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class APRBannerWrapperTest {

	@Test
	public void updateAdsActivateSwitchesBannerAndFullScreenAds() {
		// After setup, the banner is the overlay's first child.
		View banner = Robolectric.buildActivity(AllInOneDev.class).setup().get().getLayout().getChildAt(0);
		APRFullScreenAdWrapper fullScreen = APRFullScreenAdWrapper.shareInstanceToJni();

		// Per these expectations, the banner shows only when the first and third flags are both
		// true, and the full-screen flag follows the third.
		APRInterfaceGame.updateAdsActivate(false, true, true);
		assertEquals(View.GONE, banner.getVisibility());
		assertTrue(fullScreen.is_active);
		APRInterfaceGame.updateAdsActivate(true, true, true);
		assertEquals(View.VISIBLE, banner.getVisibility());
		APRInterfaceGame.updateAdsActivate(true, true, false);
		assertEquals(View.GONE, banner.getVisibility());
		assertFalse(fullScreen.is_active);
		// Restores all the flags, so the shared singletons are left active.
		APRInterfaceGame.updateAdsActivate(true, true, true);
	}

	@Test
	public void adsFollowTheActivityAndLeaveOnDestroy() {
		ActivityController<AllInOneDev> app = Robolectric.buildActivity(AllInOneDev.class).setup();
		RelativeLayout overlay = app.get().getLayout();
		APRVideoWrapper video = APRVideoWrapper.shareInstanceToJni();
		// The banner is the overlay's only child.
		assertEquals(1, overlay.getChildCount());
		assertSame(app.get(), video.activity);
		assertFalse(video.is_paused);
		// Pausing the activity is expected to mark the video wrapper paused.
		app.pause();
		assertTrue(video.is_paused);
		app.stop().destroy();
		// Destroying the activity detaches the banner and clears the video wrappers' activity and
		// layout.
		assertEquals(0, overlay.getChildCount());
		assertNull(video.activity);
		assertNull(APRFullScreenAdWrapper.shareInstanceToJni().layout);
	}
}
