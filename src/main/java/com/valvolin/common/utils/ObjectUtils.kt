/*
 * Static helpers for the following tasks: comparing bundles, classes and values; checking vararg
 * arguments by position and type; copying objects; and converting between primitive and boxed
 * arrays. A deep copy goes through a fastjson serialize-then-parse round trip. A shallow copy
 * assigns every non-static field by reflection along the class hierarchy. bundleEquals delegates
 * each value comparison to objectEquals.
 */
package com.valvolin.common.utils

import android.os.Bundle
import java.lang.reflect.Modifier
import com.alibaba.fastjson.JSON

object ObjectUtils {
    @JvmStatic
    fun bundleEquals(bundle1: Bundle?, bundle2: Bundle?): Boolean {
        if (bundle1 == null || bundle2 == null) {
            return bundle1 == bundle2
        }

        // Only the keys of bundle1 are checked, so {a=1} against {a=1,b=2} is true. The reverse is
        // false, because key b gives objectEquals(2, null).
        for (key in bundle1.keySet()) {
            if (!objectEquals(bundle1.get(key), bundle2.get(key))) {
                return false
            }
        }

        return true
    }

    @JvmStatic
    fun checkFirstValidElement(target: Class<*>, vararg args: Any?): Boolean {
        return if (args.isNotEmpty()) {
            target.isInstance(args[0])
        } else {
            false
        }
    }

    @JvmStatic
    fun checkFirstValidIntegerElement(vararg args: Any?): Int {
        // Returns -1 when there are no arguments or the first one is not an Integer.
        return if (args.isEmpty() || !Int::class.javaObjectType.isInstance(args[0])) {
            -1
        } else {
            args[0].toString().toInt()
        }
    }

    @JvmStatic
    fun checkIndexValidElement(target: Class<*>, index: Int, vararg args: Any?): Boolean {
        return if (args.size <= index) {
            false
        } else {
            target.isInstance(args[index])
        }
    }

    @JvmStatic
    fun checkNonNull(o: Any?): Boolean {
        return o != null
    }

    @JvmStatic
    fun checkValidArraySize(vararg args: Any?): Int {
        return args.size
    }

    @JvmStatic
    fun classEquals(cls1: Class<*>?, cls2: Class<*>?): Boolean {
        // The classes are compared by name, so same-named classes loaded by different class
        // loaders count as equal.
        return if (cls1 == null || cls2 == null) {
            cls1 == cls2
        } else cls1.name == cls2.name
    }

    @JvmStatic
    fun <T> deepCopy(obj: Any, clazz: Class<T>): T {
        // Only what fastjson serializes survives the copy, and the target class must be one that
        // fastjson can build from JSON.
        val json = JSON.toJSONString(obj)
        return JSON.parseObject(json, clazz)
    }

    @JvmStatic
    fun <T> deepCopyList(obj: Any?, clazz: Class<T>): MutableList<T> {
        return if (obj != null) {
            val json = JSON.toJSONString(obj)
            return JSON.parseArray(json, clazz)
        } else {
            mutableListOf()
        }
    }

    @JvmStatic
    fun objectEquals(object1: Any?, object2: Any?): Boolean {
        return if (object1 == null || object2 == null) {
            object1 === object2
        } else object1 == object2
    }

    @JvmStatic
    fun shadowCopy(obj: Any, copy: Any, clazz: Class<*>? = obj.javaClass) {
        // The recursion stops here once it has passed Object, whose superclass is null.
        if (clazz == null) {
            return
        }

        // Superclass fields are copied before the fields declared on clazz
        shadowCopy(obj, copy, clazz.superclass)

        for (field in clazz.declaredFields) {
            if (Modifier.isStatic(field.modifiers)) {
                continue
            }
            // This is needed so that private fields can be read and written. Values are assigned
            // by reference, so nested objects end up shared between obj and copy.
            field.isAccessible = true
            field[copy] = field[obj]
        }
    }

    @JvmStatic
    fun <T : Any> shadowCopyList(list: List<Any>, clazz: Class<T>): List<T> {
        val newList: MutableList<T> = mutableListOf()
        for (obj in list) {
            // This needs an accessible no-argument constructor. The copy must also have every
            // field of the source's class hierarchy, or the field assignment throws.
            val copy = clazz.newInstance()
            shadowCopy(obj, copy)
            newList.add(copy)
        }

        return newList
    }

    @JvmStatic
    fun transformIntArray(source: IntArray): Array<Int>{
        // Boxes each element, and the two overloads below unbox them back.
        return source.toTypedArray()
    }

    @JvmStatic
    fun transformLongArray(source: LongArray): Array<Long> {
        return source.toTypedArray()
    }

    @JvmStatic
    fun transformIntArray(source: Array<Int>): IntArray {
        return source.toIntArray()
    }

    @JvmStatic
    fun transformLongArray(source: Array<Long>): LongArray {
        return source.toLongArray()
    }
}
