/*
 * startSetup binds the billing service and, once it is connected, checks in-app billing support;
 * every later call goes through the bound mService, so setup must have connected first.
 * queryInventoryAsync and consumeAsync each start a thread for the blocking service calls and post
 * their listener call to mHandler on the main looper. A purchase takes two steps:
 * launchPurchaseFlow starts the buy screen and stores the request code and listener, and the
 * activity's onActivityResult must pass the answer to handleActivityResult, which verifies it and
 * calls that listener. dispose unbinds and clears the setup state.
 */
package com.velvirel.store;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (API version 3) for APRWrapperStore. Inventory
 * queries and consumption run on a worker thread and answer on the main thread. A purchase, bought
 * or owned, counts only when its signature verifies against the public key.
 */
public class IabHelper {

	// Keys of the billing service's bundles and intents.
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String DETAILS_LIST = "DETAILS_LIST";
	public static final String BUY_INTENT = "BUY_INTENT";
	public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String ITEM_ID_LIST = "ITEM_ID_LIST";
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";
	private static final int API_VERSION = 3;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * True only when the connected service answered OK to isBillingSupported for in-app items;
	 * dispose resets it.
	 */
	boolean mSetupDone = false;
	/**
	 * Set on the calling thread when an inventory query starts, and cleared on the main thread
	 * just before its listener runs.
	 */
	boolean mAsyncInProgress = false;
	String mAsyncOperation = "";

	private Context mContext;
	private String mSignatureBase64;
	private IInAppBillingService mService = null;
	private ServiceConnection mServiceConn = null;
	/**
	 * Bound to the main looper so that listener calls made from worker threads arrive on the main
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	private String mDebugTag = "IabHelper";
	/**
	 * Request code of the pending buy screen, or -1 when none is pending; handleActivityResult
	 * matches results against it.
	 */
	private int mRequestCode = -1;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable, String tag) {
		mDebugLog = enable;
		mDebugTag = tag;
	}

	private void logDebug(String msg) {
		if (mDebugLog)
			Log.d(mDebugTag, msg);
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		mServiceConn = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				mService = IInAppBillingService.Stub.asInterface(binder);
				// Stays BILLING_UNAVAILABLE when the binder yields no service interface; a support
				// check that throws becomes REMOTE_ERROR.
				int response = IabResult.BILLING_UNAVAILABLE;
				try {
					if (mService != null)
						response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (Exception e) {
					response = IabResult.REMOTE_ERROR;
				}
				mSetupDone = response == IabResult.OK;
				// Runs from onServiceConnected, so on a successful bind the listener hears back
				// only after bindService has returned.
				listener.onIabSetupFinished(new IabResult(response, "Setup"));
			}

			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// A failed bind answers the listener at once, before startSetup returns, and clears
		// mServiceConn so that dispose does not unbind it.
		if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(IabResult.BILLING_UNAVAILABLE, "Billing service unavailable on device"));
		}
	}

	public void dispose() {
		logDebug("Disposing.");
		if (mServiceConn != null)
			mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		mSetupDone = false;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(false, null, listener);
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		mAsyncInProgress = true;
		mAsyncOperation = "refresh inventory";
		new Thread(new Runnable() {
			public void run() {
				final Inventory inventory = new Inventory();
				int response = IabResult.OK;
				try {
					// In-app items come first, then subscriptions. Once a response is not OK,
					// later queries are skipped: if in-app purchases give VERIFICATION_FAILED
					// (-2), the subs round runs neither query, the result is -2, and the inventory
					// holds only the in-app purchases verified before the bad one.
					for (String itemType : new String[] { ITEM_TYPE_INAPP, ITEM_TYPE_SUBS }) {
						if (response == IabResult.OK)
							response = queryPurchases(inventory, itemType);
						if (response == IabResult.OK && querySkuDetails)
							response = querySkuDetails(inventory, itemType, moreSkus);
					}
				} catch (Exception e) {
					logDebug("Error refreshing inventory: " + e);
					response = IabResult.REMOTE_ERROR;
				}
				// The inventory reaches the listener even on failure, holding whatever was filed
				// before the error.
				final IabResult result = new IabResult(response, "Refresh inventory");
				mHandler.post(new Runnable() {
					public void run() {
						mAsyncInProgress = false;
						listener.onQueryInventoryFinished(result, inventory);
					}
				});
			}
		}).start();
	}

	/**
	 * Runs on the worker thread and uses the mService that setup connected.
	 */
	private int queryPurchases(Inventory inventory, String itemType) throws Exception {
		Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, null);
		int response = owned.getInt(RESPONSE_CODE);
		if (response != IabResult.OK)
			return response;
		ArrayList<String> data = owned.getStringArrayList(PURCHASE_DATA_LIST);
		ArrayList<String> signatures = owned.getStringArrayList(DATA_SIGNATURE_LIST);
		// The data and signature lists run in parallel: entry i of one is signed by entry i of the
		// other.
		for (int i = 0; i < data.size(); i++) {
			Purchase purchase = verifiedPurchase(data.get(i), signatures.get(i));
			// One bad signature ends the query for this item type; purchases filed before it stay
			// in the inventory.
			if (purchase == null)
				return IabResult.VERIFICATION_FAILED;
			// Keyed by SKU, so a second purchase of the same SKU replaces the first.
			inventory.mPurchaseMap.put(purchase.getSku(), purchase);
		}
		return response;
	}

	private int querySkuDetails(Inventory inventory, String itemType, List<String> skus) throws Exception {
		Bundle query = new Bundle();
		// Copies the requested SKUs into the ArrayList type that the bundle takes.
		query.putStringArrayList(ITEM_ID_LIST, new ArrayList<String>(skus));
		Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, query);
		int response = details.getInt(RESPONSE_CODE);
		if (response == IabResult.OK) {
			for (String json : details.getStringArrayList(DETAILS_LIST)) {
				SkuDetails sku = new SkuDetails(json);
				inventory.mSkuMap.put(sku.getSku(), sku);
			}
		}
		return response;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
	}

	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		logDebug("Buying " + sku + " (" + itemType + ")");
		try {
			// A blocking service call made on the caller's thread, unlike the inventory and
			// consume calls.
			Bundle buy = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
			int response = buy.getInt(RESPONSE_CODE);
			// A refusal is reported straight to the listener and leaves no pending request, so
			// handleActivityResult ignores later results.
			if (response != IabResult.OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku), null);
				return;
			}
			// Stored before the buy screen starts, so that handleActivityResult can pair its
			// answer with this listener.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			PendingIntent buyIntent = buy.getParcelable(BUY_INTENT);
			act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			// Any exception from the service call or the intent start is reported as REMOTE_ERROR.
			listener.onIabPurchaseFinished(new IabResult(IabResult.REMOTE_ERROR, "Unable to buy " + sku + ": " + e), null);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning false lets the caller pass results with other request codes on to their own
		// handlers.
		if (requestCode != mRequestCode)
			return false;
		// Cleared first, so the same answer delivered twice is handled only once.
		mRequestCode = -1;
		// A user who backs out gives a result other than RESULT_OK, which becomes USER_CANCELED
		// (1) without reading data. RESULT_OK with no data gives ERROR (6). RESULT_OK with data
		// that lacks RESPONSE_CODE counts as OK.
		int response = resultCode != Activity.RESULT_OK ? IabResult.USER_CANCELED
				: data == null ? IabResult.ERROR : data.getIntExtra(RESPONSE_CODE, IabResult.OK);
		Purchase purchase = null;
		if (response == IabResult.OK) {
			// The extras are read only for an OK answer, where data is known to be non-null.
			purchase = verifiedPurchase(data.getStringExtra(PURCHASE_DATA), data.getStringExtra(DATA_SIGNATURE));
			if (purchase == null)
				response = IabResult.VERIFICATION_FAILED;
		}
		mPurchaseListener.onIabPurchaseFinished(new IabResult(response, "Purchase"), purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		// Consumption runs on its own thread and, unlike queryInventoryAsync, leaves
		// mAsyncInProgress alone.
		new Thread(new Runnable() {
			public void run() {
				int response;
				try {
					response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
				} catch (Exception e) {
					response = IabResult.REMOTE_ERROR;
				}
				final IabResult result = new IabResult(response, "Consume " + purchase.getSku());
				// The listener runs on the main thread with the same Purchase object it was given.
				mHandler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}

	// The purchase, or null where its signature does not verify against the public key.
	private Purchase verifiedPurchase(String data, String signature) {
		try {
			// The key is decoded on every call; if it cannot be decoded, every purchase fails
			// verification through the catch below.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(data.getBytes("UTF-8"));
			// SHA1withRSA over the UTF-8 bytes of the data string exactly as received. A valid
			// signature still yields null if Purchase cannot parse the JSON, because that
			// JSONException lands in the same catch.
			if (verifier.verify(Base64.decode(signature, Base64.DEFAULT)))
				return new Purchase(data);
		} catch (Exception e) {
			logDebug("Purchase not verified: " + e);
		}
		// Reached both after a false verify and after an exception, so both paths log this line.
		logDebug("Purchase signature verification failed.");
		return null;
	}
}
