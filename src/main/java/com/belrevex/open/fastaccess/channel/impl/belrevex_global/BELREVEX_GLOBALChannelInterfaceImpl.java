/*
 * Implements the channel calls as POSTs to the open API through postOpenApi, each answering its
 * callback from the reply on the main thread. init and login name the build by product and channel
 * id. pay and setUserExtData name the user by uid and access token from the shared
 * userLoginResponse, so they need a logged-in user, which FastSdk checks before delegating. Only
 * status 200 counts as success, and login and pay also need a JSON object with the expected
 * fields.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex_global;

import android.app.Activity;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.LoginCallbackProxy;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The belrevex_global channel: a guest account per device, and purchases, against the open API.
 */
public class BELREVEX_GLOBALChannelInterfaceImpl extends AbstractChannelInterfaceImpl {
    @Override
    public void init(Activity activity, final InitCallback callback) {
        // No progress dialog for init. On status 200 the channel and the raw reply go to
        // LoginCallbackProxy.setContext before the game hears onInitSuccess; any other code,
        // including -1 for a failed request, reaches onInitFail with the body or error text.
        postOpenApi(activity, "/sdk/init", channelParams(), false, new AsyncHttpResponse() {
            @Override
            public void getMsg(int code, String msg) {
                if (code == 200) {
                    LoginCallbackProxy.setContext(BELREVEX_GLOBALChannelInterfaceImpl.this, msg);
                    callback.onInitSuccess(msg);
                } else {
                    callback.onInitFail(msg);
                }
            }
        });
    }

    @Override
    public void login(Activity activity, final LoginCallback callback) {
        Map<String, String> params = channelParams();
        // Adds the device's ANDROID_ID, as deviceId, to a fresh copy of the channel params.
        params.put("deviceId", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        postOpenApi(activity, "/sdk/login", params, true, new AsyncHttpResponse() {
            @Override
            public void getMsg(int code, String msg) {
                // A reply counts only when the status is 200 and the body parses as a JSON object;
                // a parsed object without uid, such as one holding only a message, still fails,
                // and onLoginFailed gets the raw body.
                UserLoginResponse user = code == 200 && JSON.isValidObject(msg)
                        ? JSON.parseObject(msg, UserLoginResponse.class) : null;
                if (user != null && user.getUid() != null) {
                    callback.onLoginSuccess(user);
                } else {
                    callback.onLoginFailed(msg);
                }
            }
        });
    }

    @Override
    public void pay(Activity activity, PayParams payParams, final PayCallback callback) {
        // userLoginResponse must be set here, as its uid and accessToken start the params. Amount
        // and count go as decimal text: amount 600 and count 1 become "600" and "1".
        Map<String, String> params = userParams(userLoginResponse);
        params.put("itemId", payParams.getItemId());
        params.put("itemName", payParams.getItemName());
        params.put("amount", "" + payParams.getAmount());
        params.put("count", "" + payParams.getCount());
        params.put("callbackInfo", payParams.getCallbackInfo());
        postOpenApi(activity, "/sdk/pay", params, true, new AsyncHttpResponse() {
            @Override
            public void getMsg(int code, String msg) {
                JSONObject reply = JSON.isValidObject(msg) ? JSON.parseObject(msg) : null;
                // Success needs status 200 and "paid" true; getBooleanValue reads a missing "paid"
                // as false.
                if (code == 200 && reply != null && reply.getBooleanValue("paid")) {
                    callback.onSuccess(reply.getString("orderId"));
                } else {
                    // When the body is a JSON object, its "message" goes to onFail, null if that
                    // key is absent; otherwise the raw body or error text does.
                    callback.onFail(reply == null ? msg : reply.getString("message"));
                }
            }
        });
    }

    @Override
    public void setUserExtData(Activity activity, Map<String, String> extData) {
        Map<String, String> params = userParams(userLoginResponse);
        // extData is merged after the user params, so a key uid or accessToken in it replaces the
        // user's value.
        params.putAll(extData);
        postOpenApi(activity, "/sdk/role", params, false, new AsyncHttpResponse() {
            @Override
            public void getMsg(int code, String msg) {
                // The reply is only logged; the game gets no result from this call.
                LogUtil.d("setUserExtData " + code + ": " + msg);
            }
        });
    }

    private static Map<String, String> channelParams() {
        // Each call builds a new map, so callers can add to it. Boxed ids concatenate as text:
        // productId 12 and id 3 give productId=12 and channelId=3, and a null id gives "null".
        ChannelInfo channelInfo = buildPackageInfo.getChannelInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("productId", "" + channelInfo.getProductId());
        params.put("channelId", "" + channelInfo.getId());
        return params;
    }
}
