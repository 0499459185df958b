/*
 * Keeps the SDK's user-facing texts in a map filled once when the class loads; get returns null
 * for any key other than the three put here.
 */
package com.belrevex.sdk.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's texts, by key.
 */
public class RStrings {
    private static final Map<String, String> STRINGS = new HashMap<String, String>();

    static {
        STRINGS.put("Key_Remind", "提示");
        STRINGS.put("Key_Package_Illegal", "游戏包名与渠道配置不符，请从官方渠道下载正版游戏。");
        STRINGS.put("Key_Confirm", "确定");
    }

    public static String get(String key) {
        return STRINGS.get(key);
    }
}
