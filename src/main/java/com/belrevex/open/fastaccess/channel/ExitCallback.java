package com.belrevex.open.fastaccess.channel;

public interface ExitCallback {
    /**
     * The channel's own exit screen was confirmed: the game leaves.
     */
    void onExitSuccess(String code);

    /**
     * The channel has no exit screen: the game asks the player itself.
     */
    void onCustomExit(String code);
}
