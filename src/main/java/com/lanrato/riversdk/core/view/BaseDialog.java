package com.lanrato.riversdk.core.view;

import android.app.Dialog;
import android.content.Context;

/**
 * The SDK's dialogs, in the given theme.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
