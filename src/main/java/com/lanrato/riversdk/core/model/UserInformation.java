/*
 * Process-wide single instance that holds the signed-in user's type, id and account, the login and
 * bind flags, the server id and a number for the language. setUser fills the type, id and account
 * from a login answer and marks the user logged in. clear puts every field but language back to
 * the signed-out state. Only these two methods are synchronized, so the getters and other setters
 * take no lock.
 */
package com.lanrato.riversdk.core.model;

import com.lanrato.riversdk.core.login.model.UserType;

import org.json.JSONObject;

/**
 * The signed-in user, the role last reported and the language the game chose.
 */
public class UserInformation {
    private static final UserInformation INSTANCE = new UserInformation();
    /**
     * NULL_TYPE, not null, marks that no one is signed in, so getUserType can be compared without
     * a null check.
     */
    private UserType userType = UserType.NULL_TYPE;
    private String userId;
    private String loginAccount;
    private String loginPlatform;
    private String serverId;
    private String bindingUser;
    private boolean login;
    private boolean bind;
    private int language;

    public static UserInformation getInstance() {
        return INSTANCE;
    }

    /**
     * Signs in the user of a login answer's data.
     */
    public synchronized void setUser(UserType type, JSONObject data) {
        userType = type;
        // optString gives an empty string, not null, when the key is missing, so a logged-in user
        // can have an empty id or account.
        userId = data.optString("ID");
        loginAccount = data.optString("LOGIN_ACCOUNT");
        login = true;
    }

    /**
     * language is not reset here, so the game's choice outlives sign-out.
     */
    public synchronized void clear() {
        userType = UserType.NULL_TYPE;
        userId = null;
        loginAccount = null;
        loginPlatform = null;
        serverId = null;
        bindingUser = null;
        login = false;
        bind = false;
    }

    public boolean isLogin() {
        return login;
    }

    public UserType getUserType() {
        return userType;
    }

    public String getUserId() {
        return userId;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    /**
     * Returns the same field as getLoginAccount.
     */
    public String getLoginName() {
        return loginAccount;
    }

    public void setLoginPlatform(String loginPlatform) {
        this.loginPlatform = loginPlatform;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public void setBindingUser(String bindingUser) {
        this.bindingUser = bindingUser;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    /**
     * The language number as text: 3 gives "3", and it gives "0" before setLanguage is called.
     */
    public String getLanguage() {
        return String.valueOf(language);
    }

    /**
     * Returns the same text as getLanguage.
     */
    public String getZone() {
        return String.valueOf(language);
    }
}
