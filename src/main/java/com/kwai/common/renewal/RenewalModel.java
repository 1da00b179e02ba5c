/*
 * Order model with setters only: the game fills it and the subscription plug-in receives it
 * through IAutoRenewal.renewal or renewalWithUI; toString is the only shown way to read the values
 * back.
 */
package com.kwai.common.renewal;

/**
 * One auto-renewal (subscription) order: price, first-period price, days per period, pay provider,
 * product, role and the game's order data.
 */
public class RenewalModel {
    /**
     * Numeric fields start at zero, so an unset price, days or provider prints as 0.
     */
    private int price;
    private int days;
    private int provider;
    /**
     * firstPrice is a long while price is an int; comparing them widens price to long.
     */
    private long firstPrice;
    /**
     * String fields start empty, so toString prints an empty quoted value rather than null unless
     * a setter was given null.
     */
    private String productId = "";
    private String productName = "";
    private String roleId = "";
    private String roleName = "";
    private String serverId = "";
    private String serverName = "";
    private String appID = "";
    private String sign = "";
    private String channel = "";
    private String userIp = "";
    private String extension = "";
    private String gameId = "";
    private String notifyUrl = "";

    /**
     * Setters store values as given with no range or null checks; for example setDays(0) or
     * setProductId(null) is kept unchanged.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setProvider(int provider) {
        this.provider = provider;
    }

    public void setFirstPrice(long firstPrice) {
        this.firstPrice = firstPrice;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUserIp(String userIp) {
        this.userIp = userIp;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    /**
     * Prints all seventeen fields in declaration order, strings in single quotes; a string field
     * set to null prints as 'null'.
     */
    @Override
    public String toString() {
        return "RenewalModel{"
                + "price=" + price
                + ", days=" + days
                + ", provider=" + provider
                + ", firstPrice=" + firstPrice
                + ", productId='" + productId + "'"
                + ", productName='" + productName + "'"
                + ", roleId='" + roleId + "'"
                + ", roleName='" + roleName + "'"
                + ", serverId='" + serverId + "'"
                + ", serverName='" + serverName + "'"
                + ", appID='" + appID + "'"
                + ", sign='" + sign + "'"
                + ", channel='" + channel + "'"
                + ", userIp='" + userIp + "'"
                + ", extension='" + extension + "'"
                + ", gameId='" + gameId + "'"
                + ", notifyUrl='" + notifyUrl + "'"
                + '}';
    }
}
