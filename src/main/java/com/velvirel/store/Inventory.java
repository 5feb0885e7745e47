/*
 * Holds two SKU-keyed maps that IabHelper fills directly through package access; the getters look
 * entries up and return null for an SKU never filed.
 */
package com.velvirel.store;

import java.util.HashMap;
import java.util.Map;

/**
 * The owned purchases and the SKU details that an inventory query found.
 */
public class Inventory {

	/**
	 * A later entry for the same SKU replaces an earlier one.
	 */
	Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public boolean hasDetails(String sku) {
		return mSkuMap.containsKey(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}
}
