/*
 * Looks up resource ids by name at runtime through Resources.getIdentifier, always in the calling
 * context's own package, with one thin wrapper per resource type.
 */
package com.calvero.client.api.util;

import android.content.Context;

public class RUtil {

    public static int getResIdentifier(Context context, String name, String type) {
        // A name with no matching resource yields 0 rather than an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getViewId(Context context, String idName) {
        return getResIdentifier(context, idName, "id");
    }

    public static int getDrawableId(Context context, String idName) {
        return getResIdentifier(context, idName, "drawable");
    }

    public static int getStringId(Context context, String idName) {
        return getResIdentifier(context, idName, "string");
    }

    public static String getString(Context context, String strName) {
        // A missing name gives id 0 here, and getString then throws Resources.NotFoundException
        // instead of returning a value.
        return context.getResources().getString(getStringId(context, strName));
    }

    public static int getLayoutId(Context context, String idName) {
        return getResIdentifier(context, idName, "layout");
    }

    public static int getXmlId(Context context, String idName) {
        return getResIdentifier(context, idName, "xml");
    }

    public static int getColorId(Context context, String idName) {
        return getResIdentifier(context, idName, "color");
    }

    public static int getStyleId(Context context, String idName) {
        return getResIdentifier(context, idName, "style");
    }

    public static int getAnimId(Context context, String idName) {
        return getResIdentifier(context, idName, "anim");
    }

    public static float getDimen(Context context, String idName) {
        // Returns the dimension scaled to pixels for the current display, so 8dp becomes 16.0 at
        // density 2. A missing name throws Resources.NotFoundException.
        return context.getResources().getDimension(getResIdentifier(context, idName, "dimen"));
    }

    public static int getDimenId(Context context, String idName) {
        return getResIdentifier(context, idName, "dimen");
    }

}
