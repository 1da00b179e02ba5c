/*
 * Holds one role report from the game: a STATE saying which role event it is, plus the role's
 * server, name, id, level, sex and power. Values are plain fields filled through setters. State,
 * sex and power can only be set, while the server and role fields can also be read back.
 */
package com.kwai.common.internal.report.model;

/**
 * The game's role data (login, create, level up, exit) handed to the user and log plug-ins.
 */
public class ReportModel {

    public static class ROLE {
        public enum STATE {
            LOGIN, CREATE, LEVEL, EXIT
        }

        public enum SEX {
            UNKNOWN, MAN, WOMEN
        }
    }

    /**
     * Which role event this report is; null until setReportType is called.
     */
    private ROLE.STATE reportType;
    private ROLE.SEX roleSex;
    private String serverName;
    private String serverId;
    private String roleName;
    private String roleId;
    /**
     * The level is kept as text, not as a number.
     */
    private String roleLevel;
    /**
     * Stays 0 when never set.
     */
    private int rolePower;

    public void setReportType(ROLE.STATE reportType) {
        this.reportType = reportType;
    }

    public void setRoleSex(ROLE.SEX roleSex) {
        this.roleSex = roleSex;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRolePower(int rolePower) {
        this.rolePower = rolePower;
    }
}
