/*
 * assistActivity attaches a global layout listener to the content view's first child. On every
 * layout pass the listener measures the visible display frame, and when the height has changed it
 * sets the child's layout height to it and requests layout.
 */
package com.calvero.client.commonservice.web;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * In a full-screen activity the window does not resize for the soft keyboard (Android issue
 * 5497), so a focused input can end up under it. This keeps the content view's first child as tall
 * as the visible frame, which shrinks while the keyboard shows.
 */
public class AndroidBug5497Workaround {

    private final View mChild;
    private int mLastHeight;

    public static void assistActivity(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            // The listener registered in the constructor keeps this instance alive, so the result
            // need not be stored. The listener is never removed.
            new AndroidBug5497Workaround(content.getChildAt(0));
        }
    }

    private AndroidBug5497Workaround(View child) {
        mChild = child;
        mChild.getViewTreeObserver().addOnGlobalLayoutListener(this::resizeToVisibleFrame);
    }

    private void resizeToVisibleFrame() {
        Rect frame = new Rect();
        mChild.getWindowVisibleDisplayFrame(frame);
        int height = frame.height();
        ViewGroup.LayoutParams params = mChild.getLayoutParams();
        // Skipping an unchanged height matters because requestLayout causes another global layout
        // pass. That pass finds the same height and stops there.
        if (height > 0 && height != mLastHeight && params != null) {
            mLastHeight = height;
            params.height = height;
            mChild.requestLayout();
        }
    }
}
