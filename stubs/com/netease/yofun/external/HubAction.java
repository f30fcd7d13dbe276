package com.netease.yofun.external;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

/**
 * Stand-in for the channel SDK's listener (the SDK can't be had here): what Api reports.
 */
public interface HubAction {
	void onSplash();

	void onInit(int code, String msg);

	void onLogin(int code, String msg, UserInfo info);

	void onPay(int code, String msg, PayInfo info);

	void onQuit(boolean isSuccess);

	void onLogout();
}
