/*
 * Renders a compact profile row: an optional round network avatar that sends a profile-click
 * event, then a column with an optional name and an optional view count next to an eye icon. Each
 * part is drawn only when its ProfileViewData field is non-null, so missing data drops that part
 * instead of leaving an empty slot. Clicks go to the listener read from LocalEventListenerCL, so
 * the enclosing screen decides what a profile click does.
 */
package com.dorririx.buzz_ui_impl.ui.view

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
import com.dorririx.buzz_ui_impl.R
import com.dorririx.buzz_ui_impl.event.ViewEvent
import com.dorririx.buzz_ui_impl.ui.common.LocalEventListenerCL
import com.dorririx.buzz_ui_impl.ui.common.rippleFreeClickable
import com.dorririx.buzz_ui_impl.util.BuzzTypography
import com.dorririx.composableRepository.LocalResourceImageAtom
import com.dorririx.composableRepository.NetworkImageAtom
import com.dorririx.lib_buzz_api.data.view.ProfileViewData
import event.EventData

@Composable
internal fun ProfileView(
    viewData: ProfileViewData,
    modifier: Modifier
) {
    // remember is keyed on viewData, so it recomputes whenever viewData changes and always holds a
    // value equal to the current viewData.
    val profileData = remember(viewData) { viewData }
    // The listener is read during composition, and the click lambda below calls the one provided
    // at this point in the tree.
    val eventListener = LocalEventListenerCL.current
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
    ) {
        // Without an image URL no avatar is drawn, so this row has nothing to click and never
        // sends ProfileClick.
        profileData.imageUrl?.let { url ->
            val placeholder = painterResource(id = R.drawable.ic_profile_placeholder)
            NetworkImageAtom(
                imageUrl = url,
                modifier = Modifier
                    .size(24.dp)
                    .clip(CircleShape)
                    .rippleFreeClickable {
                        // This reads viewData rather than profileData, and the two are equal.
                        eventListener(EventData(ViewEvent.ProfileClick(viewData.clickUrl)))
                    },
                contentScale = ContentScale.Crop,
                placeholder = placeholder
            )
        }
        // The 6dp start padding applies even when no avatar is drawn, so the text is always
        // indented by 6dp.
        Column(modifier = Modifier.padding(start = 6.dp)) {
            profileData.name?.let{
                Text(
                    text = it,
                    style = BuzzTypography.typography.body1.copy(
                        color = Color.White,
                        fontWeight = FontWeight(400)
                    )
                )
            }
            // count is shown as given, with no formatting here.
            profileData.viewCount?.let {count ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    LocalResourceImageAtom(
                        Modifier
                            .size(12.dp),
                        R.drawable.ic_eye,
                        null
                    )
                    Spacer(modifier = Modifier.size(4.dp))
                    // 0xCCFFFFFF is white with partial alpha, so the count looks dimmer than the
                    // name.
                    Text(
                        text = count,
                        style = BuzzTypography.typography.body1.copy(
                            color = Color(0xCCFFFFFF),
                            fontWeight = FontWeight(400)
                        )
                    )
                }
            }
        }
    }
}
