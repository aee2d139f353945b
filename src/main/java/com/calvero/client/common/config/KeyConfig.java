/*
 * Constant strings and ids shared by requests and server answers.
 */
package com.calvero.client.common.config;

/**
 * Keys and values shared by the SDK's requests and the server.
 */
public class KeyConfig {

    /**
     * Form field names of the uploaded log files: the game's logs and the SDK's own logs.
     */
    public static final String LOG_TYPE_CP = "cpLog";
    public static final String LOG_TYPE_SDK = "sdkLog";

    /**
     * Values of a yes/no switch in the server's switch config.
     */
    public static final String SWITCH_YES = "yes";
    /**
     * Switch values are compared as these exact lowercase strings.
     */
    public static final String SWITCH_NO = "no";

    /**
     * Function ids sent as functionId / authType.
     */
    public static final int FUNCTION_OLD_NT_LOGIN = 1;
    /**
     * Ids 1 to 4 each name one login or pay function; the server reads them as numbers.
     */
    public static final int FUNCTION_HERO_LOGIN = 2;
    public static final int FUNCTION_HERO_PAY = 3;
    public static final int FUNCTION_GOOGLE_PAY = 4;
}
