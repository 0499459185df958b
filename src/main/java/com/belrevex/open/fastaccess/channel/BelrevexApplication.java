/*
 * Hooks the SDK into the application's lifecycle. On create it reads the build's JSON asset into
 * the shared AbstractChannelInterfaceImpl.buildPackageInfo, which FastSdk and the channel read
 * later; the other hooks only log.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The SDK's part of the application's callbacks.
 */
public class BelrevexApplication {
    private static final String BUILD_PACKAGE_INFO = "build_package_info.json";

    /**
     * Reads the build package info from the assets.
     */
    public static void onApplicationCreate(Application application) {
        try {
            InputStream in = application.getAssets().open(BUILD_PACKAGE_INFO);
            ByteArrayOutputStream json = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the asset in 4096-byte chunks until read returns -1, so an asset of any size
            // is read whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                json.write(buffer, 0, n);
            }
            in.close();
            // Decodes the bytes as UTF-8, then fastjson maps the object's keys onto
            // BuildPackageInfo through its setters.
            AbstractChannelInterfaceImpl.buildPackageInfo = JSON.parseObject(json.toString("UTF-8"), BuildPackageInfo.class);
        } catch (IOException e) {
            // On a read failure only a log line is written, and buildPackageInfo keeps its earlier
            // value.
            LogUtil.e("reading " + BUILD_PACKAGE_INFO, e);
        }
    }

    public static void onApplicationTerminate(Application application) {
        LogUtil.d("onApplicationTerminate");
    }

    public static void attachBaseContext(Application application, Context base) {
        LogUtil.d("attachBaseContext");
    }

    public static void onConfigurationChanged(Application application, Configuration newConfig) {
        LogUtil.d("onConfigurationChanged");
    }
}
