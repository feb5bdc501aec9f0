// Stand-in for the UI engine loader's finished initialisation: the engine (loader) whose default
// font manager is prefetched once the engine is up.
package engine;

import io.flutter.plugin.platform.q_2;

public final class LoaderInitTask {
    public final q_2 loader;

    public LoaderInitTask(q_2 loader) {
        this.loader = loader;
    }
}
