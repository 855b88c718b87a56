package com.dorririx.lib_vibe_ui.sticky.view

import android.view.View
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import extensions.safePopBackStack

/**
 * @param fragment to be initialised as a Composable
 * @param tag fragment's tag
 * @param manager : must be [FragmentManager] for which fragment should be initialised an attached
 * @param onBackPress callback to be called on back press of device when fragment is launched, and when the lifecycle pauses
 * */

@Composable
fun FragmentComposable(
    modifier: Modifier = Modifier,
    fragment: Fragment?,
    manager: FragmentManager?,
    tag : String,
    isBackPressEnable : Boolean = false,
    onBackPress: (() -> Unit)? = null
) {
    // Returns before any composable call, so a null fragment shows nothing and commits no
    // transaction.
    if(fragment == null) return
    BackHandler(isBackPressEnable){ onBackPress?.invoke()}
    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)
    AndroidView(
        modifier = modifier,
        factory = { context ->
            val fragmentContainerView = FragmentContainerView(context).apply {
                // Each container gets a fresh id, so the replace below targets only this view and
                // not another container in the same hierarchy.
                id = View.generateViewId()
            }
            manager?.beginTransaction()
                ?.addToBackStack(tag)
                ?.replace(fragmentContainerView.id, fragment, tag)
                ?.commit()
            fragmentContainerView
        }
    )
    // Keyed on Unit, so it runs once while this stays composed; onDispose removes the observer and
    // pops the back stack entry added in the factory.
    DisposableEffect(Unit) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) {
                // Pausing also fires onBackPress, so leaving the screen is handled like a back
                // press.
                onBackPress?.invoke()
            }
        }
        val lifecycle = lifecycleOwner.value.lifecycle
        lifecycle.addObserver(observer)
        onDispose {
            lifecycle.removeObserver(observer)
            manager?.safePopBackStack()
        }
    }
}
