/*
 * Holds composable lambdas as fields of nested singleton objects, so each lambda is created once
 * when its object initializes and is then reused by every caller. The top-bar lambda reads the
 * back-icon lambda through its field, so reassigning that field changes what the bar's button
 * draws. The fields are mutable vars marked @JvmField, which exposes them to Java as plain fields
 * with no getters or setters.
 */
package com.dorririx.appComponent.privacy

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign

object ComposableSingletons {

    object DeviceIdentifiersPreviewKt {
        /**
         * The content description gives accessibility services a spoken label for the back arrow.
         */
        @JvmField
        var `goBackIconLambda`: @Composable () -> Unit = {
            Icon(Icons.Filled.ArrowBack, "Go Back")
        }

        // Content of the top app bar: back button on the left, centered title
        @JvmField
        var `topAppBarLambda`: @Composable RowScope.() -> Unit = {
            Box(modifier = Modifier.fillMaxSize()) {
                // onClick is empty, so tapping the button does nothing. The button is pinned to
                // the start edge of the full-size Box.
                IconButton(
                    onClick = {},
                    modifier = Modifier.align(Alignment.CenterStart),
                    content = ComposableSingletons.DeviceIdentifiersPreviewKt.`goBackIconLambda`
                )
                // The title is centered in the whole Box rather than placed after the button in
                // the row, so the button's width does not push it off center.
                Text(
                    "Device Identifiers",
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.Black,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h5
                )
            }
        }
    }

    object DeviceIdentifiersFragmentKt {
        /**
         * Passing null as the content description leaves this arrow without a spoken label, unlike
         * the preview's back icon.
         */
        @JvmField
        var `fragmentLambda`: @Composable () -> Unit = {
            Icon(Icons.Filled.ArrowBack, null)
        }
    }
}
