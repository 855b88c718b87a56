/*
 * Holds two content lambdas as vals of a singleton object, so each lambda is built once and every
 * caller gets the same instance. One places a caller's inner text field inside a padded box
 * aligned to the start edge. The other draws a black row with a plus icon beside an "Add new"
 * label, centred on both axes. Neither lambda keeps any state.
 */
package com.dorririx.lib_vibe_ui.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorririx.lib_vibe_ui.R

@Suppress("unused")
object ContextCardEnhancementComposableSingletons {
    /**
     * The given inner field is drawn inside a box that fills the available space and has 8dp of
     * padding on every side.
     */
    internal val decorationBox: @Composable (@Composable () -> Unit) -> Unit = { innerTextField ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(8.dp), contentAlignment = Alignment.CenterStart
        ) {
            // Calling innerTextField here is what puts the field on screen; without this call only
            // the empty padded box would appear.
            innerTextField()
        }

    }

    internal val addNewRow: @Composable () -> Unit = {
        Row(
            modifier = Modifier.fillMaxSize().background(color = Color.Black),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // contentDescription gives accessibility services a label for the icon.
            Image(
                painter = painterResource(R.drawable.ic_round_plus),
                contentDescription = "Add New Card"
            )
            // The white text stands out against the black row, and FontWeight(600) is the semibold
            // weight.
            Text(
                text = "Add new",
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight(600)
            )
        }
    }
}
