// Stand-in for two small relays of the engine and androidx core: the localization channel's
// handler (owner: the LocaleUpdater) and the adapter from a font request to a FontCallback
// (target).
package channel;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;

import java.util.Map;

import locale.LocaleUpdater;

import messaging.ShareServer;

import widget.FontCallback;

public final class CallbackRelay implements ShareServer.MethodCallHandler {
    public final int kind;
    public final Object owner;
    public Object target;

    public CallbackRelay() {
        this(0, null);
    }

    public CallbackRelay(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public void onTypefaceRetrieved(Typeface typeface) {
        ((FontCallback) target).applyTypeface(typeface);
    }

    public void onTypefaceRequestFailed(int reason) {
        ((FontCallback) target).onFailed();
    }

    /** Answers "Localization.getStringResource" with the app's string for a key, in the asked locale. */
    @Override
    public void onMethodCall(String method, Object args, ResultCallback result) {
        if (!"Localization.getStringResource".equals(method)) {
            result.notImplemented();
            return;
        }
        LocaleUpdater updater = (LocaleUpdater) owner;
        Map<?, ?> arguments = (Map<?, ?>) args;
        Context context = updater.context;
        String locale = (String) arguments.get("locale");
        if (locale != null) {
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.setLocale(LocaleUpdater.parseLocale(locale));
            context = context.createConfigurationContext(config);
        }
        int id = context.getResources().getIdentifier((String) arguments.get("key"), "string", updater.context.getPackageName());
        result.success(id == 0 ? null : context.getResources().getString(id));
    }
}
