/*
 * Lists the store operations that native game code invokes, from loading and filing SKUs to
 * buying, restoring and disconnecting.
 */
package com.velvirel.store;

/**
 * The store calls that the game makes through native code.
 */
public interface APRIWrapperStore {

	void loadStore(boolean logging);

	void addSKUProduct(int typeItem, String SKU, boolean bought);

	void purchaseProductNative(String sku);

	void restorePurchase();

	boolean isLoaded();

	void disconnectStore();
}
