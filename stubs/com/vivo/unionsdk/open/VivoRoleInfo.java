/*
 * Stand-in for the phone maker's union SDK (com.vivo.unionsdk.open: sign-in, real-name, pay, exit),
 * which no public registry serves. Written from the project's calls only; VivoUnionSDK says how it answers.
 */
package com.vivo.unionsdk.open;

public class VivoRoleInfo {
    private final String roleId;
    private final String roleLevel;
    private final String roleName;
    private final String serverId;
    private final String serverName;

    public VivoRoleInfo(String roleId, String roleLevel, String roleName, String serverId, String serverName) {
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        return "VivoRoleInfo{roleId=" + roleId + ", roleLevel=" + roleLevel + ", roleName=" + roleName
                + ", serverId=" + serverId + ", serverName=" + serverName + "}";
    }
}
