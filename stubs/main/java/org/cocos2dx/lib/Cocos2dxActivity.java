/*
 * Stand-in for the cocos2d-x engine's Java side (org.cocos2dx.lib.Cocos2dxActivity). The engine is
 * not rebuilt: no renderer and no game loop, only the activity that keeps its context and shows
 * the view that onCreateView() returns.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	private static Context sContext = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		// Loads no native library here, unlike the engine's onCreate.
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}
}
