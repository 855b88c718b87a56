/*
 * Draws the bundled coin drawable as a Compose image, with size and placement left to the caller's
 * modifier and a fixed accessibility description.
 */
package com.dorririx.platform.presentation.compose.atoms

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.dorririx.common.R

@Composable
fun CoinIconAtom(modifier: Modifier) {
    Image(
        modifier = modifier,
        contentDescription = "coin icon",
        painter = painterResource(R.drawable.coin)
    )
}
