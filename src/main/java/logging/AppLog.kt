package logging

import android.util.Log

/**
 * Debug logging of the creation code. The tag is a string or the object that logs (its class name
 * is used); the message is built from the parts given, joined by spaces.
 */
object AppLog {

    private fun tagOf(tag: Any?): String = when (tag) {
        null -> "AppLog"
        is String -> tag
        is Class<*> -> tag.simpleName
        else -> tag.javaClass.simpleName
    }

    private fun join(parts: Array<out Any?>): String = parts.joinToString(" ")

    @JvmStatic
    fun debug(tag: Any?, vararg parts: Any?) {
        Log.d(tagOf(tag), join(parts))
    }

    @JvmStatic
    fun d(tag: Any?, vararg parts: Any?) = debug(tag, *parts)

    @JvmStatic
    fun g(tag: Any?, vararg parts: Any?) = debug(tag, *parts)

    @JvmStatic
    fun log(tag: Any?, vararg parts: Any?) {
        Log.i(tagOf(tag), join(parts))
    }

    @JvmStatic
    fun error(tag: Any?, message: String?, throwable: Throwable?) {
        Log.e(tagOf(tag), message, throwable)
    }

    @JvmStatic
    fun logException(tag: Any?, message: String?, throwable: Throwable?) = error(tag, message, throwable)

    /** "key: value", one part of a message. */
    @JvmStatic
    fun param(key: String, value: Any?): String = "$key: $value"

    @JvmStatic
    fun pair(key: String, value: Any?): String = param(key, value)

    @JvmStatic
    fun concat(label: String, value: Any?): String = "$label $value"
}
