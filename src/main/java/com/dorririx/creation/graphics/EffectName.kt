/*
 * Enumerates the selectable effects, each tied to an asset file name and to label, image and color
 * resources, and exposes them as TypedPayload values. The label text is resolved from the app
 * context when the enum initializes, and every constant serves as its own payload under one shared
 * type code.
 */
package com.dorririx.creation.graphics

import com.dorririx.common.utils.AppContextHolder
import com.dorririx.creation.R
import app.story2.TypedPayload

/**
 * Each constant pairs a ".p" asset file name with string, drawable and color resource ids; nameId
 * is the string that becomes effectName.
 */
enum class EffectName (val fileName: String, val nameId: Int, val imgRes: Int, val representativeColorRes: Int) : TypedPayload {
    EFFECT_SHIMMER("shimmer.p", R.string.pe_shimmer, R.drawable.shimmer_1, com.dorririx.common.R.color.blue),
    EFFECT_LOVER("lover.p",R.string.pe_lover, R.drawable.lover_2, com.dorririx.common.R.color.red),
    EFFECT_GHOOMER("ghoomar.p",R.string.pe_ghoomar, R.drawable.ghoomar_3, com.dorririx.common.R.color.green_web),
    EFFECT_MUAAH("muaah.p",R.string.pe_muaah, R.drawable.muaah_4, com.dorririx.common.R.color.yellow),
    EFFECT_GLITTER("glitterati.p",R.string.pe_glitterati, R.drawable.glitterati_5, com.dorririx.common.R.color.orange_soft),
    EFFECT_TOTLI("titli.p", R.string.pe_titli, R.drawable.titli_6, com.dorririx.common.R.color.green_soft),
    EFFECT_SUPER_STAR("superstar.p",R.string.pe_superstar, R.drawable.superstar_7, com.dorririx.common.R.color.facebook_icon_color),
    EFFECT_BUBBLE ("bubbly.p",R.string.pe_bubbly, R.drawable.bubbly_8, com.dorririx.common.R.color.purple),
    EFFECT_MELODY("melody.p",R.string.pe_melody, R.drawable.melody_9, com.dorririx.common.R.color.inner_green_color),
    EFFECT_GLOW_WORM("glowworm.p",R.string.pe_glowworm, R.drawable.glowworm_10, com.dorririx.common.R.color.inner_pink_color),
    EFFECT_PATAKHA("patakha.p",R.string.pe_patakha, R.drawable.patakha_11, com.dorririx.common.R.color.hashtag_color),
    EFFECT_STARRY("starry.p",R.string.pe_starry, R.drawable.starry_12, com.dorririx.common.R.color.waveform_selected),
    EFFECT_MR_SMILEY("mr_smiley.p",R.string.pe_mrsmiley, R.drawable.mr_smiley_13, com.dorririx.common.R.color.whatsapp_color),
    EFFECT_GOLD_DIGGER("golddigger.p",R.string.pe_golddigger, R.drawable.golddigger_14, com.dorririx.common.R.color.twitter_azure),
    EFFECT_SWEET_TOOTH("sweet_tooth.p",R.string.pe_sweettooth, R.drawable.sweet_tooth_15, com.dorririx.common.R.color.instagram_4),
    EFFECT_MARIGOLD("marigold.p",R.string.pe_marigold, R.drawable.marigold_16, com.dorririx.common.R.color.squash),
    EFFECT_MAC_DORRIRIX("mc_dorririx.p",R.string.pe_mcroposo, R.drawable.mcroposo_17, com.dorririx.common.R.color.tomato);


    /**
     * Looked up once when the enum class initializes, so AppContextHolder.context must be set
     * before any constant is first used, and a later locale change is not reflected in this text.
     */
    val effectName: String = AppContextHolder.context.getString(nameId)
    override fun getType(): Int {
        // Every constant reports the same fixed type code and returns itself from getData, so
        // consumers tell effects apart by the payload, not the type.
        return 124
    }

    override fun getData(): Any {
        return this
    }
}
