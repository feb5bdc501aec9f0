// Stand-in for the UI engine's activity (the engine is not rebuilt): it makes the messenger and
// the engine's own channels, then calls configureChannels, where the app sets up its own.
package activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import app.core.DispatchTask;
import app.windowlayout.WindowAttachListener;

import engine.LoaderInitTask;

import holders.ValueHolder;

import io.flutter.plugin.platform.FirstFrameListener;
import io.flutter.plugin.platform.FlutterEngine;
import io.flutter.plugin.platform.PlatformPlugin;

import locale.LocaleUpdater;

import messaging.Messenger;
import messaging.ShareServer;

public abstract class BaseActivity extends Activity implements FirstFrameListener {
    public Messenger messenger;
    public FlutterEngine engine;
    public LocaleUpdater locales;
    public boolean firstFrameDrawn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messenger = new Messenger();
        engine = new FlutterEngine(messenger);
        // A blank View is the content here and no engine renders into it, so its first frame comes
        // only from draw dispatches; Flutter's FlutterActivity shows a FlutterView that draws the
        // engine's frames.
        View content = new View(this);
        content.addOnAttachStateChangeListener(new WindowAttachListener(content, this));
        setContentView(content);
        View decor = getWindow().getDecorView();
        decor.setOnSystemUiVisibilityChangeListener(new PlatformPlugin(engine, decor));
        ShareServer localization = new ShareServer(messenger, "flutter/localization");
        ValueHolder localizationChannel = new ValueHolder(0, localization, null);
        localization.setMethodCallHandler(localizationChannel);
        locales = new LocaleUpdater(this, localizationChannel);
        decor.post(new DispatchTask(2, new LoaderInitTask(engine)));
        configureChannels(messenger);
        locales.applyLocales(getResources().getConfiguration());
    }

    /** Where the app puts its own channels on the messenger. */
    protected abstract void configureChannels(Messenger messenger);

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().getDecorView().post(new DispatchTask(3, engine));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        locales.applyLocales(newConfig);
    }

    /** The content view has drawn its first frame. */
    @Override
    public void onFirstFrame() {
        firstFrameDrawn = true;
    }
}
