package app.render

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.analytics5.ExtrasProvider
import app.playback.FocusState
import app.screensize.ScreenItem
import app.screensize.ScreenLayout
import com.dorririx.composable_respository.data.views.ViewData

/**
 * Renders single views and screen items.
 */
interface ViewRenderer {
    /**
     * Renders a single view.
     *
     * @param viewData The view definition to be rendered.
     * @param modifier Modifier for layout and styling.
     * @param focusState Current focus state, if any.
     * @param extrasProvider Provides additional contextual data, if any.
     */
    @Composable
    fun renderView(
        viewData: ViewData,
        modifier: Modifier,
        focusState: FocusState?,
        extrasProvider: ExtrasProvider?
    )

    /**
     * Renders a [ScreenItem] with the given [ScreenLayout].
     *
     * @param screenItem The view data for the item being rendered.
     * @param screenLayout Describes the layout of the item.
     * @param modifier Modifier for layout and styling.
     * @param extrasProvider Provides additional contextual data, if any.
     */
    @Composable
    fun renderItem(
        screenItem: ScreenItem,
        screenLayout: ScreenLayout,
        modifier: Modifier,
        extrasProvider: ExtrasProvider?
    )

}
