package com.lanrato.riversdk.core.extension.manager;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.model.UserInformation;

/**
 * Told when the SDK's state changes (after init and after a role report). No extension is
 * installed in this flavor, so the state is only logged.
 */
public class ExtensionManager {
    private static final String TAG = "ExtensionManager";
    private static final ExtensionManager INSTANCE = new ExtensionManager();

    public static ExtensionManager getInstance() {
        return INSTANCE;
    }

    public void update(Context context) {
        UserInformation user = UserInformation.getInstance();
        LogHelper.i(TAG, "update login=" + user.isLogin() + " userId=" + user.getUserId() + " serverId=" + user.getServerId());
    }
}
