// Stand-in for the UI engine's draw callback: kind 0 tells a WindowAttachListener's owner (an
// m_2) that its view has drawn.
package io.flutter.plugin.platform;

import app.windowlayout.WindowAttachListener;

public final class z_2 implements Runnable {
    public final int kind;
    public final Object target;

    public z_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        ((m_2) ((WindowAttachListener) this.target).holder).a();
    }
}
