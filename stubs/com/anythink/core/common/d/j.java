/*
 * Stand-in for the AnyThink ad SDK's placement setting.
 */
package com.anythink.core.common.d;

public class j {
}
