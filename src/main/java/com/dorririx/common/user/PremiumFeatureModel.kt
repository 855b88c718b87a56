/*
 * Holds one premium feature's title, description, link, button text and active flag, plus a promo
 * set of texts and link, and an invalid text.
 */
package com.dorririx.common.user

data class PremiumFeatureModel(
        var name: String?,
        var rBC: Int,
        var tittle: String?,
        var desc: String?,
        var isActive: Boolean,
        var url: String?,
        val btnText: String,
        val promoTittle:String?,
        val promoDesc: String?,
        val promoUrl: String?,
        val promoBtnText:String?,
        val invalidTxt:String?
)
