// Stand-in for androidx core's font fetch reply: hands a result to one request (kind 0) or to all
// requests waiting on a key (kind 1).
package fonts;

import java.util.ArrayList;
import java.util.function.Consumer;

import holders.ValueHolder;

public final class FetchCallback implements Consumer<FontResult> {
    public final int kind;
    /** A ValueHolder for kind 0, the pending key for kind 1. */
    public final Object target;

    public FetchCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(FontResult result) {
        if (result == null) {
            result = new FontResult(null, -3);
        }
        if (kind == 0) {
            ((ValueHolder) target).deliver(result);
            return;
        }
        ArrayList<Consumer<FontResult>> waiting;
        synchronized (FontFetcher.lock) {
            waiting = FontFetcher.pending.remove(target);
        }
        if (waiting != null) {
            for (Consumer<FontResult> c : waiting) {
                c.accept(result);
            }
        }
    }
}
