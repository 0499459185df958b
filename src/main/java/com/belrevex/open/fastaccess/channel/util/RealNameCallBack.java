package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;

/**
 * Asks the open API for a user's real-name identity.
 */
public class RealNameCallBack {
    /**
     * Whether the logged-in user is of age, once the open API has said so; null until then and after
     * logout.
     */
    private static Boolean adult;

    /**
     * Answers onSuccess for a verified identity, and onFail when it is not verified or the request
     * fails.
     */
    public static void query(Activity activity, UserLoginResponse user,
                             final RealNameAuthCallBack callback, boolean showProgressDialog) {
        AbstractChannelInterfaceImpl.postOpenApi(activity, "/sdk/realname",
                AbstractChannelInterfaceImpl.userParams(user), showProgressDialog,
                new AsyncHttpResponse() {
                    @Override
                    public void getMsg(int code, String msg) {
                        JSONObject reply = code == 200 && JSON.isValidObject(msg) ? JSON.parseObject(msg) : null;
                        if (reply != null && reply.getBooleanValue("verified")) {
                            callback.onSuccess(reply.getBoolean("adult"), reply.getInteger("age"), reply.getString("name"));
                        } else {
                            callback.onFail(msg);
                        }
                    }
                });
    }

    /**
     * Logs the user out through the callback when the open API says the user is not of age.
     */
    public static void queryAdult(Activity activity, UserLoginResponse user, final LoginCallback callback) {
        if (adult != null) {
            return;
        }
        query(activity, user, new RealNameAuthCallBack() {
            @Override
            public void onSuccess(Boolean isAdult, Integer age, String name) {
                adult = isAdult;
                if (!isAdult) {
                    LogUtil.d("queryAdult: not of age, " + age);
                    AbstractChannelInterfaceImpl.userLoginResponse = null;
                    callback.onLogout();
                }
            }

            @Override
            public void notSupport() {
            }

            @Override
            public void onFail(String msg) {
                LogUtil.d("queryAdult: " + msg);
            }
        }, false);
    }

    public static void onLogout() {
        adult = null;
    }
}
