/*
 * Runs a third-party login whose answer comes back later through an activity result.
 * thirdPartyLogin stores the waiting manager statically, along with its callback and show-view
 * flag, before starting the Facebook login. The result arrives either through the game's
 * forwarding into handleActivityResult or from an SDK screen through dispatchActivityResult.
 * handleActivityResult takes the callback once and then either reports a cancellation or passes
 * the token and user id to the subclass's requestThirdPartyLogin.
 */
package com.lanrato.riversdk.core.login.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.constant.SDKConstants;
import com.lanrato.riversdk.core.login.model.UserType;

import java.util.HashMap;
import java.util.Map;

import stubs.facebook.Facebook;

/**
 * Third-party login: Facebook's login answers through the activity's onActivityResult, which the
 * game hands on to handleActivityResult; its token then goes to requestThirdPartyLogin.
 */
public abstract class BaseLoginManager {
    private static final String TAG = "BaseLoginManager";
    /**
     * Static so SDK screens that have no reference to the manager can still route results to it.
     */
    private static BaseLoginManager pendingManager;
    /**
     * Cleared before use, so each login result reaches its callback at most once.
     */
    private ResultCallback<Map<String, String>> pendingCallback;
    private boolean pendingShowLoginView;

    protected void thirdPartyLogin(Activity activity, UserType userType, boolean isShowLoginView, Bundle extra,
                                   ResultCallback<Map<String, String>> callback) {
        LogHelper.i(TAG, "thirdPartyLogin type=" + userType);
        // The state is stored before the login starts, so a result arriving right away can still
        // find its manager and callback.
        pendingManager = this;
        pendingCallback = callback;
        pendingShowLoginView = isShowLoginView;
        Facebook.logIn(activity);
    }

    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results with other request codes, or results arriving when no login is waiting, are
        // ignored.
        if (requestCode != Facebook.LOGIN_REQUEST_CODE || pendingCallback == null) {
            return;
        }
        ResultCallback<Map<String, String>> callback = pendingCallback;
        pendingCallback = null;
        // A result other than RESULT_OK or a missing intent is reported as failure code -1.
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onFailure(-1, "facebook login cancelled");
            return;
        }
        // The access token and user id come from the result intent's extras; the user id is passed
        // as the businessToken argument.
        requestThirdPartyLogin(activity, "facebook", data.getStringExtra(Facebook.EXTRA_ACCESS_TOKEN),
                data.getStringExtra(Facebook.EXTRA_USER_ID), pendingShowLoginView, callback);
    }

    /**
     * Hands a result that came back to an SDK screen on to the manager whose login is waiting.
     */
    public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Does nothing when no login has been started yet.
        if (pendingManager != null) {
            pendingManager.handleActivityResult(activity, requestCode, resultCode, data);
        }
    }

    protected void thirdPartyLogout(Activity activity, UserType userType, ResultCallback<Map<String, String>> callback) {
        LogHelper.i(TAG, "thirdPartyLogout type=" + userType);
        Facebook.logOut();
        // The callback is optional; a null callback just means the logout goes unanswered.
        if (callback != null) {
            callback.onSuccess(SDKConstants.RESULT_SUCCESS, new HashMap<String, String>());
        }
    }

    protected abstract void requestThirdPartyLogin(Activity activity, String thirdPartyType, String accessToken,
                                                   String businessToken, boolean isShowLoginView,
                                                   ResultCallback<Map<String, String>> callback);

    public static void reportRequestError(Context context, int type, String path, String msg) {
        // Only logs; nothing is sent or retried.
        LogHelper.e(TAG, "request error type=" + type + " path=" + path + " msg=" + msg);
    }
}
