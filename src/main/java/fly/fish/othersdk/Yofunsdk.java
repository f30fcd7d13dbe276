/*
 * Connects the host framework's static lifecycle, login, pay and exit calls to the Yofun Api
 * singleton. The application hooks run first: applicationAttachBaseContext, then
 * applicationOnCreate. InitLaunch then registers one HubAction listener. loginSDK and paySDK store
 * the caller's activity and intent in static fields. The listener later reads those fields when
 * the SDK reports a result, so a callback only works after one of those calls has set mIntent.
 * Each outcome goes back to MyRemoteService as a Bundle, where "flag" names the event and "status"
 * marks failure ("1") or logout ("2").
 */
package fly.fish.othersdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.netease.yofun.external.Api;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import fly.fish.aidl.CallBackListener;
import fly.fish.aidl.MyRemoteService;
import fly.fish.asdk.MyApplication;

public class Yofunsdk {
	/**
	 * Last activity handed in; callbacks start the service from it and quit finishes it.
	 */
	private static Activity mAct;
	/**
	 * Intent from the latest login or pay call; callbacks reuse its extras and send it back to the
	 * service.
	 */
	private static Intent mIntent;
	/**
	 * Kept so quit and onDestroy can unregister the same listener.
	 */
	private static HubAction mAction = null;
	/**
	 * MultiDex is installed before the Api attaches, so the SDK's classes can load.
	 */
	public static void applicationAttachBaseContext(Application context, Context base) {
		// must init MultiDex in application
		MultiDex.install(base);
		Api.getInstance().applicationAttach(context);
	}
	
	public static void applicationOnCreate(Application context) {
		Api.getInstance().applicationCreate(context);
		
	}
	public static void InitLaunch(Activity context,boolean isStartGuide,CallBackListener callBackListener) {
		mAct = context;

        Api.getInstance().splashCreate(context);

		// Reports launch success at once, before the listener is registered.
		callBackListener.callback(0, true);

        mAction = new HubAction() {
			@Override
			public void onSplash() {
			}

			@Override
			public void onInit(int code, String msg){
			}

			@Override
			public void onLogin(int code, String msg, UserInfo info) {
				// These are the extras of the intent given to loginSDK, with fields added on top.
				Bundle bundle = mIntent.getExtras();
                mIntent.setClass(mAct, MyRemoteService.class);
                if (code != 0) {
					bundle.putString("flag", "login");
					bundle.putString("username", "0");
					bundle.putString("sessionid", "0");
					bundle.putString("status", "1");
					mIntent.putExtras(bundle);
                    mAct.startService(mIntent);
				} else {
					String user = info.getUid();
					String token = info.getToken();
                    // 登录成功
					bundle.putString("flag", "gamelogin");
					bundle.putString("username", user);
					bundle.putString("sessionid", token);
					bundle.putString("custominfo", mIntent.getExtras().getString("callBackData"));
		            SharedPreferences sp = MyApplication.context
		                    .getSharedPreferences("user_info", Context.MODE_PRIVATE);
		            // With no stored "accountserver", the URL is just the
		            // "gameparam=othersdkloginvalid" suffix.
		            String serverurl=sp.getString("accountserver", "")+"gameparam=othersdkloginvalid";
		            bundle.putString("server", serverurl);
					mIntent.putExtras(bundle);
                    mAct.startService(mIntent);
				}
			}

			@Override
			public void onPay(int code, String msg, PayInfo info) {
				Bundle bundle = mIntent.getExtras();
                // On failure a fresh intent is built, copying order fields from the pay request's
                // extras and setting status "1".
                if (code != 0) {
					//充值失败
					Intent in = new Intent();
	                in.setClass(mAct, MyRemoteService.class);
	                Bundle bundles = new Bundle();
	                bundles.putString("flag", "pay");
	                bundles.putString("msg", bundle.getString("desc"));//Service回传结果跟着msg走
	                bundles.putString("sum", bundle.getString("account"));
	                bundles.putString("chargetype", "pay");
	                bundles.putString("custominfo", bundle.getString("callBackData"));
	                bundles.putString("customorderid",bundle.getString("merchantsOrder"));
	                bundles.putString("status", "1");
	                in.putExtras(bundles);
	                mAct.startService(in);
                }
                else
                {
                	// 充值成功
                	mIntent.setClass(mAct, MyRemoteService.class);
                	// On success the original pay extras are sent back unchanged, except the flag
                	// asks the service for a second confirmation.
                	bundle.putString("flag", "sec_confirmation");//二次确认
    				mIntent.putExtras(bundle);
                    mAct.startService(mIntent);
                }
			}

			@Override
			public void onQuit(boolean isSuccess) {
				// Only a confirmed quit unregisters the listener, finishes the activity and ends
				// the process.
				if (isSuccess) {
					if (mAction != null) {
						Api.getInstance().unregister(mAction);
					}
					mAct.finish();
					System.exit(0);
				}
			}

			@Override
			public void onLogout() {
				Bundle bundle = mIntent.getExtras();
				//注销
				bundle.putString("flag", "login");
				bundle.putString("username", "0");
				bundle.putString("sessionid", "0");
				// Logout reuses the "login" flag with zeroed credentials; status "2" tells it
				// apart from a failed login.
				bundle.putString("status", "2");
				mIntent.putExtras(bundle);
                mAct.startService(mIntent);
			}
		};
		Api.getInstance().register(mAction);
	}
	
	public static void initSDK(Activity context) {
	}
	
	public static void loginSDK(final Activity context, Intent intent) {
		mAct = context;
		mIntent=intent;
		// The SDK login call is posted to the UI thread.
		context.runOnUiThread(new Runnable() {
            public void run() {
            	Api.getInstance().login(context);
            	
            }
        });
		
	}
	
	public static void paySDK(Activity context, Intent intent,String orderid,String notifyUrl,String amount
			,String desc,String appKey) {
		mAct=context;
		mIntent=intent;
		Bundle bundle = intent.getExtras();
		String cpprice=formatAccount(bundle.getString("account"));//充值金额
		// The amount is truncated to whole yuan, then converted to fen: "6.50" becomes "6", which
		// gives 600. A non-numeric amount makes parseInt throw.
		int price = Integer.parseInt(cpprice)*100;
		System.out.println("price---"+price);
		String goodsName=bundle.getString("desc");
		PayInfo info = new PayInfo();
        info.setGameOrderId(orderid);
        info.setGoodsId("pro_01"); 
        info.setGoodsName(goodsName);
        info.setGoodsCount(1);
        info.setGoodsPrice(price); // 单价, 单位`分
        info.setOrderPrice(price); // 总价, 单位`分
        info.setActualPrice(price); // 真实价格, 单位`分
        info.setCurrency("CNY");
        info.setNotifyUrl(notifyUrl);
        // The order id is also carried in the reserved field.
        info.setReserved(orderid); // 开发者预留信息

        Api.getInstance().pay(context, info);

}
	
	public static void onNewIntent(Activity context, Intent intent) {
	}

	
	public static void exit(final Activity context) {
		// Stored so onQuit finishes this activity.
		mAct=context;
		context.runOnUiThread(new Runnable() {
            public void run() {
            	Api.getInstance().quit(context);
            }
        }); 
	}
	
	public static void logout(final Activity context) {
		context.runOnUiThread(new Runnable() {
            public void run() {
        		Api.getInstance().logout(context);
            }
        });
	}
	
	public static void onStart(Activity context) {
	}

	public static void onRestart(Activity context) {
		
	}

	public static void onResume(Activity context) {
	}

	public static void onPause(Activity context) {
	}

	public static void onStop(Activity context) {
	}

	public static void onDestroy(Activity context) {
		// Unregisters the listener registered in InitLaunch.
		if (mAction != null) {
			Api.getInstance().unregister(mAction);
		}
	}
	
	public static void onActivityResult(Activity context, int requestCode,
            int resultCode, Intent data) {
	}
	
	public static void submitData(String userdata){
		
	}
	
	/**
	 * 去掉金额的小数部分,只保留整数元
	 */
	private static String formatAccount(String cpprice) {
		// Cuts everything from the first dot on, so "12.99" becomes "12"; a value with no dot is
		// returned as is.
		if (cpprice.contains(".")) {
			return cpprice.substring(0 , cpprice.indexOf("."));
		}
		return cpprice;
	}

}
