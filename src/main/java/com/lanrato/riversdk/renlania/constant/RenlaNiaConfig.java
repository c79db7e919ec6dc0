/*
 * Constants for the RenlaNia SDK variant: its SDK name, the full class names of its purchase view,
 * login view and JS bridge, the app secret used as a signing key, and a data directory path under
 * external storage.
 */
package com.lanrato.riversdk.renlania.constant;

import android.os.Environment;

import com.lanrato.riversdk.core.constant.SDKConstants;

public class RenlaNiaConfig extends SDKConstants {

    public static final String SDK_NAME = "RiverSDK_RENLANIA";

    /**
     * Must equal RenlaNiaPurchaseView's full name; getPurchaseViewClassPath returns this string.
     */
    public static final String PURCHASE_VIEW_CLASS = "com.lanrato.riversdk.renlania.purchase.view.RenlaNiaPurchaseView";
    public static final String LOGIN_VIEW_CLASS = "com.lanrato.riversdk.renlania.login.view.RenlaNiaLoginView";
    public static final String JS_METHOD_CLASS = "com.lanrato.riversdk.renlania.model.RenlaNiaJSMethod";

    /**
     * Returned as the signing key by RenlaNiaShareConfig.getSignKey.
     */
    public static final String APP_SECRET = "YOUR_APP_SECRET";

    /**
     * Read once when the class loads. RENLANIA_DATA_DIR is built under this root.
     */
    public static final String EXTERNAL_STORAGE_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    public static final String RENLANIA_DATA_DIR = EXTERNAL_STORAGE_PATH + "/Android/data/renlania";

}
