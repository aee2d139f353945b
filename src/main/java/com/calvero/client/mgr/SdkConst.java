/*
 * Holds fixed class names, default channel names and file or directory names for the SDK manager;
 * {0} in the patterns is filled with a channel name by MessageFormat.format.
 */
package com.calvero.client.mgr;

public class SdkConst {
	public static final String CHANNEL_CLASS_PATTERN = "com.calvero.client.{0}.inner.ChannelImpl";
	public static final String CHANNEL_CLASS_NAME = "com.calvero.client.inner.ChannelImpl";
	/**
	 * ChannelUtil uses these two names when the configuration names no channel: website when
	 * PlatInfo.isGlobal(), otherwise hero.
	 */
	public static final String CN_CHANNEL = "hero";//普通版本渠道名称
	public static final String WEBSITE_CHANNEL = "website";//网站版本渠道名

	public static final String GIFT_CHANGE = "com.calvero.client.ui.activecode.GiftChangeActivity";//礼包兑换界面
	public static final String FUN_CHANNEL_CLASS_NAME_PATTERN = "com.calvero.client.fun.{0}.inner.ChannelImpl";

	public static final String WEB_ACTIVITY= "com.calvero.client.ui.web.PlatWebActivity";
	public static final String WEB_CUSTOM_PARAM_KEY = "customParams";	//跳转web页面，自定义参数key
	public static final String WEB_URL_KEY = "hrefUrl"; 				//跳转web页面，url参数key

	public static final String PLAT_SDK_CONFIG = "calvero_config.properties";	//配置属性文件名称
	public static final String SDK_ENCRY = "calvero-pwd";
	/**
	 * Names of the private app directories passed to getDir for the APK and its optimized dex.
	 */
	public static final String SDK_DIR = "calvero";
	public static final String SDK_OPT_DIR = "calvero-opt";
}
