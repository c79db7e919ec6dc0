/*
 * One shared instance reads and writes a single private SharedPreferences file named by
 * SDKConstants.SP_USER, opening it on each call and holding no state of its own. Writes go through
 * apply, so they are queued to disk rather than awaited. Stored keys are the login answer's JSON,
 * login name, password, login type, the auto login flag and the gpid; saveLoginAccount writes the
 * credentials and type together and turns the flag on.
 */
package com.lanrato.riversdk.renlania.account.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrato.riversdk.core.constant.SDKConstants;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.UserInformation;

import org.json.JSONObject;

/**
 * The account that signed in last, kept for auto login, and the guest's device key.
 */
public class RenlaNiaUserStorage {
    private static final RenlaNiaUserStorage INSTANCE = new RenlaNiaUserStorage();

    public static RenlaNiaUserStorage getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SDKConstants.SP_USER, Context.MODE_PRIVATE);
    }

    /**
     * Signs in the user of the login answer and keeps its data.
     */
    public void saveUserInfo(Context context, UserType userType, JSONObject data) {
        // Sets the in-memory user before persisting, so UserInformation reflects the login even
        // before the apply reaches disk.
        UserInformation.getInstance().setUser(userType, data);
        prefs(context).edit().putString("userInfo", data.toString()).apply();
    }

    public void clearUserInfo(Context context) {
        prefs(context).edit().remove("userInfo").apply();
    }

    /**
     * Keeps what auto login signs in with next time, and turns auto login on.
     */
    public void saveLoginAccount(Context context, String loginName, String password, UserType userType) {
        prefs(context).edit().putString("loginName", loginName).putString("password", password)
                .putString("loginType", userType.name()).putBoolean("autoLogin", true).apply();
    }

    public void saveLoginType(Context context, UserType userType) {
        prefs(context).edit().putString("loginType", userType.name()).apply();
    }

    public String getLoginType(Context context) {
        // Reads null until saveLoginAccount or saveLoginType writes it; the type is stored as the
        // enum's name, for example "NORMAL_TYPE".
        return prefs(context).getString("loginType", null);
    }

    public String getLoginName(Context context) {
        return prefs(context).getString("loginName", null);
    }

    public String getPassword(Context context) {
        return prefs(context).getString("password", null);
    }

    public void setAutoLogin(Context context, boolean autoLogin) {
        prefs(context).edit().putBoolean("autoLogin", autoLogin).apply();
    }

    public boolean isAutoLoginEnabled(Context context) {
        // Defaults to false, so auto login stays off until saveLoginAccount or setAutoLogin turns
        // it on.
        return prefs(context).getBoolean("autoLogin", false);
    }

    public void saveGpid(Context context, String gpid) {
        prefs(context).edit().putString("gpid", gpid).apply();
    }
}
