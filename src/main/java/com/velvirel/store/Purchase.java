/*
 * Parses the signed purchase JSON once, in the constructor, and keeps the SKU, developer payload
 * and token for IabHelper and its callers.
 */
package com.velvirel.store;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase, read from the purchase data that the billing service signed.
 */
public class Purchase {

	private String mSku;
	private String mDeveloperPayload;
	private String mToken;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// Required: a missing productId throws JSONException, and verifiedPurchase then returns
		// null. optString does not throw when the other two keys are absent.
		mSku = o.getString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}
}
