/*
 * Parses locale strings into Locale objects and sends a Configuration's locales to the other side
 * of a channel as a flat list of strings. The constructor stores a relay in holder.second.
 * applyLocales reads holder.first as a ShareServer, so that slot must hold one before applyLocales
 * is called.
 */
package locale;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import channel.CallbackRelay;

import holders.ValueHolder;

import java.util.ArrayList;
import java.util.Locale;

import messaging.ShareServer;

public final class LocaleUpdater {
    public final Context context;
    public final ValueHolder holder;

    public LocaleUpdater(Context context, ValueHolder holder) {
        CallbackRelay relay = new CallbackRelay(15, this);
        this.context = context;
        this.holder = holder;
        holder.second = relay;
    }

    /**
     * Underscores count as hyphens. A four-character second part is taken as the script, and the
     * next part is taken as the region if it has two or three characters. For example,
     * "zh_Hant_TW" gives language zh, script Hant and region TW, while "en-US" gives language en
     * and region US.
     */
    public static Locale parseLocale(String value) {
        Locale.Builder builder = new Locale.Builder();
        String[] parts = value.replace('_', '-').split("-");
        builder.setLanguage(parts[0]);
        int i = 1;
        if (parts.length > 1 && parts[1].length() == 4) {
            builder.setScript(parts[1]);
            i = 2;
        }
        // A part of any other length in this position is ignored, so "en-x" yields only the
        // language en.
        if (parts.length > i && parts[i].length() >= 2 && parts[i].length() <= 3) {
            builder.setRegion(parts[i]);
        }
        return builder.build();
    }

    public final void applyLocales(Configuration config) {
        ArrayList arrayList = new ArrayList();
        LocaleList localesList = config.getLocales();
        int size = localesList.size();
        for (int i = 0; i < size; i++) {
            arrayList.add(localesList.get(i));
        }
        ArrayList arrayList2 = new ArrayList();
        // Each locale adds four entries in the order language, country, script, variant, so the
        // receiver must read the list in groups of four.
        for (Object item : arrayList) {
            Locale locale = (Locale) item;
            arrayList2.add(locale.getLanguage());
            arrayList2.add(locale.getCountry());
            arrayList2.add(locale.getScript());
            arrayList2.add(locale.getVariant());
        }
        ((ShareServer) this.holder.first).invokeMethod("setLocale", arrayList2, null);
    }
}
