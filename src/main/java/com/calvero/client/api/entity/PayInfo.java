/*
 * Plain holder for one order, filled by the game through setters and read by the pay flows through
 * getters. Unset strings are null and unset numbers 0. The class does no checks, so any field may
 * be null when a flow reads it.
 */
package com.calvero.client.api.entity;

/**
 * One order as the game describes it. The voucher flow sends it to the SDK server; Google Play
 * buys productId with uid as the obfuscated account id.
 */
public class PayInfo {
    /**
     * The Google Play product that is bought; it must match a product id known to the store.
     */
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Held as a double; the class does not fix its unit or currency.
     */
    private double payAmount;
    /**
     * Role and server fields describe the game character the order is for; they are carried along
     * as given.
     */
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String zoneId;
    /**
     * The game's own order number for this purchase.
     */
    private String gameTradeNo;
    /**
     * Free text from the game, carried along with the order.
     */
    private String customInfo;
    /**
     * URL given by the game for this order; the class only stores it.
     */
    private String gameCallbackUrl;
    private String uid;
    /**
     * The platform trade number, readable here but set by no code in this class.
     */
    private String platTradeNo;
    private String currencyName;
    private String additionalParams;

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

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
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

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getGameTradeNo() {
        return gameTradeNo;
    }

    public void setGameTradeNo(String gameTradeNo) {
        this.gameTradeNo = gameTradeNo;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public String getGameCallbackUrl() {
        return gameCallbackUrl;
    }

    public void setGameCallbackUrl(String gameCallbackUrl) {
        this.gameCallbackUrl = gameCallbackUrl;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPlatTradeNo() {
        return platTradeNo;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getAdditionalParams() {
        return additionalParams;
    }
}
