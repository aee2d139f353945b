/*
 * Computes the screen area free of a display notch for a Unity activity. initScreen lets the
 * window extend into a short-edge cutout on Android P and above when a manufacturer check finds a
 * notch. getSafeArea prefers the platform's DisplayCutout insets. Failing that, it trims a
 * manufacturer-specific notch size from the left and right of the full real screen size. Notch
 * detection and sizing only run when Build.MANUFACTURER matches one of four names, and other
 * devices always get the full screen.
 */
package com.zaltaza.ScreenSafeArea;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

public class ScreenSafeArea {

    private static final String TAG = "ScreenSafeArea";

    // 定义手机厂商常量
    private final static String XiaoMi_UpperCase = "XIAOMI";
    private final static String Oppo_UpperCase = "OPPO";
    private final static String Vivo_UpperCase = "VIVO";
    private final static String HuaWei_UpperCase = "HUAWEI";

    /**
     * Used for resources, the class loader and the package manager. Window access goes through
     * UnityPlayer.currentActivity instead.
     */
    private Context _context;

    public ScreenSafeArea(Context context) {
        _context = context;
    }

    //初始化屏幕
    public void initScreen() {
        //设置在刘海屏缺口朝上横屏模式下窗口需要扩展到缺口区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && hasNotch()) {
            // Runs only on P and above, where layoutInDisplayCutoutMode exists, and only when
            // hasNotch found a notch. Otherwise the window attributes are not touched.
            Window window = UnityPlayer.currentActivity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    //获取安全区域
    public Rect getSafeArea() {
        // The returned Rect stores width and height in its right and bottom fields, not edge
        // coordinates.
        Window window = UnityPlayer.currentActivity.getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        Rect safeRect = new Rect();
        Point screenSizePoint = new Point();
        // getRealSize includes the system bars, so all sizes here are of the whole physical
        // screen.
        display.getRealSize(screenSizePoint);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Root insets are null before the decor view is attached, in which case the
            // manufacturer fallback below is used.
            WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    int left = displayCutout.getSafeInsetLeft();
                    int top = displayCutout.getSafeInsetTop();
                    int right = displayCutout.getSafeInsetRight();
                    int bottom = displayCutout.getSafeInsetBottom();

                    display.getRectSize(safeRect);
                    // Example: on a 2340x1080 screen with a left cutout inset of 80, this gives
                    // (80, 0, 2260, 1080), where 2260 = 2340 - 80 - 0.
                    safeRect.set(left, top, screenSizePoint.x - left - right, screenSizePoint.y - top - bottom);

                    return safeRect;
                }
            }

            // Reached when the insets or the cutout are null. The method goes on to the
            // manufacturer path.
            Log.w(TAG, "getSafeInsets: failed");
        }

        // Full screen is the default result whenever no notch size is found.
        safeRect.set(0, 0, screenSizePoint.x, screenSizePoint.y);

        // 反射方式获取刘海屏大小
        if (hasNotch()) {
            int[] heightWith = getNotchSize(_context);
            if (heightWith.length > 0) {
                // Takes the smallest entry. Xiaomi returns {width, height}, so if either lookup
                // failed the minimum is 0 and nothing is trimmed.
                int minX = Integer.MAX_VALUE;
                for (int x : heightWith) {
                    if (x < minX) {
                        minX = x;
                    }
                }
                if (minX > 0) {
                    // Moves the left edge by minX and takes minX twice off the width field.
                    // Example: width 2340 and minX 81 give left 81 and width 2178, an equal margin
                    // on each side.
                    safeRect.set(safeRect.left + minX, safeRect.top, safeRect.right - minX - minX, safeRect.bottom);
                    return safeRect;
                }
            }

            Log.w(TAG, "getNotchSize: Reflection failed, return fullscreen size");
        }

        return safeRect;
    }

    //获取缺口区域
    private int[] getNotchSize(Context c) {
        // Unlisted manufacturers get an empty array, which getSafeArea treats as no size found.
        switch (Build.MANUFACTURER.toUpperCase()) {
            case XiaoMi_UpperCase:
                return getNotchSizeXiaoMi(c);
            case Oppo_UpperCase:
                return getNotchSizeOppo();
            case Vivo_UpperCase:
                return getNotchSizeVivo(c);
            case HuaWei_UpperCase:
                return getNotchSizeHw(c);
            default:
                return new int[]{};
        }
    }

    private int[] getNotchSizeVivo(Context c) {
        // A fixed 27 dp scaled by density. At density 3.0 this is 27 * 3 + 0.5 = 81.5, truncated
        // to 81 px.
        int notchHeight_dips = 27;
        int notchHeight = dip2px(c, notchHeight_dips);

        return new int[]{notchHeight};
    }

    // 得到在手机屏幕上面的高度和宽度
    private int[] getNotchSizeXiaoMi(Context c) {
        Resources resources = c.getResources();
        // getIdentifier returns 0 when the system dimension does not exist, leaving that size at
        // 0.
        int i = c.getResources().getIdentifier("notch_width", "dimen", "android");
        int widht = 0;
        if (i > 0)
            widht = c.getResources().getDimensionPixelSize(i);

        i = resources.getIdentifier("notch_height", "dimen", "android");
        int height = 0;
        if (i > 0)
            height = resources.getDimensionPixelSize(i);

        return new int[]{widht, height};
    }

    private int[] getNotchSizeHw(Context context) {
        int[] ret = new int[]{};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // getNotchSize is invoked as a static method. Any failure leaves the empty array, so
            // getSafeArea keeps the full screen.
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "getNotchSize Exception");
        }

        return ret;
    }

    /**
     * 将dp值转换为px值，保证尺寸大小不变
     *
     * @param c   上下文
     * @param dps dp值
     * @return px值
     */
    private int dip2px(Context c, float dps) {
        final float scale = c.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel instead of
        // truncating.
        return (int) (dps * scale + 0.5f);
    }

    // 是否有刘海
    private boolean hasNotch() {
        // Matches the same four manufacturers as getNotchSize, so only these can ever report a
        // notch.
        switch (Build.MANUFACTURER.toUpperCase()) {
            case XiaoMi_UpperCase:
                return hasNotchXiaoMi();
            case Oppo_UpperCase:
                return hasNotchOPPO();
            case Vivo_UpperCase:
                return hasNotchVIVO();
            case HuaWei_UpperCase:
                return hasNotchHw();
            default:
                return false;
        }
    }

    private boolean hasNotchHw() {
        boolean ret = false;
        try {
            ClassLoader cl = _context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Any reflection failure, including a missing class, silently returns false.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
        }
        return ret;
    }

    // 判断VIVO是否有刘海
    private boolean hasNotchVIVO() {
        try {
            Class<?> ftFeature = Class.forName("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            Boolean hasNotch = (Boolean) method.invoke(ftFeature, 0x00000020);
            // A null result from the reflective call counts as no notch.
            return hasNotch != null && hasNotch;
        } catch (Exception e) {
            e.printStackTrace();
            // 反射失败?
            return false;
        }
    }

    // 判断oppo是否有刘海
    private boolean hasNotchOPPO() {
        // Uses a system feature flag instead of reflection, so it cannot throw a reflection error.
        return _context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    // 判断XIAOMI是否有刘海
    private boolean hasNotchXiaoMi() {
        int result = 0;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            // Reads the property through the hidden SystemProperties.getInt with default 0. Only
            // the value 1 counts as a notch.
            Method get = c.getMethod("getInt", String.class, int.class);
            // getInt 返回的是 Integer，不能强转为 String
            result = (int) get.invoke(c, "ro.miui.notch", 0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return result == 1;
    }

    // 获得OPPO是刘海高度
    private int[] getNotchSizeOppo() {
        // A fixed pixel count, not scaled by density as Vivo's dp value is.
        int notchHeight = 80;
        return new int[]{notchHeight};
    }
}
