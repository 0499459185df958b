package com.belrevex.open.fastaccess.channel;

import android.os.Handler;
import android.os.Looper;

public class ChannelInterfaceProxy {
    /**
     * Hands the runnable to the thread the game takes the SDK's callbacks on: the main looper.
     */
    public static void runGlThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
