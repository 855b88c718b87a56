/*
 * Turns nullable values into their Flavor singleton and stores the value as text. Because each
 * flavor is a single object, every call replaces the value seen through any earlier result.
 */
package com.dorririx.lib_gating_api

fun String?.stringFlavor(): Flavor {
    return Flavor.StringFlavor.apply {
        this.value = this@stringFlavor
    }
}

fun Int?.intFlavor(): Flavor {
    return Flavor.IntFlavor.apply {
        // A null Int becomes the string "null", not a null value.
        this.value = this@intFlavor.toString()
    }
}

fun Float?.floatFlavor(): Flavor {
    return Flavor.FloatFlavor.apply {
        this.value = this@floatFlavor.toString()
    }
}

fun Long?.longFlavor(): Flavor {
    return Flavor.LongFlavor.apply {
        this.value = this@longFlavor.toString()
    }
}

fun Boolean?.booleanFlavor(): Flavor {
    return Flavor.BooleanFlavor.apply {
        // A null Boolean is stored as false, and the shared value string is left unchanged.
        this.boolValue = this@booleanFlavor ?: false
    }
}
