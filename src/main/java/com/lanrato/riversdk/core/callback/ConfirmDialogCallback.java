/*
 * Answer of a confirm dialog: either confirmed or cancelled.
 */
package com.lanrato.riversdk.core.callback;

public interface ConfirmDialogCallback {
    void onConfirm();

    void onCancel();
}
