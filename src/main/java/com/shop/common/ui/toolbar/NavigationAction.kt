/*
 * Navigation-slot options for a toolbar, each a composable that takes Actions and a Boolean that
 * every option here ignores. Drawer wraps a hamburger icon in impression tracking and opens the
 * scaffold drawer from a launched coroutine. Back tracks a click and either navigates back or
 * closes the host container, based on the navigator's latest canGoBack. None and Menu draw
 * nothing, and Close shows a cross that pops up to the product page.
 */
package com.shop.common.ui.toolbar

import androidx.compose.runtime.Composable
import com.selrofen.shop.copona.injector.generated.resources.ham_burger
import com.selrofen.shop.copona.injector.generated.resources.Res
import com.shop.common.api.actions.Actions
import com.shop.common.api.shared.SharedResourceProvider
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.TrackImpressionEvent
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.markTracked
import com.shop.common.ui.feed.events.triggerEngagementLog
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.SpacerHorizontalAtom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The Boolean argument is discarded, so the pop target is the same whatever the caller passes.
 */
internal val navigationIcon: @Composable (Actions, Boolean) -> Unit = { actions, _ ->
    IconAction(
        icon = SharedResourceProvider.icons.close,
        description = "cross",
        onClick = { actions.popUpToPdp() },
    )
}

// Renders nothing
internal val placeholderAction: @Composable (Actions, Boolean) -> Unit = { actions, _ ->
}

/**
 * Because the class is sealed, a when over its subclasses can be exhaustive.
 */
sealed class NavigationAction(val content: @Composable (Actions, Boolean) -> Unit) {
  /**
   * drawerState.open() is a suspending, animated call and onClick is not a coroutine, so it is
   * launched on the supplied scope. That scope must stay active for the length of the animation.
   */
  class Drawer(sharedViewModel: SharedViewModel, scope: CoroutineScope, scaffoldState: ScaffoldState) :
    NavigationAction(
      content = { _, _ ->
        TrackImpressionEvent(
          "side_menu",
          "menu_viewed",
          sharedViewModel.generateUniqueId(),
          "side_menu",
        ) {
          addSharedParams(sharedViewModel)
          // The tap marks the impression as tracked before the drawer starts opening.
          IconAction(
            icon = Res.drawable.ham_burger,
            description = "navigationDrawer",
            onClick = {
              markTracked()
              scope.launch { scaffoldState.drawerState.open() }
            },
          )
        }
      }
    )

  /**
   * Draws nothing through an inline empty lambda, while Menu reaches the same result through
   * placeholderAction.
   */
  data object None : NavigationAction(content = { _, _ -> })

  data object Menu : NavigationAction(content = { actions, popToHome -> placeholderAction(actions, popToHome) })

  /**
   * The cross icon; tapping it pops back to the product page.
   */
  data object Close : NavigationAction(content = { actions, popToHome -> navigationIcon(actions, popToHome) })

  /**
   * screenName serves as both the page and the origin of the back-button engagement event.
   */
  class Back(sharedViewModel: SharedViewModel, screenName: String) :
    NavigationAction(
      content = { actions, _ ->
        var canGoBack by remember { mutableStateOf(false) }
        LaunchedEffect(actions.navigator) {
          // canGoBack starts false, so a tap before the flow's first emission closes the host
          // container instead of navigating back. The collection restarts whenever the navigator
          // changes.
          actions.navigator.canGoBack.collect { value -> canGoBack = value }
        }
        val uniqueId = sharedViewModel.generateUniqueId()

        TrackEngagementEvent(
          screenName,
          "click",
          "back_button_clicked",
          uniqueId,
          screenName,
        ) {
          // The shared params are attached before the icon is drawn, so they are already on the
          // event when a tap triggers the log.
          addSharedParams(sharedViewModel)
          SpacerHorizontalAtom(AppDimens.dp10)
          // When canGoBack is false, the tap calls closeHostContainer(false). When it is true, the
          // tap calls navigateBack. The engagement log fires after either branch.
          IconActionVector(
            imageVector = SharedResourceProvider.sharedResource.backIcon,
            description = "back",
            onClick = {
              // Nothing left to navigate back to: close the hosting container instead.
              if (canGoBack.not()) actions.closeHostContainer(false) else actions.navigateBack()
              triggerEngagementLog()
            },
          )
        }
      }
    )
}
