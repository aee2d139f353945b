/*
 * Plain holder for the voucher activity. Getters return what the setters stored; until set, times
 * are 0, strings null and the flag false.
 */
package com.calvero.client.api.entity;

/**
 * The voucher face-value activity, as getVoucherFaceInfo gives it to the game.
 */
public class VoucherAcInfo {
    /**
     * Start and end of the activity as long values; the class does not fix their unit.
     */
    private long startTime;
    private long endTime;
    private String activityDesc;
    private String activityName;
    /**
     * Whether the whitelist applies to this activity, as given by its source.
     */
    private boolean whitelistFlag;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public boolean isWhitelistFlag() {
        return whitelistFlag;
    }

    public void setWhitelistFlag(boolean whitelistFlag) {
        this.whitelistFlag = whitelistFlag;
    }
}
