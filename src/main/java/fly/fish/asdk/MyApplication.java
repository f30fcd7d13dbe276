/*
 * Keeps the application in the static context that the SDK classes read for resources and
 * preferences, and passes both startup hooks to Yofunsdk.
 */
package fly.fish.asdk;

import android.app.Application;
import android.content.Context;

import fly.fish.othersdk.Yofunsdk;

public class MyApplication extends Application {
	public static Context context;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		Yofunsdk.applicationAttachBaseContext(this, base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		Yofunsdk.applicationOnCreate(this);
	}
}
