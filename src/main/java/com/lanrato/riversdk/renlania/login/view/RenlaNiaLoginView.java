/*
 * Each view named in CLICKABLE is found by resource name and routed through one onClick that
 * switches on the clicked view's entry name. Guest and Facebook logins hand loginCallback to
 * RenlaNiaSDKApi; account login and register check both fields and go through
 * RenlaNiaLoginManager. On success, their ResultCallback shows the welcome dialog, passes the
 * answer to loginCallback and finishes the activity. loginCallback is the shared end point: it
 * toasts failures and, on success, forwards to the game's LOGIN callback and then clears it.
 */
package com.lanrato.riversdk.renlania.login.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.constant.SDKConstants;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.renlania.RenlaNiaSDKApi;
import com.lanrato.riversdk.renlania.business.RenlaNiaWebViewUtil;
import com.lanrato.riversdk.renlania.eyk.login.RenlaNiaLoginManager;

import java.util.Map;

import sdk.factory.FactoryTag;

/**
 * The login screen: account login and register, guest and Facebook login (through
 * RenlaNiaSDKApi, whose login() closes the screen), and the forgot-password, terms and privacy
 * pages. A login answers the LOGIN callback; a failure keeps the user here with the message.
 */
@FactoryTag
public class RenlaNiaLoginView extends FrameLayout implements View.OnClickListener {
    public static final String TAG = "RenlaNiaLoginView";
    /**
     * Entry names of the views that get this view as click listener; onClick dispatches on the
     * same names, so a name added here without its own case there falls through to account login.
     */
    private static final String[] CLICKABLE = {"btnLogin", "btnRegister", "btnGuest", "btnFacebook", "tvForgetPwd", "tvTerms", "tvPrivacy"};
    private final Activity activity;
    private final EditText accountView;
    private final EditText passwordView;

    public RenlaNiaLoginView(Activity activity) {
        this(activity, null);
    }

    public RenlaNiaLoginView(Activity activity, Bundle extra) {
        super(activity);
        this.activity = activity;
        // Inflates into this FrameLayout itself; the lookups below need the inflated ids.
        inflate(activity, ResourceUtils.getLayoutId(activity, "r1_sdk_login_view"), this);
        accountView = (EditText) findViewById(ResourceUtils.getResourceId(activity, "etAccount"));
        passwordView = (EditText) findViewById(ResourceUtils.getResourceId(activity, "etPassword"));
        for (String name : CLICKABLE) {
            findViewById(ResourceUtils.getResourceId(activity, name)).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Switches on the resource entry name because the ids are only known at run time through
        // ResourceUtils.
        switch (getResources().getResourceEntryName(view.getId())) {
            case "btnGuest":
                new RenlaNiaSDKApi().sqSDKGuestLogin(activity, loginCallback);
                break;
            case "btnFacebook":
                new RenlaNiaSDKApi().sqSDKFacebookLogin(activity, loginCallback);
                break;
            case "tvForgetPwd":
                RenlaNiaWebViewUtil.openWebView(activity, WebViewUtil.WebType.FIND_PWD, null);
                break;
            case "tvTerms":
                RenlaNiaWebViewUtil.openWebView(activity, WebViewUtil.WebType.SERVICE, null);
                break;
            case "tvPrivacy":
                RenlaNiaWebViewUtil.openWebView(activity, WebViewUtil.WebType.PRIVACY, null);
                break;
            case "btnRegister":
                accountLogin(true);
                break;
            // btnLogin reaches here, as would any other listened view without its own case.
            default:
                accountLogin(false);
                break;
        }
    }

    private void accountLogin(boolean register) {
        // The account is trimmed but the password is taken as typed, so spaces around a password
        // count.
        String account = accountView.getText().toString().trim();
        String password = passwordView.getText().toString();
        // Empty fields stop here with a toast, before any request is made.
        if (account.isEmpty() || password.isEmpty()) {
            ToastUtil.toastByResName(activity, "r1_sdk_login_empty");
            return;
        }
        ResultCallback<Map<String, String>> callback = new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> extra) {
                // Order on success: welcome dialog, then the answer to loginCallback, then the
                // activity finishes.
                RenlaNiaLoginManager.getInstance().showWelcomeDialog(activity);
                loginCallback.onResult(statusCode, extra);
                activity.finish();
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // Failures and errors alike only toast the message; the screen stays open and the
                // LOGIN callback is not answered.
                ToastUtil.toastByData(activity, errorMsg);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                ToastUtil.toastByData(activity, errorMsg);
            }
        };
        if (register) {
            RenlaNiaLoginManager.getInstance().register(activity, account, password, callback);
        } else {
            RenlaNiaLoginManager.getInstance().doLogin(activity, false, UserType.NORMAL_TYPE, account, password, callback);
        }
    }

    /**
     * A login answers the LOGIN callback that the game registered, once; a failure is shown here.
     */
    private final SDKCallback loginCallback = new SDKCallback() {
        @Override
        public void onResult(int code, Map<String, String> result) {
            // A non-success code only toasts the answer's msg and leaves the LOGIN callback
            // registered for another attempt.
            if (code != SDKConstants.RESULT_SUCCESS) {
                ToastUtil.toastByData(activity, result.get("msg"));
                return;
            }
            SDKCallback callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
            // Removed before it is called, so a second success on this screen finds no callback
            // and answers nothing more.
            SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
            if (callback != null) {
                callback.onResult(code, result);
            }
        }
    };
}
