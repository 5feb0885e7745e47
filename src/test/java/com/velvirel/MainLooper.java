/*
 * Lets tests wait for work that background threads post to the paused main looper, by sleeping and
 * draining the looper in turns.
 */
package com.velvirel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * The app's threads post to the main looper, which Robolectric pauses: runs it until the condition
 * holds.
 */
public class MainLooper {

	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// At most 500 rounds of 10 ms, about five seconds. The condition is checked before each
		// round, so a condition that already holds returns at once.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if the condition still does not hold after the last round.
		assertTrue(condition.call());
	}
}
