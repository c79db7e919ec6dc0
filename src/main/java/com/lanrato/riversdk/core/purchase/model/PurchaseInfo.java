/*
 * Serializable description of a purchase. Seven final fields come from the game, and the user id
 * and account are added later through setUser. startGooglePlayPurchase puts it in the purchase
 * screen's intent under PURCHASE_INFO.
 */
package com.lanrato.riversdk.core.purchase.model;

import com.lanrato.riversdk.component.core.model.PlatformInfo;

import java.io.Serializable;

/**
 * What the game buys, for which role; the SDK adds the signed-in user before the purchase starts.
 */
public class PurchaseInfo implements Serializable {
    private final String productId;
    private final String serverId;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String cpOrderId;
    private final String remark;
    /**
     * Not final, and null until setUser is called; both are serialized together with the rest.
     */
    private String userId;
    private String loginAccount;

    public PurchaseInfo(String productId, String serverId, String roleId, String roleName, String roleLevel, String cpOrderId, String remark) {
        this.productId = productId;
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.cpOrderId = cpOrderId;
        this.remark = remark;
    }

    /**
     * The intent gets a serialized copy, so a setUser call after startGooglePlayPurchase does not
     * reach the copy that the purchase screen reads.
     */
    public void setUser(String userId, String loginAccount) {
        this.userId = userId;
        this.loginAccount = loginAccount;
    }

    public String getProductId() {
        return productId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getRemark() {
        return remark;
    }

    public String getUserId() {
        return userId;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public PlatformInfo.Platform getPlatform() {
        // Always GOOGLEPLAY, whatever the fields hold. This is the value a flavor's getDeliverURL
        // receives.
        return PlatformInfo.Platform.GOOGLEPLAY;
    }

    @Override
    public String toString() {
        // Prints only product, server, role id, CP order id and account. Example:
        // PurchaseInfo{productId=gem100, serverId=s1, roleId=42, cpOrderId=c7, loginAccount=null}
        // before setUser.
        return "PurchaseInfo{productId=" + productId + ", serverId=" + serverId + ", roleId=" + roleId + ", cpOrderId=" + cpOrderId
                + ", loginAccount=" + loginAccount + "}";
    }
}
