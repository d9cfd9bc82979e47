/*
 * A property delegate that keeps values in MMKV, under the property name as key. On a read, the
 * decoder is chosen by the property's declared return type. On a write, the encoder is chosen by
 * the runtime type of the value. Lists and other objects are stored as JSON strings through
 * fastjson, Parcelables are stored natively, and assigning null deletes the key.
 */
package com.valvolin.common.utils

import android.os.Parcelable
import com.alibaba.fastjson.JSON
import com.tencent.mmkv.MMKV
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class PreferenceEx<V>(val default: V? = null, private var clazz: Class<*>? = null) :
ReadWriteProperty<Any?, V?> {

    private fun findPreference(thisRef: Any?, property: KProperty<*>): V? {
        val kv = kv(thisRef)

        val value = when {
            // A default of another type, or a null default, falls back to 0, 0f or false.
            property.returnType.isTypeLong() -> kv.decodeLong(property.name, default as? Long ?: 0L)
            property.returnType.isTypeInt() -> kv.decodeInt(property.name, default as? Int ?: 0)
            property.returnType.isTypeFloat() -> kv.decodeFloat(property.name, default as? Float ?: 0f)
            property.returnType.isTypeBoolean() -> kv.decodeBool(property.name, default as? Boolean ?: false)
            property.returnType.isTypeString() -> kv.decodeString(property.name, default as? String)
            (clazz != null && property.returnType.isTypeList()) || property.returnType.isTypeArrayList() || property.returnType.isTypeMutableList() -> JSON.parseArray(
                kv.decodeString(property.name), clazz
            )
            default is Parcelable -> kv.decodeParcelable(
                property.name, default::class.java, default
            )
            else -> {
                // Fall back to the default value's class for JSON decoding
                if (clazz == null && default != null) {
                    // The class is kept in the field, so later reads reuse it.
                    clazz = default::class.java
                }

                JSON.parseObject(kv.decodeString(property.name), clazz)
            }
        }

        // A missing String, list or object decodes to null, and the default is returned in its
        // place.
        return (value ?: default) as V?
    }

    // One MMKV store per owning class, or "default" when there is no owner
    private fun kv(thisRef: Any?): MMKV = MMKV.mmkvWithID("${if (thisRef != null) thisRef::class.simpleName else "default"}")

    private fun putPreference(thisRef: Any?, key: String, value: V?) {
        val kv = kv(thisRef)

        when (value) {
            // Removing the key makes the next read fall back to the default.
            null -> kv.removeValueForKey(key)
            is Long -> kv.encode(key, value)
            is Int -> kv.encode(key, value)
            is Float -> kv.encode(key, value)
            is Boolean -> kv.encode(key, value)
            is String -> kv.encode(key, value)
            is Parcelable -> kv.encode(key, value)
            else -> kv.encode(key, JSON.toJSONString(value))
        }
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): V? {
        return findPreference(thisRef, property)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: V?) {
        putPreference(thisRef, property.name, value)
    }


}
