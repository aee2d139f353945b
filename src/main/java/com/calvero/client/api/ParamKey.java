/*
 * Config key names as exact strings; debugMode starts lower case unlike the rest, so each spelling
 * must be copied exactly.
 */
package com.calvero.client.api;

public class ParamKey {
    public static final String CONFIG_KEY_APP_ID = "AppId";
    public static final String CONFIG_KEY_CHANNEL_ID = "ChannelId";
    public static final String CONFIG_KEY_PLAN_ID = "PlanId";
    public static final String CONFIG_KEY_DEBUG_MODE = "debugMode";
    public static final String CONFIG_KEY_CHANNEL_NAME = "ChannelName";
}
