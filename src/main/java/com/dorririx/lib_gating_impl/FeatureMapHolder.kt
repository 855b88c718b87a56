/*
 * Holds a mutable, initially empty map of features keyed by string.
 */
package com.dorririx.lib_gating_impl

import com.dorririx.lib_gating_api.Feature

class FeatureMapHolder {

    val features: MutableMap<String, Feature> = HashMap()

}
