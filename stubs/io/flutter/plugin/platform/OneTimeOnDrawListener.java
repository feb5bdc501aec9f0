// Stand-in for the UI engine's one-time draw listener: runs its callback on the first draw, then
// removes itself (after the draw, as a listener cannot be removed while it is dispatched).
package io.flutter.plugin.platform;

import android.view.View;
import android.view.ViewTreeObserver;

public final class OneTimeOnDrawListener implements ViewTreeObserver.OnDrawListener {
    public final View view;
    public Runnable callback;

    public OneTimeOnDrawListener(View view, Runnable callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onDraw() {
        if (callback == null) {
            return;
        }
        callback.run();
        callback = null;
        view.post(() -> view.getViewTreeObserver().removeOnDrawListener(this));
    }
}
