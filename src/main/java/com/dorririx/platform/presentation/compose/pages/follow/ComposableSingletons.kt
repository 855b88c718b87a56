/*
 * Holds one shared composable lambda that takes a string and renders it with the
 * Text13spUrbanistNormalW500 atom, sized and vertically padded from the Dimens theme values.
 */
package com.dorririx.platform.presentation.compose.pages.follow

import androidx.compose.animation.b_2
import androidx.compose.foundation.layout.C
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.dorririx.platform.presentation.compose.atoms.Text13spUrbanistNormalW500

import theme.Dimens

/**
 * As an object, it creates the lambda once, and every reference reuses that same instance.
 */
object `ComposableSingletons$FollowBottomSheetPageKt` {

    // Content shown for each text state of the follow bottom sheet's animated label
    val `lambda-1`: @Composable b_2.(String) -> Unit = { text ->
        Text13spUrbanistNormalW500(
            text,
            Color.l,
            Modifier.C(Dimens.contentSize).padding(vertical = Dimens.contentVerticalPadding)
        )
    }
}
