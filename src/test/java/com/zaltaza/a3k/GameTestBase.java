/*
 * Sets up every test: it resets the SDK's static login state and click guards, starts the test
 * servers from the app's own settings and metadata, then launches MainActivity from the package's
 * launch intent. The helpers keep Robolectric's paused main looper in step with wall-clock time,
 * so replies delivered from server threads get run. Unity messages are collected in the static
 * UnityPlayer.sent list; heard reads the latest one for a method, and unity waits for one to
 * arrive. knowSplash must run before the activity is built, so that Robolectric's media player
 * knows the splash video's length.
 */
package com.zaltaza.a3k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.util.PlatInfo;
import com.calvero.client.commonservice.UploadLogManager;
import com.calvero.client.commonservice.voucher.VoucherManager;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the servers (the SDK server stand-in afresh, s3proxy once) on the app's own settings, then the app as
 * the launcher does: the manifest's Application, then MainActivity. Tests call MainActivity as Unity does and
 * read what the game hears through UnityPlayer.UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * The application Robolectric created from the manifest; shared preferences, the package
     * manager and started activities are read through it.
     */
    protected Application app;
    /**
     * Kept so that tests can drive the lifecycle, for example pausing, stopping and destroying the
     * activity.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity game;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        knowSplash(app);
        // UnityPlayer.sent is static, so messages from an earlier test would otherwise satisfy
        // heard and unity.
        UnityPlayer.sent.clear();
        // the SDK keeps its user and click times in statics, which outlive a test here
        PlatInfo.setAuthToken("");
        PlatInfo.setLongUid("");
        PlatInfo.setCpUid("");
        // The voucher click time is an instance field on the singleton, while the upload click
        // time is a static on the class, so the two are reset differently.
        ReflectionHelpers.setField(VoucherManager.getInstance(), "mLastClickTime", 0L);
        ReflectionHelpers.setStaticField(UploadLogManager.class, "mLastClickTime", 0L);
        ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        // start receives the SDK root API, the S3 endpoint, the bucket and a data directory under
        // target/test-servers, relative to the working directory; VoucherTest reads uploaded files
        // back from that directory.
        servers().getMethod("start", String.class, String.class, String.class, String.class).invoke(null,
                CALVERO.getInstance().getConfigValue("SdkRootApi"), info.metaData.getString("S3Endpoint"),
                info.metaData.getString("S3Bucket"), new File("target/test-servers").getAbsolutePath());
        // Building from the launch intent runs MainActivity as the launcher would, and setup()
        // takes it through create, start and resume.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        game = controller.get();
    }

    @After
    public void stopApp() {
        // A test may already have destroyed the activity, as onDestroyReleasesBilling does, so
        // teardown is skipped in that case.
        if (!game.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    static Class<?> servers() throws ClassNotFoundException {
        // The class is loaded through the system class loader instead of the test's own, so all
        // tests share one copy and one set of static state, and true runs its static
        // initialisation.
        return Class.forName("Servers", true, ClassLoader.getSystemClassLoader());
    }

    /** Runs the main looper until done holds (answers come from other threads), at most 20 s. */
    protected static void waitFor(BooleanSupplier done) {
        // The deadline is 20000 ms of wall time; when done already holds, the loop body never runs
        // and the looper is not pumped.
        long end = System.currentTimeMillis() + 20000;
        long last = System.currentTimeMillis();
        while (!done.getAsBoolean()) {
            // The deadline is checked before each pump, so a condition that never comes true fails
            // with "timed out" after about 20 s.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Passing last along makes each pump move the clock by only the real time since the
            // previous pump, so delayed messages fire about when they would on a device.
            last = runMainLooper(last);
            try {
                // The short sleep lets other threads deliver their answers to the looper between
                // pumps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper with Robolectric's clock moved on by the real time since last; gives the time now. */
    public static long runMainLooper(long last) {
        long now = System.currentTimeMillis();
        // idleFor runs every task that falls due within the interval; with last taken about 10 ms
        // earlier, the clock moves about 10 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
        return now;
    }

    /** Tells Robolectric's media player the splash video's length, read from its movie header as a decoder does. */
    public static void knowSplash(Context context) throws IOException {
        // The splash is the raw resource named splash; its numeric id is also what the data source
        // URI below is built from.
        int id = context.getResources().getIdentifier("splash", "raw", context.getPackageName());
        byte[] video;
        try (InputStream in = context.getResources().openRawResource(id)) {
            video = in.readAllBytes();
        }
        // mvhd: version, flags, creation and modification times (64-bit in version 1), timescale, duration
        int at = new String(video, StandardCharsets.ISO_8859_1).indexOf("mvhd") + 4;
        boolean wide = video[at] == 1;
        ByteBuffer header = ByteBuffer.wrap(video);
        // After the version byte and 3 flag bytes come two times, 4 bytes each in version 0 and 8
        // bytes each in version 1, so the timescale is at offset 12 or 20.
        header.position(at + (wide ? 20 : 12));
        long timescale = header.getInt();
        // A version 0 duration is an unsigned 32-bit value, so it is masked to keep large values
        // from turning negative.
        long duration = wide ? header.getLong() : header.getInt() & 0xffffffffL;
        // The length in ms is duration * 1000 / timescale, so for example 3000 units at a
        // timescale of 600 gives 5000 ms; it is registered with no preparation delay, under the
        // same android.resource URI the player is given.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + id),
                new ShadowMediaPlayer.MediaInfo((int) (duration * 1000 / timescale), 0));
    }

    /** Runs the main looper for a while, for answers that should not come. */
    protected static void settle() {
        // About 500 ms of wall time, with the looper pumped throughout, so a reply that does
        // arrive would show up in UnityPlayer.sent.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** What the game's Unity object last got for that method, or null. */
    protected static String heard(String method) {
        // Messages look like "UnitySendMessage QuickSdkManager.<method>: <payload>"; the loop
        // keeps the last match, so repeated answers give the newest one.
        String prefix = "UnitySendMessage QuickSdkManager." + method + ": ";
        String last = null;
        // The list is locked while it is scanned, because answers can be added from other threads
        // while the test reads it.
        synchronized (UnityPlayer.sent) {
            for (String line : UnityPlayer.sent) {
                if (line.startsWith(prefix)) {
                    last = line.substring(prefix.length());
                }
            }
        }
        return last;
    }

    /** Waits until the game's Unity object gets a message for that method, and gives it. */
    protected static String unity(String method) {
        // Returns at once when an earlier answer for the method is still in UnityPlayer.sent;
        // tests that need a fresh one clear the list first.
        waitFor(() -> heard(method) != null);
        return heard(method);
    }

    /** Logs the player in to the SDK server as the game does. */
    protected void login() {
        game.NTHMTOfficialVoucherLogin("third-token", "player-1");
        // startApp cleared the auth token, so a non-empty token shows that this login's answer has
        // arrived.
        waitFor(() -> !PlatInfo.getAuthToken().isEmpty());
    }

    /** Launches the activity that the app started last, as the system would. */
    protected <T extends Activity> T started(Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each start can be launched
        // only once.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the app's own intent, so it sees the extras the caller put
        // there.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
