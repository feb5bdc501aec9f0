// Stand-in for androidx core's reply runnable: runs a fetch off the main thread and posts its
// result to the handler.
package fonts;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

public final class ReplyRunnable implements Runnable {
    public Callable<FontResult> task;
    public Consumer<FontResult> callback;
    public Handler handler;

    @Override
    public void run() {
        FontResult result;
        try {
            result = task.call();
        } catch (Exception e) {
            result = null;
        }
        FontResult reply = result;
        handler.post(() -> callback.accept(reply));
    }
}
