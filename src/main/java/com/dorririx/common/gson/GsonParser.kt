/*
 * Holds one shared Gson, built with the adapters and factories JsonParserInitHelper supplies, and
 * wraps its calls so that failures return null instead of throwing. Serialization failures are
 * logged through a lazily fetched Logger, and parse failures are dropped silently. The remaining
 * functions are aliases over convert, toJson, fromJsonList and toJsonObject.
 */
package com.dorririx.common.gson

import analytics.Logger
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.dorririx.common.di.CommonComponentHolder
import java.io.StringReader
import java.lang.reflect.Type
import org.json.JSONObject

object GsonParser {
    /**
     * Built when GsonParser is first touched. That reads JsonParserInitHelper, which needs
     * CommonComponentHolder.dependenciesProvider to be set already, or the !! there throws.
     */
    private val gson = createGson()


    private val crashReportingManager: Logger by lazy {
        CommonComponentHolder.dependenciesProvider!!.invoke().logger
    }


    fun createGson(): Gson {
        val gsonBuilder = GsonBuilder()
        JsonParserInitHelper.typeAdapters.forEach {
            gsonBuilder.registerTypeAdapter(
                it.first,
                it.second
            )
        }
        JsonParserInitHelper.typeAdapterFactories.forEach {
            gsonBuilder.registerTypeAdapterFactory(it)
        }
        return gsonBuilder.create()
    }


    /**
     * Round-trips through JSON, so the copy keeps only what Gson writes and reads back; a failed
     * parse gives null.
     */
    fun <T> convert(`object`: T, classOfT: Class<T>?): T? {
        val json = gson.toJson(`object`)
        return fromJson<T>(json, classOfT)
    }

    fun getGson(): Gson {
        return gson
    }

    fun toJsonObject(payloadObject: Any?): JSONObject? {
        try {
            val string = toJson(payloadObject) ?: return null
            return JSONObject(string)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    fun <T> fromJson(jsonString: String?, model: Class<T>?): T? {
        var generic: T? = null
        try {
            // A String model returns the input text unparsed, so JSON string text keeps its
            // surrounding quotes; any other model goes through Gson, and any exception gives null.
            generic = if (model == String::class.java) jsonString as T?
            else gson.fromJson(jsonString, model)
        } catch (e: Exception) {
        }

        return generic
    }

    fun <T> fromJsonReader(reader: JsonReader?, model: Class<T>): T? {
        var generic: T? = null
        try {
            generic = gson.fromJson<T>(reader, model)
        } catch (e: Exception) {
        }

        return generic
    }

    fun <T> fromJsonList(jsonList: String?, clazz: Class<*>?): List<T>? {
        try {
            // A null jsonList makes StringReader throw, which is caught, so the result is null;
            // Error subclasses are caught as well.
            val typeToken = TypeToken.getParameterized(List::class.java, clazz)
            return gson.fromJson<List<T>>(StringReader(jsonList), typeToken.type)
        } catch (e: Exception) {
        } catch (e: Error) {
        }

        return null
    }

    fun toJson(payloadObject: Any?): String? {
        if (payloadObject == null)
            return null
        else {
            try {
                // Uses the runtime class, so a subclass passed as its supertype keeps its own
                // fields in the output.
                return toJson(payloadObject, payloadObject.javaClass)
            } catch (e: Exception) {
                crashReportingManager.logException(e)
                return null
            }

        }
    }

    /**
     * Both overloads return null for null input; only Exceptions, not Errors, are logged and
     * turned into null.
     */
    fun toJson(payloadObject: Any?, type: Type?): String? {
        if (payloadObject == null)
            return null
        else {
            try {
                return gson.toJson(payloadObject, type)
            } catch (e: Exception) {
                crashReportingManager.logException(e)
                return null
            }

        }
    }

    /** Serializes by the runtime class; null in, or a failure, gives null. */
    fun toJson2(payloadObject: Any?): String? = toJson(payloadObject)

    fun <T> parseList(jsonList: String?, clazz: Class<*>?): List<T>? = fromJsonList(jsonList, clazz)

    /** Copies the object by a round trip through JSON, as convert does. */
    fun <T> copy(`object`: T, classOfT: Class<T>?): T? = convert(`object`, classOfT)

    fun <T> deepCopy(`object`: T, classOfT: Class<T>?): T? = convert(`object`, classOfT)

    fun fromObjectToJSONObject(payloadObject: Any?): JSONObject? = toJsonObject(payloadObject)

    /**
     * Reads a JSON string, or any other object by a round trip through JSON, as the model class;
     * null on failure.
     */
    fun <T> parse(source: Any?, model: Class<T>?): T? =
        fromJson(if (source is String) source else toJson(source), model)
}
