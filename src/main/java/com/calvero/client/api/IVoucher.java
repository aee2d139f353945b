package com.calvero.client.api;

import android.app.Activity;
import android.content.Context;

import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.entity.PayInfo;

/**
 * Voucher calls. Per its own doc, login initialises the voucher interface, so it belongs before
 * the other voucher calls. The callBackInfo it carries is passed unchanged to the game server
 * after a voucher payment. Results arrive through callbacks.
 */
public interface IVoucher {

    /**
     * 登录接口，用于初始化代金卷接口
     *
     * @param activity     启动activity
     * @param thirdToken    用户token
     * @param thirdUid      用户openid
     * @param thirdUserName 用户名
     * @param thirdExtInfo  游戏自定义透传串。如果用户选择代金卷，成功支付后，SDK游戏服务器会原样将此透传串通知给游戏服务器。
     */
    void login(Activity activity, String thirdToken, String thirdUid, String thirdUserName, String thirdExtInfo);

    /**
     * 透传代金卷信息 打开充值界面
     *
     * @param activity     启动activity
     * @param payInfo      充值信息体
     * @param payCallBack  充值回调监听
     */
    void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack);

    /**
     * 获取充值面值信息
     *
     * @param activity
     * @param callBack
     */
    void getVoucherFaceInfo(Activity activity, GenericCallBack callBack);


    /**
     * 获取玩家未读代金卷消息
     *
     * @param activity
     * @param serverId
     * @param roleId
     * @param zoneId
     * @param callBack
     */
    void getUnReadVoucherRecord(Activity activity, String serverId, String roleId, String zoneId, GenericCallBack callBack);


    /**
     * 代金卷帮助窗口
     *
     * @param activity
     * @param url      窗口地址
     */
    void openVoucherHelpView(Activity activity, String url);

    /**
     * 获取用户余额
     *
     * @param activity
     * @param serverId
     * @param roleId
     * @param zoneId
     * @param callBack
     */
    void getVoucherBalance(Activity activity, String serverId, String roleId, String zoneId, GenericCallBack callBack);

    /**
     * 透传角色数据，收集用户行为
     *
     * @param context
     * @param roleData 角色数据 application/json
     */
    void reportRoleInfo(Context context, String roleData);

    /**
     * 配置查询接口
     *
     * @param context
     * @param callBack
     */
    void getVoucherSwitchState(Context context, GenericCallBack callBack);
}
