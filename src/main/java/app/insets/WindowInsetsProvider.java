/*
 * Reads the insets of the window a context belongs to through WindowManager's current window
 * metrics, and wraps them in an InsetsSnapshot; callers use the shared instance.
 */
package app.insets;

import android.content.Context;
import android.view.WindowInsets;
import android.view.WindowManager;

import kotlin.jvm.internal.Intrinsics;

import viewcompat.InsetsSnapshot;

public final class WindowInsetsProvider {
    public static final WindowInsetsProvider instance = new WindowInsetsProvider();

    public final InsetsSnapshot getWindowInsets(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // getCurrentWindowMetrics exists only from API level 30, so this call needs that level or
        // later.
        WindowInsets windowInsets = context.getSystemService(WindowManager.class).getCurrentWindowMetrics().getWindowInsets();
        Intrinsics.checkNotNullExpressionValue(windowInsets, "context.getSystemService…indowMetrics.windowInsets");
        return InsetsSnapshot.fromPlatform(windowInsets, null);
    }
}
