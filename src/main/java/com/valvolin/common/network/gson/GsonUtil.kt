/*
 * Wraps Gson conversions between objects and JSON in helpers that return null instead of throwing.
 * Every method reads the gson property, which builds a new default Gson on each access, and turns
 * any exception into a null result. The Type overloads serve generic targets, the Class overload
 * plain classes, and the Reader overload streamed input.
 */
package com.valvolin.common.network.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.Reader
import java.lang.reflect.Type

object GsonUtil {

    private val gsonBuilder: GsonBuilder
        get() {
            return GsonBuilder()
        }

    /**
     * Nothing is cached: each read creates a fresh GsonBuilder and Gson with default settings.
     */
    val gson: Gson
        get() = gsonBuilder.create()

    fun parseBeanToJson(data: Any?): String? {
        var json: String? = null
        try {
            // Gson writes a null data as the JSON text null, not as a Kotlin null.
            json = gson.toJson(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * 将JSON字符串转化为Java Bean
     *
     * @param json 需要解析的json对象
     * @param type 需要的解析的java类型
     * @return the t
     */
    fun <T> parseJsonToBean(json: Reader?, type: Type): T? {
        // Stays null when json is null or parsing throws, so both cases return the same result.
        var jsonBean: T? = null
        if (json != null) {
            try {
                jsonBean = gson.fromJson(json, type)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return jsonBean
    }

    fun parseMapToJson(map: Map<Any, Any>): String? {
        var gsonString: String? = null
        try {
            // Unlike the other helpers, a failure here is dropped without printing a stack trace.
            gsonString = gson.toJson(map)
        } catch (e: Exception) {
        }

        return gsonString
    }

    fun parseBeanToJson(data: Any?, type: Type): String? {
        var json: String? = null
        try {
            json = gson.toJson(data, type)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }

    fun <T> parseJsonToBean(json: String?, type: Type): T? {
        var jsonBean: T? = null
        if (json != null) {
            try {
                jsonBean = gson.fromJson<T>(json, type)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return jsonBean
    }

    /**
     * 将JSON字符串转化为Java Bean
     *
     * @param json 需要解析的json对象
     * @param cls  需要的解析的java类型
     * @return the t
     */
    fun <T> parseJsonToBean(json: String?, cls: Class<T>): T? {
        var jsonBean: T? = null
        if (json != null) {
            try {
                jsonBean = gson.fromJson(json, cls)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return jsonBean
    }
}
