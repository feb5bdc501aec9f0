// Stand-in for the UI engine's platform channel: the method channel on which system UI changes
// reach the other side.
package systemui;

import messaging.Messenger;
import messaging.ShareServer;

public final class SystemUiChannel {
    public final ShareServer channel;

    public SystemUiChannel(Messenger messenger) {
        this.channel = new ShareServer(messenger, "flutter/platform");
    }
}
