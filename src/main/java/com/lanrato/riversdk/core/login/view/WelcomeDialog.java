/*
 * Shows a dialog built from the layout and text view named by their resource names, fills in the
 * account text, and then closes itself 2000 ms later.
 */
package com.lanrato.riversdk.core.login.view;

import android.app.Activity;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.view.BaseDialog;

/**
 * Greets the signed-in account for two seconds.
 */
public class WelcomeDialog extends BaseDialog {
    private final TextView accountView;

    public WelcomeDialog(Activity activity, String layoutName, String textViewName) {
        super(activity, ResourceUtils.getStyleId(activity, "c1_sdk_dialog_style"));
        setContentView(ResourceUtils.getLayoutId(activity, layoutName));
        // If the text view name is not in the layout, findViewById returns null and show(String)
        // then fails at setText.
        accountView = (TextView) findViewById(ResourceUtils.getResourceId(activity, textViewName));
    }

    public void show(String account) {
        accountView.setText(account);
        show();
        // The delayed post runs dismiss on the main thread after 2000 ms, with no further call
        // needed.
        accountView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2000);
    }
}
