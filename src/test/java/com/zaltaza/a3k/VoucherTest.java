/*
 * Plays the SDK's voucher, help page, login-code and log-upload flows through the game's
 * MainActivity calls and the SDK singleton, against the test servers. Most tests log in first and
 * wait for the price cache, and open vouchers when the flow needs the voucher switch. Voucher pay
 * either answers the game directly or starts VoucherPayActivity, which the test then launches and
 * taps through its views and confirm dialog. Static SDK fields that a test changes are saved with
 * keep and put back in finally, and the click guard is reset before each pay so that quick
 * successive calls are not dropped.
 */
package com.zaltaza.a3k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.entity.VoucherAcInfo;
import com.calvero.client.api.util.PlatInfo;
import com.calvero.client.commonservice.UploadLogManager;
import com.calvero.client.commonservice.voucher.VoucherManager;
import com.calvero.client.commonservice.voucher.VoucherPayActivity;
import com.calvero.client.commonservice.web.PlatWebActivity;
import com.calvero.client.commonservice.web.PlatWebPlugin;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The SDK's voucher, help page, login-code and log-upload calls as the game makes them, and their rules. */
public class VoucherTest extends GameTestBase {
    /**
     * A normal (non-voucher) order answer is a T followed by 18 digits.
     */
    private static final String TRADE_NO = "T\\d{18}";

    @Test
    public void initQueriesPendingPurchasesAndSetsTheLogParams() {
        // InitHMTNTSDK overwrites these statics, so they are saved here and restored in finally
        // for the other tests.
        Runnable plat = keep(PlatInfo.class, "mAppId", "mChannelId", "mIsGlobal");
        Runnable upload = keep(UploadLogManager.class, "PREFIX", "MAX_LOG_COUNT", "MIN_LOG_COUNT");
        try {
            // Init answers 4002 on NTPayNoSupplementCB, sets the app id and sets the upload limits
            // to 5 and 0.
            game.InitHMTNTSDK("1001", "104", false);
            assertEquals("4002", unity("NTPayNoSupplementCB"));
            assertEquals("1001", PlatInfo.getAppId());
            assertEquals(5, (int) ReflectionHelpers.getStaticField(UploadLogManager.class, "MAX_LOG_COUNT"));
            assertEquals(0, (int) ReflectionHelpers.getStaticField(UploadLogManager.class, "MIN_LOG_COUNT"));
        } finally {
            plat.run();
            upload.run();
        }
    }

    @Test
    public void officialVoucherLoginKeepsTheServersUser() {
        login();
        // The server's login answer replaces the token cleared in startApp with 32 hex digits and
        // sets both user ids.
        assertTrue(PlatInfo.getAuthToken().matches("[0-9a-f]{32}"));
        assertEquals("100001", PlatInfo.getCpUid());
        assertEquals("20000001", PlatInfo.getLongUid());
    }

    @Test
    public void voucherOpenStateIsTheServersSwitch() {
        game.NTHMTGetVoucherOpenState();
        assertEquals("true", unity("NTHMTVoucherOpenState"));
    }

    @Test
    public void voucherBalanceOfTheRole() {
        // Role 10001 starts with a balance of 1000 on the server.
        loginWithVouchersOpen();
        game.NTHMTGetVoucherBalance("s1", "10001", "1");
        assertEquals("1000", unity("NTHMTVoucherBalance"));
    }

    @Test
    public void roleReportReachesTheServer() throws Exception {
        // The list is read through the system class loader, the same way servers() finds its
        // class, so the test sees the server's own list.
        List<?> reports = (List<?>) Class.forName("SdkServer", true, ClassLoader.getSystemClassLoader())
                .getField("roleReports").get(null);
        login();
        game.NTHMTVoucherReportRoleInfo("1", "10001", "Hero", "s1", "Server One", "u-10001");
        waitFor(() -> !reports.isEmpty());
        // The report carries the role's ids together with the cpUid from login.
        Map<?, ?> report = (Map<?, ?>) reports.get(0);
        assertEquals("10001", report.get("roleId"));
        assertEquals("u-10001", report.get("uniqueId"));
        assertEquals("100001", report.get("cpUid"));
    }

    @Test
    public void unreadVoucherRecordOnceAfterAVoucherPay() {
        loginWithVouchersOpen();
        // Reading the unread record gives false before any voucher pay, true once after one, and
        // false again, so each read clears the flag.
        Runnable unread = () -> game.NTHMTGetUnReadVoucherRecord("s1", "10001", "1");
        assertEquals("false", next("NTHMTGetUnReadVoucherRecordCb", unread));
        confirm(voucherScreen("10001", "gem01"));
        assertEquals("200", unity("NTHMTPayByVoucher"));
        assertEquals("true", next("NTHMTGetUnReadVoucherRecordCb", unread));
        assertEquals("false", next("NTHMTGetUnReadVoucherRecordCb", unread));
    }

    @Test
    public void voucherPayThroughTheScreenAndItsConfirmDialog() {
        loginWithVouchersOpen();
        VoucherPayActivity screen = voucherScreen("10001", "gem02");
        // gem02 costs 300 vouchers, and the screen shows that next to the balance of 1000.
        assertEquals("Balance: 1000", ((TextView) view(screen, "voucher_balance_tv")).getText().toString());
        assertEquals("Cost: 300", ((TextView) view(screen, "voucher_consume_tv")).getText().toString());
        Dialog dialog = confirm(screen);
        assertEquals("Pay 300 vouchers for this item?", ((TextView) dialog.findViewById(id("nt_alert_msg"))).getText());
        assertEquals("200", unity("NTHMTPayByVoucher"));
        assertEquals("Payment succeeded.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // The balance after paying is 1000 - 300 = 700.
        game.NTHMTGetVoucherBalance("s1", "10001", "1");
        assertEquals("700", unity("NTHMTVoucherBalance"));
    }

    @Test
    public void payBeyondTheBalanceGetsAnOfficialOrder() {
        loginWithVouchersOpen();
        // Role 10002 cannot pay gem02 with vouchers, so the SDK places a normal order and starts
        // no voucher screen.
        pay("10002", "gem02");
        assertTrue(unity("NTHMTPayByNormal").matches(TRADE_NO));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void helpViewShowsTheHelpPageWithTheGamesParams() {
        String params = "{\"title\":\"Help\"}";
        game.NTHMTOpenVoucherHelpView(params);
        PlatWebActivity web = started(PlatWebActivity.class);
        WebView webView = (WebView) view(web, "nt_web_webview");
        // The help page URL carries a random query value that may be negative, so nothing is
        // cached between openings.
        assertTrue(shadowOf(webView).getLastLoadedUrl().matches("https://voucher\\.sdk-vendor\\.example/\\?random=-?\\d+"));
        PlatWebPlugin bridge = (PlatWebPlugin) shadowOf(webView).getJavascriptInterface("ntAndroidWeb");
        assertEquals(params, bridge.getCpCustomParams());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        // Starting a page at a different URL clears the params, so the page loaded next does not
        // get them.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://other.example/", null);
        assertEquals("", bridge.getCpCustomParams());
        bridge.webClose();
        assertTrue(web.isFinishing());
    }

    @Test
    public void voucherFaceInfoIsTheServersActivity() {
        Answer answer = new Answer();
        CALVERO.getInstance().getVoucherFaceInfo(game, answer);
        // await waits until the code has been set, and value is written before code in
        // onGenericCallBack, so value is already visible when await returns.
        VoucherAcInfo info = (VoucherAcInfo) answer.await().value;
        assertEquals(200, (int) answer.code);
        assertEquals("Voucher Week", info.getActivityName());
        assertEquals(1735689600000L, info.getStartTime());
        assertFalse(info.isWhitelistFlag());
    }

    @Test
    public void loginCodeSwitchByAreaAndACodeAfterLogin() {
        Answer areas = new Answer();
        CALVERO.getInstance().isCanShowLoginCode(game, areas);
        // The login-code switch is given per area: area 1 on, area 2 off.
        assertEquals(Map.of("1", true, "2", false), areas.await().value);
        login();
        Answer code = new Answer();
        CALVERO.getInstance().openLoginCode(game, code, "{\"roleId\":\"10001\",\"serverId\":\"s1\"}");
        assertEquals(200, (int) code.await().code);
        // After login the code comes back with 200 as 8 uppercase hex digits.
        assertTrue(((String) code.value).matches("[0-9A-F]{8}"));
    }

    @Test
    public void uploadLogSendsTheGamesLogToTheServer() throws Exception {
        Files.write(new File(app.getExternalFilesDir(null), "log_game.txt").toPath(), "boss fight lost".getBytes());
        // The servers' data directory lasts between runs, so a leftover copy is deleted first to
        // prove this upload wrote it.
        File received = new File("target/test-servers/sdk-server/10001/cpLog/log_game.txt");
        received.delete();
        game.NTHMTuploadLog("10001", "{\"reason\":\"crash\"}");
        assertEquals("200", unity("IsNTHMTUploadLogSuccessCB"));
        assertEquals("boss fight lost", new String(Files.readAllBytes(received.toPath())));
    }

    @Test
    public void uploadLogWithoutCallbackToastsNoLogsAndTheFailureCode() throws Exception {
        // With no log file on disk, the upload only shows a toast.
        CALVERO.getInstance().uploadLog(game, "10001", "");
        assertEquals("There is no log file to upload.", ShadowToast.getTextOfLatestToast());
        Files.write(new File(app.getExternalFilesDir(null), "log_game.txt").toPath(), "boss fight lost".getBytes());
        // The second upload follows the first within the click guard, so the guard is reset or the
        // call would be dropped.
        ReflectionHelpers.setStaticField(UploadLogManager.class, "mLastClickTime", 0L);
        // An empty identification makes the server refuse the upload with code 1002, which appears
        // in a toast because there is no callback.
        CALVERO.getInstance().uploadLog(game, "10001", "{\"identification\":\"\"}");
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("The log upload failed"));
        assertEquals("The log upload failed, code 1002", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void staleTokenLogsInAgainAndRepeatsTheRequest() {
        loginWithPrices();
        // With a stale token, the pay call logs in again by itself and repeats the order, and
        // afterwards the token is a fresh 32-digit one.
        PlatInfo.setAuthToken("stale");
        pay("10001", "gem01");
        assertTrue(unity("NTHMTPayByNormal").matches(TRADE_NO));
        assertTrue(PlatInfo.getAuthToken().matches("[0-9a-f]{32}"));
        // Vouchers are opened only after the pay, so that pay went the normal way; the balance
        // call is then checked with another stale token.
        openVouchers();
        PlatInfo.setAuthToken("stale");
        game.NTHMTGetVoucherBalance("s1", "10001", "1");
        assertEquals("1000", unity("NTHMTVoucherBalance"));
        assertTrue(PlatInfo.getAuthToken().matches("[0-9a-f]{32}"));
    }

    @Test
    public void payDropsTooFastAndEmptyRequestsAndRefusesUnpricedGoods() {
        loginWithVouchersOpen();
        // gem99 has no cached price, so it is refused with 303.
        pay("10001", "gem99");
        assertEquals("303", unity("NTHMTPayByVoucher"));
        UnityPlayer.sent.clear();
        // This call comes right after the pay above without resetting the click guard, and the pay
        // below has an empty role; neither sends anything, and settle gives any answer time to
        // show.
        game.NTHMTOfficialVoucherPay("gem99", "Gems", 4.99, "10001", "Hero", "s1", "S", "1", "o", null, "c");
        pay("", "gem02");
        settle();
        assertTrue(UnityPlayer.sent.isEmpty());
        // With the price cache overwritten by a value that is not a price list, even gem01 is
        // refused with 303.
        prefs().edit().putString("voucher_key", "onFailure").commit();
        pay("10001", "gem01");
        assertEquals("303", unity("NTHMTPayByVoucher"));
    }

    @Test
    public void withVouchersClosedBalanceIsSilentAndPayGoesOfficial() {
        loginWithPrices();
        // Vouchers were never opened in this test, so the balance call gives no answer at all.
        game.NTHMTGetVoucherBalance("s1", "10001", "1");
        settle();
        assertNull(heard("NTHMTVoucherBalance"));
        pay("10001", "gem01");
        assertTrue(unity("NTHMTPayByNormal").matches(TRADE_NO));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void voucherScreenClosesWith2100OrPaysOfficially() {
        loginWithVouchersOpen();
        VoucherPayActivity screen = voucherScreen("10001", "gem01");
        // Closing by the header or by back answers 2100 and closes the screen; the official button
        // places a normal order.
        view(screen, "header_close_rl").performClick();
        assertEquals("2100", unity("NTHMTPayByVoucher"));
        assertTrue(screen.isFinishing());
        UnityPlayer.sent.clear();
        voucherScreen("10001", "gem01").onBackPressed();
        assertEquals("2100", unity("NTHMTPayByVoucher"));
        screen = voucherScreen("10001", "gem01");
        view(screen, "voucher_official_pay_btn").performClick();
        assertTrue(unity("NTHMTPayByNormal").matches(TRADE_NO));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void uploadLogTakesTheNewestGameLogsAndAnswers3004WithNone() throws Exception {
        Runnable restore = keep(UploadLogManager.class, "PREFIX", "MAX_LOG_COUNT", "MIN_LOG_COUNT");
        try {
            // setUploadParam takes a name prefix, a maximum and a minimum; with no files yet, the
            // upload answers 3004.
            UploadLogManager.setUploadParam("log", 3, 1);
            game.NTHMTuploadLog("10001", "");
            assertEquals("3004", unity("IsNTHMTUploadLogSuccessCB"));
            File dir = app.getExternalFilesDir(null);
            for (String name : new String[] {"log1", "log2", "log3", "log4", "log5", "game9"}) {
                File file = new File(dir, name);
                Files.write(file.toPath(), name.getBytes());
                // Each file's time is its last character times 1000000 ms, so log5 ('5', 53) is
                // newer than log1 ('1', 49), and game9 is the newest of all.
                assertTrue(file.setLastModified(1000000L * name.charAt(name.length() - 1)));
            }
            // Only files starting with log are picked, newest first and cut to the maximum of 3,
            // so game9 is left out although it is the newest.
            assertEquals(List.of("log5", "log4", "log3"), names());
            UploadLogManager.setUploadParam("log", 9, 1);
            assertEquals(List.of("log5", "log4", "log3", "log2", "log1"), names());
            // With prefix log1 and a minimum of 3, the list is log1 followed by log5 and log4, and
            // game9 is still left out.
            UploadLogManager.setUploadParam("log1", 9, 3);
            assertEquals(List.of("log1", "log5", "log4"), names());
        } finally {
            restore.run();
        }
    }

    /** Records the SDK's answer to a GenericCallBack. */
    private static final class Answer implements GenericCallBack {
        /**
         * Both fields are volatile because the SDK may call back on another thread while await
         * polls.
         */
        volatile Integer code;
        volatile Object value;

        @Override
        public void onGenericCallBack(int code, String msg, Object obj) {
            value = obj;
            this.code = code;
        }

        Answer await() {
            waitFor(() -> code != null);
            return this;
        }
    }

    /** Logs in and waits for the voucher price cache that the app's start fills. */
    private void loginWithPrices() {
        login();
        // The price cache is filled by the app's start, so waiting for gem01 ensures that pay
        // finds prices.
        waitFor(() -> prefs().getString("voucher_key", "").contains("gem01"));
    }

    private void openVouchers() {
        game.NTHMTGetVoucherOpenState();
        // Waiting for the answer ensures the SDK has the server's switch before the next call.
        unity("NTHMTVoucherOpenState");
    }

    private void loginWithVouchersOpen() {
        loginWithPrices();
        openVouchers();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("nt_sp_file", 0);
    }

    /** The game's voucher pay, past the SDK's 2 s click guard. */
    private void pay(String role, String goods) {
        // Resetting the click time to 0 puts the call outside the guard's window, however recently
        // the last call was made.
        ReflectionHelpers.setField(VoucherManager.getInstance(), "mLastClickTime", 0L);
        game.NTHMTOfficialVoucherPay(goods, "Gems", 4.99, role, "Hero", "s1", "Server One", "1", "order-1", null, "custom-1");
    }

    private VoucherPayActivity voucherScreen(String role, String goods) {
        pay(role, goods);
        // peek leaves the intent in place, so that started() can take it and launch the screen.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return started(VoucherPayActivity.class);
    }

    /** Taps the screen's voucher pay button and the confirm dialog's OK; gives the dialog. */
    private Dialog confirm(VoucherPayActivity screen) {
        view(screen, "voucher_pay_btn").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm dialog's OK button carries the nt_alert_sure id, which is looked up by name
        // in the app's resources.
        dialog.findViewById(id("nt_alert_sure")).performClick();
        return dialog;
    }

    /** Clears what the game heard, makes the call and gives the game's answer on that method. */
    private static String next(String method, Runnable call) {
        // Clearing first ensures unity returns this call's answer and not an earlier one for the
        // same method.
        UnityPlayer.sent.clear();
        call.run();
        return unity(method);
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private View view(Activity screen, String name) {
        return screen.findViewById(id(name));
    }

    private List<String> names() {
        // The file list is what UploadLogManager would upload, in its own order, reduced to file
        // names.
        return UploadLogManager.getCpLogFiles(app).stream().map(File::getName).collect(Collectors.toList());
    }

    /** Remembers those static fields; run() puts them back. */
    private static Runnable keep(Class<?> type, String... names) {
        // The values are read when keep is called, so run() restores them as they were then,
        // whatever the test did in between.
        Object[] old = new Object[names.length];
        for (int i = 0; i < names.length; i++) {
            old[i] = ReflectionHelpers.getStaticField(type, names[i]);
        }
        return () -> {
            for (int i = 0; i < names.length; i++) {
                ReflectionHelpers.setStaticField(type, names[i], old[i]);
            }
        };
    }
}
