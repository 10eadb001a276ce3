/*
 * Resolves resource ids by type and name against the application context's package, through one
 * shared instance. The layout, drawable and alias methods all end in getIdentifier.
 */
package com.ss.union.gamecommon.util;

import android.content.Context;

import sdkcore.common.base.core.env.AppContextHolder;

/**
 * Looks resources up by name in the app's package (0 when there is none).
 */
public class ResourceUtil {
    private static final ResourceUtil INSTANCE = new ResourceUtil();

    public static ResourceUtil getInstance() {
        return INSTANCE;
    }

    public int getIdentifier(String type, String name) {
        Context context = AppContextHolder.getContext();
        // Android returns 0 when no resource matches, so getLayoutId("missing") gives 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getResId(String type, String name) {
        return getIdentifier(type, name);
    }

    public int getResourceId(String type, String name) {
        return getIdentifier(type, name);
    }

    public int getLayoutId(String name) {
        return getIdentifier("layout", name);
    }

    public int getLayout(String name) {
        return getLayoutId(name);
    }

    public int getDrawableId(String name) {
        return getIdentifier("drawable", name);
    }

    public int getDrawable(String name) {
        return getDrawableId(name);
    }

    public String getString(String name) {
        // An unknown name resolves to id 0, and Context.getString then throws
        // Resources.NotFoundException instead of returning text.
        return AppContextHolder.getContext().getString(getIdentifier("string", name));
    }
}
