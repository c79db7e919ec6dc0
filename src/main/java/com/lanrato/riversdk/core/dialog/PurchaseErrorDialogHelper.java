package com.lanrato.riversdk.core.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.constant.SDKConstants;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.util.Collections;
import java.util.Map;

/**
 * Shows a purchase's error in a dialog whose button has the flavor's theme colour, unless the
 * settings hide it; the result reaches the game's callback either way.
 */
public class PurchaseErrorDialogHelper {
    private static boolean hideErrorDialog;

    public static void setHideErrorDialog(boolean hide) {
        hideErrorDialog = hide;
    }

    public static void showErrorDialog(Activity activity, int themeColor, boolean cancelable, PurchaseInfo purchaseInfo,
                                       int statusCode, String msg, SDKCallback callback) {
        showDialog(activity, themeColor, cancelable, msg);
        callback.onResult(statusCode, Collections.singletonMap("msg", msg));
    }

    /**
     * The callback that the purchase screen answers: a result other than success shows the error
     * dialog first.
     */
    public static SDKCallback wrapPurchaseCallback(final Activity activity, PurchaseInfo purchaseInfo, final int themeColor,
                                                   final boolean cancelable, final SDKCallback callback) {
        return new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> result) {
                if (code != SDKConstants.RESULT_SUCCESS) {
                    showDialog(activity, themeColor, cancelable, result.get("msg"));
                }
                callback.onResult(code, result);
            }
        };
    }

    private static void showDialog(Activity activity, int themeColor, boolean cancelable, String msg) {
        if (hideErrorDialog) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(msg).setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null).show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(themeColor);
    }
}
