/*
 * Immutable description of a role: seven text values set once by the constructor and never
 * checked.
 */
package com.kwai.sdk;

/**
 * The paying role as vivo's pay info describes it.
 */
public class RoleInfoBean {
    /**
     * Balance and levels are strings, not numbers, so no parsing happens here.
     */
    private final String balance;
    private final String vipLevel;
    private final String roleLevel;
    private final String party;
    private final String roleId;
    private final String roleName;
    private final String serverName;

    public RoleInfoBean(String balance, String vipLevel, String roleLevel, String party, String roleId,
                        String roleName, String serverName) {
        this.balance = balance;
        this.vipLevel = vipLevel;
        this.roleLevel = roleLevel;
        this.party = party;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverName = serverName;
    }
}
