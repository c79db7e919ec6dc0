package com.lanrato.riversdk.core.callback;

/**
 * Told when an SDK page that the game opened is closed.
 */
public interface ShowViewCallback {
    void onClose();
}
