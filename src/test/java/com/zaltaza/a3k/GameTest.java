/*
 * Drives MainActivity's Unity-facing methods on a freshly launched app from GameTestBase, then
 * checks what came back through Unity messages, Robolectric shadows, static logs or the test
 * servers' state. Each test starts with a newly built activity and cleared Unity messages. Several
 * tests wait on background work such as the voucher price cache, the billing client or uploads by
 * pumping the main looper with waitFor rather than sleeping. Permission tests feed results back by
 * hand through onRequestPermissionsResult, because Robolectric never answers a request on its own.
 */
package com.zaltaza.a3k;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Looper;

import com.calvero.client.mgr.SDKFactory;
import com.calvero.client.website.iap.BillingImpl;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zaltaza.plugins.VideoLayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The game's own calls on MainActivity: start, permissions, dialogs, settings, video, analytics, S3 upload. */
public class GameTest extends GameTestBase {

    @Test
    public void appStartLoadsTheWebsiteChannelAndCachesVoucherPrices() {
        assertEquals("website", SDKFactory.getSDKs().get(0).getChannelName());
        // The price cache is filled in the background after start, so the test pumps the looper
        // until the cached voucher_key string mentions gem01.
        waitFor(() -> app.getSharedPreferences("nt_sp_file", 0).getString("voucher_key", "").contains("gem01"));
        // The metadata is changed after the activity has started, so the assertion on 14 holds
        // only if GetEnjoyChannelID reads the metadata on each call.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("ChannelIdKey", 14);
        assertEquals(14, game.GetEnjoyChannelID());
        assertFalse(MainActivity.judgeSmallPackage());
    }

    @Test
    public void chatPermissionIsAskedAndAnswered() {
        // A fresh test has no granted permissions, so the check starts out false.
        assertFalse(game.OnCheckChatPermission());
        game.RequestChatPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        // A denied result reaches Unity on RequestPermissionCallback as state "0", with the
        // permission named without its android.permission prefix.
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("{\"state\":\"0\",\"permission\":\"RECORD_AUDIO\"}", unity("RequestPermissionCallback"));

        // With both permissions already granted, the photo request answers state "1" without any
        // result being fed through onRequestPermissionsResult.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(game.OnCheckChatPermission());
        game.RequestPhotoPermission();
        assertEquals("{\"state\":\"1\",\"permission\":\"WRITE_EXTERNAL_STORAGE\"}", unity("RequestPermissionCallback"));
    }

    @Test
    public void firstRunPromptAsksOnce() {
        // Starting the app requests nothing, so a request seen after this line comes from
        // RequestAllPermission.
        assertNull(shadowOf(game).getLastRequestedPermission());
        game.RequestAllPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION},
                request.requestedPermissions);
        // The first prompt stores CheckState=true in the config props, and the second call finds
        // it and requests nothing, so the last request is still the same object.
        assertEquals("true", MainActivity.GetConfigProp("CheckState"));
        game.RequestAllPermission();
        assertEquals(request, shadowOf(game).getLastRequestedPermission());
    }

    @Test
    public void permissionDialogsRequestOnConfirmAndPromptAgainOnDecline() {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The positive button requests the given permissions under the caller's request code 7;
        // waitFor is needed because the request appears only after the click's work has run.
        game.showMessageFirst(game, "Storage", "Needed", storage, 7);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(game).getLastRequestedPermission() != null);
        assertEquals(7, shadowOf(game).getLastRequestedPermission().requestCode);

        // Declining the first dialog opens a second one, and its positive button requests
        // RECORD_AUDIO under code 200, not the storage permission and code 8 that were passed in.
        game.showMessageDialog2(game, "Storage", "Needed", storage, 8);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(second.isShowing());
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait keys on the code changing from the 7 left by the first half of the test.
        waitFor(() -> shadowOf(game).getLastRequestedPermission().requestCode != 7);
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
    }

    @Test
    public void configPropsKeepOtherKeys() {
        // Writing a again must replace only that key and leave b as it was.
        MainActivity.SetConfigProp("a", "1");
        MainActivity.SetConfigProp("b", "2");
        MainActivity.SetConfigProp("a", "3");
        assertEquals("3", MainActivity.GetConfigProp("a"));
        assertEquals("2", MainActivity.GetConfigProp("b"));
    }

    @Test
    public void safeAreaIsTheWholeScreenWithoutANotch() {
        // Robolectric's default display has no cutout, so the safe area is {x, y, width, height}
        // covering the whole real screen size.
        Point size = new Point();
        game.getWindowManager().getDefaultDisplay().getRealSize(size);
        assertArrayEquals(new int[]{0, 0, size.x, size.y}, game.getSafeAreaForUnity());
        assertFalse(game.hasNotchInScreen());
    }

    @Test
    public void playVideoShowsTheSplashUntilItEndsAndOnce() {
        // PlayVideo only records an activity start; settle gives it time, and started() then
        // launches the VideoLayer from that intent.
        game.PlayVideo();
        settle();
        VideoLayer video = started(VideoLayer.class);
        // The player's duration comes from the media info that knowSplash registered in startApp.
        MediaPlayer player = ReflectionHelpers.getField(video, "mPlayer");
        // Moving the clock on by half the duration must leave the screen open, and waitFor then
        // runs the clock on until playback ends and the activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(player.getDuration() / 2));
        assertFalse(video.isFinishing());
        waitFor(video::isFinishing);
        // A second PlayVideo must start no activity at all, which settle gives time to show.
        game.PlayVideo();
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void firebaseEventCarriesItsParams() {
        // The logged list is static and outlives a test, so it is cleared before entries are read
        // by index.
        FirebaseAnalytics.logged.clear();
        game.FirebaseLoggerEvent("level_up", "{\"level\":12,\"hero\":\"ann\"}");
        game.FirebaseLoggerEvent("bad", "{not json");
        // The params are logged sorted by key (hero before level, although the JSON lists level
        // first), and JSON that cannot be parsed still logs the event, just with no params.
        assertEquals("FirebaseAnalytics event level_up hero=ann level=12", FirebaseAnalytics.logged.get(0));
        assertEquals("FirebaseAnalytics event bad", FirebaseAnalytics.logged.get(1));
    }

    @Test
    public void doUploadLogPutsTheFileOnS3() throws Exception {
        File log = new File(app.getFilesDir(), "game.log");
        Files.write(log.toPath(), "boss fight lost".getBytes());
        // The S3 server keeps its data between tests, so a nanoTime key keeps each run's object
        // apart.
        String key = "logs/" + System.nanoTime() + ".log";
        game.DoUploadLog(log.getPath(), key, "", "OnLogUploaded");
        // The game hears "true&" on the callback method it named in the call.
        assertEquals("true&", unity("OnLogUploaded"));
        // The bucket is checked through the Servers class by reflection, on its s3Has(bucket, key)
        // method.
        assertTrue((Boolean) servers().getMethod("s3Has", String.class, String.class).invoke(null, "a3k-logs", key));
    }

    @Test
    public void onDestroyReleasesBilling() {
        // The billing client connects in the background after start; without this wait, the null
        // check after destroy could pass before the client ever existed.
        waitFor(() -> ReflectionHelpers.getField(BillingImpl.getInstance(app), "mBillingClient") != null);
        // After this, stopApp sees the activity destroyed and skips its own teardown.
        controller.pause().stop().destroy();
        assertNull(ReflectionHelpers.getField(BillingImpl.getInstance(app), "mBillingClient"));
    }
}
