// Stand-in for the UI engine's web-view plugin: the reply to one of its messages to Dart, handed
// to a callback as an error or as Unit.
package handlers;

import webview.WebViewError;

import channels.MessageChannel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ReplyHandler implements MessageChannel.Reply {
    public final int kind;
    public final Function1 target;

    public ReplyHandler(int kind, Function1 target) {
        this.kind = kind;
        this.target = target;
    }

    /** A list of more than one element is [code, message, details]; no reply means no handler. */
    @Override
    public void reply(Object reply) {
        // In Pigeon-generated code, any non-list reply gives this error, whose message also names
        // the channel.
        if (reply == null) {
            target.invoke(WebViewError.report("channel-error", "Unable to establish connection on channel.", ""));
        } else if (reply instanceof List && ((List) reply).size() > 1) {
            List error = (List) reply;
            Object details = error.size() > 2 ? error.get(2) : null;
            target.invoke(WebViewError.report((String) error.get(0), (String) error.get(1), details));
        } else {
            target.invoke(Unit.INSTANCE);
        }
    }
}
