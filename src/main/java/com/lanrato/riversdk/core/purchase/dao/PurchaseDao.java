/*
 * Keeps two kinds of purchase data. The role fields and needBind go in the SP_USER preferences, so
 * they outlive restarts and every instance sees them. The third-party payment flag lives only in
 * this instance's memory and starts as false. It also tells whether the Play Store package is
 * installed.
 */
package com.lanrato.riversdk.core.purchase.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.lanrato.riversdk.core.constant.SDKConstants;

/**
 * The purchase flow's data: the role last reported (kept across starts), and the answers it caches.
 */
public class PurchaseDao {
    private boolean thirdPaymentEnabled;

    /**
     * This is the same preferences file that SDKInformation.getGpid reads.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SDKConstants.SP_USER, Context.MODE_PRIVATE);
    }

    public void saveRoleInfo(Context context, String serverId, String roleId, String roleName, String roleLevel) {
        // apply updates the values in memory at once and writes to disk later, so the getters see
        // the new role straight away.
        prefs(context).edit().putString("serverId", serverId).putString("roleId", roleId)
                .putString("roleName", roleName).putString("roleLevel", roleLevel).apply();
    }

    public String getServerId(Context context) {
        // Each getter returns null when no role has been saved yet.
        return prefs(context).getString("serverId", null);
    }

    public String getRoleId(Context context) {
        return prefs(context).getString("roleId", null);
    }

    public String getRoleName(Context context) {
        return prefs(context).getString("roleName", null);
    }

    public String getRoleLevel(Context context) {
        return prefs(context).getString("roleLevel", null);
    }

    public void setNeedBind(Context context, boolean needBind) {
        prefs(context).edit().putBoolean("needBind", needBind).apply();
    }

    /**
     * True when the Google Play store is on the device.
     */
    public boolean isGooglePlayConnected(Context context) {
        try {
            // The lookup only shows that the package is installed; it says nothing of whether the
            // store is enabled or signed in.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setThirdPaymentEnabled(Context context, boolean enabled) {
        // Held in memory only, unlike the other values here, so it is back to false after a
        // restart.
        thirdPaymentEnabled = enabled;
    }

    public boolean isThirdPaymentEnabled() {
        return thirdPaymentEnabled;
    }
}
