// Stands in for PreCompose's Android entry (moe.tlaster:precompose-android), which Maven Central
// does not serve: only precompose-jvm is, whose PreComposeApp needs a desktop window. This file
// takes the place of that artifact's PreComposeApp (same JVM class and method, so it is the one
// loaded), and hands the app's screens PreCompose's lifecycle, state holders and back dispatcher,
// the lifecycle following the Android lifecycle of the host and system back going to
// PreCompose's back dispatcher, as the Android artifact does.
@file:JvmName("PreComposeWindowKt")

package moe.tlaster.precompose

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.LifecycleEventObserver
import moe.tlaster.precompose.lifecycle.Lifecycle
import moe.tlaster.precompose.lifecycle.LocalLifecycleOwner as LocalPreComposeLifecycleOwner
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry
import moe.tlaster.precompose.stateholder.LocalSavedStateHolder
import moe.tlaster.precompose.stateholder.LocalStateHolder
import moe.tlaster.precompose.stateholder.SavedStateHolder
import moe.tlaster.precompose.ui.LocalBackDispatcherOwner

@JvmName("PreComposeApp")
@Composable
fun androidPreComposeApp(content: @Composable () -> Unit = {}) {
    val holder = remember { PreComposeWindowHolder() }
    val hostLifecycle = LocalLifecycleOwner.current.lifecycle
    DisposableEffect(hostLifecycle) {
        val observer = LifecycleEventObserver { _, _ ->
            holder.lifecycle.updateState(
                when (hostLifecycle.currentState) {
                    androidx.lifecycle.Lifecycle.State.RESUMED -> Lifecycle.State.Active
                    androidx.lifecycle.Lifecycle.State.DESTROYED -> Lifecycle.State.Destroyed
                    androidx.lifecycle.Lifecycle.State.INITIALIZED -> Lifecycle.State.Initialized
                    else -> Lifecycle.State.InActive
                }
            )
        }
        hostLifecycle.addObserver(observer)
        onDispose {
            hostLifecycle.removeObserver(observer)
            holder.lifecycle.updateState(Lifecycle.State.Destroyed)
        }
    }
    val registry = LocalSaveableStateRegistry.current
    val savedStateHolder = remember { SavedStateHolder("root", registry) }
    val canGoBack by holder.backDispatcher.canHandleBackPress.collectAsState(false)
    BackHandler(enabled = canGoBack) { holder.backDispatcher.onBackPress() }
    CompositionLocalProvider(
        LocalPreComposeLifecycleOwner provides holder,
        LocalStateHolder provides holder.stateHolder,
        LocalBackDispatcherOwner provides holder,
        LocalSavedStateHolder provides savedStateHolder,
    ) {
        content()
    }
}
