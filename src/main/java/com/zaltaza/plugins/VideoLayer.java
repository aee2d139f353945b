/*
 * Full-screen splash activity: a SurfaceView is its only content, and a MediaPlayer built from the
 * raw resource starts at once. The surface callbacks attach and detach the picture as the surface
 * comes and goes. Completion, an error or any setup failure all end in finish, and onDestroy
 * releases the player.
 */
package com.zaltaza.plugins;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The splash: plays res/raw/splash over the whole screen and finishes when it ends or cannot play.
 */
public class VideoLayer extends Activity implements SurfaceHolder.Callback,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "VideoLayer";

    private MediaPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        try {
            // getIdentifier gives 0 for a missing resource, and MediaPlayer.create gives null when
            // it cannot prepare, so both cases lead to the early finish.
            int resId = getResources().getIdentifier("splash", "raw", getPackageName());
            mPlayer = resId == 0 ? null : MediaPlayer.create(this, resId);
            if (mPlayer == null) {
                Log.w(TAG, "splash video cannot be played");
                finish();
                return;
            }
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            surfaceView.getHolder().addCallback(this);
            // The picture is attached once the surface exists; playback need not wait for it.
            mPlayer.start();
        } catch (Exception e) {
            Log.w(TAG, "splash video failed", e);
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mPlayer != null) {
            // Detached so the player does not keep drawing to a surface that is gone.
            mPlayer.setDisplay(null);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        finish();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.w(TAG, "splash video error " + what + "/" + extra);
        finish();
        // Returning true marks the error as handled, so the completion listener is not also
        // called.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            // Release frees the player's resources; setting the field to null keeps the surface
            // callbacks from touching the released player.
            mPlayer.release();
            mPlayer = null;
        }
    }
}
