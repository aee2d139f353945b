/*
 * Holds the relative request paths of the voucher service, the preference file and key names, and
 * the logic that picks the help page address for the current environment. The voucher endpoints
 * are built from VOUCHER_HOST, so changing that prefix moves all of them together. The login,
 * order-creation and role-upload paths stand apart from it. The fields are package-private and not
 * final.
 */
package com.calvero.client.commonservice.voucher;

import com.calvero.client.api.CALVERO;

public class VoucherConst {


    static String VOUCHER_HOST = "pout/voucher";

    static String HOST_CONFIG_URL = VOUCHER_HOST + "/getVoucherSwitch";
    static String HOST_ROLE_LEVEL_URL = VOUCHER_HOST + "/cumulative/recharge/record/get";
    static String AUTH_LOGIN = "function/login/enter";

    static String VOUCHER_FACE = VOUCHER_HOST + "/getVoucherFaceInfo";
    static String VOUCHER_EXCHANGE_RATE = VOUCHER_HOST + "/getVoucherExchangeRate";
    static String VOUCHER_PRICE = VOUCHER_HOST + "/getVoucherPriceByGoods";

    static String VOUCHER_UNREAD_RECORD = VOUCHER_HOST + "/getUnReadVoucherRecord";
    static String VOUCHER_BALANCE = VOUCHER_HOST + "/getVoucherAmount";

    static String CREATE_ORDER = "function/trade/create";  // 新建订单
    static String VOUCHER_ORDER = VOUCHER_HOST + "/createVoucherConsumeRecord";

    static String VOUCHER_CONSUME = VOUCHER_HOST + "/consumeVoucher";

    static String UPLOAD_ROLE = "uout/info/report/role";

    static String VOUCHER_HELP_URL = "https://voucher.sdk-vendor.example/";

    /**
     * This preferences file is shared by the switch and exchange-rate keys, which ParseJson writes
     * through it.
     */
    static String PRE_FILE_NAME = "nt_sp_file";
    static String PRE_PRICE_KEY = "voucher_key";
    static String PRE_PRICE_VALUE_FAILURE = "onFailure";

    static String PRE_KEY_VOUCHER_SWITCH = "voucherSwitch";
    static String PRE_KEY_VOUCHER_EXCHANGE_RATE = "voucherExchangeRate";
    static String PRE_KEY_VOUCHER_ORDER = "voucherOrder";

    /**
     * Reads the environment from the CALVERO singleton on each call. The sandbox type returns the
     * QA help host, the value 2 returns the dev host, and every other value falls back to
     * VOUCHER_HELP_URL.
     */
    static String getVoucherHelpUrl() {
        int evn = CALVERO.getInstance().getEvn();
        if (evn == CALVERO.ENV_TYPE_SANDBOX) {
            return "https://voucher-qa.sdk-vendor.example/";
        } else if (evn == 2) {
            return "https://voucher-dev.sdk-vendor.example/";
        }
        return VOUCHER_HELP_URL;
    }

}
