/*
 * Stand-in for the phone's launcher: under Robolectric, which plays the phone, it launches the app's
 * MAIN/LAUNCHER activity to resumed, runs the main looper and prints the app's log lines, then
 * pauses, stops and destroys it. Run with: mvn test -Dtest=Launcher
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void launch() throws Exception {
		ShadowLog.stream = System.out;
		Application phone = RuntimeEnvironment.getApplication();
		// This is null when the manifest declares no MAIN/LAUNCHER activity, and then the next
		// line throws.
		Intent launch = phone.getPackageManager().getLaunchIntentForPackage(phone.getPackageName());
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> app = Robolectric.buildActivity(main, launch).setup();
		shadowOf(Looper.getMainLooper()).idle();
		app.pause().stop().destroy();
	}
}
