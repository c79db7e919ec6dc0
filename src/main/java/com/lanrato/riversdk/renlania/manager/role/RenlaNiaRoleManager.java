/*
 * Records a reported role in two places: the server id in the in-memory UserInformation, and the
 * full role through a new PurchaseDao.
 */
package com.lanrato.riversdk.renlania.manager.role;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;

/**
 * Keeps the role that the game reported, for the pages and purchases that send it.
 */
public class RenlaNiaRoleManager {
    private static final String TAG = "RenlaNiaRoleManager";
    private static final RenlaNiaRoleManager INSTANCE = new RenlaNiaRoleManager();

    public static RenlaNiaRoleManager getInstance() {
        return INSTANCE;
    }

    public void reportRoleInfo(Context context, String serverId, String roleId, String roleName, String roleLevel) {
        LogHelper.i(TAG, "reportRoleInfo serverId=" + serverId + " roleId=" + roleId);
        UserInformation.getInstance().setServerId(serverId);
        // Saves with the application context, whatever context the caller passed in.
        new PurchaseDao().saveRoleInfo(context.getApplicationContext(), serverId, roleId, roleName, roleLevel);
    }
}
