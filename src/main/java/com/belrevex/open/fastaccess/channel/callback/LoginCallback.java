/*
 * The game implements this; FastSdk wraps it in a LoginCallbackProxy before channels see it.
 */
package com.belrevex.open.fastaccess.channel.callback;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;

public interface LoginCallback {
    void onLoginFailed(String info);

    void onLoginSuccess(UserLoginResponse userLoginResponse);

    void onLogout(Object... params);
}
