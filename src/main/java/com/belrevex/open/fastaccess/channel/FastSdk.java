package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.LoginCallbackProxy;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.open.fastaccess.channel.impl.belrevex_global.BELREVEX_GLOBALChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.util.CustomDialogUtil;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.RealNameCallBack;

import java.util.Map;

/**
 * The game's entry to the SDK. onCreate creates the channel, which the game's calls are delegated
 * to; the lifecycle hooks keep the channel's current context on the activity in front.
 */
public class FastSdk {
    private static final String NOT_LOGGED_IN = "请先登录";

    private static AbstractChannelInterfaceImpl channel;
    /**
     * The game's login callback, wrapped in a LoginCallbackProxy.
     */
    private static LoginCallback loginCallback;

    /**
     * Creates the channel and initialises it against the open API, once the running package is the
     * one the build was made for.
     */
    public static void onCreate(Activity activity, InitCallback callback) {
        String packageName = AbstractChannelInterfaceImpl.buildPackageInfo.getPackageName();
        if (!activity.getPackageName().equals(packageName)) {
            LogUtil.e("package " + activity.getPackageName() + " is not the build's " + packageName);
            CustomDialogUtil.packageNameIllegal(activity);
            callback.onInitFail("package name illegal");
            return;
        }
        channel = new BELREVEX_GLOBALChannelInterfaceImpl();
        channel.setCurrentContext(activity);
        channel.init(activity, callback);
    }

    public static void setLoginCallback(LoginCallback callback) {
        loginCallback = new LoginCallbackProxy(callback);
    }

    public static ChannelInfo getChannelInfo() {
        return AbstractChannelInterfaceImpl.buildPackageInfo.getChannelInfo();
    }

    /**
     * @param loginType the channel's login type; null for its default, the only one belrevex_global
     *                  has
     */
    public static void login(Activity activity, String loginType) {
        if (channel == null || loginCallback == null) {
            LogUtil.e("login: the SDK is not initialised");
            return;
        }
        channel.login(activity, loginCallback);
    }

    /**
     * Forgets the logged-in user and reports onLogout, with the param, through the login callback.
     */
    public static void logout(Context context, Object param) {
        AbstractChannelInterfaceImpl.userLoginResponse = null;
        if (loginCallback != null) {
            loginCallback.onLogout(param);
        }
    }

    /**
     * belrevex_global has no exit screen of its own, so the game asks the player: onCustomExit(code).
     */
    public static void exit(Activity activity, String code, ExitCallback callback) {
        LogUtil.d("exit");
        callback.onCustomExit(code);
    }

    public static void pay(Activity activity, PayParams payParams, PayCallback callback) {
        if (isLoggedIn("pay")) {
            channel.pay(activity, payParams, callback);
        } else {
            callback.onFail(NOT_LOGGED_IN);
        }
    }

    public static void setUserExtData(Activity activity, Map<String, String> extData) {
        if (isLoggedIn("setUserExtData")) {
            channel.setUserExtData(activity, extData);
        }
    }

    /**
     * Asks the open API for the logged-in user's real-name identity.
     */
    public static void getRealNameAuth(Activity activity, RealNameAuthCallBack callback, boolean showProgressDialog) {
        if (isLoggedIn("getRealNameAuth")) {
            RealNameCallBack.query(activity, AbstractChannelInterfaceImpl.userLoginResponse, callback, showProgressDialog);
        } else {
            callback.onFail(NOT_LOGGED_IN);
        }
    }

    private static boolean isLoggedIn(String call) {
        boolean loggedIn = channel != null && AbstractChannelInterfaceImpl.userLoginResponse != null;
        if (!loggedIn) {
            LogUtil.e(call + ": no user is logged in");
        }
        return loggedIn;
    }

    public static void onResume(Activity activity) {
        LogUtil.d("onResume");
        if (channel != null) {
            channel.setCurrentContext(activity);
        }
    }

    public static void onStart(Activity activity) {
        LogUtil.d("onStart");
    }

    public static void onRestart(Activity activity) {
        LogUtil.d("onRestart");
    }

    public static void onPause(Activity activity) {
        LogUtil.d("onPause");
    }

    public static void onStop(Activity activity) {
        LogUtil.d("onStop");
    }

    public static void onDestroy(Activity activity) {
        LogUtil.d("onDestroy");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        LogUtil.d("onConfigurationChanged");
    }

    public static void onNewIntent(Intent intent) {
        LogUtil.d("onNewIntent");
    }

    public static void onSaveInstanceState(Bundle outState) {
        LogUtil.d("onSaveInstanceState");
    }

    public static void onBackPressed() {
        LogUtil.d("onBackPressed");
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d("onRequestPermissionsResult " + requestCode);
    }
}
