package fly.fish.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Started by the channel adapter with a flag that says what happened. Answers the FlyFishSDK kept
 * by OutFace, then stops itself.
 */
public class MyRemoteService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final Bundle b = intent.getExtras();
		new Thread(new Runnable() {
			public void run() {
				final String flag = b.getString("flag");
				// A channel login is valid only once the account server accepts it.
				final String status = "gamelogin".equals(flag) ? check(b) : b.getString("status");
				OutFace.post(new OutFace.Answer() {
					public void to(OutFace.FlyFishSDK sdk) throws RemoteException {
						if ("pay".equals(flag)) {
							sdk.payback(status, b.getString("sum"), b.getString("msg"), "", b.getString("customorderid"), "");
						} else if ("sec_confirmation".equals(flag)) {
							sdk.payback("0", b.getString("account"), b.getString("desc"), "", b.getString("merchantsOrder"), "");
						} else {
							sdk.loginback(b.getString("username"), b.getString("sessionid"), status, "");
						}
					}
				});
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	/** "0" when the account server accepts username and sessionid, "1" when it refuses or gives no answer. */
	private static String check(Bundle b) {
		try {
			String answer = OutFace.get(b.getString("server") + "&username=" + URLEncoder.encode(b.getString("username"), "UTF-8")
					+ "&sessionid=" + URLEncoder.encode(b.getString("sessionid"), "UTF-8"));
			return new JSONObject(answer).getInt("code") == 0 ? "0" : "1";
		} catch (Exception e) {
			return "1";
		}
	}
}
