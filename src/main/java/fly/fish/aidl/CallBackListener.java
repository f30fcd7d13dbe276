/*
 * A code and the iscustomquit flag, passed through outInitLaunch to Yofunsdk.
 */
package fly.fish.aidl;

public interface CallBackListener {
	void callback(int code, boolean iscustomquit);
}
