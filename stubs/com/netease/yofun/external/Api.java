package com.netease.yofun.external;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Stand-in for the channel SDK (sign-in and billing), which can't be had here. It answers the
 * registered HubActions on the main thread: sign-in gives a user id and a fresh token, logout is
 * reported when someone is logged in, quit is confirmed. Billing answers unpaid unless a test's own
 * call has set it paid; then it notifies the order's notify URL, as a payment platform does, and
 * reports success.
 */
public class Api {
	private static final Api INSTANCE = new Api();
	private final List<HubAction> actions = new ArrayList<>();
	private boolean paid;
	private boolean failNextLogin;
	private String uid;
	private int users;

	public static Api getInstance() {
		return INSTANCE;
	}

	/** For tests only: billing answers paid. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	/** For tests only: the next sign-in fails. */
	public void failNextLogin() {
		failNextLogin = true;
	}

	/** A new process: nothing registered, nobody signed in, billing unpaid. */
	public void applicationAttach(Application application) {
		actions.clear();
		uid = null;
		paid = false;
		failNextLogin = false;
	}

	public void applicationCreate(Application application) {
	}

	public void splashCreate(Activity activity) {
	}

	public void register(HubAction action) {
		actions.add(action);
	}

	public void unregister(HubAction action) {
		actions.remove(action);
	}

	private void send(Consumer<HubAction> event) {
		new Handler(Looper.getMainLooper()).post(() -> new ArrayList<>(actions).forEach(event));
	}

	public void login(Activity activity) {
		int code = failNextLogin ? 1 : 0;
		failNextLogin = false;
		uid = code == 0 ? "user" + ++users : uid;
		UserInfo info = code == 0 ? new UserInfo(uid, UUID.randomUUID().toString()) : null;
		send(action -> action.onLogin(code, code == 0 ? "" : "sign-in failed", info));
	}

	public void logout(Activity activity) {
		if (uid != null) {
			uid = null;
			send(HubAction::onLogout);
		}
	}

	public void quit(Activity activity) {
		send(action -> action.onQuit(true));
	}

	public void pay(Activity activity, PayInfo info) {
		if (!paid) {
			sendPay(1, "unpaid", info);
			return;
		}
		new Thread(() -> {
			int code = 2;
			try {
				HttpURLConnection notice = (HttpURLConnection) new URL(info.getNotifyUrl()).openConnection();
				notice.setDoOutput(true);
				notice.getOutputStream().write(("orderId=" + URLEncoder.encode(info.getGameOrderId(), "UTF-8")
						+ "&price=" + info.getOrderPrice()).getBytes("UTF-8"));
				String answer = new String(notice.getInputStream().readAllBytes(), "UTF-8");
				code = new JSONObject(answer).getInt("code") == 0 ? 0 : 2;
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendPay(code, code == 0 ? "" : "notice failed", info);
		}).start();
	}

	private void sendPay(int code, String msg, PayInfo info) {
		send(action -> action.onPay(code, msg, info));
	}
}
