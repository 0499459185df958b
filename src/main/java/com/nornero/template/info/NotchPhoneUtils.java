/*
 * Each check answers for one maker only, and getDeviceBrand exposes Build.BRAND so a caller can
 * tell which applies. Three checks reach classes or properties outside the public SDK by
 * reflection and turn any exception into false; the OPPO check asks for a system feature flag
 * instead.
 */
package com.nornero.template.info;

import android.content.Context;
import android.os.Build;

/**
 * Whether the screen has a notch, asked of each maker's system in its own way. Each answers false
 * where its maker's API is missing.
 */
public class NotchPhoneUtils {
    /**
     * The feature flag passed to isFeatureSupport for the notch query.
     */
    private static final int VIVO_NOTCH_IN_SCREEN = 0x20;

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static boolean HasNotchVivo(Context context) {
        try {
            Class<?> ftFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            // isFeatureSupport is static, so invoke gets a null receiver; the Boolean result is
            // unboxed for the return.
            return (Boolean) ftFeature.getMethod("isFeatureSupport", int.class).invoke(null, VIVO_NOTCH_IN_SCREEN);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasNotchAtHuawei(Context context) {
        try {
            Class<?> notchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            return (Boolean) notchSizeUtil.getMethod("hasNotchInScreen").invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean HasNotchOPPO(Context context) {
        // No reflection here: hasSystemFeature answers false for an undeclared feature name, so no
        // catch is needed.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean HasNotchXiaoMi() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            // SystemProperties is hidden from the public SDK, hence reflection; the property reads
            // as 0 when unset, and only the value 1 counts as a notch.
            return (Integer) systemProperties.getMethod("getInt", String.class, int.class)
                    .invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }
}
