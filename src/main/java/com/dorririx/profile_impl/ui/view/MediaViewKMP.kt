/*
 * Shows media through the view provider with an empty click handler, so taps on it send no profile
 * event, unlike MediaHorizontalView.
 */
package com.dorririx.profile_impl.ui.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dorririx.buzz_ui_api.provider.BuzzViewProvider
import com.dorririx.lib_buzz_api.data.view.MediaViewData

@Composable
fun MediaViewKMP(modifier: Modifier, viewData: MediaViewData, buzzViewProvider: BuzzViewProvider) {
    buzzViewProvider.getMediaViewKMP(
        modifier = modifier,
        viewData = viewData,
        onClick = {
//            Do nothing
        }
    )
}
