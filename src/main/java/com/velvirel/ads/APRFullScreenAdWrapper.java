/*
 * Inherits the activity, layout and pause tracking of APRVideoWrapper and adds an on/off flag that
 * updateActivateAds sets.
 */
package com.velvirel.ads;

/**
 * Full-screen ads: a video wrapper that also keeps whether full-screen ads may show.
 */
public class APRFullScreenAdWrapper extends APRVideoWrapper {

	/**
	 * Separate from APRVideoWrapper's own instance field, so this class's shareInstanceToJni
	 * returns an object of this class.
	 */
	private static APRFullScreenAdWrapper instance = null;

	/**
	 * Package-private so the ads tests can read it; this class only stores it.
	 */
	boolean is_active = true;

	public static synchronized APRFullScreenAdWrapper shareInstanceToJni() {
		if (instance == null)
			instance = new APRFullScreenAdWrapper();
		return instance;
	}

	public void updateActivateAds(boolean is_active) {
		this.is_active = is_active;
	}
}
