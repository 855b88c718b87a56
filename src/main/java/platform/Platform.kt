/*
 * Abstracts platform queries; screen size is read during composition.
 */
package platform

import androidx.compose.runtime.Composable
import app.screensize.ScreenSizeInfo

interface Platform {
    @Composable
    fun getScreenSizeInfo(): ScreenSizeInfo
}
