/*
 * Carries the role and award identifiers that ShareManager sends with an award request; serverId,
 * roleId and awardId also go into the request's sign, roleName does not.
 */
package com.lanrato.riversdk.core.share;

/**
 * The role that shares, and the award it asks for.
 */
public class ShareAwardInfo {
    private final String serverId;
    private final String roleId;
    private final String roleName;
    private final String awardId;

    public ShareAwardInfo(String serverId, String roleId, String roleName, String awardId) {
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.awardId = awardId;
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

    public String getAwardId() {
        return awardId;
    }
}
