/*
 * Connects the native cocos2d-x game layer to Android in-app billing through IabHelper, reporting
 * every result back through the native callbacks declared at the end. The public entry points
 * loadStore, restorePurchase, purchaseProductNative and disconnectStore each post a coded Message
 * from a short-lived thread to store_handler, which calls connectToStoreFirst, connectToStore,
 * purchaseProduct or disconnect on the singleton. SKUs must be registered with addSKUProduct
 * before loading, because the first inventory query asks for details of exactly those SKUs,
 * reports their prices and restores owned items. Purchase and consume results come back through
 * listener fields that share the SKU collections, count_con_restore and status_store with the rest
 * of the class.
 */
package com.velvirel.store;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Single shared instance whose fields are changed both by store_handler dispatches and by the
 * IabHelper listener callbacks.
 */
public class APRWrapperStore implements APRIWrapperStore {

	private final static String TAG = "cocos APRWrapperStore";
	private final static String TAG_STORE = "cocos APRWStore";
	private static boolean is_logging = true;
	
	/**
	 * The holder class is initialised on the first getInstance call, so exactly one instance is
	 * built then, and that moment decides which Cocos2dxActivity context the IabHelper receives.
	 */
	static class SingletonHolder {
		final static APRWrapperStore instance;
	    static {
	    	instance = new APRWrapperStore();
	    }
    }
	public static APRWrapperStore getInstance() {
        return SingletonHolder.instance;
    }
	/**
	 * Passed to launchPurchaseFlow and also to activity.finishActivity in disconnect, so both
	 * calls always refer to the same purchase screen.
	 */
	public static final int RC_REQUEST = 10001;
	private Activity activity = null;
	/**
	 * Set back to false once connectToStoreFirst has started an inventory query, either directly
	 * or after setup.
	 */
	public static boolean is_first_load = true;
	/**
	 * The new thread only calls sendMessage; the billing work itself runs in
	 * store_handler.handleMessage on the Handler's own looper.
	 */
	public class Thread_Helper implements Runnable {
		private Message msg;

		public Thread_Helper(Message msg) {
			this.msg = msg;
		}

		public void run() {
			store_handler.sendMessage(msg);
		}
	}
	// Dispatches queued store requests by message code.
	private static Handler store_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes come from the public posting methods: 2 carries the Boolean logging flag from
			// loadStore, 3 carries the SKU String from purchaseProductNative, 4 comes from
			// restorePurchase and 6 from disconnectStore.
			switch (msg.what) {
			case 0: {
				break;
			}
			case 1: {
				break;
			}
			case 2: {
				APRWrapperStore.getInstance().connectToStoreFirst((Boolean) msg.obj);
				break;
			}
			case 3: {
				APRWrapperStore.getInstance().purchaseProduct((String) msg.obj);
				break;
			}
			case 4: {
				APRWrapperStore.getInstance().connectToStore();
				break;
			}
			case 5: {
				break;
			}
			case 6: {
				APRWrapperStore.getInstance().disconnect();
				break;
			}
			}
		}
	};
	/**
	 * Stays null until the first successful query; while it is null, connectToStoreFirst requests
	 * full SKU details, and afterwards it only refreshes purchases.
	 */
	Inventory store_inventory = null;
	/**
	 * Handles the first query: it keeps the whole inventory, reports prices, restores owned items
	 * and only then sets status_store and reports it. On a failed result status_store and the
	 * loaded callback are left untouched.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListenerFirst = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "mGotInventoryListener: Query inventory finished.");
			
			if (isStoreNotInit()) {
				Log.d(TAG, "mGotInventoryListenerFirst: store not init.");
				return;

			} else if (result.isFailure()) {
				Log.d(TAG, "mGotInventoryListenerFirst: Failed to query inventory: "
								+ result);
				return;
			} else {
				Log.d(TAG, "mGotInventoryListenerFirst: Query inventory was successful.");
				store_inventory = inventory;
				Log.d(TAG, "mGotInventoryListenerFirst: checkListOfSKU start.");
				checkListOfSKU(inventory);
				Log.d(TAG, "mGotInventoryListenerFirst: checkListOfSKU end.");
				Log.d(TAG, "mGotInventoryListenerFirst: restorePurches start.");
				restorePreviousPurchases(inventory);
				Log.d(TAG, "mGotInventoryListenerFirst: restorePurches end.");
				status_store = true;
				nativeCallbackIsLoaded(status_store);
				Log.d(TAG, "Initial inventory query finished; enabling main UI.");
				return;
			}
		}
	};

	/**
	 * Handles later refreshes and copies only mPurchaseMap into the saved inventory, so the SKU
	 * details from the first query are kept. It relies on store_inventory being non-null, which
	 * holds because connectToStoreFirst sends queries here only after the first query has
	 * succeeded.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			Log.d(TAG, "mGotInventoryListener: Query inventory finished.");

			if (isStoreNotInit()) {
				Log.d(TAG, "mGotInventoryListener: store not init.");
				return;

			} else if (result.isFailure()) {
			} else {
				Log.d(TAG, "mGotInventoryListener: Query inventory was successful.");
				store_inventory.mPurchaseMap = inventory.mPurchaseMap;

				Log.d(TAG, "mGotInventoryListener: resumeProduct start.");
				restorePreviousPurchases(inventory);
				Log.d(TAG, "mGotInventoryListener: resumeProduct end.");
				status_store = true;
				nativeCallbackIsLoaded(status_store);
				Log.d(TAG, "Initial inventory query finished; enabling main UI.");
				return;
			}
		}
	};
	/**
	 * The counter is decremented before the init check, so each finished consumption is counted
	 * even after disconnect. Example: a restore that finds 3 consumables sets the count to 3, the
	 * callbacks bring it to 2, 1 and 0, and only the third sends the success callback.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "OnConsumeFinishedListener: Consumption finished. Purchase: "
					+ purchase + ", result: " + result);
			count_con_restore--;
			if (isStoreNotInit()) {
				Log.d(TAG, "OnConsumeFinishedListener: store not init.");
				return;
			}

			if (result.isSuccess()) {
				Log.d(TAG, "OnConsumeFinishedListener: Consumption successful. Provisioning. item: "
								+ purchase.getSku());
				nativeCallbackProvideContent(removePackageName(purchase
						.getSku()));
			} else {
				Log.d(TAG, "OnConsumeFinishedListener: Error while consuming: " + result);
			}
			Log.d(TAG, "OnConsumeFinishedListener: count_con_restore:"
					+ count_con_restore);
			if (count_con_restore == 0) {
				nativeCallbackPurchaseCompletedWithSuccess();
			}
			Log.d(TAG, "OnConsumeFinishedListener: End consumption flow.");
		}
	};
	/**
	 * Decides how a finished purchase is reported: failure or no store gives an error or cancel
	 * callback; a consumable is consumed first and provided from mConsumeFinishedListener; any
	 * other SKU is provided and reported as a success at once.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "mPurchaseFinishedListener: Purchase finished: " + result
					+ ", purchase: " + purchase);
			
			if (isStoreNotInit()) {
				Log.d(TAG, "mPurchaseFinishedListener: store not init");
				nativeCallbackPurchaseCompletedWithError();
				return;
			}

			if (result.isFailure()) {

				// Response code 1 is reported as a user cancel; every other failure code is
				// reported as an error.
				if (result.getResponse() == 1) {
					nativeCallbackPurchaseCancelledByUser();
				} else {
					nativeCallbackPurchaseCompletedWithError();
				}
				Log.d(TAG, "mPurchaseFinishedListener: Error purchasing: " + result);
				return;
			} else if (!verifyDeveloperPayload(purchase)) {
				nativeCallbackPurchaseCompletedWithError();
				Log.d(TAG, "mPurchaseFinishedListener: Error purchasing. Authenticity verification failed.");
				return;
			}

			Log.d(TAG, "mPurchaseFinishedListener: Purchase successful.");

			// Membership in list_SKU_Con, filled by addSKUProduct type 1, is what routes a
			// purchase through consumeAsync.
			if (list_SKU_Con.contains(purchase.getSku())) {
				Log.d(TAG, "mPurchaseFinishedListener: Purchase is "
						+ purchase.getSku() + ". Starting "
						+ purchase.getSku() + " consumption.");
				store.consumeAsync(purchase, mConsumeFinishedListener);
			} else {
				Log.d(TAG, "mPurchaseFinishedListener: Purchase is "
						+ purchase.getSku() + ". Congratulating user.");
				nativeCallbackProvideContent(removePackageName(purchase
						.getSku()));
				nativeCallbackPurchaseCompletedWithSuccess();
			}
			Log.d(TAG, "mPurchaseFinishedListener befor nativeCallbackPurchaseCompletedWithSuccess: Purchase is "
							+ purchase.getSku() + ". Congratulating user.");
		}
		
	};

	/**
	 * Filled from APRKeyMaker.getK(); an empty key makes isStoreNotInit true, so every listener
	 * and connect attempt stops early.
	 */
	private String base64EncodedPublicKey;
	private IabHelper store;
	/**
	 * Number of consumptions started by resumeConsumbleProduct that have not yet reported back.
	 */
	private int count_con_restore = 0;

	/**
	 * Keys are SKUs and values are their bought flags: they start with the flag passed to
	 * addSKUProduct and are set to true by restorePreviousPurchases. The consumable list is an
	 * ArrayList, so adding the same SKU twice stores it twice.
	 */
	private HashMap<String, Boolean> list_SKU_NON_Con = new HashMap<String, Boolean>();
	private ArrayList<String> list_SKU_Con = new ArrayList<String>();
	private HashMap<String, Boolean> list_SKU_Subs = new HashMap<String, Boolean>();

	private String last_purchase_sku = null;
	/**
	 * Set once a purchase flow has been launched; disconnect then reports a cancel and closes the
	 * RC_REQUEST activity.
	 */
	private boolean is_start_purchase = false;
	/**
	 * True only after a successful inventory query; purchaseProductNative ignores requests while
	 * it is false, and disconnect resets it.
	 */
	private boolean status_store = false;

	public void setActivity(Activity _activity) {
		activity = _activity;
	}
	
	/**
	 * Reports "not loaded" immediately and creates the helper without starting setup; setup is
	 * left to connectToStoreFirst.
	 */
	private APRWrapperStore() {
		is_first_load = true;
		// public key base64_encode
		base64EncodedPublicKey = APRKeyMaker.getK();
		store = new IabHelper(Cocos2dxActivity.getContext(),
				base64EncodedPublicKey);
		store.enableDebugLogging(is_logging, TAG_STORE);
		nativeCallbackIsLoaded(status_store);
	}

	private String addNamePackage(String product_suffix) {
		String full_sku = product_suffix;
		Log.d(TAG, "addNamePackage full_sku: " + full_sku);
		return full_sku;
	}

	private String removePackageName(String full_sku) {
		String sku = full_sku;
		Log.d(TAG, "removePackageName sku: " + sku);
		return sku;
	}

	public IabHelper getStore() {
		return store;
	}
	
	/**
	 * Merges all three SKU collections and reports the price of each SKU the inventory has details
	 * for. SKUs without details are removed from the consumable list only; the non-consumable and
	 * subscription maps keep them. nativeActionUpdateProduct runs once, after all per-SKU updates.
	 * Example: with consumables [a, b] and details only for a, a's price is reported and the list
	 * becomes [a].
	 */
	private void checkListOfSKU(Inventory inventory) {
		ArrayList<String> list_error_sku = new ArrayList<String>();
		ArrayList<String> list_sku = new ArrayList<String>();
		list_sku.addAll(list_SKU_Con);
		list_sku.addAll(list_SKU_NON_Con.keySet());
		list_sku.addAll(list_SKU_Subs.keySet());
		Iterator<String> iter_items = list_sku.iterator();
		while (iter_items.hasNext()) {
			String temp = iter_items.next();
			if (!inventory.hasDetails(temp)) {
				list_error_sku.add(temp);
			} else {
				nativeCallbackUpdateProduct(removePackageName(temp),
						inventory.getSkuDetails(temp).getPrice());
			}
		}
		list_SKU_Con.removeAll(list_error_sku);
		nativeActionUpdateProduct();
	}

	private void isFoundRestorePurchase(Inventory inventory) {

		boolean flag = false;
		Iterator<String> iter_items = list_SKU_NON_Con.keySet().iterator();
		while (iter_items.hasNext()) {
			String temp = iter_items.next();
			Purchase pur = inventory.getPurchase(temp);
			if (pur != null) {
				if (verifyDeveloperPayload(pur)) {
					Log.d(TAG, "User has NON_CONSUMABLE item: " + temp);
					if (list_SKU_NON_Con.get(temp)) {
						flag = false;
					} else {
						flag = true;
					}
				}
			}
		}
		Log.d(TAG, "restorePurches non consumable end");
		Log.d(TAG, "restorePurches SUBSCRIPTION start");
		Iterator<String> iter_sub = list_SKU_Subs.keySet().iterator();
		while (iter_sub.hasNext()) {
			String temp = iter_sub.next();
			Purchase pur = inventory.getPurchase(temp);
			if (pur != null) {
				if (verifyDeveloperPayload(pur)) {
					Log.d(TAG, "User has SUBSCRIPTION: " + temp);
					if (list_SKU_Subs.get(temp)) {
						flag = false;
					} else {
						flag = true;
					}
				}
			}
		}
		Log.d(TAG, "restorePurches SUBSCRIPTION end");

		Log.d(TAG, "restorePurches CONSUMABLE start");
		Iterator<String> iter_con = list_SKU_Con.iterator();
		while (iter_con.hasNext()) {
			String temp = iter_con.next();
			Purchase pur = inventory.getPurchase(temp);
			if (pur != null) {
				if (verifyDeveloperPayload(pur)) {
					Log.d(TAG, "User has CONSUMABLE: " + temp);
					flag = true;
				}
			}
		}
		Log.d(TAG, "restorePurches CONSUMABLE end");
		Log.d(TAG, "restorePurches end");
		if (flag) {
			nativeRestorePreviousPurchases();
		}

	}

	/**
	 * Provides each owned non-consumable and subscription, marking it bought, and sends a success
	 * callback after each of those two passes, even when nothing was found. Owned consumables are
	 * handed to resumeConsumbleProduct, which consumes them asynchronously.
	 */
	public void restorePreviousPurchases(Inventory inventory) {

		Log.d(TAG, "restorePurches start");
		Log.d(TAG, "restorePurches non consumable start");
		Iterator<String> iter_items = list_SKU_NON_Con.keySet().iterator();
		while (iter_items.hasNext()) {
			String temp = iter_items.next();
			Purchase pur = inventory.getPurchase(temp);
			if (pur != null) {
				if (verifyDeveloperPayload(pur)) {
					Log.d(TAG, "User has NON_CONSUMABLE item: " + temp);
					nativeCallbackProvideContent(removePackageName(temp));
					list_SKU_NON_Con.put(temp, true);
				}
			}
		}
		nativeCallbackPurchaseCompletedWithSuccess();
		Log.d(TAG, "restorePurches non consumable end");
		Log.d(TAG, "restorePurches SUBSCRIPTION start");
		Iterator<String> iter_sub = list_SKU_Subs.keySet().iterator();
		while (iter_sub.hasNext()) {
			String temp = iter_sub.next();
			Purchase pur = inventory.getPurchase(temp);
			if (pur != null) {
				if (verifyDeveloperPayload(pur)) {
					Log.d(TAG, "User has SUBSCRIPTION: " + temp);
					nativeCallbackProvideContent(removePackageName(temp));
					list_SKU_Subs.put(temp, true);
				}
			}
		}
		nativeCallbackPurchaseCompletedWithSuccess();
		Log.d(TAG, "restorePurches SUBSCRIPTION end");

		resumeConsumbleProduct(inventory);

		Log.d(TAG, "restorePurches end");
	}

	/**
	 * The owned purchases are collected and the count is set before any consumeAsync starts, so
	 * the count is already in place when the callbacks decrement it. With no owned consumables the
	 * count becomes 0 and no consume callback follows.
	 */
	private void resumeConsumbleProduct(Inventory inventory) {
		Log.d(TAG, "restorePurches CONSUMABLE start");
		ArrayList<Purchase> restore_list_items = new ArrayList<Purchase>();
		Iterator<String> iter_con = list_SKU_Con.iterator();
		while (iter_con.hasNext()) {
			String temp = iter_con.next();
			Purchase pur = inventory.getPurchase(temp);
			if (pur != null) {
				if (verifyDeveloperPayload(pur)) {
					Log.d(TAG, "User has CONSUMABLE: " + temp);
					restore_list_items.add(pur);
				}
			}
		}
		count_con_restore = restore_list_items.size();
		Iterator<Purchase> iterator = restore_list_items.iterator();
		while (iterator.hasNext()) {
			store.consumeAsync(iterator.next(), mConsumeFinishedListener);
		}
		Log.d(TAG, "restorePurches CONSUMABLE end");
	}

	/**
	 * Stores the logging flag and then takes one of two paths. If helper setup is already done it
	 * queries immediately; otherwise it queries from the startSetup callback. A setup failure
	 * leads to no query.
	 */
	public void connectToStoreFirst(boolean logging) {
		is_logging = logging;
		if (isStoreNotInit()) {
			status_store = false;
			nativeCallbackIsLoaded(status_store);
			Log.d(TAG, "store not init!!!");
			return;
		}
		Log.d(TAG, "Starting setup.");
		// Only the first query, made while store_inventory is still null, passes the registered
		// SKUs so their details and prices are fetched.
		if (store.mSetupDone) {
			if (store_inventory == null) {
				Log.d(TAG, "1 Connect To Store First store_inventory == null.");
				ArrayList<String> list_sku = new ArrayList<String>(
						list_SKU_Con);
				list_sku.addAll(list_SKU_NON_Con.keySet());
				list_sku.addAll(list_SKU_Subs.keySet());
				queryInventoryAsync(true, list_sku);
				Log.d(TAG, "2 Connect To Store First store_inventory == null.");
			} else {
				Log.d(TAG, "1 Connect To Store First store_inventory != null.");
				queryInventoryAsync();
				Log.d(TAG, "2 Connect To Store First store_inventory != null.");
			}
			is_first_load = false;
		} else {
			store.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d(TAG, "Setup finished.");

					if (result.isSuccess()) {
						if (isStoreNotInit()) {
							Log.d(TAG, "store  not init!!");
							return;
						}
						Log.d(TAG, "Setup successful. Querying inventory.");
						if (store_inventory == null) {
							ArrayList<String> list_sku = new ArrayList<String>(
									list_SKU_Con);
							list_sku.addAll(list_SKU_NON_Con.keySet());
							list_sku.addAll(list_SKU_Subs.keySet());
							queryInventoryAsync(true, list_sku);
						} else {
							queryInventoryAsync();
						}
						is_first_load = false;

					}

				}
			});
		}
	}

	/**
	 * Rebuilds the helper after disconnect has nulled it. A new helper has not been set up, so
	 * connectToStoreFirst takes its startSetup branch.
	 */
	public void connectToStore() {

		if (store == null) {
			if (!base64EncodedPublicKey.isEmpty()) {
				Log.d(TAG, "connectToStore1");
				store = new IabHelper(Cocos2dxActivity.getContext(),
						base64EncodedPublicKey);
				Log.d(TAG, "connectToStore2");
			} else {
				Log.d(TAG, "Key STORE NOT DEFINE !!!");
			}
		}
		Log.d(TAG, "connectToStoreFirst_1");
		connectToStoreFirst(is_logging);
	}

	private void purchaseProductItem(String sku) {
		Log.d(TAG, "Launching purchase flow for product " + sku + ".");
		String payload = "";
		store.launchPurchaseFlow(activity, sku, RC_REQUEST,
				mPurchaseFinishedListener, payload);
	}
	private void purchaseSubscription(String sku) {
		Log.d(TAG, "Launching purchase flow for Subscription " + sku + ".");
		String payload = "";
		store.launchPurchaseFlow(activity, sku, "subs", RC_REQUEST,
				mPurchaseFinishedListener, payload);
	}

	/**
	 * SKUs registered as subscriptions launch the "subs" flow; every other SKU, including one that
	 * was never registered, launches the regular item flow.
	 */
	public void purchaseProduct(String sku) {
		last_purchase_sku = addNamePackage(sku);
		if(list_SKU_Subs.keySet().contains(last_purchase_sku)) {
			purchaseSubscription(last_purchase_sku);
		} else {
		purchaseProductItem(last_purchase_sku);
		}
		is_start_purchase = true;
	}

	public void setConfigCurrentPurchase(boolean is_start, String sku) {
		is_start_purchase = false;
		last_purchase_sku = sku;
	}

	/**
	 * When a purchase flow was launched, it reports a cancel and closes that screen before
	 * disposing the helper. Nulling store makes isStoreNotInit stop listeners that are still
	 * pending. The not-loaded state is always reported, even when store was already null.
	 */
	public void disconnect() {
		if (store != null) {
			Log.d(TAG, "disconnect: store != null.");
			if (is_start_purchase) {
				nativeCallbackPurchaseCancelledByUser();
				activity.finishActivity(RC_REQUEST);
			}
			store.dispose();
			store = null;
		}
		is_start_purchase = false;
		last_purchase_sku = null;
		status_store = false;
		nativeCallbackIsLoaded(status_store);
	}

	/**
	 * True when the helper is missing or the key is empty; every listener checks it first so
	 * callbacks arriving after disconnect are dropped.
	 */
	private boolean isStoreNotInit() {
		if(store == null) {
			Log.d(TAG, "store == null");
			return true;
		}
		if (base64EncodedPublicKey.isEmpty()) {
			Log.e(TAG, "PUBLIC KEY FOR InAppPurchase Not DEFINE !!!");
			return true;
		}
		return false;
	}
	private boolean verifyDeveloperPayload(Purchase purchase) {
		String payload = purchase.getDeveloperPayload();
		return true;
	}
	/**
	 * Skips starting a query while the helper reports an async operation named "refresh inventory"
	 * in progress; other running operations are not checked here.
	 */
	private void queryInventoryAsync(boolean querySkuDetails,
			List<String> moreSkus) {
		if (store.mAsyncInProgress
				&& store.mAsyncOperation.equals("refresh inventory")) {
			// an inventory refresh is already running
		} else {
			store.queryInventoryAsync(querySkuDetails, moreSkus,
					mGotInventoryListenerFirst);
		}
	}
	private void queryInventoryAsync() {
		if (store.mAsyncInProgress
				&& store.mAsyncOperation.equals("refresh inventory")) {
			// an inventory refresh is already running
		} else {
			store.queryInventoryAsync(mGotInventoryListener);
		}
	}

	/**
	 * The type code picks the collection: 1 consumable, 2 non-consumable, 3 subscription. The
	 * bought flag is stored only for types 2 and 3, and any other code adds nothing.
	 */
	public void addSKUProduct(final int typeItem, final String SKU, final boolean bought) {
		String sku_temp = addNamePackage(new String(SKU));
		switch (typeItem) {
		case 1: {
			list_SKU_Con.add(sku_temp);
			Log.d(TAG, "java addSKUProduct: added SKU-" + sku_temp + " to CONSUMABLE");
			break;
		}
		case 2: {
			list_SKU_NON_Con.put(sku_temp, bought);
			Log.d(TAG, "java addSKUProduct: added SKU-" + sku_temp + " to NON_CONSUMABLE");
			break;
		}
		case 3: {
			list_SKU_Subs.put(sku_temp, bought);
			Log.d(TAG, "java addSKUProduct: added SKU-" + sku_temp + " to SUBSCRIPTION");
			break;
		}
		default: {
			Log.d(TAG, "addSKUProduct: didn't add SKU-" + sku_temp + " to list product");
			break;
		}
		}
	}

	/**
	 * The flag travels as msg.obj and is unboxed by handler case 2.
	 */
	public void loadStore(boolean logging) {
		Message ms = new Message();
		ms.what = 2;
		ms.obj = logging;
		new Thread(new Thread_Helper(ms)).start();
	}

	public void restorePurchase() {
		Message ms = new Message();
		ms.what = 4;
		new Thread(new Thread_Helper(ms)).start();

	}

	/**
	 * While the store is not loaded the request is dropped and nothing is reported back to the
	 * native side.
	 */
	public void purchaseProductNative(String sku) {
		if (status_store) {
			Message ms = new Message();
			ms.what = 3;
			ms.obj = new String(sku);

			new Thread(new Thread_Helper(ms)).start();
		}
	}

	/**
	 * Reports status_store, which becomes true only after a successful inventory query and false
	 * again on disconnect.
	 */
	public boolean isLoaded() {
		return status_store;
	}

	public void disconnectStore() {
		Message ms = new Message();
		ms.what = 6;
		new Thread(new Thread_Helper(ms)).start();
	}

	
	/**
	 * The prise argument receives the price string from SkuDetails.getPrice() for each SKU
	 * checkListOfSKU finds in the inventory.
	 */
	private native void nativeCallbackUpdateProduct(String sku, String prise);

	private native void nativeActionUpdateProduct();

	private native void nativeCallbackIsLoaded(boolean b);

	private native void nativeRestorePreviousPurchases();

	private native void nativeCallbackProvideContent(String sku);

	private native void nativeCallbackPurchaseCompletedWithSuccess();

	public static native void nativeCallbackPurchaseCancelledByUser();

	private native void nativeCallbackPurchaseCompletedWithError();

}
