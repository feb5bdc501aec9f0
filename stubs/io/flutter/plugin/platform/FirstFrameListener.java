// Stand-in for the UI engine's first-frame listener: told once a view has drawn after attaching.
package io.flutter.plugin.platform;

public interface FirstFrameListener {
    void onFirstFrame();
}
