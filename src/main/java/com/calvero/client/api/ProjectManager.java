/*
 * Holds one process-wide ProjectManager and uses it to build the channel object by reflection from
 * a fixed class name. Callers must call init() first, because getInstance() returns null until
 * then. loadChannelManager() loads the class and prefers its static no-argument getInstance(). It
 * falls back to the no-argument constructor only when that method is not declared, and it logs and
 * returns null whenever neither route yields an object.
 */
package com.calvero.client.api;

import android.text.TextUtils;

import com.calvero.client.api.util.LogUtil;

import java.lang.reflect.Method;

/**
 * Loads the channel manager by reflection.
 */
public class ProjectManager {
    private static final String TAG = "[ProjectManager]";

    static final String NET_CHANNEL_CLASS_NAME_PATTERN = "com.calvero.client" + ".nettool.NetToolManager";

    private static String CHANNEL_MANAGER_CLASS_NAME = "com.calvero.client.inner.ChannelManager";

    private static volatile ProjectManager projectManager;

    /**
     * Init.
     *
     * @return the project manager
     */
    public static ProjectManager init() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check inside the lock stops two racing threads from both
        // creating one.
        if (projectManager == null) {
            synchronized (ProjectManager.class) {
                if (projectManager == null) {
                    projectManager = new ProjectManager();
                }
            }
        }
        return projectManager;
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static ProjectManager getInstance() {
        return projectManager;
    }

    private ProjectManager() {

    }

    /**
     * 反射实例化ChannelManager
     */
    public synchronized AbstractChannel loadChannelManager() throws RuntimeException {
        if (TextUtils.isEmpty(CHANNEL_MANAGER_CLASS_NAME)) {
            LogUtil.e(TAG, "loadChannelManager: the class name is empty!");
            return null;
        }
        AbstractChannel channel = null;
        Class<?> clazz = null;
        try {
            clazz = Class.forName(CHANNEL_MANAGER_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            LogUtil.i(TAG, "loadChannelManager: do not find " + CHANNEL_MANAGER_CLASS_NAME);
        }
        // If the class was not found, clazz stays null, so this block throws and the general catch
        // below logs it; the method then returns null.
        try {
            Method method = clazz.getDeclaredMethod("getInstance");
            method.setAccessible(true);
            // Passing null as the receiver means getInstance must be static. A result that is not
            // an AbstractChannel throws ClassCastException, which the general catch also handles.
            channel = (AbstractChannel) method.invoke(null);
        } catch (NoSuchMethodException e) {
            try {
                // The no-argument constructor is tried only when getInstance() is not declared;
                // any other getInstance() failure is logged and leaves channel null.
                channel = (AbstractChannel) clazz.newInstance();
            } catch (Exception ne) {
                LogUtil.w(
                        TAG,
                        "loadChannelManager",
                        "clazz.newInstance(): do not find "
                                + CHANNEL_MANAGER_CLASS_NAME);
            }
        } catch (Exception e) {
            LogUtil.e(
                    TAG,
                    "loadChannelManager",
                    "clazz.getInstance(): do not find "
                            + CHANNEL_MANAGER_CLASS_NAME,
                    e.toString());
        }
        if (null == channel) {
            LogUtil.w(
                    TAG,
                    CHANNEL_MANAGER_CLASS_NAME + " is empty.");
        }
        return channel;
    }
}
