/*
 * Produces a Typeface for a font family entry and reports it to a FontCallback. The face comes
 * from the system, from a font provider request, or from bundled files through a loader chosen
 * once by API level in the static block. Provider requests use FontFetcher's shared cache,
 * executor, lock and pending-callback map. With the blocking strategy the caller waits for the
 * fetch, with no limit when the timeout is -1 and otherwise for up to that many milliseconds. With
 * the other strategy the callback is queued and null is returned at once. Every non-null result is
 * also stored in a 16-entry LRU cache under the key from createCacheKey.
 */
package typeface;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import android.util.LruCache;

import channel.CallbackRelay;

import compat.CompatHelper;

import delivery.DeliverRunnable;

import failure.FailureRunnable;

import fontres.FamilyEntry;
import fontres.FilesFamily;
import fontres.ProviderFamily;

import fonts.FetchCallback;
import fonts.FetchTask;
import fonts.FontFetcher;
import fonts.FontQuery;
import fonts.FontResult;
import fonts.ReplyRunnable;

import holders.ValueHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.core.MainThreadCallback;

import widget.FontCallback;

public abstract class TypefaceLoader {
    public static CompatHelper loader;
    /**
     * LruCache counts entries here, so at most 16 typefaces are kept and the least recently used
     * one is evicted first.
     */
    public static final LruCache cache = new LruCache(16);

    static {
        int sdk = Build.VERSION.SDK_INT;
        // API 29 and later, API 28, and all older versions each get their own loader.
        if (sdk >= 29) {
            loader = new Api29Loader();
        } else if (sdk >= 28) {
            loader = new Api28Loader();
        } else {
            loader = new BaseLoader();
        }
    }

    public static Typeface loadTypeface(Context context, FamilyEntry familyProvider, Resources resources, int id, String id2, int style, int height, FontCallback fallback) {
        Typeface result;
        boolean callbackClean = true;
        if (familyProvider instanceof ProviderFamily) {
            ProviderFamily providerFamily = (ProviderFamily) familyProvider;
            Typeface systemTypeface = null;
            String family = providerFamily.systemFamily;
            if (family != null && !family.isEmpty()) {
                Typeface typeface = Typeface.create(family, Typeface.NORMAL);
                Typeface defaultFont = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                // Typeface.create falls back to the default face for an unknown family name, so a
                // result equal to the default means the family is missing and the provider request
                // is used instead.
                if (typeface == null || typeface.equals(defaultFont)) {
                    typeface = null;
                }
                systemTypeface = typeface;
            }
            if (systemTypeface != null) {
                // The typeface is returned directly and also posted to the callback, so the
                // listener is always told on the main thread.
                new Handler(Looper.getMainLooper()).post(new MainThreadCallback(2, fallback, systemTypeface));
                return systemTypeface;
            } else {
                // Any strategy other than 0 takes the non-blocking path below.
                if (providerFamily.strategy != 0) {
                    callbackClean = false;
                }
                int timeout = providerFamily.timeout;
                Handler handler = new Handler(Looper.getMainLooper());
                CallbackRelay chain = new CallbackRelay();
                chain.target = fallback;
                FontQuery query = providerFamily.request;
                // The holder keeps the relay in first and the main-thread handler in second; the
                // failure path reads both back.
                ValueHolder replyCallback = new ValueHolder(26, chain, handler);
                Typeface typeface2 = null;
                if (callbackClean) {
                    // For example, query id abc and height 400 give the key "abc-400", and the
                    // same form is used in both branches.
                    String key = query.id + "-" + height;
                    Typeface typeface1 = (Typeface) FontFetcher.cache.get(key);
                    if (typeface1 != null) {
                        handler.post(new DeliverRunnable(chain, typeface1, 3, false));
                        result = typeface1;
                    } else if (timeout == -1) {
                        FontResult reply = FontFetcher.fetch(key, context, query, height);
                        replyCallback.deliver(reply);
                        result = reply.typeface;
                    } else {
                        FetchTask task = new FetchTask(key, context, query, height, 0);
                        try {
                            Future submit = FontFetcher.executor.submit(task);
                            try {
                                FontResult reply2 = (FontResult) submit.get((long) timeout, TimeUnit.MILLISECONDS);
                                replyCallback.deliver(reply2);
                                typeface2 = reply2.typeface;
                            } catch (ExecutionException executionFailure) {
                                // A failure inside the task escapes as a RuntimeException instead
                                // of being reported to the relay.
                                throw new RuntimeException(executionFailure);
                            } catch (InterruptedException e) {
                                throw e;
                            } catch (TimeoutException timedOut) {
                                // A timeout is turned into InterruptedException, so both timeout
                                // and interruption take the one path below. That path posts
                                // failure code -3 to the relay and leaves the result null.
                                throw new InterruptedException("timeout");
                            }
                        } catch (InterruptedException interrupted) {
                            Handler handler2 = (Handler) replyCallback.second;
                            CallbackRelay relay = (CallbackRelay) replyCallback.first;
                            handler2.post(new FailureRunnable(relay, -3));
                        }
                        result = typeface2;
                    }
                } else {
                    String key_ = query.id + "-" + height;
                    Typeface typeface3 = (Typeface) FontFetcher.cache.get(key_);
                    if (typeface3 != null) {
                        handler.post(new DeliverRunnable(chain, typeface3, 3, false));
                        result = typeface3;
                    } else {
                        result = null;
                        FetchCallback callback = new FetchCallback(0, replyCallback);
                        // A request for the same key is already running; just wait for its reply.
                        boolean alreadyPending = false;
                        // The check and the insert happen under FontFetcher.lock, so only the
                        // first caller for a key creates the list and submits a fetch; later
                        // callers just add their callback.
                        synchronized (FontFetcher.lock) {
                            HashMap pendingMap = FontFetcher.pending;
                            ArrayList arrayList = (ArrayList) pendingMap.getOrDefault(key_, null);
                            if (arrayList != null) {
                                arrayList.add(callback);
                                alreadyPending = true;
                            } else {
                                ArrayList callbacks = new ArrayList();
                                callbacks.add(callback);
                                pendingMap.put(key_, callbacks);
                            }
                        }
                        if (!alreadyPending) {
                            FetchTask task = new FetchTask(key_, context, query, height, 1);
                            ThreadPoolExecutor executor = FontFetcher.executor;
                            FetchCallback reply = new FetchCallback(1, key_);
                            // The reply goes to the caller's looper if it has one, else to the
                            // main looper, because new Handler() throws on a thread without a
                            // looper.
                            Handler currentLooper = Looper.myLooper() == null ? new Handler(Looper.getMainLooper()) : new Handler();
                            ReplyRunnable runnable = new ReplyRunnable();
                            runnable.task = task;
                            runnable.callback = reply;
                            runnable.handler = currentLooper;
                            executor.execute(runnable);
                        }
                    }
                }
            }
        } else {
            result = loader.createFromFamily(context, (FilesFamily) familyProvider, resources, height);
            if (result != null) {
                new Handler(Looper.getMainLooper()).post(new MainThreadCallback(2, fallback, result));
            } else {
                // Failure is reported at once on the calling thread, while success is posted to
                // the main thread.
                fallback.onFailed();
            }
        }
        // The non-blocking provider path returns null, so a typeface it fetches later is not
        // stored in this cache.
        if (result != null) {
            cache.put(createCacheKey(resources, id, id2, style, height), result);
        }
        return result;
    }

    public static String createCacheKey(Resources resources, int id, String id2, int style, int height) {
        // For example, style 1 and height 400 give "pkg-" + id2 + "-1-" + id + "-400", where pkg
        // is the package that owns resource id.
        return resources.getResourcePackageName(id) + "-" + id2 + "-" + style + "-" + id + "-" + height;
    }
}
