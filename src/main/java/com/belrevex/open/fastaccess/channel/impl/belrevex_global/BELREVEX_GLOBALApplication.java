package com.belrevex.open.fastaccess.channel.impl.belrevex_global;

import android.app.Application;

/**
 * The belrevex_global channel's Application. The channel needs nothing of its own at start;
 * BelrevexApplication's hooks do the SDK's part.
 */
public class BELREVEX_GLOBALApplication extends Application {
}
