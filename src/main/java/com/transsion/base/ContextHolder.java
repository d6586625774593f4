/*
 * Keeps one process-wide context for the event SDK; setContext must run before any getContext
 * call, which returns null until then.
 */
package com.transsion.base;

import android.content.Context;

/**
 * Holds the application context that the SDK's caller hands in before using it.
 */
public class ContextHolder {
    private static Context context;

    public static void setContext(Context context) {
        // Keeps the application context, not the one passed in, so a passed Activity is not
        // retained.
        ContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
