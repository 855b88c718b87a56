package com.dorririx.creation.graphics.animation

/**
 * The control variables of a scene, keyed by the hashCode of each variable's name. Expressions
 * read and write them, and animators look up replacement values in it.
 */
class CtrlvarMap {
    private val values = HashMap<Int, Any?>()

    fun containsKey(key: Int): Boolean = values.containsKey(key)

    fun hasKey(key: Int): Boolean = values.containsKey(key)

    operator fun get(key: Int): Any? = values[key]

    fun put(key: Int, value: Any?) {
        values[key] = value
    }
}
