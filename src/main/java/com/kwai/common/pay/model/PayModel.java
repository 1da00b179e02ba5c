/*
 * Carries one purchase as plain getters and setters with no logic: product, price and count, the
 * buying role and its server, notify URL, sign, channel, user IP, order id, extension, and the
 * order data filled in later. String fields start empty rather than null. Nothing checks or links
 * the fields, so the caller decides which ones must be set.
 */
package com.kwai.common.pay.model;

/**
 * One purchase: the product, the role that buys it, the game's order data, and after the SDK order
 * is created, the order server's answer in data (JSON with biz_content and sign) for the channel
 * pay plug-in.
 */
public class PayModel {
    /**
     * With these empty defaults, a getter returns "" for any field that was never set. A setter
     * given null stores null, and the getter then returns null.
     */
    private String productId = "";
    private String productName = "";
    private String productDesc = "";
    /**
     * Defaults to 0 and is never validated here; the caller supplies the amount.
     */
    private int price;
    /**
     * Defaults to 1, so a purchase that never sets the count is for a single item.
     */
    private int productNum = 1;
    private String roleId = "";
    private String roleLevel = "";
    private String roleName = "";
    private String serverId = "";
    private String serverName = "";
    private String merchantName = "";
    private String vip = "";
    private String payNotifyUrl = "";
    private String appID = "";
    private String coinName = "";
    /**
     * Stored as given; no signing or checking happens in this class.
     */
    private String sign = "";
    private String channel = "";
    private String userIp = "";
    private String orderId = "";
    private String extension = "";
    private String pointId = "";
    private String pointCount = "";
    private boolean subscribe;
    /**
     * Stays empty until setData is called. getData then returns that string unchanged, since
     * nothing here parses it.
     */
    private String data = "";

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * Returns 1 unless setProductNum was called. No bound is checked, so 0 or a negative count is
     * returned exactly as set.
     */
    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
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

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUserIp() {
        return userIp;
    }

    public void setUserIp(String userIp) {
        this.userIp = userIp;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getPointId() {
        return pointId;
    }

    public String getPointCount() {
        return pointCount;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
