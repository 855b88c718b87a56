/*
 * Draws a white, rounded, shadowed card that lists redirection entries beneath a header image. A
 * network image is shown when headerImg holds a non-empty value; otherwise a bundled logo is
 * shown. Each entry is drawn by the Koin-provided ViewRenderer, with a spacer and a divider placed
 * between neighbouring entries.
 */
package com.dorririx.profile_impl.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.selrofen.dorririx.surface.profile_impl.generated.resources.DrawableScope
import com.selrofen.dorririx.surface.profile_impl.generated.resources.dorririxShopLogoDark
import com.dorririx.composable_respository.LocalImageKMP
import com.dorririx.composable_respository.NetworkImageKMP
import org.koin.compose.koinInject
import app.render.ViewRenderer
import app.profile.widget.RedirectionListWidgetData

@Composable
internal fun RedirectionListWidget(
    modifier: Modifier = Modifier,
    widgetData: RedirectionListWidgetData,
    index: Int
) {
    val viewRenderer: ViewRenderer = koinInject()
    // Modifier order matters here. The outer 16dp padding comes first, so the shadow and clip sit
    // inside that margin. The background is applied after the clip, so the white fill takes the
    // rounded corners. The last padding is the card's inner content padding.
    Column(
        modifier = modifier
            .padding(horizontal = 16.dp)
            .shadow(elevation = 4.dp, shape = RoundedCornerShape(8.dp), clip = true)
            .clip(RoundedCornerShape(8.dp))
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.White)
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.Top
    ) {
        // Comparing with true makes null and "" take the same path. For example, headerImg = null
        // gives null == true, which is false, so the logo branch runs.
        if(widgetData.headerImg?.isNotEmpty() == true) {
            // The remote header image has a fixed 110dp width.
            NetworkImageKMP(
                imageUrl = widgetData.headerImg?:"", modifier = Modifier
                    .width(110.dp)
                    .padding(bottom = 8.dp)
            )
        }else {
            // The bundled logo keeps its intrinsic width instead of the fixed 110dp.
            LocalImageKMP(
                resource = DrawableScope.dorririxShopLogoDark, modifier = Modifier
                    .wrapContentWidth()
                    .padding(bottom = 8.dp)
            )
        }

        // A null list or an empty list renders no entries, leaving only the header image in the
        // card.
        widgetData.entries?.forEachIndexed { index1, element ->
            viewRenderer.renderView(
                viewData = element,
                modifier = Modifier,
                null,
                null
            )

            // No divider after the last entry
            widgetData.entries?.lastIndex?.let { lastIndex ->
                if(index1 != lastIndex){
                    // For example, with 3 entries lastIndex is 2, so separators follow entries 0
                    // and 1 only, giving two dividers.
                    Spacer(modifier = Modifier.height(16.dp))
                    // The divider is 1dp tall and uses a 20% black background as its line colour.
                    Divider(modifier = Modifier.fillMaxWidth().height(1.dp).background(Color.Black.copy(alpha = 0.2f)))
                }
            }
        }

    }
}
