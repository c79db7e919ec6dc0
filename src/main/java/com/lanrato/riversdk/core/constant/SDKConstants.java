package com.lanrato.riversdk.core.constant;

/**
 * Constants of the SDK core; a flavor's config class extends this.
 */
public class SDKConstants {
    public static final String SDK_VERSION = "1.0.0";

    /**
     * The SharedPreferences file of the signed-in account, the device key and the role.
     */
    public static final String SP_USER = "riversdk_user";

    public static final int RESULT_SUCCESS = 1;
}
