/*
 * Turns host lifecycle events and a widget's own lifecycle, focus and visible fraction into calls
 * on a LifeCycleListener. A one-time effect marks the widget Created, calls onEnter and then
 * collects host events. A keyed effect reruns when the widget lifecycle, focus, host event or
 * visible fraction changes. A disposable effect marks the widget Destroyed and calls onExit.
 * Remembered flags shared by both effects let resume, focus, pause, blur and visibility callbacks
 * fire only on transitions, not on every repeated event.
 */
package com.dorririx.buzz_ui.ui.stateExtensions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.dorririx.buzz_ui.ui.common.LifeCycleListener
import com.dorririx.lib_vibe_ui.kmp.util.LifeCycleEvent
import com.dorririx.lib_vibe_ui.kmp.util.LocalLifeCycleEvent
import jm.VisibilityState
import jm.WidgetData2
import jm.WidgetLifecycle
import kotlinx.coroutines.flow.collectLatest
import kotlin.math.nextUp

@Composable
fun LifeCycleProviderComposable(
    widgetData: WidgetData2, lifeCycleListener: LifeCycleListener
) {
    // isResumed and isFocused record what has already been reported, so a repeated event or rerun
    // with the same state triggers no callback.
    val isResumed = remember { mutableStateOf(false) }
    val isFocused = remember { mutableStateOf(false) }
    // These keys flip on every reported resume or focus, so consecutive onResumeChanged or
    // onFocusChanged calls alternate between true and false.
    val resumeKey = remember { mutableStateOf(false) }
    val focusKey = remember { mutableStateOf(false) }
    // After any visibility report, at most one of these two marks is true.
    val isTwentyFivePercentVisibilityMarked = remember { mutableStateOf(false) }
    val isTwentyFivePercentOrLesserMarked = remember { mutableStateOf(false) }
    val lifecycleEvent = LocalLifeCycleEvent.current
    LaunchedEffect(Unit) {
        widgetData.lifecycle = WidgetLifecycle.Created
        lifeCycleListener.onEnter()
        // If no host event flow is provided, this effect ends right after onEnter and only the
        // keyed effect reports transitions.
        lifecycleEvent?.collectLatest {
            when (it) {
                LifeCycleEvent.ON_RESUME -> {
                    // A host resume reports nothing unless the widget itself is Resumed; otherwise
                    // the keyed effect reports it once the widget lifecycle reaches Resumed.
                    if (!isResumed.value && widgetData.lifecycle == WidgetLifecycle.Resumed) {
                        isResumed.value = true
                        resumeKey.value = !resumeKey.value
                        lifeCycleListener.onResumeChanged(resumeKey.value)
                    }
                    if (!isFocused.value && widgetData.hasFocus() && widgetData.lifecycle == WidgetLifecycle.Resumed) {
                        isFocused.value = true
                        focusKey.value = !focusKey.value
                        lifeCycleListener.onFocusChanged(focusKey.value)

                    }
                }

                // Both visibility marks are cleared so that the first visibility check after the
                // next resume reports again.
                LifeCycleEvent.ON_PAUSE, LifeCycleEvent.ON_STOP -> {
                    if (isResumed.value) {
                        isResumed.value = false
                        lifeCycleListener.onPause()
                        isTwentyFivePercentOrLesserMarked.value = false
                        isTwentyFivePercentVisibilityMarked.value = false
                    }
                    if (isFocused.value) {
                        isFocused.value = false
                        // Passes true here, while the widget-driven blurs in the keyed effect pass
                        // false.
                        lifeCycleListener.onBlur(true)
                    }
                }

                else -> {}
            }
        }
    }
    DisposableEffect(Unit) {
        onDispose {
            // The lifecycle is set to Destroyed before onExit runs.
            widgetData.lifecycle = WidgetLifecycle.Destroyed
            lifeCycleListener.onExit()
        }
    }
    // Reruns whenever the widget's own lifecycle, its focus, the host event or its visible
    // fraction changes, so widget-level transitions and 25% crossings are handled here.
    LaunchedEffect(
        widgetData.lifecycle, widgetData.hasFocus(), lifecycleEvent?.value, widgetData.visibleFraction()
    ) {
        // This effect acts only while the host is resumed, and host pause or stop is handled by
        // the collector above.
        if (lifecycleEvent?.value == LifeCycleEvent.ON_RESUME) {
            when (widgetData.lifecycle) {
                is WidgetLifecycle.Paused -> {
                    if (isResumed.value) {
                        isResumed.value = false
                        lifeCycleListener.onPause()
                        isTwentyFivePercentOrLesserMarked.value = false
                        isTwentyFivePercentVisibilityMarked.value = false
                    }
                    // A paused widget reports blur only if it has actually lost focus.
                    if (!widgetData.hasFocus() && isFocused.value) {
                        isFocused.value = false
                        lifeCycleListener.onBlur(false)
                    }
                }

                is WidgetLifecycle.Resumed -> {
                    if (!isResumed.value) {
                        isResumed.value = true
                        resumeKey.value = !resumeKey.value
                        lifeCycleListener.onResumeChanged(resumeKey.value)
                    }
                    if (widgetData.hasFocus() && !isFocused.value) {
                        isFocused.value = true
                        focusKey.value = !focusKey.value
                        lifeCycleListener.onFocusChanged(focusKey.value)

                    } else if (!widgetData.hasFocus() && isFocused.value) {
                        isFocused.value = false
                        lifeCycleListener.onBlur(false)
                    }
                }

                else -> {}
            }
            // Report each crossing of the 25% visibility threshold only once per side
            widgetData.visibleFraction().let {
                // Worked values: 0.25 falls in the first range, while the next float above it
                // falls in the second. A fraction of 0.1 followed by 0.5 reports OrLess and then
                // MoreThan, and a later 0.6 reports nothing.
                when (it) {
                    in 0f..0.25f -> {
                        if (!isTwentyFivePercentOrLesserMarked.value) {
                            isTwentyFivePercentOrLesserMarked.value = true
                            isTwentyFivePercentVisibilityMarked.value = false
                            lifeCycleListener.onVisibilityChanged(VisibilityState.TwentyFivePercentOrLess)
                        }
                    }

                    in 0.25f.nextUp()..1f -> {
                        if (!isTwentyFivePercentVisibilityMarked.value) {
                            isTwentyFivePercentVisibilityMarked.value = true
                            isTwentyFivePercentOrLesserMarked.value = false
                            lifeCycleListener.onVisibilityChanged(VisibilityState.MoreThanTwentyFivePercent)
                        }
                    }

                    else -> {
                        // Fractions outside 0..1, such as negative values or NaN, end up here.
                        // This clears only the above-25% mark and leaves the lower mark as it is.
                        isTwentyFivePercentVisibilityMarked.value = false
                    }
                }
            }

        }
    }
}
