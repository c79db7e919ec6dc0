/*
 * Builds a dialog that cannot be cancelled, from the content, confirm text and optional cancel
 * text gathered by the Builder. build reads those fields at the moment it is called, so every
 * setter call must come before it. A confirm click goes to the callback's onConfirm. A cancel
 * button exists only when cancel text was set, and its click goes to onCancel.
 */
package com.lanrato.riversdk.core.login.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanrato.riversdk.core.callback.ConfirmDialogCallback;

/**
 * A confirm dialog: the content, a confirm button and, when given, a cancel button.
 */
public class UpdateDialog {

    public static class Builder {
        private String content;
        private String confirmText;
        private String cancelText;
        private ConfirmDialogCallback listener;

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setComfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setOnBtnClickListener(ConfirmDialogCallback listener) {
            this.listener = listener;
            return this;
        }

        public AlertDialog build(Context context) {
            // setCancelable(false) stops the back key and outside touches from closing the dialog,
            // so a button press is the only way out.
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(content).setCancelable(false)
                    .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // With no listener set, a click still closes the dialog but reports
                            // nothing.
                            if (listener != null) {
                                listener.onConfirm();
                            }
                        }
                    });
            // When cancelText is null there is no negative button, so confirm is the only exit.
            if (cancelText != null) {
                builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
            }
            return builder.create();
        }
    }
}
