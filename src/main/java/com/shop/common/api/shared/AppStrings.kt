package com.shop.common.api.shared

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.m
import org.jetbrains.compose.resources.b_2

/**
 * Every implementation must supply each member, so adding one breaks all implementers.
 */
interface AppStrings {
    val stringUpperA: b_2
    val stringUpperB: b_2
    val stringUpperC: b_2
    val stringUpperD: b_2
    val stringUpperE: b_2
    val stringUpperF: b_2
    val stringUpperG: b_2

    val stringA: b_2
    val stringB: b_2
    val stringC: b_2
    val stringD: b_2
    val stringE: b_2
    val stringF: b_2
    val stringG: b_2
    val stringH: b_2
    val stringI: b_2
    val stringJ: b_2
    val stringK: b_2
    val stringL: b_2
    val stringM: b_2
    val stringN: b_2
    val stringO: b_2
    val stringP: b_2
    val stringQ: b_2
    val stringR: b_2
    val stringT: b_2
    val stringU: b_2
    val stringV: b_2
    val stringW: b_2
    val stringX: b_2
    val stringY: b_2
    val stringZ: b_2


    val error: b_2
    /**
     * Being composable, it can only be called during composition, not from plain code such as a
     * view model.
     */
    @Composable
    fun getFontFamily(): m
}
