/*
 * Shared key names and the preferences file name used by the common service helpers.
 */
package com.calvero.client.commonservice.common;

/**
 * 常量类
 *
 */
public class NtConst {


    public static String CUSTOM_PARAMS_KEY = "customParams";

    public static String DEVICE_KEY = "DeviceKey";

    public static String URL_KEY = "hrefUrl";


    public static String CACHE_FILE_NAME = "nt_sp";

}
