package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;

import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;

import java.util.HashMap;
import java.util.Map;

/**
 * A login channel, which FastSdk delegates the game's calls to. The build package info and the
 * logged-in user are shared by every channel.
 */
public abstract class AbstractChannelInterfaceImpl {
    /**
     * Read from the build's assets when the application is created.
     */
    public static BuildPackageInfo buildPackageInfo;
    /**
     * The logged-in user, or null.
     */
    public static UserLoginResponse userLoginResponse;

    private Context currentContext;

    public Context getCurrentContext() {
        return currentContext;
    }

    public void setCurrentContext(Context currentContext) {
        this.currentContext = currentContext;
    }

    public abstract void init(Activity activity, InitCallback callback);

    public abstract void login(Activity activity, LoginCallback callback);

    /**
     * Called only with a user logged in, as are the methods below.
     */
    public abstract void pay(Activity activity, PayParams payParams, PayCallback callback);

    public abstract void setUserExtData(Activity activity, Map<String, String> extData);

    /**
     * The params that name the user to the open API.
     */
    public static Map<String, String> userParams(UserLoginResponse user) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", "" + user.getUid());
        params.put("accessToken", user.getAccessToken());
        return params;
    }

    /**
     * Posts the params to the open API's path.
     */
    public static void postOpenApi(Activity activity, String path, Map<String, String> params,
                                   boolean showProgressDialog, AsyncHttpResponse response) {
        new HttpTask(activity, response).setUrl(buildPackageInfo.getAccessOpenApiUrl() + path)
                .setParams(params).setShowProgressDialog(showProgressDialog)
                .executeOnHttpTaskExecutor();
    }
}
