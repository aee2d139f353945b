/*
 * A plain holder for a channel login answer, filled field by field through setters. It does no
 * validation and has no defaults beyond Java's zero values.
 */
package com.calvero.client.commonservice.voucher;

/**
 * The channel login answer, as ParseJson.parseChannelLogin reads it. "update" is the answer's
 * whetherUpgrade flag.
 */
public class TransformResponse {
    private int appId;
    private long createTime;
    private String deviceId;
    /**
     * createTime and expireTime keep the long values the answer carries; no unit conversion
     * happens here.
     */
    private long expireTime;
    private String id;
    private boolean newUser;
    /**
     * cpUid and uid are separate longs; nothing here links them or checks one against the other.
     */
    private long cpUid;
    private String showName;
    private long uid;
    private String refreshCode;
    private boolean update;

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setCpUid(long cpUid) {
        this.cpUid = cpUid;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setRefreshCode(String refreshCode) {
        this.refreshCode = refreshCode;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }
}
