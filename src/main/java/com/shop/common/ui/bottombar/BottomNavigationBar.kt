/*
 * Draws a black-and-white bottom bar with one tab per BottomTab and navigates when a tab is
 * tapped. The darkMode flag feeds the small color helpers at the end of the file, which set the
 * bar, the status bar, and each tab's background, text and icon tint. For each tab,
 * isSelectedDestination compares it with currentRouteId to pick selected or unselected styling. A
 * tap on an enabled tab that is not the current route calls getRouteForTab for the route string
 * and navigates with a single-top, state-saving back stack.
 */
package com.shop.common.ui.bottombar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.navigation.NavController
import com.shop.common.api.StatusBarColor
import com.shop.common.api.data.BottomTab
import com.shop.common.api.screens.AlsariaBottomBarRoutes
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.SpacerVerticalAtom
import com.shop.common.ui.util.clickableSurface
import com.shop.common.ui.util.NetworkImageAtom
import app.routes.routes

@Composable
fun BottomNavigationBar(
    currentRouteId: String?,
    tabs: List<BottomTab>,
    tabHeight: Dp = AppDimens.dpDefault,
    tabWidth: Dp = AppDimens.dp74,
    indicatorColor: Color = Color.Transparent,
    tabIconHeight: Dp = AppDimens.dp24,
    tabIconWidth: Dp = AppDimens.dp24,
    tabTextSize: TextUnit = AppDimens.sp10,
    darkMode: Boolean,
    navController: NavController,
) {
    val clickedItemId = remember { mutableStateOf("") }
    // Because the value is reassigned on every recomposition, it always holds the latest darkMode
    // argument rather than the value from the first composition.
    val isDarkMode = remember { mutableStateOf(darkMode) }
    isDarkMode.value = darkMode
    // The status bar takes the same color as the bar's container: black in dark mode, white
    // otherwise.
    StatusBarColor(
        color = if (isDarkMode.value) Color.Black else Color.White,
        darkMode = isDarkMode.value,
    )

    val containerColor = getThemeColor(isDarkMode.value)
    // Selected tabs invert the theme; in dark mode a selected tab has a white background, black
    // text and a black icon tint, while unselected tabs stay black with white text and a white
    // tint.
    val tabContainerColorSelected = getInverseColor(isDarkMode.value)
    val tabContainerColorUnSelected = getThemeColor(isDarkMode.value)
    val textColorSelected = getThemeColor(isDarkMode.value)
    val textColorUnSelectedDestinationEnabled = getInverseColor(isDarkMode.value)
    // Disabled, unselected tabs use light gray text and light gray icon tint in both modes.
    val textColorUnSelectedDestinationDisabled = Color.LightGray
    // In light mode the selected and enabled-unselected filters are null, so those icons keep
    // their own colors.
    val colorFilterSelected = getSelectedColorFilter(isDarkMode.value)
    val colorFilterUnSelectedDestinationEnabled = getUnselectedColorFilter(isDarkMode.value)
    val colorFilterUnSelectedDestinationDisabled = ColorFilter.tint(Color.LightGray)

    // Padding for the system navigation bar on the horizontal and bottom sides keeps tabs out from
    // under gesture or button areas, and the unclipped 4dp shadow is drawn outside the bar's
    // bounds.
    NavigationBar(
        modifier = Modifier
            .windowInsetsPadding(
                WindowInsets
                    .navigationBars
                    .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom),
            ).height(tabHeight)
            .shadow(
                elevation = AppDimens.dp4,
                clip = false,
                ambientColor = Color.Black,
            ),
        containerColor = containerColor,
    ) {
        // Tabs appear in list order, and an empty list leaves an empty bar.
        tabs.forEach { destination ->
            val isSelected = isSelectedDestination(destination, currentRouteId)
            // The item's own onClick does nothing; navigation runs from the clickableSurface on
            // the Column inside the icon slot.
            NavigationBarItem(
                modifier = Modifier.background(containerColor),
                selected = isSelected,
                onClick = {},
                icon = {
                    val iconUrl = if (isSelected) destination.selectedIcon else destination.iconUrl
                    val tabContainerColor = if (isSelected) tabContainerColorSelected else tabContainerColorUnSelected
                    val tabContentColor =
                        when {
                            // Selection is checked before enabled, so a disabled tab that is
                            // selected still gets the selected colors.
                            isSelected -> textColorSelected
                            destination.enabled -> textColorUnSelectedDestinationEnabled
                            else -> textColorUnSelectedDestinationDisabled
                        }
                    val tabContentColorFilter =
                        when {
                            isSelected -> colorFilterSelected
                            destination.enabled -> colorFilterUnSelectedDestinationEnabled
                            else -> colorFilterUnSelectedDestinationDisabled
                        }
                    Column(
                        modifier =
                            Modifier
                                .width(tabWidth)
                                .height(tabHeight)
                                .padding(AppDimens.dp4)
                                .clip(RoundedCornerShape(AppDimens.dp4))
                                .background(tabContainerColor)
                                .padding(horizontal = AppDimens.dp4, vertical = AppDimens.dp4)
                                .clickableSurface(onClick = {
                                    if (destination.enabled && destination.tabId != currentRouteId) {
                                        // A tap on a disabled tab or on the tab matching
                                        // currentRouteId does nothing, which avoids reloading the
                                        // screen already shown.
                                        navController.navigate(getRouteForTab(destination)) {
                                            // Popping to the start destination keeps the back
                                            // stack from growing with each tab switch; if the
                                            // graph has no start route, nothing is popped.
                                            navController.graph.startDestinationRoute?.let { startRoute ->
                                                popUpTo(startRoute) {
                                                    // Saving the state of the popped screens lets
                                                    // restoreState bring back a tab's previous screen
                                                    // and scroll position when that tab is chosen again.
                                                    saveState = true
                                                }
                                            }
                                            // Single-top stops a second copy of the target screen
                                            // from being pushed when it is already on top.
                                            launchSingleTop = true
                                            restoreState = true
                                        }
                                    }
                                }),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The icon URL (selected or normal) is cropped to fill the fixed icon
                        // size, and the tint picked above is applied to it.
                        NetworkImageAtom(
                            imageUrl = iconUrl,
                            modifier =
                                Modifier.size(
                                    width = tabIconWidth,
                                    height = tabIconHeight,
                                ),
                            contentScale = ContentScale.Crop,
                            contentDescription = "",
                            colorFilter = tabContentColorFilter,
                        )
                        // This 1dp gap is the only space between the icon and its label.
                        SpacerVerticalAtom(height = AppDimens.dp1)
                        // The label is kept to one line so long tab texts cannot raise the height
                        // of the fixed-height tab.
                        Text(
                            text = destination.iconText,
                            color = tabContentColor,
                            fontSize = tabTextSize,
                            maxLines = 1,
                        )
                    }
                },
                enabled = destination.enabled,
                colors =
                    NavigationBarItemDefaults.colors(
                        indicatorColor = indicatorColor,
                    ),
            )
        }
    }
}

/**
 * This returns a black tint in dark mode, to match the white background of a selected tab.
 */
fun getSelectedColorFilter(isDarkMode: Boolean): ColorFilter? =
    if (isDarkMode) ColorFilter.tint(Color.Black) else null

/**
 * This returns a white tint in dark mode, to match the black background of an unselected tab.
 */
fun getUnselectedColorFilter(isDarkMode: Boolean): ColorFilter? =
    if (isDarkMode) ColorFilter.tint(Color.White) else null

/**
 * This is always the opposite of getThemeColor for the same flag.
 */
fun getInverseColor(isDarkMode: Boolean): Color = if (isDarkMode) Color.White else Color.Black

fun getThemeColor(isDarkMode: Boolean): Color = if (isDarkMode) Color.Black else Color.White

// The "more" tab also counts as selected while one of the screens reached through it is shown.
fun isSelectedDestination(destination: BottomTab, currentRouteId: String?): Boolean =
    destination.tabId == currentRouteId ||
        (destination.tabId == AlsariaBottomBarRoutes.MORE.routes && routes.contains(currentRouteId))

/**
 * Matching is an exact, case-sensitive comparison, and any unknown id falls back to the home
 * route; for example "payments" gives PAYMENTS.routes, while "Payments" or "settings" gives
 * HOME.routes.
 */
fun getRouteForTab(tab: BottomTab): String = when (tab.tabId) {
    "home" -> AlsariaBottomBarRoutes.HOME.routes
    "payments" -> AlsariaBottomBarRoutes.PAYMENTS.routes
    "discover" -> AlsariaBottomBarRoutes.DISCOVER.routes
    "analytics" -> AlsariaBottomBarRoutes.ANALYTICS.routes
    "more" -> AlsariaBottomBarRoutes.MORE.routes
    else -> AlsariaBottomBarRoutes.HOME.routes
}
