/*
 * Hosts a login view chosen at runtime. The class name in the IVIEW_CLASS_PATH extra is built by
 * reflection with this activity and the intent extras, then set as the content view. If it cannot
 * be built, the screen closes at once. Activity results from a third-party login started here go
 * to BaseLoginManager.
 */
package com.lanrato.riversdk.core.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.login.manager.BaseLoginManager;

import sdk.factory.ObjectFactory;

/**
 * Shows the login view named by the IVIEW_CLASS_PATH extra.
 */
public class SDKLoginActivity extends Activity {
    private static final String TAG = "SDKLoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String viewClass = getIntent().getStringExtra("IVIEW_CLASS_PATH");
        // The view class needs a constructor taking (Activity, Bundle); it receives this activity
        // and all of the intent's extras.
        Object view = ObjectFactory.createInstance(viewClass, new Class<?>[]{Activity.class, Bundle.class},
                new Object[]{this, getIntent().getExtras()});
        // A null from the factory closes the screen after logging, so no empty screen is left
        // open.
        if (view == null) {
            LogHelper.e(TAG, "no login view " + viewClass);
            finish();
            return;
        }
        // The created object must be a View, because it is cast directly.
        setContentView((View) view);
    }

    /**
     * A third-party login started from this screen answers here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super to whichever manager has a login waiting.
        BaseLoginManager.dispatchActivityResult(this, requestCode, resultCode, data);
    }
}
