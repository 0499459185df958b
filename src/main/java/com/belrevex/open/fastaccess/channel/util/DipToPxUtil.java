/*
 * Converts dp to pixels by screen density, rounded: 10 dp at density 2.625 gives 26.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;

public class DipToPxUtil {
    public static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
