package com.netease.yofun.external;

import android.app.Activity;

/**
 * Stand-in for the channel SDK's splash screen (the SDK can't be had here): it shows no splash and
 * ends it once the activity has started.
 */
public abstract class BaseSplashActivity extends Activity {
	public abstract void onSplashEnd();

	@Override
	protected void onStart() {
		super.onStart();
		onSplashEnd();
	}
}
