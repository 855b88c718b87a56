/*
 * Shows a compact profile row: an optional round avatar, then a column with an optional username
 * and an optional view count beside an eye icon. ProfileView reads every value from one
 * TextStickerConfig, and each of the three parts is drawn only when its field is non-null.
 * rememberProfileView wraps ProfileView in a lambda that is rebuilt only when that config changes.
 */
package com.dorririx.buzz_ui.ui.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorririx.buzz_ui.R
import com.dorririx.buzz_ui.util.BuzzTheme
import com.dorririx.composableRepository.loadImage
import com.dorririx.composableRepository.showDrawable
import model.TextStickerConfig

@Composable
fun ProfileView(
    viewData: TextStickerConfig,
    modifier: Modifier
) {
    val profileData = remember(viewData) { viewData }
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With no imageUrl the avatar is skipped and the column moves to the row's start.
        profileData.imageUrl?.let { imageUrl ->
            loadImage(
                imageUrl,
                Modifier.size(24.dp).clip(CircleShape),
                ContentScale.Crop,
                placeholder = painterResource(R.drawable.ic_profile_placeholder)
            )
        }
        // This start padding is applied even when no avatar was drawn, so text then begins 6dp in
        // from the row's edge.
        Column(modifier = Modifier.padding(start = 6.dp)) {
            profileData.username?.let { username ->
                Text(
                    text = username,
                    style = BuzzTheme.typography.body.copy(
                        color = Color.White,
                        fontWeight = FontWeight(400)
                    )
                )
            }
            // The view count is passed to Text unchanged, so any formatting, such as "1.2K", must
            // already be in the config.
            profileData.viewCount?.let { viewCount ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    val ic_eye = R.drawable.ic_eye
                    showDrawable(Modifier.size(12.dp), ic_eye, null)
                    Spacer(modifier = Modifier.size(4.dp))
                    // The slightly translucent white sets the count apart from the username, which
                    // is fully white.
                    Text(
                        text = viewCount,
                        style = BuzzTheme.typography.body.copy(
                            color = Color(0xCCFFFFFF),
                            fontWeight = FontWeight(400)
                        )
                    )
                }
            }
        }
    }
}

/**
 * Returns a composable showing the profile; it is created again only when the view data changes.
 */
@Composable
fun rememberProfileView(
    viewData: TextStickerConfig,
    modifier: Modifier
): @Composable () -> Unit {
    // Only viewData is a key, so a call with a new modifier but the same config returns the
    // earlier lambda, which still holds the old modifier.
    return remember(viewData) {
        @Composable { ProfileView(viewData, modifier) }
    }
}
