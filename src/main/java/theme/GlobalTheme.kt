package theme

import androidx.compose.ui.unit.dp

/** Sizes shared by the app's Compose screens: the top bar's height that content is padded under. */
object GlobalTheme {
    val topbarSize = 56.dp
}
