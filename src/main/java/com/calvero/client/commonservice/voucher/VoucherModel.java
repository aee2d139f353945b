/*
 * Builds parameter maps and posts them to voucher endpoints under PlatInfo.getSdkRootApi(), then
 * turns each JSON response or failure into a call on a callback the caller passes in. Each builder
 * adds shared app, device or user fields first, then fields for that request, and calls
 * ParamsUtils.addSignParamsForPost last. Five of the methods react to failure code -4 the same
 * way. They call requestChannelLogin with the third-party credentials held on the VoucherManager
 * singleton, and if that login succeeds they call themselves again with the same arguments. Some
 * results are also kept as shared state: the balance goes onto VoucherManager, and the raw price
 * response goes into a shared-preferences cache.
 */
package com.calvero.client.commonservice.voucher;

import android.content.Context;
import android.text.TextUtils;

import com.calvero.client.api.ErrorCode;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.VoucherAcInfo;
import com.calvero.client.api.util.LogUtil;
import com.calvero.client.api.util.PlatInfo;
import com.calvero.client.common.cache.ShareCacheUtils;
import com.calvero.client.common.config.KeyConfig;
import com.calvero.client.common.okhttp.BaseCallback;
import com.calvero.client.common.okhttp.BaseModel;
import com.calvero.client.common.utils.JsonUtils;
import com.calvero.client.commonservice.ParamsUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each public method starts one asynchronous request and returns at once, and results arrive only
 * through the callback it is given. A null callback is allowed everywhere and only suppresses the
 * notification.
 */
public class VoucherModel extends BaseModel {

    private static final String TAG = "[VoucherModel]";
    /**
     * Used only by uploadRoleInfo, which renames a zoneId from role JSON to this key.
     */
    private static String KEY_AREA_ID = "areaId";
    private static String KEY_ZONE_ID = "zoneId";

    /**
     * 查询角色等级是否可以使用代金券
     *
     * @param context  上下文
     * @param areaId   区服id
     * @param serverId 服务器id
     * @param roleId   角色id
     */
    public void requestUserRoleLevelInfo(Context context, String areaId, String serverId, String roleId,
                                         final GenericCallBack callBack) {
        // Sends app, device and logged-in user fields plus the three role identifiers, so the
        // server can judge this particular role.
        Map<String, Object> params = new HashMap<>();
        ParamsUtils.addPublicAppParams(params);
        ParamsUtils.addPublicDeviceParams(params);
        // The token and uid are read from PlatInfo at call time, so this needs a completed
        // platform login to carry real values.
        ParamsUtils.addPlatUserParams(params, PlatInfo.getAuthToken(), PlatInfo.getLongUid());
        ParamsUtils.addParam(params, "areaId", areaId);
        ParamsUtils.addParam(params, "serverId", serverId);
        ParamsUtils.addParam(params, "roleId", roleId);
        // Signing comes after every field is in the map, which is the order every builder in this
        // class keeps.
        ParamsUtils.addSignParamsForPost(params);
        requestPostJson(PlatInfo.getSdkRootApi() + VoucherConst.HOST_ROLE_LEVEL_URL, params, new BaseCallback(context, false) {
            @Override
            protected void onSuccess(JSONObject response) {
                // optBoolean yields false when the key is missing or not boolean-like, so a
                // malformed reply reads as not eligible rather than throwing.
                boolean userRoleVipLevel = response.optBoolean("userRoleVipLevel", false);
                if (callBack != null) {
                    callBack.onGenericCallBack(ErrorCode.SUCCESS, "userRoleVipLevel", userRoleVipLevel);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // super.onFailure runs first, so whatever BaseCallback does on failure still
                // happens before the caller is told.
                super.onFailure(code, msg);
                if (callBack != null) {
                    // A failed request also reports false, so callers must check ErrorCode.FAILED
                    // to tell "not eligible" apart from "unknown".
                    callBack.onGenericCallBack(ErrorCode.FAILED, "userRoleVipLevel", false);
                }
            }
        });
    }

    /**
     * 查询代金券是否在应用内开启
     *
     * @param context 上下文
     */
    public void requestSwitchInfo(final Context context, final GenericCallBack callBack) {
        // Only app fields are sent, with no device or user fields, so the answer depends on the
        // app alone.
        Map<String, Object> params = new HashMap<>();
        ParamsUtils.addPublicAppParams(params);
        ParamsUtils.addSignParamsForPost(params);
        requestPostJson(PlatInfo.getSdkRootApi() + VoucherConst.HOST_CONFIG_URL, params, new BaseCallback(context, false) {
            @Override
            protected void onSuccess(JSONObject response) {
                // ParseJson is handed the context as well as the response, and only its boolean
                // result reaches the callback, keyed "Switch".
                boolean isOpen = ParseJson.parserSwitchInfo(context, response);
                if (callBack != null) {
                    callBack.onGenericCallBack(ErrorCode.SUCCESS, "Switch", isOpen);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (callBack != null) {
                    callBack.onGenericCallBack(ErrorCode.FAILED, "Switch", false);
                }
            }
        });
    }

    /**
     * 请求登录
     *
     * @param context       上下文
     * @param thirdToken    第三方token
     * @param thirdUid      第三方用户id
     * @param nickname      外部昵称
     * @param thirdExtInfo  外部登录额外信息透传
     * @param loginCallback 回调接口
     */
    public void requestChannelLogin(final Context context, String thirdToken, String thirdUid, String nickname,
                                    String thirdExtInfo, final LoginCallback loginCallback) {
        // The map is built by getChannelLoginParams, already signed, from the third-party identity
        // supplied by the caller.
        Map<String, Object> params = getChannelLoginParams(thirdToken, thirdUid, nickname, thirdExtInfo);
        requestPostJson(PlatInfo.getSdkRootApi() + VoucherConst.AUTH_LOGIN, params, new BaseCallback(context, false) {
            @Override
            protected void onSuccess(JSONObject response) {
                LogUtil.i(TAG, "requestChannelLogin onSuccess.");
                // The response is parsed before loginCallback.onSuccess, and in the -4 recovery
                // paths below that onSuccess is what reissues the original request.
                ParseJson.parseChannelLogin(response);
                if (null != loginCallback) {
                    loginCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (null != loginCallback) {
                    // The server's failure code is passed through unchanged.
                    loginCallback.onFailure(code);
                }
            }
        });
    }

    /**
     * 查询代金券抵消金额
     *
     * @param activity     上下文
     * @param callback     回调接口
     */
    public void requestVoucherAllPrice(final Context activity, final GetGoodListCallback callback) {
        // No user fields are sent, so the price data requested here depends only on app and
        // device.
        Map<String, Object> param = new HashMap<>();
        ParamsUtils.addPublicAppParams(param);
        ParamsUtils.addPublicDeviceParams(param);
        ParamsUtils.addSignParamsForPost(param);
        requestPostJson(PlatInfo.getSdkRootApi() + VoucherConst.VOUCHER_PRICE, param, new BaseCallback(activity, false) {
            @Override
            protected void onSuccess(JSONObject response) {
                // The raw response string is cached before parsing, so a later reader of
                // PRE_PRICE_KEY sees the full last reply. On failure the same key is overwritten
                // with PRE_PRICE_VALUE_FAILURE, so the cache always reflects the latest outcome.
                ShareCacheUtils.putString(activity, VoucherConst.PRE_PRICE_KEY, response.toString(), VoucherConst.PRE_FILE_NAME);
                ParseJson.parseVoucherAllPrice(response.toString());
                if (callback != null) {
                    // getGoodsList is called only after both the cache write and the parse have
                    // run.
                    callback.getGoodsList();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ShareCacheUtils.putString(activity, VoucherConst.PRE_PRICE_KEY,
                        VoucherConst.PRE_PRICE_VALUE_FAILURE, VoucherConst.PRE_FILE_NAME);
                if (callback != null) {
                    callback.getGoodsListFailure(code);
                }
            }
        });
    }

    /**
     * Returns a signed map for the channel login endpoint. The map holds device and app fields
     * plus the third-party token, uid and name.
     */
    private static Map<String, Object> getChannelLoginParams(String thirdToken, String thirdUid, String username, String thirdExtInfo) {
        Map<String, Object> params = new HashMap<>();
        ParamsUtils.addPublicDeviceParams(params);
        ParamsUtils.addPublicAppParams(params);
        ParamsUtils.addThirdUserInfo(params, thirdToken, thirdUid, username);
        // functionId depends on the region flag: FUNCTION_OLD_NT_LOGIN when PlatInfo.isGlobal() is
        // true, otherwise FUNCTION_HERO_LOGIN. It is sent as a decimal string.
        ParamsUtils.addParam(params, "functionId", String.valueOf(PlatInfo.isGlobal() ? KeyConfig.FUNCTION_OLD_NT_LOGIN : KeyConfig.FUNCTION_HERO_LOGIN));
        // TextUtils.isEmpty covers both null and "", so for example thirdExtInfo null or "" leaves
        // no extInfo key at all instead of sending an empty one.
        if (!TextUtils.isEmpty(thirdExtInfo)) {
            ParamsUtils.addParam(params, "extInfo", thirdExtInfo);
        }
        ParamsUtils.addSignParamsForPost(params);
        return params;
    }

    /**
     * 获取汇率信息
     */
    public void requestExchangeRate(final Context context) {
        Map<String, Object> param = new HashMap<>();
        ParamsUtils.addPublicAppParams(param);
        // The currency is fixed to CNY for every call.
        ParamsUtils.addParam(param, "currency", "CNY");
        ParamsUtils.addSignParamsForPost(param);
        // Only onSuccess is overridden, so a failure is handled by BaseCallback alone and the
        // caller is never notified either way.
        requestPostJson(PlatInfo.getSdkRootApi() + VoucherConst.VOUCHER_EXCHANGE_RATE, param, new BaseCallback(context, false) {
            @Override
            protected void onSuccess(JSONObject response) {
                ParseJson.parseVoucherExchangeRateInfo(context, response);
            }
        });
    }

    /**
     * 请求是否有未消耗的消费记录
     *
     * @param context  上下文
     * @param serverId 服务器id
     * @param roleId   角色id
     * @param areaId   区服id
     */
    public void requestUnReadRecord(final Context context, final String serverId, final String roleId, final String areaId,
                                    final GenericCallBack callBack) {
        // The same identity fields as requestVoucherBalance, sent to the unread-record endpoint.
        Map<String, Object> params = new HashMap<>();
        ParamsUtils.addPublicAppParams(params);
        ParamsUtils.addParam(params, "serverId", serverId);
        ParamsUtils.addParam(params, "roleId", roleId);
        ParamsUtils.addParam(params, "areaId", areaId);
        ParamsUtils.addPublicDeviceParams(params);
        ParamsUtils.addPlatUserParams(params, PlatInfo.getAuthToken(), PlatInfo.getLongUid());
        ParamsUtils.addSignParamsForPost(params);
        requestPostJson(PlatInfo.getSdkRootApi() + VoucherConst.VOUCHER_UNREAD_RECORD, params, new BaseCallback(context, false) {
            @Override
            protected void onSuccess(JSONObject response) {
                boolean unReadRecord = ParseJson.parseUnReadRecord(response);
                if (callBack != null) {
                    // The roleId given by the caller is sent back as the callback's string
                    // argument, so a listener serving several roles can match the answer.
                    callBack.onGenericCallBack(ErrorCode.SUCCESS, roleId, unReadRecord);
                }
            }

            @Override
            public void onFailure(int code, final String msg) {
                super.onFailure(code, msg);
                // Code -4 triggers one channel login using the credentials stored on
                // VoucherManager at the moment of failure. Any other code goes straight to the
                // FAILED branch.
                if (code == -4) {
                    requestChannelLogin(context, VoucherManager.getInstance().mThirdToken, VoucherManager.getInstance().mThirdUid,
                            VoucherManager.getInstance().mThirdUserName, VoucherManager.getInstance().mThirdExtInfo,
                            new LoginCallback() {
                                @Override
                                public void onSuccess() {
                                    // After a successful login the whole request is rebuilt from
                                    // scratch, so the new token and uid from PlatInfo go into a
                                    // freshly signed map.
                                    requestUnReadRecord(context, serverId, roleId, areaId, callBack);
                                }

                                @Override
                                public void onFailure(int responseCode) {
                                    if (callBack != null) {
                                        // A login failure is reported like any other failure, and
                                        // the login's own code is not passed on.
                                        callBack.onGenericCallBack(ErrorCode.FAILED, roleId, false);
                                    }
                                }
                            });
                } else {
                    if (callBack != null) {
                        callBack.onGenericCallBack(ErrorCode.FAILED, roleId, false);
                    }
                }
            }
        });
    }

    /**
     * 查询用户代金券余额
     *
     * @param context  上下文
     * @param serverId 服务器id
     * @param roleId   角色id
     * @param areaId   区服id
     * @param balanceCallback  回调接口
     */
    public void requestVoucherBalance(final Context context, final String serverId, final String roleId,
                                      final String areaId, final VoucherBalanceCallback balanceCallback) {
        Map<String, Object> params = new HashMap<>();
        ParamsUtils.addPublicAppParams(params);
        ParamsUtils.addParam(params, "serverId", serverId);
        ParamsUtils.addParam(params, "roleId", roleId);
        ParamsUtils.addParam(params, "areaId", areaId);
        ParamsUtils.addPublicDeviceParams(params);
        ParamsUtils.addPlatUserParams(params, PlatInfo.getAuthToken(), PlatInfo.getLongUid());
        ParamsUtils.addSignParamsForPost(params);
        // Unlike most requests here, this one builds BaseCallback with the single-argument
        // constructor.
        requestPostJson(PlatInfo.getSdkRootApi() + VoucherConst.VOUCHER_BALANCE, params, new BaseCallback(context) {

            @Override
            protected void onSuccess(JSONObject response) {
                // The amount is read as a long from voucherAmount, in whatever unit the server
                // uses.
                long balance = JsonUtils.getLong(response, "voucherAmount");
                // The balance is stored on the VoucherManager singleton before the callback runs,
                // so code reached from the callback already sees the new value.
                VoucherManager.getInstance().mVoucherBalance = balance;
                if (balanceCallback != null) {
                    balanceCallback.onVoucherBalance(ErrorCode.SUCCESS, balance);
                }
            }

            @Override
            public void onFailure(int code, final String msg) {
                super.onFailure(code, msg);
                if (code == -4) {
                    requestChannelLogin(context, VoucherManager.getInstance().mThirdToken, VoucherManager.getInstance().mThirdUid,
                            VoucherManager.getInstance().mThirdUserName, VoucherManager.getInstance().mThirdExtInfo,
                            new LoginCallback() {
                                @Override
                                public void onSuccess() {
                                    requestVoucherBalance(context, serverId, roleId, areaId, balanceCallback);
                                }

                                @Override
                                public void onFailure(int errorCode) {
                                    if (balanceCallback != null) {
                                        // -1L is the failure value paired with ErrorCode.FAILED,
                                        // on both the login-failure path and the plain-failure
                                        // path.
                                        balanceCallback.onVoucherBalance(ErrorCode.FAILED, -1L);
                                    }
                                }
                            });
                } else {
                    if (balanceCallback != null) {
                        balanceCallback.onVoucherBalance(ErrorCode.FAILED, -1L);
                    }
                }
            }
        });
    }

    /**
     * 获取用户面板数据
     *
     * @param context 上下文
     */
    public void requestVoucherFaceInfo(final Context context, final GenericCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        ParamsUtils.addPublicAppParams(params);
        ParamsUtils.addPublicDeviceParams(params);
        // Sends the uid as a plain field and adds no addPlatUserParams call, so no auth token goes
        // with this request.
        ParamsUtils.addParam(params, "uid", PlatInfo.getLongUid());
        ParamsUtils.addSignParamsForPost(params);
        requestPostJson(PlatInfo.getSdkRootApi() + VoucherConst.VOUCHER_FACE, params, new BaseCallback(context, false) {

            @Override
            protected void onSuccess(JSONObject response) {
                // The parsed VoucherAcInfo is passed on as is, even if ParseJson returns null.
                VoucherAcInfo voucherAcInfo = ParseJson.parseVoucherFaceInfo(response);
                if (callBack != null) {
                    callBack.onGenericCallBack(ErrorCode.SUCCESS, "", voucherAcInfo);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (callBack != null) {
                    // Unlike the other GenericCallBack methods, this one forwards the server's
                    // code rather than ErrorCode.FAILED, with a null payload.
                    callBack.onGenericCallBack(code, "", null);
                }
            }
        });
    }

    /**
     * 创建官方渠道订单
     *
     * @param payInfo    订单信息
     * @param orderCallBack 创建订单回调接口
     */
    public void requestOfficialOrder(final Context context, final PayInfo payInfo, final OrderCallBack orderCallBack) {
        // Both ids must be numeric strings. Long.parseLong throws NumberFormatException on null or
        // non-digits before any request is sent.
        long cpUid = Long.parseLong(PlatInfo.getCpUid());
        long longUid = Long.parseLong(PlatInfo.getLongUid());
        String authType = String.valueOf(KeyConfig.FUNCTION_HERO_LOGIN);
        Map<String, Object> params = getCreateOrderParams(KeyConfig.FUNCTION_HERO_PAY, authType, cpUid, longUid, payInfo);
        requestPostJson(PlatInfo.getSdkRootApi() + VoucherConst.CREATE_ORDER, params, new BaseCallback(context) {
            @Override
            protected void onSuccess(JSONObject response) {
                // A null parse result still reaches onOrderCreated, so callers treat a null
                // CreateOrderResponse as "no order" on every path, success or failure.
                CreateOrderResponse orderResponse = ParseJson.parseOfficialOrder(response);
                if (orderResponse != null) {
                    if (orderCallBack != null) {
                        orderCallBack.onOrderCreated(payInfo, orderResponse);
                    }
                } else if (orderCallBack != null) {
                    orderCallBack.onOrderCreated(payInfo, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (code == -4) {
                    requestChannelLogin(context, VoucherManager.getInstance().mThirdToken, VoucherManager.getInstance().mThirdUid,
                            VoucherManager.getInstance().mThirdUserName, VoucherManager.getInstance().mThirdExtInfo,
                            new LoginCallback() {
                                @Override
                                public void onSuccess() {
                                    // A retry after re-login builds a new parameter map, which
                                    // picks up the refreshed PlatInfo token.
                                    requestOfficialOrder(context, payInfo, orderCallBack);
                                }

                                @Override
                                public void onFailure(int responseCode) {
                                    if (orderCallBack != null) {
                                        orderCallBack.onOrderCreated(payInfo, null);
                                    }
                                }
                            });
                } else {
                    if (orderCallBack != null) {
                        orderCallBack.onOrderCreated(payInfo, null);
                    }
                }
            }
        });
    }

    /**
     * 创建代金券兑换订单
     *
     * @param context  上下文
     * @param payInfo     订单信息
     * @param orderCallBack 创建订单回调接口
     */
    public void requestVoucherOrder(final Context context, final PayInfo payInfo, final OrderCallBack orderCallBack) {
        // The voucher order map is built inline from PayInfo. The game's zone id is sent under the
        // server's areaId key.
        Map<String, Object> params = new HashMap<>();
        ParamsUtils.addPublicAppParams(params);
        ParamsUtils.addPublicDeviceParams(params);
        ParamsUtils.addPlatUserParams(params, PlatInfo.getAuthToken(), PlatInfo.getLongUid());
        ParamsUtils.addParam(params, "cpUid", PlatInfo.getCpUid());
        ParamsUtils.addParam(params, "goodsId", payInfo.getProductId());
        ParamsUtils.addParam(params, "goodsName", payInfo.getProductName());
        ParamsUtils.addParam(params, "roleId", payInfo.getRoleId());
        ParamsUtils.addParam(params, "roleName", payInfo.getRoleName());
        ParamsUtils.addParam(params, "serverId", payInfo.getServerId());
        ParamsUtils.addParam(params, "serverName", payInfo.getServerName());
        ParamsUtils.addParam(params, "areaId", payInfo.getZoneId());
        ParamsUtils.addParam(params, "cpOrderId", payInfo.getGameTradeNo());
        ParamsUtils.addParam(params, "cpExtInfo", payInfo.getCustomInfo());
        ParamsUtils.addSignParamsForPost(params);
        requestPostJson(PlatInfo.getSdkRootApi() + VoucherConst.VOUCHER_ORDER, params, new BaseCallback(context) {
            @Override
            protected void onSuccess(JSONObject object) {
                // Only the trade number is taken from the reply. voucherConsumeOrderId is the same
                // key requestConsumeVoucher later sends as its orderId.
                String tradeNo = JsonUtils.getString(object, "voucherConsumeOrderId");
                // The response object is always created, even when tradeNo is missing, so success
                // here never yields a null response.
                CreateOrderResponse response = new CreateOrderResponse();
                response.setTradeNo(tradeNo);
                if (orderCallBack != null) {
                    orderCallBack.onOrderCreated(payInfo, response);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (code == -4) {
                    requestChannelLogin(context, VoucherManager.getInstance().mThirdToken, VoucherManager.getInstance().mThirdUid,
                            VoucherManager.getInstance().mThirdUserName, VoucherManager.getInstance().mThirdExtInfo,
                            new LoginCallback() {
                                @Override
                                public void onSuccess() {
                                    requestVoucherOrder(context, payInfo, orderCallBack);
                                }

                                @Override
                                public void onFailure(int responseCode) {
                                    if (orderCallBack != null) {
                                        orderCallBack.onOrderCreated(payInfo, null);
                                    }
                                }
                            });
                } else {
                    if (orderCallBack != null) {
                        orderCallBack.onOrderCreated(payInfo, null);
                    }
                }
            }
        });
    }

    /**
     * 请求消费代金卷
     *
     * @param context  上下文
     * @param orderId  订单id
     * @param baseCallback 回调接口
     */
    public void requestConsumeVoucher(final Context context, final String orderId, final ConsumeCallback baseCallback) {
        Map<String, Object> params = new HashMap<>();
        ParamsUtils.addPublicAppParams(params);
        ParamsUtils.addPublicDeviceParams(params);
        ParamsUtils.addPlatUserParams(params, PlatInfo.getAuthToken(), PlatInfo.getLongUid());
        // The order id from requestVoucherOrder is sent back under the same key to consume it.
        ParamsUtils.addParam(params, "voucherConsumeOrderId", orderId);
        ParamsUtils.addSignParamsForPost(params);
        requestPostJson(PlatInfo.getSdkRootApi() + VoucherConst.VOUCHER_CONSUME, params, new BaseCallback(context) {

            @Override
            protected void onSuccess(JSONObject response) {
                if (baseCallback != null) {
                    baseCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(int code, final String msg) {
                super.onFailure(code, msg);
                if (code == -4) {
                    requestChannelLogin(context, VoucherManager.getInstance().mThirdToken, VoucherManager.getInstance().mThirdUid,
                            VoucherManager.getInstance().mThirdUserName, VoucherManager.getInstance().mThirdExtInfo,
                            new LoginCallback() {
                                @Override
                                public void onSuccess() {
                                    requestConsumeVoucher(context, orderId, baseCallback);
                                }

                                @Override
                                public void onFailure(int errorCode) {
                                    if (baseCallback != null) {
                                        // On login failure the login's error code is forwarded,
                                        // not the original -4.
                                        baseCallback.onFailure(errorCode);
                                    }
                                }
                            });
                } else {
                    if (baseCallback != null) {
                        baseCallback.onFailure(code);
                    }
                }
            }
        });
    }

    /**
     * 封装创建订单接口参数
     *
     * @param authType  登录渠道
     * @param cpUid     cp账号id （第三方账号id）
     * @param longUid   sdk账号id
     * @param payInfo   订单信息
     * @return 参数
     */
    private static Map<String, Object> getCreateOrderParams(int functionId, String authType, long cpUid, long longUid, PayInfo payInfo) {
        // Builds the signed order map. Order fields come from PayInfo, then app and device fields,
        // then user fields through addOrderPlatUserParams with the numeric longUid, and the
        // signature last.
        Map<String, Object> params = new HashMap<>();
        // cpUid was parsed to a long by the caller and goes back to a string here, so for example
        // "0012" is sent as "12".
        ParamsUtils.addParam(params, "cpUid", String.valueOf(cpUid));
        ParamsUtils.addParam(params, "roleId", payInfo.getRoleId());
        ParamsUtils.addParam(params, "roleName", payInfo.getRoleName());
        ParamsUtils.addParam(params, "goodsId", payInfo.getProductId());
        ParamsUtils.addParam(params, "payDescription", payInfo.getProductDesc());
        ParamsUtils.addParam(params, "serverId", payInfo.getServerId());
        ParamsUtils.addParam(params, "serverName", payInfo.getServerName());
        ParamsUtils.addParam(params, "areaId", payInfo.getZoneId());
        ParamsUtils.addParam(params, "currencyName", payInfo.getCurrencyName());
        ParamsUtils.addParam(params, "cpOrderId", payInfo.getGameTradeNo());
        // Both functionId and authType are picked by PlatInfo.isGlobal(). Global uses
        // FUNCTION_GOOGLE_PAY with FUNCTION_OLD_NT_LOGIN, and otherwise it is FUNCTION_HERO_PAY
        // with FUNCTION_HERO_LOGIN.
        ParamsUtils.addParam(params, "functionId", PlatInfo.isGlobal() ? String.valueOf(KeyConfig.FUNCTION_GOOGLE_PAY) : String.valueOf(KeyConfig.FUNCTION_HERO_PAY));
        ParamsUtils.addParam(params, "authType", PlatInfo.isGlobal() ? String.valueOf(KeyConfig.FUNCTION_OLD_NT_LOGIN) : String.valueOf(KeyConfig.FUNCTION_HERO_LOGIN));
        ParamsUtils.addParam(params, "notifyCpUrl", payInfo.getGameCallbackUrl());
        ParamsUtils.addParam(params, "extInfo", payInfo.getAdditionalParams());
        ParamsUtils.addParam(params, "cpExtInfo", payInfo.getCustomInfo());
        ParamsUtils.addPublicAppParams(params);
        ParamsUtils.addPublicDeviceParams(params);
        ParamsUtils.addOrderPlatUserParams(params, PlatInfo.getAuthToken(), longUid);
        ParamsUtils.addSignParamsForPost(params);
        return params;
    }

    /**
     * 上传角色信息
     *
     * @param context 上下文
     * @param json    角色信息
     */
    public void uploadRoleInfo(final Context context, String json) {
        // Sends the game's role JSON together with the current user's ids. There is no callback,
        // so failures are only handled inside BaseCallback.
        LogUtil.i(TAG, "start uploadRoleInfo");
        LogUtil.d(TAG, "uploadRoleInfo json is ", json);
        Map<String, Object> params = new HashMap<>();
        ParamsUtils.addPublicAppParams(params);
        ParamsUtils.addPublicDeviceParams(params);
        String cpUid = PlatInfo.getCpUid();
        String longUid = PlatInfo.getLongUid();
        String authToken = PlatInfo.getAuthToken();
        // If any of cpUid, longUid or authToken is null or empty, the method logs and returns
        // without sending or signing anything.
        if (TextUtils.isEmpty(cpUid) || TextUtils.isEmpty(longUid) || TextUtils.isEmpty(authToken)) {
            LogUtil.e(TAG, "The user info is null! plz check if user login success.");
            return;
        }
        ParamsUtils.addParam(params, "accessToken", authToken);
        ParamsUtils.addParam(params, "uid", longUid);
        ParamsUtils.addParam(params, "cpUid", cpUid);
        // If json2map returns null, only the app, device and user fields are sent.
        Map<String, Object> jsonMap = JsonUtils.json2map(json);
        if (jsonMap != null) {
            // putAll runs after the user fields, so role JSON keys such as uid or cpUid replace
            // the values set just above.
            params.putAll(jsonMap);
            // zoneId is renamed only when no areaId is present. For example {"zoneId":"7"} sends
            // areaId=7 with no zoneId, while {"areaId":"3","zoneId":"7"} keeps both unchanged.
            if (!params.containsKey(KEY_AREA_ID) && params.containsKey(KEY_ZONE_ID)) {
                params.put(KEY_AREA_ID, jsonMap.get(KEY_ZONE_ID));
                params.remove(KEY_ZONE_ID);
            }
        }
        // Signing runs after the merge, so keys that come from the role JSON are in the map when
        // it is signed.
        ParamsUtils.addSignParamsForPost(params);
        // This is the only request in the class sent with requestPost rather than requestPostJson.
        requestPost(PlatInfo.getSdkRootApi() + VoucherConst.UPLOAD_ROLE, params, new BaseCallback(context) {
            @Override
            protected void onSuccess(JSONObject response) {
                LogUtil.i(TAG, "uploadRoleInfo onSuccess!");
            }
        });
    }

}
