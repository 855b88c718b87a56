/*
 * Type tags for feature values, where each object is a singleton holding one shared, mutable
 * value.
 */
package com.dorririx.lib_gating_api

sealed class Flavor {
    var value: String? = ""
    object StringFlavor: Flavor()
    object IntFlavor: Flavor()
    object FloatFlavor: Flavor()
    object LongFlavor: Flavor()
    object BooleanFlavor: Flavor(){
        var boolValue = false
    }
}
