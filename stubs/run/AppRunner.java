/*
 * A JUnit test under Robolectric drives the run. run() starts the servers and launches
 * MainActivity, then hands each line of the calls file, split into words, to step(). settle()
 * waits after each step, and its report() prints what happened and keeps the screens list in step
 * with activities started and finished. The first entry of screens is always the launcher's
 * MainActivity, which plain method calls go to; the last is the screen that clicks, writes and
 * Activity arguments use. Unlike Unity, a call is matched by name and argument count only, and
 * callbacks print instead of reaching game code.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;



import com.calvero.client.api.CALVERO;
import com.unity3d.player.UnityPlayer;
import com.zaltaza.a3k.GameTestBase;
import com.zaltaza.a3k.MainActivity;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (stubs/start.sh): starts the SDK server stand-in and the S3 server, starts the app under
 * Robolectric as the launcher does (the manifest's Application, then MainActivity with the launcher intent) and
 * plays Unity's part. It reads calls, one a line, from the file named by -Dcalls: `Method arg arg ...` is invoked
 * on the running MainActivity as AndroidJavaObject.Call does (static methods too); `CALVERO method arg ...` on the
 * SDK, callbacks answered by printing proxies (as AndroidJavaProxy does). `click <view id name>`, `back`,
 * `allow` and `deny` (the system's permission prompt) are a person's taps. `write <name> <text>` writes a file
 * into the game's files folder (Unity's persistentDataPath), which `$files` in a line names. `show` prints the texts of
 * the dialog or screen on top; `js <method> <args>` calls the web screen's JS bridge as the page's script does.
 * Arguments with spaces go in double quotes ("" is an empty one; \\" for a quote inside); an Activity or Context
 * argument is the screen on top; String[] and List arguments are comma-separated. Robolectric's clock moves on with
 * the real time spent waiting for answers, and its media player knows the splash video's length.
 * It prints what each call returns, every UnitySendMessage, toast, SDK log line and activity started or finished.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private int sent, toasts, logs;
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Class<?> servers = Class.forName("Servers", true, ClassLoader.getSystemClassLoader());
        ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        String bucket = info.metaData.getString("S3Bucket");
        servers.getMethod("start", String.class, String.class, String.class, String.class).invoke(null,
                CALVERO.getInstance().getConfigValue("SdkRootApi"), info.metaData.getString("S3Endpoint"), bucket,
                new File("target/run").getAbsolutePath());
        System.out.println("servers started; S3 bucket " + bucket);
        GameTestBase.knowSplash(app);
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            screens.add(Robolectric.buildActivity(MainActivity.class, launch).setup());
            System.out.println("> (launcher) started " + MainActivity.class.getName());
            settle();
            for (String line : Files.readAllLines(new File(System.getProperty("calls")).toPath())) {
                List<String> words = split(line.trim().replace("$files",
                        String.valueOf(app.getExternalFilesDir(null))));
                if (words.isEmpty() || words.get(0).startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line.trim());
                try {
                    step(words);
                } catch (Exception e) {
                    Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                    System.out.println("  threw " + cause);
                }
                settle();
            }
        } finally {
            while (!screens.isEmpty()) {
                screens.remove(screens.size() - 1).pause().stop().destroy();
            }
            servers.getMethod("stop").invoke(null);
            System.out.println("servers stopped");
        }
    }

    private void step(List<String> words) throws Exception {
        String name = words.get(0);
        Activity top = screens.get(screens.size() - 1).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
        if (name.equals("write")) {
            File file = new File(top.getExternalFilesDir(null), words.get(1));
            Files.write(file.toPath(), words.get(2).getBytes());
            System.out.println("  wrote " + file);
        } else if (name.equals("click")) {
            int id = top.getResources().getIdentifier(words.get(1), "id", top.getPackageName());
            View view = root.findViewById(id != 0 ? id : top.getResources().getIdentifier(words.get(1), "id", "android"));
            System.out.println(view == null ? "  no view " + words.get(1) : "  clicked: " + view.performClick());
        } else if (name.equals("show")) {
            show(root);
        } else if (name.equals("js")) {
            WebView web = top.findViewById(top.getResources().getIdentifier("nt_web_webview", "id", top.getPackageName()));
            if (web == null) {
                System.out.println("  no web screen");
            } else {
                invoke(shadowOf(web).getJavascriptInterface("ntAndroidWeb"), words.subList(1, words.size()), top);
            }
        } else if (name.equals("back")) {
            if (dialog != null && dialog.isShowing()) {
                dialog.onBackPressed();
            } else {
                top.onBackPressed();
            }
        } else if (name.equals("allow") || name.equals("deny")) {
            ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            if (request == null || request == answered) {
                System.out.println("  no permission prompt");
                return;
            }
            answered = request;
            int[] results = new int[request.requestedPermissions.length];
            if (name.equals("allow")) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            } else {
                Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        } else if (name.equals("CALVERO")) {
            invoke(CALVERO.getInstance(), words.subList(1, words.size()), top);
        } else {
            invoke(screens.get(0).get(), words, top);
        }
    }

    private void invoke(Object target, List<String> words, Activity top) throws Exception {
        // JNI, as AndroidJavaObject.Call uses it, reaches methods of any access
        List<Method> methods = new ArrayList<>();
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            methods.addAll(Arrays.asList(type.getDeclaredMethods()));
        }
        // The first method with this name and count wins, the class's own before its
        // superclasses', and each word is converted to its parameter types. Unity's
        // AndroidJavaObject.Call instead finds the method by the JNI signature of the C#
        // arguments, so it tells apart overloads with equal counts. Here the choice among them
        // follows getDeclaredMethods order, which the JDK leaves unspecified.
        for (Method method : methods) {
            if (!method.getName().equals(words.get(0)) || method.getParameterCount() != words.size() - 1) {
                continue;
            }
            method.setAccessible(true);
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = convert(types[i], words.get(i + 1), top);
            }
            // Static methods run with a null receiver. In Unity they are reached through
            // CallStatic, because the JNI lookup behind Call finds instance methods only.
            Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : target, args);
            if (method.getReturnType() != void.class) {
                System.out.println("  returned " + show(result));
            }
            return;
        }
        System.out.println("  no method " + words.get(0) + " with " + (words.size() - 1) + " arguments");
    }

    private static Object convert(Class<?> type, String word, Activity top) {
        if (type == String.class) {
            // The word null gives a null String, so the text "null" itself cannot be passed,
            // whereas Unity's Call hands over C# null or a string directly.
            return word.equals("null") ? null : word;
        } else if (type == int.class) {
            return Integer.parseInt(word);
        } else if (type == long.class) {
            return Long.parseLong(word);
        } else if (type == double.class) {
            return Double.parseDouble(word);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(word);
        } else if (type == String[].class) {
            return word.split(",");
        } else if (type == List.class) {
            return new ArrayList<>(Arrays.asList(word.split(",")));
        } else if (type.isAssignableFrom(Activity.class) || type == Context.class) {
            return top;
        } else if (type.isInterface()) {
            // Stands in for AndroidJavaProxy: every interface method only prints its arguments and
            // returns null, where Unity would run the game's C# handler and pass back its result.
            // equals is identity, hashCode is 0 and toString is the interface's simple name.
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getSimpleName();
                }
                List<String> shown = new ArrayList<>();
                for (Object arg : args == null ? new Object[0] : args) {
                    shown.add(show(arg));
                }
                System.out.println("  callback " + type.getSimpleName() + "." + method.getName() + "(" + String.join(", ", shown) + ")");
                return null;
            });
        }
        throw new IllegalArgumentException("can't pass " + word + " as " + type.getSimpleName());
    }

    /** A value as the game would see it: arrays and beans' fields spelled out. */
    private static String show(Object value) {
        if (value instanceof java.util.Collection) {
            value = ((java.util.Collection<?>) value).toArray();
        }
        if (value != null && value.getClass().isArray()) {
            List<String> items = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                items.add(show(Array.get(value, i)));
            }
            return items.toString();
        }
        if (value != null && value.getClass().getName().startsWith("com.calvero.client.api.entity.")) {
            List<String> fields = new ArrayList<>();
            for (Method getter : value.getClass().getMethods()) {
                if (getter.getParameterCount() == 0 && getter.getDeclaringClass() != Object.class
                        && (getter.getName().startsWith("get") || getter.getName().startsWith("is"))) {
                    try {
                        fields.add(getter.getName() + "=" + getter.invoke(value));
                    } catch (Exception ignored) {
                        // a getter that throws is left out
                    }
                }
            }
            return value.getClass().getSimpleName() + fields;
        }
        return String.valueOf(value);
    }

    /**
     * Runs the main looper until nothing new happens for a while (servers answer on other threads), moving
     * Robolectric's clock on with the real time that passes.
     */
    private void settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30000;
        long last = quietSince;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1000) {
            last = GameTestBase.runMainLooper(last);
            if (report()) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    /** Prints what happened since the last call; true when anything did. */
    private boolean report() throws Exception {
        boolean any = false;
        for (; sent < UnityPlayer.sent.size(); sent++, any = true) {
            System.out.println("  unity: " + UnityPlayer.sent.get(sent));
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++, any = true) {
            Object shadow = Shadow.extract(shown.get(toasts));
            java.lang.reflect.Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            System.out.println("  toast: " + text.get(shadow));
        }
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        for (; logs < items.size(); logs++) {
            ShadowLog.LogItem item = items.get(logs);
            if (item.tag.startsWith("[CALVERO]") && item.type >= Log.INFO) {
                System.out.println("  log: " + item.msg);
            }
        }
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            any = true;
            if (intent.getComponent() == null) {
                System.out.println("  started (system) " + intent.getAction());
                continue;
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("  started " + type.getName() + extras(intent.getExtras()));
            screens.add(Robolectric.buildActivity(type, intent).setup());
        }
        for (int i = screens.size() - 1; i > 0; i--) {
            if (screens.get(i).get().isFinishing()) {
                any = true;
                System.out.println("  finished " + screens.get(i).get().getClass().getName());
                screens.remove(i).pause().stop().destroy();
            }
        }
        return any;
    }

    /** Prints the texts a person sees under view: each shown TextView with text, and each Button, with its id name. */
    private static void show(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof Button || view instanceof TextView && ((TextView) view).length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
            System.out.println("  " + (view instanceof Button ? "button" : "text") + id + ": " + ((TextView) view).getText());
        }
    }

    private static String extras(Bundle extras) {
        if (extras == null) {
            return "";
        }
        List<String> shown = new ArrayList<>();
        for (String key : extras.keySet()) {
            shown.add(key + "=" + extras.get(key));
        }
        return " " + shown;
    }

    /**
     * Splits on spaces, keeping double-quoted parts together ("" is an empty word); a backslash takes the next
     * character as it is.
     */
    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        boolean escaped = false;
        boolean inWord = false;
        for (char c : line.toCharArray()) {
            inWord |= c != ' ' || quoted || escaped;
            if (escaped || c == '\\') {
                escaped = !escaped;
                if (!escaped) {
                    word.append(c);
                }
            } else if (c == '"') {
                quoted = !quoted;
            } else if (c == ' ' && !quoted) {
                if (inWord) {
                    words.add(word.toString());
                    word.setLength(0);
                    inWord = false;
                }
            } else {
                word.append(c);
            }
        }
        if (inWord) {
            words.add(word.toString());
        }
        return words;
    }
}
