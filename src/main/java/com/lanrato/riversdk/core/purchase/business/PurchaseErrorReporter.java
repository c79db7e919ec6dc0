/*
 * Logs a failed purchase step as one error line holding the code, the message and PurchaseInfo's
 * toString. purchaseFailure calls it before answering the game.
 */
package com.lanrato.riversdk.core.purchase.business;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

/**
 * Records a failed purchase step in the log.
 */
public class PurchaseErrorReporter {
    private static final String TAG = "PurchaseErrorReporter";

    public static void report(PurchaseInfo purchaseInfo, int code, String msg) {
        LogHelper.e(TAG, "purchase error code=" + code + " msg=" + msg + " purchaseInfo=" + purchaseInfo);
    }
}
