package com.valvilix.unity;

/**
 * 配置参数
 */
public class SDKConstants {

    /** 是否小包 */
    public static final boolean IsSmallPackage = false;

    /** 是否 AAB 格式 */
    public static final boolean IsAAB = false;

    /** 是否启用 FireBase */
    public static final boolean EnableFirebase = true;

    /** 是否启用 TalkingData */
    public static final boolean EnableTalkingData = true;

    /** 是否启用信鸽 */
    public static final boolean EnableXG = false;

    /** 是否启用 Bugly */
    public static final boolean EnableBugly = true;

    /** 是否使用 Android Studio 编译 */
    public static final boolean BuildWithAS = true;

    /** 渠道 ID */
    public static final int channelId = 104;

    /** 游戏 ID */
    public static final String appId = "YOUR_APP_ID";

    /** 游戏秘钥 */
    public static final String appKey = "YOUR_APP_KEY";

    /** TalkingData 配置参数key，Meta中key */
    public static final String TalkingDataKeyInMeta = "TalkingDataKey";

    /** 渠道ID配置参数key，Meta中key */
    public static final String channelIdKeyInMeta = "ChannelIdKey";

    /** TalkingData 渠道 */
    public static final String TalkingDataChannel = "ANDROID";

    /** TalkingData 秘钥key */
    public static final String TalkingDataKey = "YOUR_TALKINGDATA_KEY";

    /** GoogleProjectNumber key */
    public static final String GoogleProjectNumber = "YOUR_GOOGLE_PROJECT_NUMBER";

    /** AppsflyerKey key */
    public static final String AppsflyerKey = "YOUR_APPSFLYER_KEY";
}
