/*
 * Stand-in for the AnyThink ad SDK's setting that carries the offer history limit t().
 */
package com.anythink.core.common.d;

public class v extends j {
    private final int limit;

    public v(int limit) {
        this.limit = limit;
    }

    public int t() {
        return limit;
    }
}
