/*
 * Stand-in for the AnyThink ad SDK's constants class: only the name of the preferences file that
 * holds the offer history.
 */
package com.anythink.core.common.b;

public class e {
    public static final String x = "anythink_offer_history";
}
