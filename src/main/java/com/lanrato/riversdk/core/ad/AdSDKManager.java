/*
 * Sends the install report as a POST request. The bundle supplies both the target address and the
 * fields, and the answer or error is only logged.
 */
package com.lanrato.riversdk.core.ad;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.model.DataMap;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.net.RequestManager;

import org.json.JSONObject;

/**
 * Sends the install report: the bundle's fields go to the bundle's "url".
 */
public class AdSDKManager {
    private static final String TAG = "AdSDKManager";
    /**
     * A single shared instance, created when the class loads.
     */
    private static final AdSDKManager INSTANCE = new AdSDKManager();

    public static AdSDKManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, DataMap configMap, Bundle bundle) {
        // The address is read before the bundle is turned into request parameters.
        String url = bundle.getString("url");
        RequestEntity params = RequestEntity.obtain(bundle);
        // Removes "url" from the parameters so the address itself is not sent as a field.
        params.remove("url");
        RequestManager.getInstance().post(activity, url, params, false, new RequestCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                // Neither outcome goes back to the caller, so a failed report leaves no trace
                // except this log line.
                LogHelper.i(TAG, "install report answered: " + result);
            }

            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "install report failed: " + msg);
            }
        });
    }
}
