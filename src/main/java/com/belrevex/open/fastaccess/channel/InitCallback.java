package com.belrevex.open.fastaccess.channel;

public interface InitCallback {
    /**
     * @param initConfigResponse the open API's init reply: the heartbeat settings per login channel
     */
    void onInitSuccess(String initConfigResponse);

    void onInitFail(String msg);
}
