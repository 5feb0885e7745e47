/*
 * Runs APRWrapperStore against the billing service object held in billing, with an RSA key pair
 * made for the class. start hands the public key to APRKeyMaker, setPurchase signs purchase data
 * with the private key, buy drives the buy screen, and owns reads what billing still holds. Each
 * test checks the native calls that the store makes, as recorded in NativeLibrary.calls, and waits
 * for asynchronous results with idleUntil.
 */
package com.velvirel.store;

import static com.velvirel.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.android.vending.billing.InAppBillingStandIn;
import com.velvirel.allinonewalkthroughforab.AllInOneDev;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;

import cocos2dcpp.NativeLibrary;

/**
 * The store as the game drives it. Each test class runs in a JVM of its own, so APRWrapperStore is
 * made here, with this test's key, and its state carries from one test to the next in name order,
 * as it would through the game's run.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class APRWrapperStoreTest {

	/**
	 * Generated once for the class, so every purchase signed in setPurchase verifies against the
	 * key handed over in start.
	 */
	private static final KeyPair KEYS = keyPair();
	/**
	 * JUnit makes a new test object for each test, so products and purchases do not carry over
	 * between tests, while the store singleton does.
	 */
	private InAppBillingStandIn billing = new InAppBillingStandIn();
	private ActivityController<AllInOneDev> app;
	private APRWrapperStore store;

	private static KeyPair keyPair() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			return generator.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// The game hands its public key over; the stand-in for the game's native code has none.
	private void start(boolean withBilling) {
		APRKeyMaker.setKey(Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded()));
		// Three priced products: vip is a subscription and the other two are in-app items.
		billing.addProduct("coins", "inapp", "$0.99");
		billing.addProduct("level", "inapp", "$1.99");
		billing.addProduct("vip", "subs", "$2.99");
		// Only with this flag does binding to the Play package reach billing; test e runs without
		// it.
		if (withBilling)
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
					new ComponentName("com.android.vending", "InAppBillingService"), billing);
		app = Robolectric.buildActivity(AllInOneDev.class).setup();
		store = APRWrapperStore.getInstance();
	}

	private void setPurchase(String sku, boolean signed) throws Exception {
		// Purchase JSON with the two keys that Purchase reads, using token-<sku> as the purchase
		// token.
		String data = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\"}";
		// The same algorithm and byte encoding as IabHelper.verifiedPurchase, so a signed purchase
		// verifies, while an unsigned one, given a signature not made with the key, fails.
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(KEYS.getPrivate());
		signer.update(data.getBytes("UTF-8"));
		billing.setPurchase(sku, data, signed ? Base64.getEncoder().encodeToString(signer.sign()) : "AAAA");
	}

	private void buy(String sku) throws Exception {
		// The last intent sender request before buying; the wait below ends once a different one
		// appears.
		Object before = shadowOf(app.get()).getLastIntentSenderRequest();
		store.purchaseProductNative(sku);
		idleUntil(() -> shadowOf(app.get()).getLastIntentSenderRequest() != before);
		// billing answers the buy screen through the activity, and the answer reaches the store
		// through onActivityResult.
		billing.answerBuyScreen(app.get());
	}

	private void waitForCall(String call) throws Exception {
		idleUntil(() -> NativeLibrary.calls.contains(call));
	}

	private boolean owns(String sku) {
		// Looks for the SKU in the text of the in-app purchase list; a consumed purchase no longer
		// appears there.
		return billing.getPurchases(3, "", "inapp", null).getStringArrayList(IabHelper.PURCHASE_DATA_LIST).toString().contains(sku);
	}

	@After
	public void destroy() {
		// Destroys each test's activity before the next test builds one.
		app.pause().stop().destroy();
	}

	@Test
	public void a_loadStoreFilesSkusReportsPricesAndRestoresOwned() throws Exception {
		start(true);
		// Types 1 to 4 are filed; junk is a SKU that billing does not sell, so no price callback
		// names it.
		store.addSKUProduct(1, "coins", false);
		store.addSKUProduct(2, "level", false);
		store.addSKUProduct(3, "vip", false);
		store.addSKUProduct(4, "junk", false);
		// Both in-app purchases are already owned when loading starts.
		setPurchase("coins", true);
		setPurchase("level", true);
		NativeLibrary.calls.clear();
		store.loadStore(true);
		waitForCall("nativeCallbackIsLoaded[true]");
		// The expected order is the three prices, then nativeActionUpdateProduct, then level's
		// content; coins' content is checked separately below.
		assertEquals(Arrays.asList("nativeCallbackUpdateProduct[coins, $0.99]", "nativeCallbackUpdateProduct[level, $1.99]",
				"nativeCallbackUpdateProduct[vip, $2.99]", "nativeActionUpdateProduct[]", "nativeCallbackProvideContent[level]"),
				NativeLibrary.calls.subList(0, 5));
		assertTrue(store.isLoaded());
		// coins is delivered and consumed, while level stays owned.
		waitForCall("nativeCallbackProvideContent[coins]");
		assertFalse(owns("coins"));
		assertTrue(owns("level"));
	}

	@Test
	public void b_purchaseProductNativeBuysAndReportsTheAnswer() throws Exception {
		start(true);
		// A purchase asked for while the store is still loading is expected to start no buy
		// screen.
		store.purchaseProductNative("coins");
		idleUntil(() -> store.isLoaded());
		assertNull(shadowOf(app.get()).getLastIntentSenderRequest());

		NativeLibrary.calls.clear();
		// No purchase is set, so the buy screen's answer counts as cancelled by the user.
		buy("coins");
		assertEquals(Arrays.asList("nativeCallbackPurchaseCancelledByUser[]"), NativeLibrary.calls);

		// A signed coins purchase is delivered and then consumed.
		setPurchase("coins", true);
		buy("coins");
		waitForCall("nativeCallbackProvideContent[coins]");
		assertFalse(owns("coins"));

		setPurchase("vip", true);
		NativeLibrary.calls.clear();
		// The vip subscription reports content and then success, in that order.
		buy("vip");
		assertEquals(Arrays.asList("nativeCallbackProvideContent[vip]", "nativeCallbackPurchaseCompletedWithSuccess[]"), NativeLibrary.calls);

		// An unsigned purchase fails verification and reports an error.
		setPurchase("coins", false);
		NativeLibrary.calls.clear();
		buy("coins");
		assertEquals(Arrays.asList("nativeCallbackPurchaseCompletedWithError[]"), NativeLibrary.calls);

		// The buy screen's answers went through onActivityResult, which cleared the pending purchase.
		NativeLibrary.calls.clear();
		store.disconnectStore();
		waitForCall("nativeCallbackIsLoaded[false]");
		assertEquals(Arrays.asList("nativeCallbackIsLoaded[false]"), NativeLibrary.calls);
	}

	@Test
	public void c_restorePurchaseRefreshesOnlyThePurchases() throws Exception {
		start(true);
		// Waits for the store to finish loading with this test's activity.
		idleUntil(() -> store.isLoaded());
		setPurchase("level", true);
		NativeLibrary.calls.clear();
		// Restore is expected to refresh purchases only: level is delivered, and no product update
		// is reported.
		store.restorePurchase();
		waitForCall("nativeCallbackIsLoaded[true]");
		assertTrue(NativeLibrary.calls.contains("nativeCallbackProvideContent[level]"));
		assertFalse(NativeLibrary.calls.contains("nativeActionUpdateProduct[]"));

		setPurchase("coins", true);
		// Buying still works after the restore.
		buy("coins");
		waitForCall("nativeCallbackProvideContent[coins]");
		assertFalse(owns("coins"));
	}

	@Test
	public void d_disconnectStoreCancelsThePurchaseUnderWay() throws Exception {
		start(true);
		idleUntil(() -> store.isLoaded());
		// The buy screen is left open, so a purchase is pending when the store disconnects.
		store.purchaseProductNative("coins");
		idleUntil(() -> shadowOf(app.get()).getLastIntentSenderRequest() != null);
		NativeLibrary.calls.clear();
		store.disconnectStore();
		waitForCall("nativeCallbackIsLoaded[false]");
		// The pending purchase is reported as cancelled before the unload.
		assertEquals(Arrays.asList("nativeCallbackPurchaseCancelledByUser[]", "nativeCallbackIsLoaded[false]"), NativeLibrary.calls);
		assertFalse(store.isLoaded());
	}

	@Test
	public void e_withoutBillingServiceTheStoreStaysShut() throws Exception {
		// Without the billing binding, the store's setup still finishes, as its log shows, but the
		// store never loads.
		start(false);
		ShadowLog.clear();
		store.loadStore(true);
		// Waiting for the setup message shows that the unloaded state is final, not still pending.
		idleUntil(() -> ShadowLog.getLogsForTag("cocos APRWrapperStore").stream().anyMatch(log -> log.msg.equals("Setup finished.")));
		assertFalse(store.isLoaded());
	}
}
