/*
 * Carries an optional list of age-range strings and a gpid, both defaulting to null.
 */
package com.dorririx.login_api.config

data class SignUpConfig(
    val ageRangeList: List<String>? = null,
    val gpid : String? = null
)
