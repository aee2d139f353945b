/*
 * Shows a voucher payment screen where the user either spends voucher balance on the current
 * product or switches to an official payment order, reading the product, the goods prices and the
 * balance from the shared VoucherManager singleton. Voucher pay goes through a confirmation
 * dialog, then startVoucherPay either reuses a trade number cached in shared preferences or
 * requests a new order and caches its number, and consumeVoucher spends it. Success, failure,
 * close and back each report a result code through VoucherManager.notifyPayResult. The cached
 * trade number is cleared on consume success, on consume failure and in onDestroy, and the amounts
 * shown are refreshed in onResume.
 */
package com.calvero.client.commonservice.voucher;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvero.client.api.ErrorCode;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.util.LogUtil;
import com.calvero.client.api.util.PlatInfo;
import com.calvero.client.api.util.RUtil;
import com.calvero.client.common.cache.ShareCacheUtils;
import com.calvero.client.common.ui.AbstractMoreClickListener;
import com.calvero.client.common.ui.LoadingUtils;
import com.calvero.client.common.ui.PlatDialog;
import com.calvero.client.common.ui.ToastUtil;
import com.calvero.client.common.utils.ObjectSaveUtils;

/**
 * 代金券支付
 */
public class VoucherPayActivity extends Activity {

    private static final String TAG = "[VoucherPayActivity]";

    /**
     * Set to this in onCreate and used as the Context inside anonymous listeners and network
     * callbacks, where a bare this would refer to the inner object.
     */
    private VoucherPayActivity mActivity;

    private RelativeLayout mCloseImageView;
    private TextView mExchangeRateTextView;
    private TextView mBalanceTextView;
    private TextView mConsumeTextView;
    private Button mVoucherPayButton;
    private Button mOfficialPayButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(RUtil.getLayoutId(this, "activity_voucher"));
        // initView must run before initListener, because the listeners are attached to the view
        // fields that initView fills.
        initView();
        initListener();
    }

    private void initListener() {
        // 代金券支付按钮
        mVoucherPayButton.setOnClickListener(new AbstractMoreClickListener() {
            @Override
            protected void onSingleClick(View view) {
                LogUtil.i(TAG, "click voucher pay.");
                // 二次弹框提示
                showDoubleCheckDialog();
            }
        });

        // 现金支付按钮
        mOfficialPayButton.setOnClickListener(new AbstractMoreClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // Hands the stored PayInfo to VoucherManager to create an official order; this
                // screen stays open and reports no result itself on this path.
                LogUtil.i(TAG, "click official pay.");
                // 创建官方支付订单
                VoucherManager.getInstance().createOfficialOrder(mActivity, VoucherManager.getInstance().mPayInfo);
            }
        });

        // 关闭按钮
        mCloseImageView.setOnClickListener(view -> {
            // Reports CANCEL before finishing, so the caller gets a result when the user closes
            // the screen with the header button.
            VoucherManager.getInstance().notifyPayResult(ErrorCode.CANCEL);
            mActivity.finish();
        });
    }

    /**
     * 代金券支付二次确认弹框
     */
    private void showDoubleCheckDialog() {
        String tips = "";
        if (PlatInfo.isGlobal()) {
            tips = RUtil.getString(mActivity, "string_pay_voucher_double_check_tips_global");
        } else {
            tips = RUtil.getString(mActivity, "string_pay_voucher_double_check_tips");

        }

        // Without the goods map or the pay info there is no price to show, so no dialog appears
        // and nothing is paid.
        if (VoucherManager.getInstance().mGoodsMap == null || VoucherManager.getInstance().mPayInfo == null) {
            return;
        }
        // The voucher price is looked up by the product id of the current PayInfo and becomes the
        // argument of the tips format string, so a price of 300 fills the single placeholder with
        // 300.
        final long price = VoucherManager.getInstance().mGoodsMap
                .get(VoucherManager.getInstance().mPayInfo.getProductId());

        final String finalTips = tips;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog cannot be dismissed by touching outside and is sized at 90% of screen
                // width and 35% of screen height.
                final PlatDialog dialog = new PlatDialog.Builder(mActivity).cancelTouchOut(false)
                        .view(RUtil.getLayoutId(mActivity, "nt_alert_dialog"))
                        .heightByScreen(0.35)
                        .widthByScreen(0.9)
                        .setStyle(RUtil.getStyleId(mActivity, "NTThemeDialog"))
                        .build();
                if (!dialog.isShowing()) {
                    dialog.show();
                }

                TextView msgView = dialog
                        .findViewById(RUtil.getViewId(mActivity, "nt_alert_msg"));
                Button cancel = dialog.findViewById(RUtil.getViewId(mActivity, "nt_alert_cancel"));
                Button sure = dialog.findViewById(RUtil.getViewId(mActivity, "nt_alert_sure"));
                // 提示文案
                msgView.setText(String.format(finalTips, price));

                // 点击取消
                cancel.setOnClickListener(new AbstractMoreClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                    }
                });

                // 点击确认
                sure.setOnClickListener(new AbstractMoreClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        // The dialog is dismissed first, so the loading indicator from
                        // startVoucherPay is not hidden behind it.
                        dialog.dismiss();
                        startVoucherPay();
                    }
                });
            }
        });
    }

    /**
     * 启动代金券支付：调用消耗代金券 如果本地缓存中有订单号，则直接消耗代金券
     */
    private void startVoucherPay() {
        PayInfo payInfo = VoucherManager.getInstance().mPayInfo;
        if (payInfo == null) {
            LogUtil.e(TAG, "PayInfo is NULL!");
            return;
        }
        // The default is an empty string, and an empty value means no pending voucher order, which
        // selects the create-order branch below.
        String voucherCacheTradeNo = ShareCacheUtils.getString(mActivity, VoucherConst.PRE_KEY_VOUCHER_ORDER, "",
                VoucherConst.PRE_FILE_NAME);
        // 本地缓存中无订单号，创建订单并消耗代金券
        if (TextUtils.isEmpty(voucherCacheTradeNo)) {
            // 调用创建代金券订单
            LoadingUtils.showLoading(mActivity);
            new VoucherModel().requestVoucherOrder(mActivity, payInfo, new OrderCallBack() {
                @Override
                public void onOrderCreated(PayInfo payInfo, CreateOrderResponse response) {
                    LoadingUtils.dismiss(mActivity);
                    // A null response or a missing trade number counts as failure; the toast uses
                    // the server code when there is a response and ErrorCode.FAILED otherwise, and
                    // unlike a consume failure this path reports FAILED but leaves the screen
                    // open.
                    if (response == null || TextUtils.isEmpty(response.getTradeNo())) {
                        int code = response != null ? response.getCode() : ErrorCode.FAILED;
                        ToastUtil.showNormalToast(mActivity,
                                VoucherManager.getInstance().getVoucherPayFailToast(mActivity, code));
                        VoucherManager.getInstance().notifyPayResult(ErrorCode.FAILED);
                    } else {
                        // The trade number is stored before consuming, so while the entry is still
                        // present a later startVoucherPay skips order creation and consumes this
                        // same order.
                        String tradeNo = response.getTradeNo();
                        // 缓存订单号
                        ShareCacheUtils.putString(mActivity, VoucherConst.PRE_KEY_VOUCHER_ORDER, tradeNo,
                                VoucherConst.PRE_FILE_NAME);
                        consumeVoucher(tradeNo);
                    }
                }

            });
        } else {
            consumeVoucher(voucherCacheTradeNo);
        }
    }

    /**
     * 调用消耗代金券
     */
    private void consumeVoucher(String tradeNo) {
        LoadingUtils.showLoading(mActivity);
        new VoucherModel().requestConsumeVoucher(mActivity, tradeNo, new ConsumeCallback() {
            @Override
            public void onSuccess() {
                // On success the cached trade number is cleared so the next payment creates a new
                // order, then SUCCESS is reported and the screen closes.
                LoadingUtils.dismiss(mActivity);
                // 清理缓存
                ShareCacheUtils.putString(mActivity, VoucherConst.PRE_KEY_VOUCHER_ORDER, "",
                        VoucherConst.PRE_FILE_NAME);
                ToastUtil.showNormalToast(mActivity, PlatInfo.isGlobal()
                        ? RUtil.getString(mActivity, "string_google_pay_success_toast_global")
                        : RUtil.getString(mActivity, "string_google_pay_success_toast"));
                VoucherManager.getInstance().notifyPayResult(ErrorCode.SUCCESS);
                mActivity.finish();
            }

            @Override
            public void onFailure(int code) {
                LoadingUtils.dismiss(mActivity);
                handleFailure(code);
            }
        });
    }

    /**
     * 支付失败，提示Toast文案
     */
    private void handleFailure(int code) {
        // 清理缓存
        ShareCacheUtils.putString(mActivity, VoucherConst.PRE_KEY_VOUCHER_ORDER, "", VoucherConst.PRE_FILE_NAME);
        // The failure toast text is chosen by VoucherManager from the code, then FAILED is
        // reported and the screen closes.
        ToastUtil.showNormalToast(mActivity, VoucherManager.getInstance().getVoucherPayFailToast(mActivity, code));
        VoucherManager.getInstance().notifyPayResult(ErrorCode.FAILED);
        mActivity.finish();
    }

    private void initView() {
        mCloseImageView = (RelativeLayout)getView("header_close_rl");
        mExchangeRateTextView = (TextView)getView("voucher_exchange_rate_tv");
        mBalanceTextView = (TextView)getView("voucher_balance_tv");
        mConsumeTextView = (TextView)getView("voucher_consume_tv");
        mVoucherPayButton = (Button)getView("voucher_pay_btn");
        mOfficialPayButton = (Button)getView("voucher_official_pay_btn");

        // 设置余额Icon
        Drawable drawable = mActivity.getResources().getDrawable(RUtil.getDrawableId(mActivity, "nt_voucher_ic"));
        // Explicit 25 by 25 bounds are needed because setCompoundDrawables draws with the bounds
        // already set on the drawable; the same drawable instance serves both text views.
        drawable.setBounds(0, 0, 25, 25);
        mBalanceTextView.setCompoundDrawablePadding(20);
        mBalanceTextView.setCompoundDrawables(null, null, drawable, null);
        mConsumeTextView.setCompoundDrawablePadding(20);
        mConsumeTextView.setCompoundDrawables(null, null, drawable, null);

        TextView title = (TextView)getView("voucher_exchange_title");
        TextView official = (TextView)getView("voucher_official_pay_title");

        // 标题及按钮文案
        if (PlatInfo.isGlobal()) {
            title.setText(RUtil.getString(this, "string_pay_voucher_title_global"));
            mVoucherPayButton.setText(RUtil.getString(this, "string_pay_voucher_btn_global"));
            mOfficialPayButton.setText(RUtil.getString(this, "string_pay_voucher_official_title_global"));
            official.setText(RUtil.getString(this, "string_pay_voucher_official_title_global"));
        } else {
            title.setText(RUtil.getString(this, "string_pay_voucher_title"));
            mVoucherPayButton.setText(RUtil.getString(this, "string_pay_voucher_title"));
            mOfficialPayButton.setText(RUtil.getString(this, "string_pay_voucher_official_title"));
            official.setText(RUtil.getString(this, "string_pay_voucher_official_title"));
        }
    }

    /**
     * Resolves the view id from its resource name through RUtil, so the casts in initView depend
     * on the layout using the expected widget types.
     */
    private View getView(String rName) {
        return mActivity.findViewById(RUtil.getViewId(mActivity, rName));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is reloaded on every resume, so the balance, rate and consume amount reflect
        // VoucherManager's current values, for example after returning from another screen.
        initData();
    }

    private void initData() {
        // 设置兑换汇率
        if (!PlatInfo.isGlobal()) {
            // The exchange rate row is only filled outside the global build; the saved object is
            // read from the voucher preference file and cast to VoucherExchangeRateInfo.
            Object object = ObjectSaveUtils.readObject(mActivity, VoucherConst.PRE_KEY_VOUCHER_EXCHANGE_RATE,
                    VoucherConst.PRE_FILE_NAME);
            if (object != null) {
                VoucherExchangeRateInfo info = (VoucherExchangeRateInfo)object;
                long voucher = info.getExchangeVoucher();
                String exchangeRealMoney = info.getExchangeRealMoney();
                if (!TextUtils.isEmpty(exchangeRealMoney)) {
                    // The row is shown only when both sides of the rate are positive, for example
                    // 10 vouchers for "1" in some currency gives format arguments ("1", currency,
                    // 10).
                    if (voucher > 0 && Double.parseDouble(exchangeRealMoney) > 0) {
                        mExchangeRateTextView.setVisibility(View.VISIBLE);
                        String format = RUtil.getString(mActivity, "string_pay_voucher_exchange_rate");
                        mExchangeRateTextView.setText(String.format(format, exchangeRealMoney,
                                info.getExchangeCurrency(), voucher));
                    }
                }
            }
        }

        // 设置代金券余额
        String balanceFormat = RUtil.getString(mActivity, "string_pay_voucher_balance");
        mBalanceTextView.setText(String.format(balanceFormat, VoucherManager.getInstance().mVoucherBalance));

        // 设置消耗代金券
        String consumeFormat = RUtil.getString(mActivity, "string_pay_voucher_consume");
        // When either the goods map or the pay info is missing, the consume text is left unset
        // while the balance above has already been filled.
        if (VoucherManager.getInstance().mGoodsMap == null || VoucherManager.getInstance().mPayInfo == null) {
            return;
        }
        long consume = VoucherManager.getInstance().mGoodsMap
                .get(VoucherManager.getInstance().mPayInfo.getProductId());
        mConsumeTextView.setText(String.format(consumeFormat, consume));
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity, and CANCEL is then reported the same
        // way as the close button does.
        super.onBackPressed();
        VoucherManager.getInstance().notifyPayResult(ErrorCode.CANCEL);
    }

    @Override
    protected void onDestroy() {
        // Clearing the cached trade number here means the next instance of this screen creates a
        // new order rather than reusing this one's.
        ShareCacheUtils.putString(mActivity, VoucherConst.PRE_KEY_VOUCHER_ORDER, "", VoucherConst.PRE_FILE_NAME);
        super.onDestroy();
    }
}
