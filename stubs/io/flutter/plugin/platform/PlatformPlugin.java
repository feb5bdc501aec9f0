// Stand-in for the UI engine's platform plugin: it hears system UI visibility changes and posts
// them to the engine as a MainThreadTask.
package io.flutter.plugin.platform;

import android.view.View;

import app.core.MainThreadTask;

public final class PlatformPlugin implements View.OnSystemUiVisibilityChangeListener {
    public final FlutterEngine engine;
    public final View view;

    public PlatformPlugin(FlutterEngine engine, View view) {
        this.engine = engine;
        this.view = view;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        view.post(new MainThreadTask(this, visibility));
    }
}
