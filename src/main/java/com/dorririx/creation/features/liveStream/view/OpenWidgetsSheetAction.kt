/*
 * Opens the widgets settings screen in a shared bottom sheet when invoked. It puts the settings
 * composable, built from the creator widgets and listeners in viewState, into
 * customSheetContentDelegate and sets isSheetOpen to true. It then toggles the sheet's expansion
 * in a coroutine.
 */
package com.dorririx.creation.features.liveStream.view

import androidx.compose.material.BottomSheetState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dorririx.creation.features.liveStream.PreLiveFragmentStates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
internal class OpenWidgetsSheetAction(
    private val isSheetOpen: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val viewState: PreLiveFragmentStates.CreatorWidgetsView,
    private val customSheetContentDelegate: MutableState<@Composable () -> Unit>,
    private val sheetState: BottomSheetState
) : () -> Unit {

    override fun invoke() {
        // The lambda reads viewState's fields only when it is composed, not when this action runs.
        customSheetContentDelegate.value = {
            WidgetsSettingComposable(viewState.creatorWidgets, viewState.saveDetailsClickListener, viewState.enhancementListener, isSheetOpen)
        }
        isSheetOpen.value = true
        // Toggle the bottom sheet
        scope.launch {
            // Both calls suspend until the animation ends, so they run in scope; a sheet that is
            // not collapsed is collapsed.
            if (sheetState.isCollapsed) {
                sheetState.expand()
            } else {
                sheetState.collapse()
            }
        }
    }

}
