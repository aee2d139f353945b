/*
 * Checks the SDK rules that the game's calls depend on, by calling SDK classes directly inside the
 * running app: how HTTP answers and errors reach callbacks, how the channel and the API host are
 * chosen from settings, region and environment, how switch and price JSON is parsed, and how web
 * URLs and hosts are judged. Tests that change the static settings, the channel list, the global
 * flag, the environment or the manufacturer save them first and put them back in finally, because
 * these statics outlive a test. answer turns each asynchronous request into a plain array for
 * assertions.
 */
package com.zaltaza.a3k;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.util.PlatInfo;
import com.calvero.client.common.cache.ShareCacheUtils;
import com.calvero.client.common.okhttp.BaseCallback;
import com.calvero.client.common.okhttp.BaseModel;
import com.calvero.client.common.utils.SignUtils;
import com.calvero.client.commonservice.voucher.ParseJson;
import com.calvero.client.commonservice.web.BaseWebClient;
import com.calvero.client.commonservice.web.WebUtils;
import com.calvero.client.inner.SdkChannel;
import com.calvero.client.mgr.SDKFactory;
import com.calvero.client.mgr.utils.ChannelUtil;
import com.calvero.client.mgr.utils.PropertiesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The rules the game's calls rest on: HTTP answers, channel choice, hosts, switch maps, web URLs, safe area, settings. */
public class SdkRulesTest extends GameTestBase {

    @Test
    public void httpAnswersReachTheRightCallbackOnTheMainThread() throws Exception {
        BaseModel model = new BaseModel();
        // Nothing listens on port 1 of the loopback address, so the connection fails and the
        // callback gets code -1.
        Object[] closed = answer(cb -> model.requestGet("http://127.0.0.1:1/", null, cb));
        assertEquals(-1, closed[0]);
        ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        // A request to the S3 endpoint's root fails with code -3.
        Object[] xml = answer(cb -> model.requestGet(info.metaData.getString("S3Endpoint") + "/", null, cb));
        assertEquals(-3, xml[0]);

        String url = PlatInfo.getSdkRootApi() + "pout/voucher/getVoucherSwitch";
        Map<String, Object> params = new HashMap<>();
        // The params mix an int, text with non-ASCII characters, & and =, and an empty value, so
        // encoding the query and computing the sign have to agree on all of them.
        params.put("roleId", 10001);
        params.put("name", "héros & co=1");
        params.put("empty", "");
        // A made-up sign is refused by the server with 1001 "Sign mismatch", delivered through
        // onFailure.
        params.put("sign", "0123456789abcdef0123456789abcdef");
        Object[] refused = answer(cb -> model.requestGet(url, params, cb));
        assertEquals(1001, refused[0]);
        assertEquals("Sign mismatch", refused[1]);

        // The sign is computed over the very map that is sent, and with it the server answers the
        // voucher switch data.
        params.put("sign", SignUtils.getSign(params));
        Object[] got = answer(cb -> model.requestGet(url, params, cb));
        assertEquals(1, ((JSONObject) got[2]).getInt("consumeVoucherSwitch"));
        // The same signed params sent as a POST get the same answer.
        Object[] posted = answer(cb -> model.requestPost(url, params, cb));
        assertEquals(1, ((JSONObject) posted[2]).getInt("consumeVoucherSwitch"));
        // Every callback, failures included, must run on the main thread; a[3] records that.
        for (Object[] a : new Object[][]{closed, xml, refused, got, posted}) {
            assertEquals(true, a[3]);
        }
    }

    @Test
    public void factoryLoadsTheConfiguredChannelOnceAndFallsBackByRegion() {
        // The settings, the loaded channel list and the global flag are all static, so they are
        // saved here and restored in finally.
        Properties saved = settings();
        List<SdkChannel> sdks = new ArrayList<>(SDKFactory.getSDKs());
        boolean global = ReflectionHelpers.getStaticField(PlatInfo.class, "mIsGlobal");
        try {
            // Loading twice on an empty list still gives one channel, so a repeated load does not
            // add the channel again.
            SDKFactory.getSDKs().clear();
            SDKFactory.load(app);
            SDKFactory.load(app);
            assertEquals(1, SDKFactory.getSDKs().size());
            assertEquals("com.calvero.client.website.inner.ChannelImpl", SDKFactory.getSDKs().get(0).getClass().getName());

            SDKFactory.getSDKs().clear();
            // An unknown channel name loads nothing, and the list stays empty.
            PropertiesUtil.setConfigProperties("{\"ChannelName\":\"nothing\"}");
            loadChannel();
            assertTrue(SDKFactory.getSDKs().isEmpty());

            // With an empty ChannelName, the login channel falls back to a name chosen by region:
            // website here, with environment global and the flag off.
            PlatInfo.setIsGlobal(false);
            PropertiesUtil.setConfigProperties("{\"ChannelName\":\"\",\"environment\":\"global\"}");
            assertEquals("website", ChannelUtil.getLoginChannelName());
            loadChannel();
            assertEquals("website", SDKFactory.getSDKs().get(0).getChannelName());
            PlatInfo.setIsGlobal(true);
            // setConfigProperties only overrides the keys it is given, so ChannelName is still
            // empty; with environment cn and the flag on, the fallback is hero.
            PropertiesUtil.setConfigProperties("{\"environment\":\"cn\"}");
            assertEquals("hero", ChannelUtil.getLoginChannelName());
        } finally {
            restore(saved);
            PlatInfo.setIsGlobal(global);
            SDKFactory.getSDKs().clear();
            SDKFactory.getSDKs().addAll(sdks);
        }
    }

    @Test
    public void rootApiIsTheSettingElseAHostByRegionAndEnvironment() {
        Properties saved = settings();
        int evn = CALVERO.getInstance().getEvn();
        boolean global = ReflectionHelpers.getStaticField(PlatInfo.class, "mIsGlobal");
        try {
            // The setting, which points at the local test server, is used as long as it is
            // non-empty.
            assertEquals("http://127.0.0.1:18461/", PlatInfo.getSdkRootApi());
            // An empty SdkRootApi makes the host depend on the region and the environment: global
            // region with production environment gives the overseas production host, sandbox gives
            // its qa host, and 2 gives its dev host.
            PropertiesUtil.setConfigProperties("{\"SdkRootApi\":\"\",\"environment\":\"global\"}");
            PlatInfo.setIsGlobal(false);
            assertEquals("https://safeapi.overseas.example/", PlatInfo.getSdkRootApi());
            CALVERO.getInstance().setEvn(CALVERO.ENV_TYPE_SANDBOX);
            assertEquals("https://safeapi-qa.overseas.example/", PlatInfo.getSdkRootApi());
            CALVERO.getInstance().setEvn(2);
            assertEquals("https://safeapi-dev.overseas.example/", PlatInfo.getSdkRootApi());

            PlatInfo.setIsGlobal(true);
            // Environment "Global" with a capital G is not read as global, and it overrides the
            // flag that was just set, so the domestic hosts are used; the environment is still 2,
            // hence dev.
            PropertiesUtil.setConfigProperties("{\"environment\":\"Global\"}");
            assertFalse(PlatInfo.isGlobal());
            assertEquals("https://safeapi-dev.domestic.example/", PlatInfo.getSdkRootApi());
            CALVERO.getInstance().setEvn(CALVERO.ENV_TYPE_SANDBOX);
            assertEquals("https://safeapi-qa.domestic.example/", PlatInfo.getSdkRootApi());
            // An environment value of 7, which is neither sandbox nor 2, gives the production
            // host.
            CALVERO.getInstance().setEvn(7);
            assertEquals("https://safeapi.domestic.example/", PlatInfo.getSdkRootApi());

            // With environment empty, isGlobal follows the flag instead: it is true from the
            // earlier setIsGlobal(true), then false after setIsGlobal(false).
            PropertiesUtil.setConfigProperties("{\"environment\":\"\"}");
            assertTrue(PlatInfo.isGlobal());
            PlatInfo.setIsGlobal(false);
            assertFalse(PlatInfo.isGlobal());
        } finally {
            restore(saved);
            CALVERO.getInstance().setEvn(evn);
            PlatInfo.setIsGlobal(global);
        }
    }

    @Test
    public void switchMapsKeepWhatTheirTypeAllows() throws Exception {
        // The data is keyed by switch type, and each entry holds an areaId and a value; it covers
        // mixed-case yes and no, an unknown word, an empty area, numbers given as strings and as
        // JSON numbers, and a list with blanks.
        JSONObject data = new JSONObject("{\"1\":[{\"areaId\":\"1\",\"value\":{\"k\":\"YES\"}},"
                + "{\"areaId\":\"2\",\"value\":{\"k\":\"No\"}},{\"areaId\":\"3\",\"value\":{\"k\":\"maybe\"}},"
                + "{\"areaId\":\"\",\"value\":{\"k\":\"yes\"}}],"
                + "\"5\":[{\"areaId\":\"1\",\"value\":\"10\"},{\"areaId\":\"2\",\"value\":7}],"
                + "\"6\":[{\"areaId\":\"1\",\"value\":\"a, b,,\"}]}");
        // Boolean maps read yes and no in any case, drop the unknown "maybe" and the empty area,
        // which leaves 2 entries; a type that is not present gives null, not an empty map.
        Map<String, Boolean> bools = ParseJson.getSwitchValueBoolean(data, 1, "k");
        assertEquals(2, bools.size());
        assertTrue(bools.get("1"));
        assertFalse(bools.get("2"));
        assertNull(ParseJson.getSwitchValueBoolean(data, 9, "k"));
        // String maps keep "maybe" but still drop the empty areaId, which gives 3 entries.
        assertEquals("maybe", ParseJson.getSwitchValueString(data, 1, "k").get("3"));
        assertEquals(3, ParseJson.getSwitchValueString(data, 1, "k").size());
        // Long values parse from the string "10" as well as from the number 7.
        assertEquals(Long.valueOf(10), ParseJson.getSwitchValueLong(data, 5).get("1"));
        assertEquals(Long.valueOf(7), ParseJson.getSwitchValueLong(data, 5).get("2"));
        // Lists split on commas, drop empty items and do not trim, so "a, b,," becomes "a" and "
        // b".
        assertEquals(Arrays.asList("a", " b"), ParseJson.getSwitchValueList(data, 6).get("1"));
        assertNull(ParseJson.getSwitchValueList(data, 9));

        // Entries with an empty goodsId are skipped and a voucher given as the string "300" is
        // parsed, which leaves 2 prices.
        Map<String, Long> prices = ParseJson.parseVoucherAllPrice("{\"goodsVoucherList\":[{\"goodsId\":\"gem01\",\"voucher\":60},"
                + "{\"goodsId\":\"\",\"voucher\":5},{\"goodsId\":\"gem02\",\"voucher\":\"300\"}]}");
        assertEquals(2, prices.size());
        assertEquals(Long.valueOf(300), prices.get("gem02"));
        // Text that is not JSON gives an empty map rather than null.
        assertTrue(ParseJson.parseVoucherAllPrice("not json").isEmpty());

        // parserSwitchInfo returns the switch and caches it as voucherSwitch in nt_sp_file; each
        // read passes the default opposite to the expected value, so the assertion proves a stored
        // value.
        assertFalse(ParseJson.parserSwitchInfo(app, new JSONObject("{\"consumeVoucherSwitch\":0}")));
        assertFalse(ShareCacheUtils.getBoolean(app, "voucherSwitch", true, "nt_sp_file"));
        assertTrue(ParseJson.parserSwitchInfo(app, new JSONObject("{\"consumeVoucherSwitch\":1}")));
        // An object without the key returns false but leaves the cached true from the line above
        // untouched.
        assertFalse(ParseJson.parserSwitchInfo(app, new JSONObject("{}")));
        assertTrue(ShareCacheUtils.getBoolean(app, "voucherSwitch", false, "nt_sp_file"));
    }

    @Test
    public void webUrlsAndHostsFollowTheWhiteList() {
        // Parameters with no value (z) or an empty one (w) are dropped, which leaves x and y.
        Map<String, String> keys = WebUtils.getKeyByUrl("https://a.example/p?x=1&y=two&z&w=");
        assertEquals(2, keys.size());
        assertEquals("two", keys.get("y"));
        // A value is split only at its first =, so trailing = signs stay part of it.
        assertEquals("YQ==", WebUtils.getKeyByUrl("https://a.example/p?d=YQ==").get("d"));
        assertTrue(WebUtils.getKeyByUrl("https://a.example/p?").isEmpty());
        // An empty query and a null URL both give an empty map, not null.
        assertTrue(WebUtils.getKeyByUrl(null).isEmpty());

        // A host passes if it is the listed domain or one of its subdomains, in any letter case; a
        // host that merely ends with the same letters or has the name in front of another domain
        // does not pass, and neither does an empty host.
        assertTrue(WebUtils.isWhiteListHost("platform.example"));
        assertTrue(WebUtils.isWhiteListHost("m.Platform.example"));
        assertFalse(WebUtils.isWhiteListHost("evilplatform.example"));
        assertFalse(WebUtils.isWhiteListHost("platform.example.evil.com"));
        assertFalse(WebUtils.isWhiteListHost(""));

        // In these cases only the m. subdomain page hides the header; the survey subdomain, the
        // privacy path and unrelated hosts all show it.
        assertTrue(WebUtils.isShowHeader("https://survey.gamestudio.example/s?id=1"));
        assertTrue(WebUtils.isShowHeader("https://gamestudio.example/privacy/policy"));
        assertTrue(WebUtils.isShowHeader("https://other.example/"));
        assertFalse(WebUtils.isShowHeader("https://m.gamestudio.example/page"));
        assertEquals("", WebUtils.getHostFromUrl(""));
    }

    @Test
    public void webClientHandsOtherSchemesToOtherApps() {
        // Each non-web scheme returns true and starts an ACTION_VIEW intent with the same URI;
        // getNextStartedActivity takes each intent off the queue, so the final check sees only
        // starts caused by the web URLs.
        BaseWebClient client = new BaseWebClient(game);
        WebView view = new WebView(game);
        for (String url : new String[]{"sms:123", "tel:1", "intent://x"}) {
            assertTrue(url, client.shouldOverrideUrlLoading(view, url));
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
        // http and https URLs, on the white list or not, return false, so the WebView loads them
        // itself.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://platform.example/help"));
        assertFalse(client.shouldOverrideUrlLoading(view, "http://other.example/"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void oppoNotchInsetsTheSafeAreaOnBothSides() {
        // MANUFACTURER is a static field of Build, so it is put back in finally for the tests that
        // follow.
        String maker = Build.MANUFACTURER;
        Point size = new Point();
        game.getWindowManager().getDefaultDisplay().getRealSize(size);
        try {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "OPPO");
            // The manufacturer alone changes nothing; only with the device's cutout feature flag
            // set is the safe area inset.
            assertArrayEquals(new int[]{0, 0, size.x, size.y}, game.getSafeAreaForUnity());
            shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
            // The array is {x, y, width, height}: the left edge moves in by 80 and the width
            // shrinks by 160, so 80 is taken from each side.
            assertArrayEquals(new int[]{80, 0, size.x - 160, size.y}, game.getSafeAreaForUnity());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
        }
    }

    @Test
    public void jsonSettingsOverrideAndBadJsonChangesNothing() {
        Properties saved = settings();
        try {
            // JSON numbers are kept as their text, so 12 reads as "12" and 1.5 as "1.5", and
            // CALVERO.getConfigValue reads the same settings.
            PropertiesUtil.setConfigProperties("{\"ChannelName\":\"other\",\"level\":12,\"ratio\":1.5}");
            assertEquals("other", PropertiesUtil.getValue("ChannelName"));
            assertEquals("12", PropertiesUtil.getValue("level"));
            assertEquals("1.5", CALVERO.getInstance().getConfigValue("ratio"));
            // Truncated JSON changes nothing, not even the level that comes before the cut, so the
            // update is all or nothing.
            PropertiesUtil.setConfigProperties("{\"level\":13,\"SdkRootApi\":");
            assertEquals("12", PropertiesUtil.getValue("level"));
            assertEquals("http://127.0.0.1:18461/", PropertiesUtil.getValue("SdkRootApi"));
            // An empty key and an absent key both read as ""; the two-argument form gives the
            // default only when the key is absent.
            assertEquals("", PropertiesUtil.getValue(""));
            assertEquals("", PropertiesUtil.getValue("absent"));
            assertEquals("def", PropertiesUtil.getValue("absent", "def"));
            assertEquals("12", PropertiesUtil.getValue("level", "def"));
        } finally {
            restore(saved);
        }
    }

    /** Runs one request; gives {code (0 on success), msg, data, whether the callback ran on the main thread}. */
    private Object[] answer(Consumer<BaseCallback> request) {
        // The callback may run on any thread, so the result goes through an AtomicReference that
        // waitFor polls.
        AtomicReference<Object[]> got = new AtomicReference<>();
        request.accept(new BaseCallback(app, false) {
            @Override
            protected void onSuccess(JSONObject data) {
                // Success is recorded as code 0 with no message, so the arrays of success and
                // failure cases can be compared the same way.
                got.set(new Object[]{0, null, data, Looper.myLooper() == Looper.getMainLooper()});
            }

            @Override
            public void onFailure(int code, String msg) {
                got.set(new Object[]{code, msg, null, Looper.myLooper() == Looper.getMainLooper()});
            }
        });
        waitFor(() -> got.get() != null);
        return got.get();
    }

    private static Properties settings() {
        // The clone copies the entries into a separate table, and the values are strings, so later
        // changes to the live settings do not reach the copy.
        Properties live = ReflectionHelpers.getStaticField(PropertiesUtil.class, "mConfigProperties");
        return (Properties) live.clone();
    }

    private static void restore(Properties saved) {
        // The live object is emptied and refilled in place instead of being replaced, so anything
        // that holds a reference to it sees the restored values.
        Properties live = ReflectionHelpers.getStaticField(PropertiesUtil.class, "mConfigProperties");
        live.clear();
        live.putAll(saved);
    }

    /** SDKFactory.load re-reads the assets file, so the channel step alone is run on the current settings. */
    private void loadChannel() {
        // loadChannel is private and static, so it is called by reflection with its Context
        // parameter.
        ReflectionHelpers.callStaticMethod(SDKFactory.class, "loadChannel", ClassParameter.from(Context.class, app));
    }
}
