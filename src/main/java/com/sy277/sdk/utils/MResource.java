package com.sy277.sdk.utils;

import android.content.Context;

/**
 * Looks up a resource id by its type and name in the app's package.
 */
public class MResource {

    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
