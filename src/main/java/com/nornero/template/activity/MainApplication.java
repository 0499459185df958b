package com.nornero.template.activity;

import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import com.belrevex.open.fastaccess.channel.BelrevexApplication;
import com.belrevex.open.fastaccess.channel.impl.belrevex_global.BELREVEX_GLOBALApplication;

/**
 * Each Application callback forwards to BelrevexApplication after the superclass call.
 */
public class MainApplication extends BELREVEX_GLOBALApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        BelrevexApplication.onApplicationCreate(this);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        BelrevexApplication.onApplicationTerminate(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed as soon as the base context is set, before the SDK hook and
        // onCreate run, so classes in secondary dex files can load.
        MultiDex.install(this);

        BelrevexApplication.attachBaseContext(this, base);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        BelrevexApplication.onConfigurationChanged(this, newConfig);

    }

}
