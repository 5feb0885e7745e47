/*
 * Pairs a response code with a message for listeners; isSuccess holds only for OK, and isFailure
 * is its negation.
 */
package com.velvirel.store;

/**
 * The result of a billing call: Play billing's response code, or one of the helper's own below zero.
 */
public class IabResult {

	public static final int OK = 0;
	public static final int USER_CANCELED = 1;
	public static final int BILLING_UNAVAILABLE = 3;
	public static final int ERROR = 6;
	/**
	 * The negative codes come from IabHelper itself: REMOTE_ERROR when a service call throws,
	 * VERIFICATION_FAILED when a purchase signature does not verify.
	 */
	public static final int REMOTE_ERROR = -1;
	public static final int VERIFICATION_FAILED = -2;

	private int mResponse;
	private String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	public boolean isSuccess() {
		return mResponse == OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
