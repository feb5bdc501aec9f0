// Stand-in for the UI engine's platform plugin: it hears system UI visibility changes and posts
// them to the engine (b) as a MainThreadTask.
package io.flutter.plugin.platform;

import android.view.View;

import app.core.MainThreadTask;

public final class d_2 implements View.OnSystemUiVisibilityChangeListener {
    public final q_2 b;
    public final View view;

    public d_2(q_2 b, View view) {
        this.b = b;
        this.view = view;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        view.post(new MainThreadTask(this, visibility));
    }
}
