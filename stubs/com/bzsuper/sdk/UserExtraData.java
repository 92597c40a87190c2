/*
 * Stand-in for the aggregator host's role data (com.bzsuper.sdk), filled by the game.
 */
package com.bzsuper.sdk;

public class UserExtraData {

    private String roleID;
    private String roleLevel;

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
}
