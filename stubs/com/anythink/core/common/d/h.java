/*
 * Stand-in for the AnyThink ad SDK's ad entry: b() is its type, e() its text.
 */
package com.anythink.core.common.d;

public class h {
    private final int type;
    private final String text;

    public h(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public int b() {
        return type;
    }

    public String e() {
        return text;
    }
}
