/*
 * Chooses the SDK channel implementation named by configuration and keeps it in a static list
 * shared across the app. load reads the properties asset, then loadChannel gets the channel name
 * from ChannelUtil and instantiates the class built from the name pattern, or else a fixed class
 * whose reported name must match. The reflection helpers turn lookup or construction failures into
 * null, and the dex helpers build a class loader for an APK in a private app directory.
 */
package com.calvero.client.mgr;

import android.content.Context;
import android.os.Build;

import com.calvero.client.api.util.LogUtil;
import com.calvero.client.api.util.PlatInfo;
import com.calvero.client.api.util.StringUtil;
import com.calvero.client.inner.SdkChannel;
import com.calvero.client.mgr.utils.ChannelUtil;
import com.calvero.client.mgr.utils.PropertiesUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDKFactory {
    /**
     * getSDKs returns this list as-is, so callers get the live list rather than a copy; entries
     * are unique by channel name.
     */
    private static List<SdkChannel> sSDKs = new ArrayList<>();
    private static Map<String, SdkChannel> sFunSDKs = new HashMap<>();
    private static String loadFileApkName;

    public static List<SdkChannel> getSDKs() {
        return sSDKs;
    }

    @Deprecated
    public static SdkChannel getSDK() {
        // Throws IndexOutOfBoundsException when no channel was loaded.
        return getSDKs().get(0);
    }

    public static void load(Context context) {
        PropertiesUtil.loadFromAssetsConfig(context);//要先加载配置
        // The channel name is read from those properties, so without them ChannelUtil falls back
        // to its default name.
        loadChannel(context);
    }

    private static void loadChannel(Context context) {
        ClassLoader configLoader = getChannelClzLoader(context);

        SdkChannel channel = null;
        String channelName = ChannelUtil.getLoginChannelName();

        // Tries the channel-specific class first, e.g. channel "hero" gives
        // com.calvero.client.hero.inner.ChannelImpl.
        channel = loadClass(configLoader,
                MessageFormat.format(SdkConst.CHANNEL_CLASS_PATTERN, channelName),
                SdkChannel.class);
        LogUtil.i("sdk:", SdkConst.CHANNEL_CLASS_PATTERN, channelName);
        // The generic class is kept only if it reports the same name; a class reporting "website"
        // is dropped when the configuration asks for "hero", which leaves the list unchanged.
        if (channel == null) {
            SdkChannel tmp = loadClass(configLoader,
                    SdkConst.CHANNEL_CLASS_NAME, SdkChannel.class);
            if (tmp != null && StringUtil.equals(tmp.getChannelName(), channelName)) {
                channel = tmp;
            }
        }

        // A later load for a name already present adds nothing, so repeated calls keep one entry
        // per channel name.
        if (channel != null && !alreadyLoaded(channel)) {
            sSDKs.add(channel);
        }

        if (!sSDKs.isEmpty()) {
            LogUtil.i("*************find channel class " + SdkConst.CHANNEL_CLASS_NAME + ", channel is " + PlatInfo.isGlobal());
        }
    }

    //不允许重名SDK
    private static boolean alreadyLoaded(SdkChannel sdkChannel) {
        for (SdkChannel channel : sSDKs) {
            if (StringUtil.equals(channel.getChannelName(), sdkChannel.getChannelName())) {
                return true;
            }
        }
        return false;
    }

    //加载渠道制定的classloader
    private static ClassLoader getChannelClzLoader(Context context) {
        //直接加载全局
        return SDKFactory.class.getClassLoader();
    }

    /**
     * Returns null when the loader is null, the class is absent, it is not a subtype of clazz, or
     * the no-argument constructor fails; only the missing-class case is logged at info level.
     */
    public static <T> T loadClass(ClassLoader clsLoader, String clsCanonicalName, Class<T> clazz) {
        T t = null;
        if (clsLoader == null) {
            return t;
        }
        try {
            Class<?> cls = clsLoader.loadClass(clsCanonicalName);
            if (clazz.isAssignableFrom(cls)) {
                t = (T) cls.newInstance();
            }
        } catch (ClassNotFoundException e) {
            LogUtil.i("can not find class " + clsCanonicalName);
        } catch (Exception e) {
            LogUtil.e("can not create instance for class " + clsCanonicalName, e);
        }

        return t;
    }

    private static DexClassLoader createClassLoader(Context mContext, String apkPath) {
        // getDir creates the private directory when absent; the APK path is resolved under SDK_DIR
        // and the optimized dex output goes under SDK_OPT_DIR.
        File fullApkPath = new File(mContext.getDir(SdkConst.SDK_DIR, Context.MODE_PRIVATE), apkPath);
        File optimizedDexFile = mContext.getDir(SdkConst.SDK_OPT_DIR, Context.MODE_PRIVATE);
        return loadDex(mContext, fullApkPath.getAbsolutePath(), optimizedDexFile.getAbsolutePath());
    }

    @SuppressWarnings("deprecation")
    private static DexClassLoader loadDex(Context ctxt, String fullPluginPath, String dexOptimizedDirPath) {
        DexClassLoader ret = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            // With this class's loader as parent, classes in the APK resolve shared SDK types
            // through it first.
            ret = new DexClassLoader(fullPluginPath, dexOptimizedDirPath, null,
                    SDKFactory.class.getClassLoader());
        }
        LogUtil.i("load apk from " + fullPluginPath);
        return ret;
    }

    public static Object loadFieldClass(ClassLoader cls, String key, String fieldName) {
        Object t = null;
        if (cls != null && key != null) {
            try {
                Class cx = cls.loadClass(key);
                // Reads a public field; for a static field the receiver is ignored, so passing the
                // Class object works, and any failure yields null.
                t = cx.getField(fieldName).get(cx);
            } catch (ClassNotFoundException e) {
                LogUtil.w("can not find class " + key);
            } catch (Exception e) {
                LogUtil.e("can not create instance for class " + key, e);
            }
        }

        return t;
    }
}
