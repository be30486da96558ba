/*
 * Looks up resource ids by name at runtime with Resources.getIdentifier in the given context's
 * package, and returns 0 when no resource of that name and type exists. Each overload without a
 * Context takes the Application from the AQSDK singleton, so those overloads only work once that
 * singleton holds an Application.
 */
package com.a.q.aq.utils;

import android.content.Context;

import com.a.q.aq.plugins.AQSDK;

/**
 * 按名字查找资源 id，不带 Context 的方法使用 AQSDK 的 Application
 */
public class AQUniR {

    /**
     * The search uses context.getPackageName(), so a Context from another package would look in
     * that package's resources.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static Context app() {
        return AQSDK.getInstance().getApplication();
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getLayoutId(String name) {
        return getLayoutId(app(), name);
    }

    public static int getViewID(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getViewID(String name) {
        return getViewID(app(), name);
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getStringId(String name) {
        return getStringId(app(), name);
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getStyleId(String name) {
        return getStyleId(app(), name);
    }

    /**
     * Only a no-Context form exists for dimen, so it always resolves through the AQSDK
     * Application.
     */
    public static int getDimenId(String name) {
        return getId(app(), name, "dimen");
    }
}
