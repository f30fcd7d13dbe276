/*
 * Turns the game's calls into work for Yofunsdk or the platform server and routes each answer
 * through post, which calls the registered FlyFishSDK on the main thread. init does its own GET
 * and answers with initback. login and pay build intents for MyRemoteService, whose results come
 * back through the same post. callBack must have registered a FlyFishSDK before any answer is
 * delivered, since post passes whichever one is registered when its runnable runs.
 */
package fly.fish.aidl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import fly.fish.asdk.MyApplication;
import fly.fish.asdk.R;
import fly.fish.othersdk.Yofunsdk;

/**
 * The platform's face to the game: hands the game's calls on to the channel adapter, and the
 * answers back to the FlyFishSDK that the game registered.
 */
public class OutFace {
	/**
	 * Created lazily by getInstance and shared by all callers.
	 */
	private static OutFace instance;
	// Answered by init here and by MyRemoteService.
	private static FlyFishSDK flyFishSDK;

	public interface FlyFishSDK {
		void initback(String status) throws RemoteException;

		void loginback(String uid, String sign, String loginstatus, String message) throws RemoteException;

		void payback(String status, String sum, String message, String lastsum, String order_id, String server_id) throws RemoteException;

		void queryback(String status, String sum, String message, String lastsum) throws RemoteException;
	}

	/** One answer to the registered FlyFishSDK. */
	interface Answer {
		void to(FlyFishSDK sdk) throws RemoteException;
	}

	/**
	 * synchronized so two threads calling at once can't each create an instance.
	 */
	public static synchronized OutFace getInstance(Context context) {
		if (instance == null) {
			instance = new OutFace();
		}
		return instance;
	}

	/** Delivers the answer on the main thread. */
	static void post(final Answer answer) {
		// A fresh Handler on the main looper for each answer. A RemoteException from the game's
		// side is printed and dropped; other exceptions are not caught here.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					answer.to(flyFishSDK);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** The text that a GET of url answers. */
	static String get(String url) throws IOException {
		// try-with-resources closes the stream even when reading fails; the body is decoded as
		// UTF-8 whatever the server declares.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	public void callBack(FlyFishSDK sdk, String appKey) {
		// A later registration replaces an earlier one, and answers still queued go to the new
		// one, because post reads the field only when it runs.
		flyFishSDK = sdk;
	}

	public void outInitLaunch(Activity activity, boolean isStartGuide, CallBackListener listener) {
		Yofunsdk.InitLaunch(activity, isStartGuide, listener);
	}

	/**
	 * Asks the platform server to start the game and keeps the account server that it answers.
	 * initback: "0" started, "1" refused (wrong game id), "2" no answer.
	 */
	public void init(String cpId, final String gameId, String appKey, String gameName) {
		// The GET runs off the main thread; only the result goes back through post.
		new Thread(new Runnable() {
			public void run() {
				String status;
				try {
					JSONObject answer = new JSONObject(get(MyApplication.context.getString(R.string.platform_server)
							+ "init?gameid=" + URLEncoder.encode(gameId, "UTF-8")));
					// Any nonzero code gives "1".
					status = answer.getInt("code") == 0 ? "0" : "1";
					if (status.equals("0")) {
						// commit writes before it returns, so accountserver is stored before
						// initback is posted.
						MyApplication.context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
								.putString("accountserver", answer.getString("accountserver")).commit();
					}
				} catch (Exception e) {
					// Network, JSON and missing-field failures all give "2". For example, a code
					// of 0 without accountserver makes getString throw, so the game gets "2", not
					// "0".
					status = "2";
				}
				final String result = status;
				post(new Answer() {
					public void to(FlyFishSDK sdk) throws RemoteException {
						sdk.initback(result);
					}
				});
			}
		}).start();
	}

	// Login and pay intents are addressed to MyRemoteService, where Yofunsdk sends the results.
	public void login(Activity activity, String callBackData, String appKey) {
		// Addressed to MyRemoteService so that the result is started there as a service command.
		Intent intent = new Intent(activity, MyRemoteService.class);
		intent.putExtra("callBackData", callBackData);
		Yofunsdk.loginSDK(activity, intent);
	}

	public void pay(Activity activity, String orderId, String notifyUrl, String amount, String desc, String callBackData, String appKey) {
		Intent intent = new Intent(activity, MyRemoteService.class);
		// These three extras are the ones that MyRemoteService reads for the sec_confirmation
		// flag, which it reports through payback with status "0".
		intent.putExtra("account", amount);
		intent.putExtra("desc", desc);
		intent.putExtra("callBackData", callBackData);
		intent.putExtra("merchantsOrder", orderId);
		Yofunsdk.paySDK(activity, intent, orderId, notifyUrl, amount, desc, appKey);
	}

	public void outInGame(String data) {
		Yofunsdk.submitData(data);
	}

	public void outQuit(Activity activity) {
		Yofunsdk.exit(activity);
	}

	public void outLogout(Activity activity) {
		Yofunsdk.logout(activity);
	}

	public void outOnCreate(Activity activity) {
	}

	public void outOnStart(Activity activity) {
		Yofunsdk.onStart(activity);
	}

	public void outRestart(Activity activity) {
		Yofunsdk.onRestart(activity);
	}

	public void outOnResume(Activity activity) {
		Yofunsdk.onResume(activity);
	}

	public void outOnPause(Activity activity) {
		Yofunsdk.onPause(activity);
	}

	public void outOnStop(Activity activity) {
		Yofunsdk.onStop(activity);
	}

	public void outDestroy(Activity activity) {
		Yofunsdk.onDestroy(activity);
	}

	public void outNewIntent(Activity activity, Intent intent) {
		Yofunsdk.onNewIntent(activity, intent);
	}

	public void outActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Yofunsdk.onActivityResult(activity, requestCode, resultCode, data);
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
	}
}
