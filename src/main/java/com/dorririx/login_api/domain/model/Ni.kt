/*
 * Holds five nullable strings: four fields with paired-number suffixes, plus imgPre.
 */
package com.dorririx.login_api.domain.model

data class Ni (
    val ni_100_100: String?,
    val ni_200_200: String?,
    val ni_30_30: String?,
    val ni_50_50: String?,
    val imgPre: String?
)
