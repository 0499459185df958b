package com.belrevex.open.fastaccess.channel.callback;

public interface RealNameAuthCallBack {
    /**
     * @param adult whether the player is of age
     * @param age   the player's age
     * @param name  the player's real name
     */
    void onSuccess(Boolean adult, Integer age, String name);

    void notSupport();

    void onFail(String msg);
}
