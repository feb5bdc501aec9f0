// Stand-in for androidx core's font fetch job: one FontFetcher.fetch run on the executor.
package fonts;

import android.content.Context;

import java.util.concurrent.Callable;

public final class FetchTask implements Callable<FontResult> {
    public final String key;
    public final Context context;
    public final FontQuery query;
    public final int style;
    /** 0 for a blocking request, 1 for an async one; both fetch the same way. */
    public final int kind;

    public FetchTask(String key, Context context, FontQuery query, int style, int kind) {
        this.key = key;
        this.context = context;
        this.query = query;
        this.style = style;
        this.kind = kind;
    }

    @Override
    public FontResult call() {
        return FontFetcher.fetch(key, context, query, style);
    }
}
