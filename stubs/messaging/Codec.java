// Stand-in for the UI engine's message codecs (the engine is not rebuilt): method calls, reply
// envelopes and plain messages as JSON text.
package messaging;

import channel.ResultCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A method call is {"method": m, "args": a}; a success envelope is [result], an error envelope
 * [code, message, details]; a plain message is [value].
 */
public class Codec {
    public static final Codec INSTANCE = new Codec();

    /** Turns a value into JSON; subclasses may write their own types. */
    protected Object toJson(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                put(object, String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Object[]) {
            value = Arrays.asList((Object[]) value);
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        return JSONObject.wrap(value);
    }

    public static Object fromJson(Object json) {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.opt(i)));
            }
            return list;
        }
        return json;
    }

    /**
     * Flutter's JSONMessageCodec writes a plain message as the bare JSON value, not inside a
     * one-element array.
     */
    public byte[] encodeMessage(Object message) {
        return bytes(new JSONArray().put(toJson(message)));
    }

    public Object decodeMessage(byte[] message) {
        return message == null ? null : fromJson(array(message).opt(0));
    }

    public byte[] encodeMethodCall(String method, Object args) {
        JSONObject call = new JSONObject();
        put(call, "method", method);
        put(call, "args", toJson(args));
        return bytes(call);
    }

    /** Gives the method name and its arguments. */
    public Object[] decodeMethodCall(byte[] message) {
        try {
            JSONObject call = new JSONObject(new String(message, StandardCharsets.UTF_8));
            // Flutter's JSONMethodCodec leaves the arguments as JSONObject or JSONArray; here they
            // become Map and List.
            return new Object[]{call.getString("method"), fromJson(call.opt("args"))};
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid method call", e);
        }
    }

    public byte[] encodeSuccess(Object result) {
        return encodeMessage(result);
    }

    public byte[] encodeError(String code, String message, Object details) {
        return bytes(new JSONArray().put(code).put(message == null ? JSONObject.NULL : message).put(toJson(details)));
    }

    /** Hands a reply envelope to the callback; no reply at all means the method is not implemented. */
    public void decodeEnvelope(byte[] envelope, ResultCallback callback) {
        if (envelope == null) {
            callback.notImplemented();
            return;
        }
        JSONArray array = array(envelope);
        if (array.length() == 1) {
            callback.success(fromJson(array.opt(0)));
        } else {
            // Flutter's JSONMethodCodec throws FlutterException for a three-element envelope and
            // rejects other lengths; here any length but one goes to error.
            callback.error(array.optString(0), (String) fromJson(array.opt(1)), fromJson(array.opt(2)));
        }
    }

    private static JSONArray array(byte[] message) {
        try {
            return new JSONArray(new String(message, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid envelope", e);
        }
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static byte[] bytes(Object json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
