/*
 * Connects the game to a channel SDK reached through OutFace and links it to the game's own
 * account, pay and logging modules, all through one lazily created shared instance. init must run
 * first: it starts the channel, and the listener it registers later reports init, login and pay
 * results. A login called before init has succeeded is parked in MemoryCache and replayed from the
 * init callback. A channel login covers the screen with a tappable overlay until the channel
 * reports success, then passes the uid and sign to the game's own account backend. pay creates a
 * server order, hands it to the channel, and answers the channel's pay callback with a server-side
 * status check.
 */
package com.drametor.gamesdk.channel.l7sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.drametor.gamesdk.channel.l7sdk.bean.L7SDKCreateOrderResult;
import com.drametor.gamesdk.channel.l7sdk.bean.L7UserInfo;
import com.drametor.gamesdk.channel.l7sdk.net.L7SDKModel;
import com.drametor.gamesdk.common.bean.CreateOrderResult;
import com.drametor.gamesdk.common.bean.OrderStatusResult;
import com.drametor.gamesdk.common.bean.PayOrderBean;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.net.request.Urls;
import com.drametor.gamesdk.common.utils.DialogManagePool;
import com.drametor.gamesdk.common.utils.LogUtil;
import com.drametor.gamesdk.common.utils.PhoneParameterUtils;
import com.drametor.gamesdk.common.utils.ToastUtil;
import com.drametor.gamesdk.module.account.AccountModule;
import com.drametor.gamesdk.module.data_log.DataLogModule;
import com.drametor.gamesdk.module.pay.PayModule;
import com.drametor.gamesdk.module.pay.listener.PayModuleListenerAdapter;
import com.drametor.ywsdk.callback.PayStatusCallBack;

import fly.fish.aidl.OutFace;

public class L7SDKHelper {

    /**
     * volatile makes a thread that skips the lock in getInstance see a fully built object.
     */
    private static volatile L7SDKHelper INSTANCE;

    /**
     * Only initback with type "0" sets this, and nothing here resets it; login checks it to decide
     * whether to defer.
     */
    private boolean mInitSuccess = false;

    /**
     * Copied from the iscustomquit flag of the outInitLaunch callback; exit uses it to choose the
     * channel's own quit flow over the local confirm dialog.
     */
    private boolean mIsHasExitBox;

    private final L7SDKModel mL7SDKModel = new L7SDKModel();
    private final Gson mGson = new Gson();
    /**
     * Bound to the main looper so that adding and removing the overlay runs on the UI thread,
     * whichever thread calls login or loginback.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CallBackListener mLoginCallbackListener;

    /**
     * mViewGroup is the activity's decor view; a null mView means no overlay is shown. login's
     * posted task sets mView, and a successful loginback clears it.
     */
    private ViewGroup mViewGroup;
    private View mView;

    /**
     * checkOrder reports to whichever listener the latest pay call stored.
     */
    private PayStatusCallBack mPayStatusCallBack;

    /**
     * Asks the server for the status of the order, using the cached token. A payStatus of 1 calls
     * paySuccessful, and any other value, such as 0 or 2, calls payFailed. Nothing is reported
     * when no callback is stored or when the request fails.
     */
    private void checkOrder(PayOrderBean payOrderBean) {
        PayModule.getInstance().loadCheckingOrder(SharePreferencesCache.getToken(), payOrderBean, new CallBackListener<OrderStatusResult>() {
            @Override
            public void onSuccess(OrderStatusResult orderStatusResult) {
                if (mPayStatusCallBack != null) {
                    if (orderStatusResult.getPayStatus() == 1) {
                        mPayStatusCallBack.paySuccessful();
                    } else {
                        mPayStatusCallBack.payFailed();
                    }
                }
            }

            @Override
            public void onFailure(int httpCode, int errorCode, String message) {
            }
        });
    }

    /**
     * Double-checked locking: the unlocked test keeps later calls cheap, and the second test
     * inside the lock stops two threads that both saw null from each building an instance.
     */
    public static L7SDKHelper getInstance() {

        if (INSTANCE == null) {
            synchronized (L7SDKHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new L7SDKHelper();
                }
            }
        }
        return INSTANCE;
    }

    private void logD(String msg, Object... args) {
        LogUtil.dTag("YW_17SDK", "17SDK: " + msg, args);
    }

    private void logE(String msg, Object... args) {
        LogUtil.eTag("YW_17SDK", "17SDK: " + msg, args);
    }

    /**
     * The channel's sign is passed as the token, along with the channel id from
     * PhoneParameterUtils, to the account module's channel registration.
     */
    private void ownLogin(final Activity context, String uid, String token) {
        logD("我方登录 uid = " + uid);
        AccountModule.getInstance().loadChannelReg(PhoneParameterUtils.getInstance().getSdkChannelId(), uid, token);
    }

    /**
     * A null activity does nothing. With a channel exit box, the channel runs its own quit;
     * otherwise a two-button confirm dialog is shown.
     */
    public void exit(final Activity activity) {

        if (activity != null) {
            if (mIsHasExitBox) {
                OutFace.getInstance(activity).outQuit(activity);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("提示");
                builder.setMessage("您确定退出游戏吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The result callback is empty, and the quit goes ahead without waiting
                        // for this report.
                        DataLogModule.getInstance().reportQuit(SharePreferencesCache.getToken(), new CallBackListener() {
                            @Override
                            public void onSuccess(Object o) {

                            }
                        });
                        // Order of steps: the channel's quit runs first, then the activity
                        // finishes, then the process ends.
                        OutFace.getInstance(activity).outQuit(activity);
                        activity.finish();
                        System.exit(0);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Back presses and outside taps can't dismiss the dialog, so it closes only
                // through its two buttons.
                builder.setCancelable(false);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }

    }

    /**
     * Starting the channel takes two steps. The launch callback answers first and, on code 0,
     * sends the game's ids to OutFace.init. Success itself arrives later through initback in the
     * listener registered below.
     */
    public void init(final Activity activity, final CallBackListener initCallbackListener) {

        logD("开始17SDK初始化");

        OutFace.getInstance(activity).outInitLaunch(activity, false, new fly.fish.aidl.CallBackListener() {

            @Override
            public void callback(int code, boolean iscustomquit) {

                logD("outInitLaunch callback " + code);

                if (code == 0) {

                    OutFace.getInstance(activity).init("YOUR_CP_ID", "YOUR_GAME_ID", "YOUR_APP_KEY", "YOUR_GAME_NAME");

                } else if (code == 1) {

                    logE("初始化失败 ");

                    if (initCallbackListener != null) {
                        initCallbackListener.onFailure(code, "");
                    }
                }
                // Recorded whatever the code is, so exit's choice follows the latest launch
                // callback.
                mIsHasExitBox = iscustomquit;
            }
        });

        // One listener receives every result from the channel: init, login, pay and query.
        OutFace.getInstance(activity).callBack(new OutFace.FlyFishSDK() {

            @Override
            public void initback(String type) throws RemoteException {

                // "0" is success; "1" and "2" are passed on as failure codes 1 and 2 with a toast.
                // For example, "2" gives onFailure(2, ...). Any other type is ignored.
                if (type.equals("0")) {

                    logD("初始化成功");

                    mInitSuccess = true;

                    // Replays a login that was requested before init finished. The flag is cleared
                    // first so the replay happens once, and the loading dialog that login showed
                    // is closed.
                    if (MemoryCache.getInstance().isWantLogin()) {
                        MemoryCache.getInstance().setWantLogin(false);
                        LogUtil.d("初始化成功 重新弹出登录弹窗");
                        DialogManagePool.getInstance().dismissLoadingDialog();
                        login(activity);
                    }

                    if (initCallbackListener != null) {
                        initCallbackListener.onSuccess("");
                    }

                } else if (type.equals("1")) {

                    logE("初始化失败 ");

                    if (initCallbackListener != null) {
                        initCallbackListener.onFailure(1, "游戏id错误");
                    }

                    ToastUtil.show(activity, "游戏id错误");

                } else if (type.equals("2")) {

                    logE("网络异常 ");

                    if (initCallbackListener != null) {
                        initCallbackListener.onFailure(2, "网络异常");
                    }

                    ToastUtil.show(activity, "网络异常");
                }
            }

            @Override
            public void loginback(String uid, String sign, String loginstatus, String message) throws RemoteException {

                // Status "0" is a successful login, "1" is a failure shown as a toast, and "2" is
                // a logout. Other values are ignored.
                if (loginstatus.equals("0")) {

                    logD("17SDK登录成功");
                    try {
                        // The overlay is removed on the main thread because this callback may
                        // arrive on another thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mViewGroup != null && mView != null) {
                                    mViewGroup.removeView(mView);
                                    mView = null;
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ownLogin(activity, uid, sign);

                } else if (loginstatus.equals("1")) {

                    logE("登录失败");
                    ToastUtil.show(activity, "登录失败");
                } else if (loginstatus.equals("2")) {

                    logE("注销返回 ");

                    // A channel logout, for example after switchLogin's outLogout, triggers the
                    // game's own account switch.
                    AccountModule.getInstance().switchAccount();
                }
            }

            @Override
            public void payback(String status, String sum, String message, String lastsum, String order_id, String server_id) throws RemoteException {

                // Only order_id is used from the callback. Success or failure is decided by the
                // server check in checkOrder, not by the status argument.
                logD("支付回调 orderid = " + order_id + " status " + sum);
                PayOrderBean payOrderBean = new PayOrderBean();
                payOrderBean.setOrderId(order_id);
                checkOrder(payOrderBean);

            }

            @Override
            public void queryback(String status, String sum, String message, String lastsum) throws RemoteException {
            }
        }, "YOUR_APP_KEY");
    }

    /**
     * Before init succeeds this only sets the want-login flag and shows a loading dialog; initback
     * later calls login again. After init, the overlay is posted and the channel login starts
     * right away, so OutFace.login runs before the overlay is added.
     */
    public void login(final Activity activity) {

        if (!mInitSuccess) {
            MemoryCache.getInstance().setWantLogin(true);
            DialogManagePool.getInstance().showLoadingDialog(activity);
            return;
        }

        try {
            // Tested on the caller's thread to avoid posting when an overlay already exists; the
            // posted task tests it again.
            if (mView == null) {
                // transparent full-screen overlay that re-opens the login when tapped
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewGroup = (ViewGroup) activity.getWindow().getDecorView();
                        // a second login posted before this ran adds no second overlay
                        if (mViewGroup != null && mView == null) {
                            mView = new View(activity);
                            mView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    login(activity);
                                }
                            });
                            mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            mViewGroup.addView(mView);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called on every login, including each tap on the overlay, so a closed channel login can
        // be reopened.
        OutFace.getInstance(activity).login(activity, "", "YOUR_APP_KEY");
    }

    /**
     * This and the lifecycle methods below each pass the matching Activity callback for the same
     * activity on to OutFace.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        OutFace.getInstance(activity).outActivityResult(activity, requestCode, resultCode, data);
    }

    public void onCreate(Activity activity) {
        OutFace.getInstance(activity).outOnCreate(activity);
    }

    public void onDestroy(Activity activity) {
        OutFace.getInstance(activity).outDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        OutFace.getInstance(activity).outNewIntent(activity, intent);
    }

    public void onPause(Activity activity) {
        OutFace.getInstance(activity).outOnPause(activity);
    }

    public void onReStart(Activity activity) {
        OutFace.getInstance(activity).outRestart(activity);
    }

    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        logD("onRequestPermissionResult");
        OutFace.getInstance(activity).onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onResume(Activity activity) {
        OutFace.getInstance(activity).outOnResume(activity);
    }

    public void onStart(Activity activity) {
        OutFace.getInstance(activity).outOnStart(activity);
    }

    public void onStop(Activity activity) {
        OutFace.getInstance(activity).outOnStop(activity);
    }

    /**
     * A null order is logged and dropped without calling the callback. Otherwise the callback is
     * stored, a loading dialog is shown, and a server order is created. The channel pay starts
     * only from onCreateOrderSuccess.
     */
    public void pay(final Activity activity, PayOrderBean payOrderBean, PayStatusCallBack payStatusCallBack) {

        if (payOrderBean == null) {
            logE("调用支付 payOrderBean = null");
            return;
        }
        mPayStatusCallBack = payStatusCallBack;

        DialogManagePool.getInstance().showLoadingDialog(activity);

        // The listener is set before createOrder so the result is not missed. It replaces any
        // listener set by an earlier pay.
        PayModule.getInstance().setPayModuleListener(new PayModuleListenerAdapter() {

            @Override
            public void onCreateOrderFailed(int errorCode, String message) {
                DialogManagePool.getInstance().dismissLoadingDialog();
                ToastUtil.show(activity, message);
            }

            @Override
            public void onCreateOrderSuccess(CreateOrderResult createOrderResult) {
                DialogManagePool.getInstance().dismissLoadingDialog();
                // The server's order id becomes the channel's cp order number. The channel's
                // server notify goes to a fixed path on the game's own domain.
                String cpOrderNo = createOrderResult.getOrderId();

                String callBackUrl = Urls.getHttpDomainName() + "/api/mobile/v1/pay/17wanchannelNotify";
                String money = String.valueOf(createOrderResult.getAmount());
                String desc = createOrderResult.getGoodsName();

                logD("调用支付 url " + callBackUrl + "sum " + money + " desc " + desc);

                OutFace.getInstance(activity).pay(activity, cpOrderNo, callBackUrl, money, desc, "", "YOUR_APP_KEY");
            }
        });

        PayModule.getInstance().createOrder(SharePreferencesCache.getToken(), payOrderBean);
    }

    /**
     * Pays an order that was already created, using its own notify URL. No loading dialog is shown
     * and no callback is stored, so checkOrder reports to the listener of the last pay call, if
     * there was one.
     */
    public void sdkPay(Activity activity, L7SDKCreateOrderResult orderResult) {

        logD("调用支付 ");

        OutFace.getInstance(activity).pay(activity, orderResult.getOrderId(), orderResult.getNotifyUrl(),
                String.valueOf(orderResult.getAmount()), orderResult.getGoodsName(), "", "YOUR_APP_KEY");
    }

    /**
     * Only asks the channel to log out. The account switch follows when loginback reports status
     * "2".
     */
    public void switchLogin(Activity activity) {

        if (activity == null) {
            return;
        }

        OutFace.getInstance(activity).outLogout(activity);
    }

    /**
     * Fields are mapped by position: gameId becomes the server id, gameName the server name, and
     * rname the scene value. grade becomes a string, so 35 is sent as "35". The object is then
     * sent to the channel as JSON.
     */
    public void updateRoleInfo(Activity activity, String roleId, String roleName, String gameId, String gameName, int grade, String rname) {

        if (activity == null) {
            return;
        }

        L7UserInfo userInfo = new L7UserInfo();
        userInfo.setPlayerId(roleId);
        userInfo.setPlayerName(roleName);
        userInfo.setServerId(gameId);
        userInfo.setServerName(gameName);
        userInfo.setPlayerLevel(grade + "");
        userInfo.setSceneValue(rname);
        String sendData = mGson.toJson(userInfo);
        logD("updateRoleInfo " + sendData);

        OutFace.getInstance(activity).outInGame(sendData);
    }
}
