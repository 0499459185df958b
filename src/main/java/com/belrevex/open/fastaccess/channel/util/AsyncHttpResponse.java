package com.belrevex.open.fastaccess.channel.util;

public interface AsyncHttpResponse {
    /**
     * Called on the main thread.
     *
     * @param code the HTTP status, or -1 when the request failed
     * @param msg  the reply body, or the error
     */
    void getMsg(int code, String msg);
}
