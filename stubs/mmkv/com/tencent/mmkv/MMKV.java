// Stand-in for Tencent MMKV (a native key-value store whose .so can't load under Robolectric):
// one in-memory map per store id, with the typed encode/decode calls the app makes.
package com.tencent.mmkv;

import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class MMKV {
    private static final Map<String, MMKV> STORES = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();

    public static synchronized MMKV mmkvWithID(String mmapID) {
        MMKV kv = STORES.get(mmapID);
        if (kv == null) {
            kv = new MMKV();
            STORES.put(mmapID, kv);
        }
        return kv;
    }

    private synchronized <T> T get(String key, Class<T> type, T defaultValue) {
        Object v = values.get(key);
        return type.isInstance(v) ? type.cast(v) : defaultValue;
    }

    private synchronized boolean put(String key, Object value) {
        values.put(key, value);
        return true;
    }

    public boolean encode(String key, long value) { return put(key, value); }
    public boolean encode(String key, int value) { return put(key, value); }
    public boolean encode(String key, float value) { return put(key, value); }
    public boolean encode(String key, boolean value) { return put(key, value); }
    public boolean encode(String key, String value) { return put(key, value); }
    public boolean encode(String key, Parcelable value) { return put(key, value); }

    public long decodeLong(String key, long defaultValue) { return get(key, Long.class, defaultValue); }
    public int decodeInt(String key, int defaultValue) { return get(key, Integer.class, defaultValue); }
    public float decodeFloat(String key, float defaultValue) { return get(key, Float.class, defaultValue); }
    public boolean decodeBool(String key, boolean defaultValue) { return get(key, Boolean.class, defaultValue); }
    public String decodeString(String key) { return get(key, String.class, null); }
    public String decodeString(String key, String defaultValue) { return get(key, String.class, defaultValue); }

    public synchronized <T extends Parcelable> T decodeParcelable(String key, Class<? extends T> tClass, T defaultValue) {
        Object v = values.get(key);
        return tClass.isInstance(v) ? tClass.cast(v) : defaultValue;
    }

    public synchronized void removeValueForKey(String key) {
        values.remove(key);
    }
}
