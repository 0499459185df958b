/*
 * Stand-in for the AnyThink ad SDK's preferences helper: a(...) stores and b(...) reads a string in
 * the named SharedPreferences file.
 */
package com.anythink.core.common.g;

import android.content.Context;

public class m {
    public static void a(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String b(Context context, String file, String key, String defaultValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
