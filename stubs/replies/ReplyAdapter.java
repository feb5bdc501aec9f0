// Stand-in for the UI engine's web-view plugin: the reply to a JavaScript channel's message, read
// as ReplyHandler reads its replies.
package replies;

import handlers.ReplyHandler;

import kotlin.jvm.functions.Function1;

public final class ReplyAdapter extends ReplyHandler {
    public ReplyAdapter(int kind, Function1 target) {
        super(kind, target);
    }
}
