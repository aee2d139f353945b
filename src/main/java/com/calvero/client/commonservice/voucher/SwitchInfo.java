/*
 * Serializable holder for a result code and login-code display settings: one overall flag plus a
 * map of flags keyed by string.
 */
package com.calvero.client.commonservice.voucher;

import java.io.Serializable;
import java.util.Map;

/**
 * @desc: 开关设置
 */
public class SwitchInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 4431388053335016686L;
    /**
     * The code field starts at -1 until setCode is called. The map starts as null, so callers must
     * null-check getIsLoginCodeMap before using it.
     */
    private int code = -1;
    private boolean isShowLoginCode = false;
    private Map<String, Boolean> isLoginCodeMap = null;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isShowLoginCode() {
        return isShowLoginCode;
    }

    public void setShowLoginCode(boolean showLoginCode) {
        isShowLoginCode = showLoginCode;
    }

    public Map<String, Boolean> getIsLoginCodeMap() {
        return isLoginCodeMap;
    }

    public void setIsLoginCodeMap(Map<String, Boolean> isLoginCodeMap) {
        this.isLoginCodeMap = isLoginCodeMap;
    }
}
