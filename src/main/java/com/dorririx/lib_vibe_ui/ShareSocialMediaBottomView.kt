/*
 * Draws a horizontally scrolling bar of share targets pinned to the bottom of an enclosing Box.
 * Each ShareTarget becomes an icon-and-label column, and a tap passes that same target back
 * through socialMediaClicked. The composable holds no state: the caller owns the list and decides
 * what a click does.
 */
package com.dorririx.lib_vibe_ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.dorririx.common.utils.IntentPackageUtils
import com.dorririx.composableRepository.debounceClickable
import com.dorririx.composableRepository.LocalResourceImageAtom
import com.dorririx.lib_vibe_ui.kmp.util.SoraTypography
import app.sticker2.ShareTarget

/**
 * As a BoxScope extension it can only be called inside a Box, which is what lets the row align
 * itself to that Box's bottom centre.
 */
@Composable
fun BoxScope.ShareSocialMediaBottomView(
    socialMediaList: List<ShareTarget>,
    socialMediaClicked: (ShareTarget) -> Unit
) {

    // Read once per composition so each item can check whether its target's app is installed.
    val context = LocalContext.current

    // Filling the width and rounding only the top corners makes the row look like a sheet rising
    // from the bottom edge.
    LazyRow(
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .fillMaxWidth()
            .align(Alignment.BottomCenter)
            .clip(
                RoundedCornerShape(
                    topStart = 18.dp,
                    topEnd = 18.dp
                )
            )
            .background(
                Color.Black.copy(alpha = 0.9F)
            ),
        horizontalArrangement = Arrangement.Center
    ) {
        // Every target still gets a slot, but a hidden one composes nothing.
        itemsIndexed(socialMediaList) { _, data ->
            // Only show targets that need no app, or whose app is installed
            if(data.packageName == null || IntentPackageUtils.isPackageInstalled(context , data.packageName)) {
                Column(
                    modifier = Modifier
                        .debounceClickable(500) {
                            socialMediaClicked(data)
                        }.padding(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    LocalResourceImageAtom(
                        Modifier.size(36.dp),
                        data.icon
                    )
                    Spacer(
                        modifier = Modifier.height(4.dp)
                    )
                    // White text stands out against the near-opaque black background.
                    Text(
                        modifier = Modifier.padding(bottom = 4.dp),
                        text = data.name,
                        color = Color.White,
                        style = SoraTypography.captionTypography.h2
                    )
                }
            }
        }
    }
}
