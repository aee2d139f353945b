/*
 * Application subclass that hands attach, create and terminate events to the CALVERO singleton,
 * each after the framework's own handling.
 */
package com.zaltaza.a3k;

import android.app.Application;
import android.content.Context;

import com.calvero.client.api.CALVERO;

/**
 * The app's Application: forwards its life cycle to the SDK, which loads its channel in
 * attachBaseContext.
 */
public class MainApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super so the base context is already attached when the SDK receives it.
        CALVERO.getInstance().onApplicationAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CALVERO.getInstance().onApplicationCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        CALVERO.getInstance().onApplicationTerminate(this);
    }
}
