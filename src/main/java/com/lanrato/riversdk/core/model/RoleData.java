/*
 * Holds one role's seven fields as strings that never change. Only the server code, role id and
 * role name have getters, while toString prints all seven for logging.
 */
package com.lanrato.riversdk.core.model;

/**
 * A role as the game reports it.
 */
public class RoleData {
    private final String serverCode;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String vipLevel;
    private final String diamond;
    private final String castleLevel;

    /**
     * Arguments are taken in the same order as the fields and are not checked, so nulls are kept
     * as given.
     */
    public RoleData(String serverCode, String roleId, String roleName, String roleLevel, String vipLevel, String diamond, String castleLevel) {
        this.serverCode = serverCode;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vipLevel = vipLevel;
        this.diamond = diamond;
        this.castleLevel = castleLevel;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    @Override
    public String toString() {
        // Example: new RoleData("s1", "42", "Ann", "10", "2", "300", "5") prints
        // RoleData{serverCode=s1, roleId=42, roleName=Ann, roleLevel=10, vipLevel=2, diamond=300,
        // castleLevel=5}, and a null field prints as null.
        return "RoleData{serverCode=" + serverCode + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", vipLevel=" + vipLevel + ", diamond=" + diamond + ", castleLevel=" + castleLevel + "}";
    }
}
