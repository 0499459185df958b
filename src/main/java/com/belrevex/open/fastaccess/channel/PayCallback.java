package com.belrevex.open.fastaccess.channel;

public interface PayCallback {
    /**
     * @param orderId the open API's order id
     */
    void onSuccess(String orderId);

    void onFail(String msg);
}
