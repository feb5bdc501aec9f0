// Stand-in for the UI engine loader's finished initialisation: the engine (loader) whose default
// font manager is prefetched once the engine is up.
package engine;

import io.flutter.plugin.platform.FlutterEngine;

public final class LoaderInitTask {
    public final FlutterEngine loader;

    public LoaderInitTask(FlutterEngine loader) {
        this.loader = loader;
    }
}
