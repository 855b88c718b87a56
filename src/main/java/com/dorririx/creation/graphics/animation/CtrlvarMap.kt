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

    /**
     * The type of the value held under [key], as animations name their value types: "float" for
     * numbers with a fraction, "int" for whole numbers, "string" otherwise; null when no value is held.
     */
    fun getVarType(key: Int): String? = when (values[key]) {
        null -> null
        is Double, is Float -> "float"
        is Number -> "int"
        else -> "string"
    }

    /** The value held under [key] in the given type ("float", "int" or "string"). */
    fun getValue(key: Int, type: String): Any? {
        val value = values[key] ?: return null
        return when (type) {
            "float" -> if (value is Number) value.toFloat() else value.toString().toFloat()
            "int" -> if (value is Number) value.toInt() else value.toString().toDouble().toInt()
            else -> value.toString()
        }
    }
}
