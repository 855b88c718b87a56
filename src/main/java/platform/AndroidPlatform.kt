/*
 * Gives the Android screen size in dp and pixels. It reads the composition's current configuration
 * and density, so it can run only inside composition.
 */
package platform

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import app.screensize.ScreenSizeInfo
import com.dorririx.profile_impl.PlatformName

class AndroidPlatform : Platform {
    private val platformName: PlatformName = PlatformName.ANDROID

    @Composable
    override fun getScreenSizeInfo(): ScreenSizeInfo {
        val density = LocalDensity.current;
        val configuration = LocalConfiguration.current;
        // The configuration gives whole dp, which is converted to a Dp value.
        val screenHeight = configuration.screenHeightDp.toFloat().dp;
        val screenWidth = configuration.screenWidthDp.toFloat().dp;
        // Multiplies by density and rounds: 800 dp at density 2.75 gives 2200 px.
        val screenHeightPx = with(density) { screenHeight.roundToPx() };
        val screenWidthPx = with(density) { screenWidth.roundToPx() };
        // Positional order is height px, width px, height dp, width dp.
        return ScreenSizeInfo(
            screenHeightPx,
            screenWidthPx,
            screenHeight,
            screenWidth,
        );
    }
}
