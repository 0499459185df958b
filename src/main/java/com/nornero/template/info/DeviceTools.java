/*
 * Reads device and app facts: the installed versionCode, with a fallback, and a JSON text that
 * joins Build fields, ANDROID_ID, the package's version data and the display size. Both ask the
 * PackageManager about the calling context's own package.
 */
package com.nornero.template.info;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTools {
    /**
     * The installed versionCode, or 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            // Flags 0 ask for no extra package data; versionCode is an int field of PackageInfo.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The device as a JSON object: brand, model, Android release, ANDROID_ID, package name, version
     * code and name, and the screen's size in pixels.
     */
    public static String openApiGetDeviceInfo(Activity activity)
            throws PackageManager.NameNotFoundException, JSONException {
        // Unlike getVersionCode, a NameNotFoundException here reaches the caller, as does a
        // JSONException from put.
        PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics measures the whole display, including system decorations, so the size can
        // exceed the app's window.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        JSONObject info = new JSONObject();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("release", Build.VERSION.RELEASE);
        info.put("androidId", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        info.put("packageName", packageInfo.packageName);
        info.put("versionCode", packageInfo.versionCode);
        info.put("versionName", packageInfo.versionName);
        info.put("screenWidth", metrics.widthPixels);
        info.put("screenHeight", metrics.heightPixels);
        return info.toString();
    }
}
