/*
 * Writes a debug-level log line under the given tag.
 */
package fly.fish.tools;

import android.util.Log;

public class MLog {
	public static void a(String tag, String msg) {
		Log.d(tag, msg);
	}
}
