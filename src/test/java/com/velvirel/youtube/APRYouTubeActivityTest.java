/*
 * Checks the three video paths: playVideo choosing between the WebView player and the YouTube API
 * player depending on whether the YouTube app is installed; the WebView player's page, spinner,
 * custom view and back handling; and the API player's full-screen playback or its dialog. Each
 * player is expected to report nativePlayed once when destroyed.
 */
package com.velvirel.youtube;

import static com.velvirel.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.velvirel.allinonewalkthroughforab.AllInOneDev;
import com.velvirel.allinonewalkthroughforab.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import cocos2dcpp.NativeLibrary;

@RunWith(RobolectricTestRunner.class)
public class APRYouTubeActivityTest {

	private AllInOneDev game;
	private Intent video;

	@Before
	public void start() {
		game = Robolectric.buildActivity(AllInOneDev.class).setup().get();
		// The player intent carries the video id under the key that the players read.
		video = new Intent().putExtra(game.getString(R.string.key_video_id), "abc");
		// Cleared after setup, so only the players' native calls are recorded.
		NativeLibrary.calls.clear();
	}

	private void installYouTube() throws Exception {
		// Registers YouTube's standalone player under ACTION_START, so the package manager
		// resolves it as an installed YouTube app.
		ComponentName player = new ComponentName("com.google.android.youtube", "com.google.android.youtube.StandalonePlayer");
		ShadowPackageManager packages = shadowOf(game.getPackageManager());
		packages.addActivityIfNotPresent(player);
		packages.addIntentFilterForActivity(player, new IntentFilter(YouTubeStandalonePlayer.ACTION_START));
	}

	@Test
	public void playVideoPicksTheApiPlayerOnlyWithTheYouTubeApp() throws Exception {
		// Without the app, playVideo starts the WebView player at once and passes the id along.
		APRYouTubeActivity.playVideo("abc");
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(APRYouTubePlayerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("abc", started.getStringExtra(game.getString(R.string.key_video_id)));

		installYouTube();
		// With the app, playVideoMessage starts the API player asynchronously, so the test waits
		// for it.
		APRYouTubeActivity.playVideoMessage("abc");
		idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals(APRYouTubeAPIPlayerActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void webViewPlayerLoadsTheEmbedAndReportsPlayed() {
		ActivityController<APRYouTubePlayerActivity> player = Robolectric.buildActivity(APRYouTubePlayerActivity.class, video).setup();
		WebView web = player.get().findViewById(R.id.webView1);
		View spinner = player.get().findViewById(R.id.spinner);
		// The embed URL carries the id with fs=1 and rel=0.
		assertEquals("http://www.youtube.com/embed/abc?fs=1&rel=0", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, spinner.getVisibility());
		// The spinner shows until the page finishes loading.
		web.getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, spinner.getVisibility());

		final View html5 = new View(game);
		// Overrides getFocusedChild to return html5, so the custom view reports a focused child.
		FrameLayout custom = new FrameLayout(game) {
			@Override
			public View getFocusedChild() {
				return html5;
			}
		};
		boolean[] hidden = { false };
		// Showing a custom view hides the WebView; the callback records when the player asks for
		// the custom view to be hidden.
		web.getWebChromeClient().onShowCustomView(custom, () -> hidden[0] = true);
		assertEquals(View.GONE, web.getVisibility());
		// Back, while the custom view shows, calls the hide callback, hides the custom view and
		// brings the WebView back.
		player.get().onBackPressed();
		assertTrue(hidden[0]);
		assertEquals(View.GONE, custom.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());

		player.pause().stop().destroy();
		// Destroying the player reports played exactly once.
		assertEquals(Arrays.asList("nativePlayed[]"), NativeLibrary.calls);
	}

	@Test
	public void apiPlayerPlaysFullScreenOrOffersRecovery() throws Exception {
		Robolectric.buildActivity(APRYouTubeAPIPlayerActivity.class, video).setup();
		// Without the YouTube app, the API player shows a dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		installYouTube();
		ShadowLog.clear();
		ActivityController<APRYouTubeAPIPlayerActivity> player = Robolectric.buildActivity(APRYouTubeAPIPlayerActivity.class, video).setup();
		List<String> told = ShadowLog.getLogsForTag("YouTubePlayerView").stream().map(log -> log.msg).collect(Collectors.toList());
		// With the app, the player view logs full-screen mode, the loading of the video id, and
		// play.
		assertTrue(told.containsAll(Arrays.asList("setFullscreen true", "loadVideo abc", "play")));

		player.pause().stop().destroy();
		// This player also reports played exactly once on destroy.
		assertEquals(Arrays.asList("nativePlayed[]"), NativeLibrary.calls);
	}
}
