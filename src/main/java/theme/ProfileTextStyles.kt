package theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import app.profile.theme.ProfileTypography

/**
 * The profile widgets' text styles by role; callers copy them with their own size, weight and
 * colour.
 */
class ProfileTextStyles(
    val headerTitle: TextStyle,
    val title: TextStyle,
    val titleStyle: TextStyle,
    val body: TextStyle,
    val button: TextStyle,
    val linkStyle: TextStyle,
)

/**
 * Taken from the profile's Sora typography: header title and titles are its h1 (16 sp, weight 700),
 * body and button its h2 (14 sp, weight 700), and the link its h3 (12 sp, weight 700).
 */
@Composable
fun profileTypography(): ProfileTextStyles {
    val typography = ProfileTypography()
    return ProfileTextStyles(
        headerTitle = typography.h1,
        title = typography.h1,
        titleStyle = typography.h1,
        body = typography.h2,
        button = typography.h2,
        linkStyle = typography.h3,
    )
}
