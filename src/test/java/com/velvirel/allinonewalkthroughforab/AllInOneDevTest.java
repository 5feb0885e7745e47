/*
 * Drives the game activity through Robolectric and checks what it sets up: the views, the window
 * flag, the helper bindings, activity-result routing, the close and destroy reports, URL opening
 * and the device queries. NativeLibrary.calls records each call made toward native code, so the
 * tests compare it as a list.
 */
package com.velvirel.allinonewalkthroughforab;

import static com.velvirel.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.velvirel.gameinterface.APRInterfaceGame;
import com.velvirel.youtube.APRYouTubeActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cocos2dcpp.NativeLibrary;

@RunWith(RobolectricTestRunner.class)
public class AllInOneDevTest {

	private ActivityController<AllInOneDev> app;
	private AllInOneDev activity;

	@Before
	public void start() {
		app = Robolectric.buildActivity(AllInOneDev.class).setup();
		activity = app.get();
		// Cleared after setup, so each test sees only the native calls it causes.
		NativeLibrary.calls.clear();
	}

	@Test
	public void startShowsGameUnderOverlayAndBindsHelpers() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The game view sits first in the content view, with the overlay layout above it.
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertSame(activity.getLayout(), content.getChildAt(1));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertSame(activity, APRInterfaceGame.activity);
		// Without the YouTube app installed, playVideo opens the WebView player.
		APRYouTubeActivity.playVideo("id");
		assertEquals("com.velvirel.youtube.APRYouTubePlayerActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void activityResultsAreRouted() {
		// 1000 is the request code that openURL uses, per the test below; its result reaches no
		// native code.
		shadowOf(activity).callOnActivityResult(1000, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList(), NativeLibrary.calls);
		// A result with request code 1050 is expected to report nativePlayed.
		shadowOf(activity).callOnActivityResult(1050, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("nativePlayed[]"), NativeLibrary.calls);
	}

	@Test
	public void closeGameFinishesAndDestroyReportsIt() throws Exception {
		// A destroy without closeGame reports false to nativeOnDestroy.
		app.pause().stop().destroy();
		assertEquals(Arrays.asList("nativeCallbackIsLoaded[false]", "nativeOnDestroy[false]"), NativeLibrary.calls);
		// Builds a fresh activity and clears the recorded calls.
		start();
		APRInterfaceGame.closeGame();
		// closeGame finishes the activity asynchronously, so the test idles the main looper until
		// the activity is finishing.
		idleUntil(() -> activity.isFinishing());
		app.pause().stop().destroy();
		// After closeGame, the destroy report carries true.
		assertEquals(Arrays.asList("nativeCallbackIsLoaded[false]", "nativeOnDestroy[true]"), NativeLibrary.calls);
	}

	@Test
	public void openURLStartsBrowserOrShowsToast() throws Exception {
		APRInterfaceGame.openURL("http://example.com/");
		// openURL starts the browser asynchronously, asking for a result with request code 1000.
		idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		IntentForResult browse = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1000, browse.requestCode);
		assertEquals(Uri.parse("http://example.com/"), browse.intent.getData());

		// With activity checking on, Robolectric finds no activity for the browse intent, so
		// openURL is expected to show a toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		APRInterfaceGame.openURL("http://example.com/");
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("You need to have a browser!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void isTabletAndGetBundle() {
		assertEquals("com.velvirel.allinonewalkthroughforab", APRInterfaceGame.getBundle());
		assertFalse(APRInterfaceGame.isTablet());
		// Sets the large screen qualifier and hands APRInterfaceGame an activity built under it,
		// after which isTablet is expected to be true.
		RuntimeEnvironment.setQualifiers("large");
		APRInterfaceGame.setActivity(Robolectric.buildActivity(AllInOneDev.class).setup().get());
		assertTrue(APRInterfaceGame.isTablet());
	}
}
