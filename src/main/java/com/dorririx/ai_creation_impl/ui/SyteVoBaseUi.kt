/*
 * Hosts a three-route navigation graph whose NavHostController is also provided through
 * LocalNavigatorProvider, so composables inside it can read the controller from the composition
 * local. Each route is registered through animatedFadedComposable, which forwards to
 * navigation-compose's composable with 400 ms fade-in and fade-out defaults.
 */
package com.dorririx.ai_creation_impl.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

/**
 * Defaults to null, so composables outside SyteVoBaseUi's provider read no controller.
 */
val LocalNavigatorProvider = staticCompositionLocalOf<NavHostController?> {
    null
}

@Composable
internal fun SyteVoBaseUi() {
    // remember keeps the same controller across recompositions, so the back stack survives while
    // this composable stays in composition.
    val navController = rememberNavController()
    CompositionLocalProvider(
        LocalNavigatorProvider provides navController
    ) {
        // Starts at QuabetecScreen; that start route must match one of the route strings
        // registered below exactly.
        NavHost(
            navController = navController,
            startDestination = "QuabetecScreen",
            modifier = Modifier.systemBarsPadding().fillMaxSize()
        ) {
            animatedFadedComposable(
                route = "QuabetecScreen",
            ) {
                ComposableSingletonsSyteVoBaseUiKt.quabetecScreen()
            }
            animatedFadedComposable(
                route = "EnhanceScreen",
            ){
                ComposableSingletonsSyteVoBaseUiKt.enhanceScreen()
            }
            animatedFadedComposable(
                route = "GenerationScreen",
            ) {
              ComposableSingletonsSyteVoBaseUiKt.generationScreen()
            }
        }
    }
}

/**
 * Callers can pass other lambdas, or null, to replace the 400 ms fades; arguments defaults to an
 * empty list, so routes take no nav arguments unless given.
 */
fun NavGraphBuilder.animatedFadedComposable(
    route: String,
    arguments: List<NamedNavArgument> = emptyList(),
    enterTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition)? = {
        fadeIn(animationSpec = tween(400))
    },
    exitTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition)? = {
        fadeOut(animationSpec = tween(400))
    },

    content: @Composable () -> Unit
) {
    // Both transitions are handed straight to composable, which applies them when this destination
    // is entered or left.
    composable(
        route = route,
        arguments = arguments,
        enterTransition = enterTransition,
        exitTransition = exitTransition,
    ) {
        content()
    }
}
