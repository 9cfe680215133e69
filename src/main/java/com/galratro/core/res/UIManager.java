/*
 * Turns resource names into resource ids at run time.
 */
package com.galratro.core.res;

import android.content.Context;

/**
 * 按名称取资源id，资源合并在游戏的包名下
 */
public class UIManager {

    /**
     * The name is looked up under the app's own package, and getIdentifier returns 0 when no
     * resource of that name and type exists.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getID(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getString(Context context, String name) {
        return getIdentifier(context, name, "string");
    }
}
