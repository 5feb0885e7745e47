/*
 * Checks that APRKeyMaker.getK asks native code for the key only while no key has been set.
 */
package com.velvirel.store;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cocos2dcpp.NativeLibrary;

@RunWith(RobolectricTestRunner.class)
public class APRKeyMakerTest {

	@Test
	public void getKAsksNativeCodeOnlyWithoutKey() {
		// With no key set, getK is expected to make exactly one getKey call toward native code.
		APRKeyMaker.setKey("");
		NativeLibrary.calls.clear();
		assertEquals("", APRKeyMaker.getK());
		assertEquals(Arrays.asList("getKey[]"), NativeLibrary.calls);

		// Once a key is set, getK returns it without any native call.
		APRKeyMaker.setKey("key from the game");
		NativeLibrary.calls.clear();
		assertEquals("key from the game", APRKeyMaker.getK());
		assertEquals(Arrays.asList(), NativeLibrary.calls);
		// Clears the key again so later tests start without one.
		APRKeyMaker.setKey("");
	}
}
