/*
 * Wraps a game's LoginCallback so every login, failure and logout callback is forwarded on the GL
 * thread while login state is recorded in static fields. After a successful login it reads the
 * heartbeat interval and path for the login channel from the init-config JSON. It then starts a
 * loop on a main-looper Handler that repeatedly posts account data to that URL. A server reply
 * with command 6 shows a dialog whose buttons either log out or exit the app. setContext must run
 * before onLoginSuccess so the Handler, context and config exist; otherwise the lookup ends in the
 * catch and no loop starts.
 */
package com.belrevex.open.fastaccess.channel.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.ChannelInterfaceProxy;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.util.AlertUtil;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.RealNameCallBack;
import com.belrevex.open.fastaccess.channel.util.Strings;

import java.util.HashMap;
import java.util.Map;

public class LoginCallbackProxy implements LoginCallback {
    /**
     * 回调的真实实现
     */
    public static LoginCallback actualImpl;
    /**
     * Set by onLoginSuccess and cleared by onLoginFailed and onLogout. Every beat tick checks it,
     * so after logout the pending tick sends nothing and does not reschedule itself.
     */
    private static boolean isLoginSuccess = false;
    /**
     * True while a delayed beat (what 2) is pending. It keeps a repeated what 1 from starting a
     * second, parallel loop.
     */
    private static boolean isStart = false;
    private static AbstractChannelInterfaceImpl channelInterface;
    /**
     * Raw init-config JSON. onLoginSuccess looks up an object in it keyed by the channel name,
     * which holds beatTime and path.
     */
    private static String initConfigResponse;
    /**
     * Delay in milliseconds passed to sendEmptyMessageDelayed; while null, the loop does not
     * reschedule.
     */
    private static Long beatTime;
    private static String path;
    private static Context context;
    /**
     * Created once, on the main looper, by the first setContext call that has a context. It reads
     * the static context field on each message, so it acts on whichever context was set last.
     */
    private static Handler handler;


    public static AlertDialog alertDialog;
    /**
     * Dialog button that posts what 6, which finishes the activity, opens the home screen and
     * kills the process.
     */
    private static View.OnClickListener exit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (handler != null) {
                handler.sendEmptyMessage(6);
            }
        }
    };
    /**
     * Dialog button that posts what 5, which stops the beat loop and logs out.
     */
    private static View.OnClickListener logout = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (handler != null) {
                handler.sendEmptyMessage(5);
            }
        }
    };

    /**
     * Stores the target in a static field, so the most recently constructed proxy's target
     * receives callbacks from every instance.
     */
    public LoginCallbackProxy(LoginCallback actualImpl) {
        LoginCallbackProxy.actualImpl = actualImpl;
    }

    /**
     * A null interface returns at once, leaving the context, config and handler untouched.
     */
    public static void setContext(final AbstractChannelInterfaceImpl channelInterface, final String initConfigResponse) {
        if (null == channelInterface) {
            return;
        }
        LoginCallbackProxy.channelInterface = channelInterface;
        LoginCallbackProxy.initConfigResponse = initConfigResponse;
        context = LoginCallbackProxy.channelInterface.getCurrentContext();
        if (context != null && (handler == null)) {
            handler = new Handler(context.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // what 1 starts the loop. If no beat is pending, it is rewritten to 2 and
                    // handled at once, so the first request goes out immediately rather than after
                    // beatTime.
                    if (msg.what == 1 && !isStart) {
                        msg.what = 2;
                        handleMessage(msg);
                    } else if (msg.what == 2) {
                        isStart = false;
                        // A beat runs only after a successful login, with an Activity context,
                        // package and login info present and a non-empty path. If any of these
                        // fails, nothing is rescheduled and the loop ends.
                        boolean canQuery = isLoginSuccess && (context instanceof Activity) && (null != AbstractChannelInterfaceImpl.buildPackageInfo && null != AbstractChannelInterfaceImpl.userLoginResponse) && !TextUtils.isEmpty(path);
                        if (canQuery) { //登录成功后，并且需要查询
                            try {
                                // Plain concatenation with no separator added, so the base URL or
                                // the path has to supply the slash.
                                String url = AbstractChannelInterfaceImpl.buildPackageInfo.getAccessOpenApiUrl() + path;
                                String uid = "" + AbstractChannelInterfaceImpl.userLoginResponse.getUid();
                                LogUtil.d("sdkBeat url:" + url + ",uid:" + uid);
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("uid", uid);
                                map.put("accessToken", AbstractChannelInterfaceImpl.userLoginResponse.getAccessToken());
                                map.put("channelUid", AbstractChannelInterfaceImpl.userLoginResponse.getChannelUid());
                                map.put("channel", AbstractChannelInterfaceImpl.userLoginResponse.getChannel());
                                ChannelInfo channelInfo = AbstractChannelInterfaceImpl.buildPackageInfo.getChannelInfo();
                                map.put("productId", "" + channelInfo.getProductId());
                                map.put("channelId", "" + channelInfo.getId());
                                new HttpTask((Activity) context,
                                        new AsyncHttpResponse() {
                                            @Override
                                            public void getMsg(int code, String msg) {
                                                LogUtil.d("sdkBeat msg:" + msg);
                                                try {
                                                    // Only a reply shaped as {value:{commandType,
                                                    // data:{message}}} is acted on. Other JSON is
                                                    // ignored, and a value without data throws into the
                                                    // catch below.
                                                    if (JSON.isValidObject(msg)) {
                                                        JSONObject object = JSON.parseObject(msg);
                                                        if (null != object && object.containsKey("value")) {
                                                            JSONObject value = object.getJSONObject("value");
                                                            if (value.containsKey("commandType")) {
                                                                String commandType = value.getString("commandType");
                                                                String message = value
                                                                        .getJSONObject("data")
                                                                        .getString("message");
                                                                // Commands 0, 1 and 2 are accepted with no action.
                                                                // Only 6 (offline) posts what 3 carrying the server
                                                                // message.
                                                                switch (commandType) {
                                                                    case "0":
                                                                        break;
                                                                    case "1":
                                                                        break;
                                                                    case "2":
                                                                        break;
                                                                    case "6": //下线
                                                                        Message offline = new Message();
                                                                        offline.what = 3;
                                                                        offline.obj = message;
                                                                        handler.sendMessage(offline);
                                                                        break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    LogUtil.e("心跳请求异常", e);
                                                }
                                            }
                                        }).setUrl(url).setParams(map).setShowProgressDialog(false)
                                        .executeOnHttpTaskExecutor();
                            } catch (Exception err) {
                                LogUtil.e("sdkBeat err", err);
                            }
                            // Rescheduling happens even when the request setup threw, so one bad
                            // beat does not end the loop. For example, beatTime 30000 posts the
                            // next what 2 after 30 s.
                            if (null != beatTime && null != handler) {
                                LogUtil.e("心跳:" + String.valueOf(beatTime));
                                handler.sendEmptyMessageDelayed(2, beatTime);
                                isStart = true;
                            }
                        }
                    } else if (msg.what == 3) {
                        String message = "";
                        if (msg.obj != null && msg.obj instanceof String) {
                            message = (String) msg.obj;
                        }
                        // Non-cancellable dialog whose left button logs out and whose right button
                        // exits. The handle is kept so that what 5 can dismiss it.
                        alertDialog = AlertUtil.showAlertDialog((Activity)
                                        context, false, "提示",
                                logout, "返回登陆", exit, "退出游戏",
                                message);
                    } else if (msg.what == 5) {
                        if (null != alertDialog && alertDialog.isShowing())
                            alertDialog.dismiss();
                        if (null != handler) {
                            // Dropping pending 1 and 2 messages stops the heartbeat before logging
                            // out.
                            handler.removeMessages(1);
                            handler.removeMessages(2);
                        }
                        try {
                            FastSdk.logout(context, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (null != alertDialog && alertDialog.isShowing())
                            alertDialog.dismiss();
                    } else if (msg.what == 6) {
                        ((Activity) context).moveTaskToBack(true);
                        ((Activity) context).finish();

                        // After finishing the activity, the home screen is brought up and the
                        // process is killed, so nothing resumes from this task.
                        Intent i = new Intent("android.intent.action.MAIN");
                        i.addCategory("android.intent.category.HOME");
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public void onLoginFailed(final String desc) {
        // Each callback hands its work to runGlThread before touching login state or the wrapped
        // callback.
        ChannelInterfaceProxy.runGlThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("onLoginFailed");
                isLoginSuccess = false;
                if (actualImpl != null) {
                    actualImpl.onLoginFailed(desc);
                }
            }
        });
    }

    @Override
    public void onLoginSuccess(final UserLoginResponse userLoginResponse) {
        ChannelInterfaceProxy.runGlThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("onLoginSuccess");
                // A null response leaves the previously stored login info in place.
                if (userLoginResponse != null) {
                    AbstractChannelInterfaceImpl.userLoginResponse = userLoginResponse;
                }
                isLoginSuccess = true;
                if (actualImpl != null) {
                    actualImpl.onLoginSuccess(userLoginResponse);
                }
                if (AbstractChannelInterfaceImpl.buildPackageInfo != null) {
                    ChannelInfo channelInfo = AbstractChannelInterfaceImpl.buildPackageInfo.getChannelInfo();
                    // Only product id 1026 also runs the adult real-name query, with this proxy as
                    // its callback.
                    if (null != channelInfo && null != channelInfo.getProductId() && channelInfo.getProductId().equals(1026))
                        RealNameCallBack.queryAdult((Activity) context, userLoginResponse, LoginCallbackProxy.this);
                }
                try {
                    String channel = userLoginResponse.getChannel();
                    if (JSON.isValid(initConfigResponse)) {
                        // The init reply holds the heartbeat settings per login channel.
                        if (!Strings.isNullOrEmpty(channel)) {
                            // A channel with no entry makes getJSONObject return null, so getLong
                            // throws. The catch then clears beatTime and path, and no loop starts.
                            JSONObject beat = JSON.parseObject(initConfigResponse).getJSONObject(channel);
                            beatTime = beat.getLong("beatTime");
                            path = beat.getString("path");
                            // what 1 starts a loop only if none is pending, so repeated logins do
                            // not stack heartbeats.
                            handler.sendEmptyMessage(1);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("sdkBeat getUrl", e);
                    beatTime = null;
                    path = null;
                }
            }
        });
    }

    @Override
    public void onLogout(final Object... params) {
        // Cleared at once on the caller's thread so a later login can start a new loop;
        // isLoginSuccess is cleared afterwards on the GL thread.
        isStart = false;
        ChannelInterfaceProxy.runGlThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("onLogout");
                isLoginSuccess = false;
                if (actualImpl != null) {
                    actualImpl.onLogout(params);
                }
                // Also resets the state kept by RealNameCallBack.
                RealNameCallBack.onLogout();
            }
        });
    }
}
