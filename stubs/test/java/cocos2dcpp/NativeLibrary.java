/*
 * Stand-in for the game's native library "cocos2dcpp" (the game and the cocos2d-x engine in C++):
 * Robolectric shadows, listed in robolectric.properties, for the native methods that the Java side
 * calls. Each call is logged under one tag and appended to one ordered record; getKey hands back no
 * key.
 */
package cocos2dcpp;

import android.util.Log;

import com.velvirel.gameinterface.APRInterfaceGame;
import com.velvirel.store.APRKeyMaker;
import com.velvirel.store.APRWrapperStore;
import com.velvirel.youtube.APRYouTubeActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NativeLibrary {

	public static final String TAG = "cocos2dcpp";
	/**
	 * Nothing here clears it, so records from later tests follow those of earlier ones.
	 */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	static void call(String name, Object... args) {
		// Arrays.toString gives lines such as "nativeOnDestroy[true]" for call("nativeOnDestroy",
		// true), and "getKey[]" for a call with no arguments.
		String line = name + Arrays.toString(args);
		Log.d(TAG, line);
		calls.add(line);
	}

	@Implements(APRInterfaceGame.class)
	public static class ShadowInterfaceGame {
		@Implementation
		protected static void createAPRJNIHelperForAds() {
			call("createAPRJNIHelperForAds");
		}

		@Implementation
		protected static void nativeOnDestroy(boolean is_close) {
			call("nativeOnDestroy", is_close);
		}
	}

	@Implements(APRKeyMaker.class)
	public static class ShadowKeyMaker {
		@Implementation
		protected static void getKey() {
			call("getKey");
		}
	}

	@Implements(APRYouTubeActivity.class)
	public static class ShadowYouTubeActivity {
		@Implementation
		protected static void nativePlayed() {
			call("nativePlayed");
		}
	}

	@Implements(APRWrapperStore.class)
	public static class ShadowWrapperStore {
		@Implementation
		protected void nativeCallbackUpdateProduct(String sku, String prise) {
			call("nativeCallbackUpdateProduct", sku, prise);
		}

		@Implementation
		protected void nativeActionUpdateProduct() {
			call("nativeActionUpdateProduct");
		}

		@Implementation
		protected void nativeCallbackIsLoaded(boolean b) {
			call("nativeCallbackIsLoaded", b);
		}

		@Implementation
		protected void nativeRestorePreviousPurchases() {
			call("nativeRestorePreviousPurchases");
		}

		@Implementation
		protected void nativeCallbackProvideContent(String sku) {
			call("nativeCallbackProvideContent", sku);
		}

		@Implementation
		protected void nativeCallbackPurchaseCompletedWithSuccess() {
			call("nativeCallbackPurchaseCompletedWithSuccess");
		}

		@Implementation
		protected static void nativeCallbackPurchaseCancelledByUser() {
			call("nativeCallbackPurchaseCancelledByUser");
		}

		@Implementation
		protected void nativeCallbackPurchaseCompletedWithError() {
			call("nativeCallbackPurchaseCompletedWithError");
		}
	}
}
