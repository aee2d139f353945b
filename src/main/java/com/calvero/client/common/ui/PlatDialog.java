/*
 * Dialog built from a Builder that holds the layout, theme, touch-outside behaviour and size
 * ratios. The private constructor applies all of them at once, so the Builder is the only way to
 * make one. Width and height are fractions of the current display, set in pixels on the window. A
 * ratio of zero or less leaves that side at WRAP_CONTENT.
 */
package com.calvero.client.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog holding one layout, sized as fractions of the screen. Built with PlatDialog.Builder.
 */
public class PlatDialog extends Dialog {

    private PlatDialog(Builder builder) {
        // styleId stays 0 unless setStyle is called; Dialog then uses the default dialog theme of
        // the context.
        super(builder.context, builder.styleId);
        // The layout is inflated here, so view must be called before build.
        setContentView(builder.layoutId);
        setCanceledOnTouchOutside(builder.cancelTouchOut);
        Window window = getWindow();
        if (window != null) {
            DisplayMetrics metrics = builder.context.getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            // On a display 1080 pixels wide, a ratio of 0.9 gives (int) 972.0 = 972 pixels;
            // fractions are cut, not rounded.
            lp.width = builder.widthRatio > 0 ? (int) (metrics.widthPixels * builder.widthRatio)
                    : WindowManager.LayoutParams.WRAP_CONTENT;
            // On a display 2400 pixels high, a ratio of 0.35 gives 840 pixels.
            lp.height = builder.heightRatio > 0 ? (int) (metrics.heightPixels * builder.heightRatio)
                    : WindowManager.LayoutParams.WRAP_CONTENT;
            // The changed attributes take effect only once they are set back on the window.
            window.setAttributes(lp);
        }
    }

    /**
     * Collects the dialog's settings; each setter returns the builder so calls can be chained
     * before build.
     */
    public static final class Builder {
        private final Context context;
        /**
         * False unless set, so a touch outside the dialog leaves it open by default.
         */
        private boolean cancelTouchOut;
        private int layoutId;
        private int styleId;
        /**
         * Both ratios default to 0.0, which gives WRAP_CONTENT.
         */
        private double widthRatio;
        private double heightRatio;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder cancelTouchOut(boolean cancelTouchOut) {
            this.cancelTouchOut = cancelTouchOut;
            return this;
        }

        /**
         * @param layoutId the dialog's layout resource
         */
        public Builder view(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /**
         * @param ratio the dialog's height as a fraction of the screen's, e.g. 0.35
         */
        public Builder heightByScreen(double ratio) {
            this.heightRatio = ratio;
            return this;
        }

        /**
         * @param ratio the dialog's width as a fraction of the screen's, e.g. 0.9
         */
        public Builder widthByScreen(double ratio) {
            this.widthRatio = ratio;
            return this;
        }

        public Builder setStyle(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public PlatDialog build() {
            // Each build makes a new dialog from the current settings, so one builder can make
            // several.
            return new PlatDialog(this);
        }
    }
}
