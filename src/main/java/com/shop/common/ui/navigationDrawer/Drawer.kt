/*
 * Renders the app's side navigation drawer. A header at the top logs a "menu_closed" engagement
 * event when it closes the drawer. Below it, the content depends on the load state: a loader, an
 * error screen with retry, or the loaded drawer. The loaded drawer shows a gender selector, a
 * scrolling list of items and sections, and a footer. One closeDrawer lambda, launched in the
 * caller's scope, is shared by every child so any tap can close the drawer. The drawer holds no
 * state of its own: data, the selected gender and the refresh all come from the caller.
 */
package com.shop.common.ui.navigationDrawer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.shop.common.api.actions.Actions
import com.shop.common.api.data.NavItemModel
import com.shop.common.api.data.NavSectionModel
import com.shop.common.api.data.NavigationDrawer
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.common.ErrorScreen
import com.shop.common.ui.common.LoaderScreen
import com.shop.common.ui.common.Resource
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.triggerEngagementLog
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.SpacerVerticalAtom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Stateless drawer body: the caller owns the load state, the gender selection and the coroutine
 * scope used to animate the drawer.
 */
@Composable
fun Drawer(
    sharedViewModel: SharedViewModel,
    navDrawerUiState: Resource<NavigationDrawer>,
    scope: CoroutineScope,
    scaffoldState: ScaffoldState,
    actions: Actions,
    selectedGender: String?,
    setGender: (String) -> Unit,
    calledFromContext: String,
    refreshDrawer: () -> Unit
) {
    //used to close the drawer
    val closeDrawer: () -> Unit = {
        scope.launch { scaffoldState.drawerState.close() }
    }

    // Full-size, opaque white column, so the header sits above whatever state-dependent content
    // follows and nothing behind the drawer shows through.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFFFFFFF)),

        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The trailing block runs with a receiver that collects log parameters and can fire the
        // log later through triggerEngagementLog.
        TrackEngagementEvent(
            "side_menu",
            "click",
            "menu_closed",
            sharedViewModel.uniqueId,
            "side_menu"
        ) {
            // Kept in a named val because inside the launched coroutine below, `this` is the
            // CoroutineScope, not the engagement receiver.
            val engagementScope = this
            engagementScope.addSharedParams(sharedViewModel)
            // Records the caller-supplied context string with the event, so the same drawer used
            // from different screens logs distinguishable events.
            engagementScope.addParam("background_context", calledFromContext)

            // Header with callback to trigger engagement log
            DrawerHeader {
                // DrawerState.close() suspends until the close animation ends, so it needs a
                // coroutine, and placing the log after it means the event fires only once the
                // drawer has actually closed.
                scope.launch {
                    scaffoldState.drawerState.close()
                    // Log the menu close once the drawer has closed
                    engagementScope.triggerEngagementLog()
                }
            }
        }

        // Any Resource subtype other than the three handled falls through to the empty else,
        // leaving only the header visible.
        when (navDrawerUiState) {
            is Resource.LoadingResult -> {
                //loader while the drawer data is loading
                LoaderScreen()
            }
            is Resource.ErrorResult -> {
                //error screen with retry
                ErrorScreen {
                    // Retry only asks the caller to reload; a new result reaches this screen only
                    // through a new navDrawerUiState.
                    refreshDrawer()
                }
            }
            is Resource.SuccessResult -> {
                // A success with null data renders nothing below the header.
                navDrawerUiState.data?.let { navDrawer ->
                    GenderSection(
                        sharedViewModel = sharedViewModel,
                        modifier = Modifier,
                        gender = navDrawer.gender,
                        selectedGender = selectedGender,
                        setGender = setGender,
                        closeDrawer = closeDrawer
                    )

                    Divider(
                        modifier = Modifier.fillMaxWidth(),
                        color = AppColors.colorPalette19,
                        thickness = AppDimens.dp1,
                        startIndent = 0.dp
                    )
                    // weight(1f, fill = true) gives the list all height left between the gender
                    // section and the footer, which keeps the footer pinned at the bottom while
                    // only the list scrolls.
                    LazyColumn(
                        modifier = Modifier.weight(1f, true),
                        contentPadding = PaddingValues(
                            vertical = AppDimens.dp16
                        ),
                        verticalArrangement = Arrangement.spacedBy(AppDimens.dp16),
                    ) {
                        // Null items become an empty list, so the list shows just its vertical
                        // padding.
                        with(navDrawer.items ?: emptyList()) {
                            // Each entry is dispatched on its text field: "item" is cast to
                            // NavItemModel and "section" to NavSectionModel, so the text must
                            // match the concrete type. Any other text renders nothing.
                            items(this) { item ->
                                when (item.text) {
                                    "item" -> {
                                        DrawerItem(
                                            navItem = (item as NavItemModel).data,
                                            actions = actions,
                                            closeDrawer = closeDrawer,
                                            sharedViewModel = sharedViewModel,
                                            calledFromContext = calledFromContext
                                        )
                                        // Only plain items get this spacer and the divider below,
                                        // so items are separated by lines while sections draw
                                        // their own layout.
                                        SpacerVerticalAtom(height = AppDimens.dp16)

                                        Divider(
                                            modifier = Modifier.fillMaxWidth(),
                                            color = AppColors.colorPalette19,
                                            thickness = AppDimens.dp1,
                                            startIndent = 0.dp
                                        )
                                    }
                                    "section" -> {
                                        DrawerSection(
                                            navSection = item as NavSectionModel,
                                            actions = actions,
                                            closeDrawer = closeDrawer,
                                            sharedViewModel = sharedViewModel
                                        )
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }

                    // The footer is a sibling of the list, not a list entry, so it stays visible
                    // without scrolling. It gets the same closeDrawer and context used for the
                    // items.
                    DrawerFooter(
                        modifier =Modifier,
                        banner = navDrawer.footerBanner,
                        shippingPolicy = navDrawer.shippingPolicy,
                        returnPolicy = navDrawer.returnPolicy,
                        privacyPolicy = navDrawer.privacyPolicy,
                        termsOfService = navDrawer.termsOfService,
                        contactUs = navDrawer.contactUs,
                        actions = actions,
                        closeDrawer = closeDrawer,
                        sharedViewModel = sharedViewModel,
                        calledFromContext = calledFromContext
                    )
                }
            }
            else -> {}
        }
    }
}
