/*
 * Supplies the section title shown above each run of same-class features.
 */
package com.dorririx.lib_gating_impl

import com.dorririx.lib_gating_api.Feature

interface HeaderProvider {

    fun getHeader(feature: Feature): String

}
