/*
 * Stand-in for Google Play's in-app billing service, which a test registers as the phone's billing
 * service. It answers SKU details from the catalogue that the caller gives it, and it answers
 * unpaid: it owns nothing and its buy screen answers "cancelled by the user", unless the test's own
 * setPurchase sets a purchase, signed with the test's own key. Under Robolectric no buy screen
 * shows: answerBuyScreen hands its answer to the activity's onActivityResult, as a phone would.
 */
package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.velvirel.store.IabHelper;
import com.velvirel.store.IabResult;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InAppBillingStandIn extends IInAppBillingService.Stub {

	private final Map<String, String[]> catalogue = new HashMap<String, String[]>(); // sku: type, price
	private final Map<String, String[]> owned = new ConcurrentHashMap<String, String[]>(); // sku: data, signature, token
	private Intent buyAnswer;

	public void addProduct(String sku, String type, String price) {
		catalogue.put(sku, new String[] { type, price });
	}

	public void setPurchase(String sku, String data, String signature) throws Exception {
		owned.put(sku, new String[] { data, signature, new JSONObject(data).optString("purchaseToken") });
	}

	public void answerBuyScreen(Activity activity) {
		int resultCode = buyAnswer.hasExtra(IabHelper.PURCHASE_DATA) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, resultCode, buyAnswer);
	}

	private boolean isType(String sku, String type) {
		return catalogue.containsKey(sku) && catalogue.get(sku)[0].equals(type);
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return IabResult.OK;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		try {
			for (String sku : skusBundle.getStringArrayList(IabHelper.ITEM_ID_LIST))
				if (isType(sku, type))
					details.add(new JSONObject().put("productId", sku).put("type", type).put("price", catalogue.get(sku)[1]).toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Bundle answer = new Bundle();
		answer.putStringArrayList(IabHelper.DETAILS_LIST, details);
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		if (!isType(sku, type)) {
			answer.putInt(IabHelper.RESPONSE_CODE, 4); // ITEM_UNAVAILABLE
			return answer;
		}
		// developerPayload is ignored, so the answer carries the purchase data exactly as
		// setPurchase stored it.
		buyAnswer = new Intent();
		buyAnswer.putExtra(IabHelper.RESPONSE_CODE, IabResult.USER_CANCELED);
		// An SKU set here is bought again with OK, where Play answers ITEM_ALREADY_OWNED.
		if (owned.containsKey(sku)) {
			buyAnswer.putExtra(IabHelper.RESPONSE_CODE, IabResult.OK);
			buyAnswer.putExtra(IabHelper.PURCHASE_DATA, owned.get(sku)[0]);
			buyAnswer.putExtra(IabHelper.DATA_SIGNATURE, owned.get(sku)[1]);
		}
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
		answer.putParcelable(IabHelper.BUY_INTENT, PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		// Ignores continuationToken and puts every match on one page, with no item list or
		// continuation token, both of which Play also returns.
		ArrayList<String> data = new ArrayList<String>(), signatures = new ArrayList<String>();
		for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
			if (isType(purchase.getKey(), type)) {
				data.add(purchase.getValue()[0]);
				signatures.add(purchase.getValue()[1]);
			}
		}
		Bundle answer = new Bundle();
		answer.putStringArrayList(IabHelper.PURCHASE_DATA_LIST, data);
		answer.putStringArrayList(IabHelper.DATA_SIGNATURE_LIST, signatures);
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
			if (purchase.getValue()[2].equals(purchaseToken)) {
				owned.remove(purchase.getKey());
				return IabResult.OK;
			}
		}
		return 8; // ITEM_NOT_OWNED
	}
}
