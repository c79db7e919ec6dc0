/*
 * Checks the game's version against a server address and offers an update. The game code and the
 * installed versionCode are sent as a GET request. Only an answer with result 1, a data object and
 * NEED_UPDATE of 1 shows the update dialog. Confirming opens the answer's URL in the browser.
 * Failures and "no update" answers are only logged.
 */
package com.lanrato.riversdk.core.dialog;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.ConfirmDialogCallback;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.constant.SDKConstants;
import com.lanrato.riversdk.core.login.view.UpdateDialog;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.net.RequestManager;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;

import org.json.JSONObject;

/**
 * Asks the version address whether a newer version is out, and shows the update dialog when it
 * is; its button opens the store page.
 */
public class UpdateDialogHelper {
    private static final String TAG = "UpdateDialogHelper";

    public static void checkVersion(final Activity activity, String url, final String title, final String message, final String btnText) {
        // The game code comes from the loaded config data.
        Bundle params = new Bundle();
        params.putString("gameCode", SDKInformation.getInstance().getConfigData().getStringData("GAMECODE"));
        try {
            // If the package info cannot be read, the request is still sent, but without
            // versionCode.
            params.putString("versionCode", String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.w(TAG, "checkVersion no package info: " + e);
        }
        RequestManager.getInstance().get(activity, url, RequestEntity.obtain(params), new RequestCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                final JSONObject data = result.optJSONObject("data");
                // optInt gives 0 for a missing field, so a missing result, data or NEED_UPDATE
                // means no dialog; for example, {"result":1,"data":{"NEED_UPDATE":0}} stops here.
                if (result.optInt("result") != SDKConstants.RESULT_SUCCESS || data == null || data.optInt("NEED_UPDATE") != 1) {
                    LogHelper.i(TAG, "checkVersion no update: " + result);
                    return;
                }
                // The dialog text is the title and message joined by a newline.
                new UpdateDialog.Builder().setContent(title + "\n" + message).setComfirmText(btnText)
                        .setOnBtnClickListener(new ConfirmDialogCallback() {
                            @Override
                            public void onConfirm() {
                                // The address comes from the same data object the check used; it
                                // is final so the listener can read it later.
                                WebViewUtil.openInBrowser(activity, data.optString("URL"));
                            }

                            @Override
                            public void onCancel() {
                            }
                        }).build(activity).show();
            }

            @Override
            public void callbackError(String msg) {
                // A transport error never reaches the player.
                LogHelper.e(TAG, "checkVersion failed: " + msg);
            }
        });
    }
}
