/*
 * Click listener that drops clicks coming less than MIN_CLICK_INTERVAL after the last accepted
 * one. Dropped clicks do not move the time window.
 */
package com.calvero.client.common.ui;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes at most one click per MIN_CLICK_INTERVAL to onSingleClick; the first click always passes.
 */
public abstract class AbstractMoreClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 500L;

    private long mLastClickTime;
    /**
     * False until the first click, so that click passes whatever the clock reads.
     */
    private boolean mClicked;

    @Override
    public final void onClick(View view) {
        // uptimeMillis is not changed by wall-clock adjustments, so the interval holds if the user
        // changes the time.
        long now = SystemClock.uptimeMillis();
        if (mClicked && now - mLastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        mClicked = true;
        // Only accepted clicks reset the window: clicks at 0, 300 and 600 ms pass the first and
        // the third.
        mLastClickTime = now;
        onSingleClick(view);
    }

    protected abstract void onSingleClick(View view);
}
