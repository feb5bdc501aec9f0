// Stand-in for androidx window's backend that reports window layouts to consumers.
package backend;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public interface LayoutBackend {
    void registerConsumer(Context context, Executor executor, Consumer consumer);

    void unregisterConsumer(Consumer consumer);
}
