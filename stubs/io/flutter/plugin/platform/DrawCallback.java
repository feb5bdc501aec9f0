// Stand-in for the UI engine's draw callback: kind 0 tells a WindowAttachListener's owner (a
// FirstFrameListener) that its view has drawn.
package io.flutter.plugin.platform;

import app.windowlayout.WindowAttachListener;

public final class DrawCallback implements Runnable {
    public final int kind;
    public final Object target;

    public DrawCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        ((FirstFrameListener) ((WindowAttachListener) this.target).holder).onFirstFrame();
    }
}
