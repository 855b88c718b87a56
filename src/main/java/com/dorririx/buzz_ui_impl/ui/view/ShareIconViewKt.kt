package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.RoundedCornerShape
import com.dorririx.composableRepository.LocalResourceImageAtom

@Composable
fun ShareIconView(modifier: Modifier, isProgressBar: Boolean?) = Box(
    modifier = modifier.background(Color(0x4D000000), RoundedCornerShape(20.dp)),
    contentAlignment = Alignment.Center
) {
    // A null flag leaves only the tinted background. True shows the spinner and false shows the
    // share icon.
    isProgressBar?.let {
        if (it) {
            CircularProgressIndicator(
                modifier = Modifier.padding(6.dp),
                color = Color.White
            )
        } else {
            LocalResourceImageAtom(
                resId = com.dorririx.buzz_ui_impl.R.drawable.share
            )
        }
    }
}
