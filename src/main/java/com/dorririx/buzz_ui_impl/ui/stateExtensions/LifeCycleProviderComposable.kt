/*
 * Connects host lifecycle events and a playback session's state to a widget lifecycle controller.
 * On entry it marks the session started and playing. One coroutine collects host events, while a
 * keyed effect, present only while the latest host event is ON_RESUME, reacts to the session's
 * lifecycle, focus and visible area. Remembered flags shared by both paths make each report fire
 * once until the opposite transition resets it. On leaving composition the session is set to
 * StopEvent and the controller is told it stopped.
 */
package com.dorririx.buzz_ui_impl.ui.stateExtensions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.playback.PlaybackEvent
import app.playback.PlaybackMode
import app.playback.PlaybackSession
import com.dorririx.buzz_ui_impl.analytics.LifeCycleEvent
import com.dorririx.buzz_ui_impl.analytics.LocalLifeCycleComposition
import com.dorririx.buzz_ui_impl.ui.common.WidgetLifecycleController
import kotlinx.coroutines.flow.collectLatest

@Composable
fun LifeCycleProviderComposable(widgetData: PlaybackSession, lifeCycleListener: WidgetLifecycleController) {
    // These two flags mirror what was last reported, so a resume or focus change seen by one
    // effect is not reported again by the other.
    var isResumed by remember { mutableStateOf(false) }
    var isFocused by remember { mutableStateOf(false) }
    // Mutually exclusive visibility latches; pausing clears both so the next resumed pass reports
    // visibility afresh.
    var isTwentyFivePercentOrLesserMarked by remember { mutableStateOf(false) }
    var isTwentyFivePercentVisibilityMarked by remember { mutableStateOf(false) }
    val lifecycleEvent = LocalLifeCycleComposition.current


    LaunchedEffect(Unit){
        widgetData.lifecycle = PlaybackEvent.StartEvent
        lifeCycleListener.markPlaying()

        lifecycleEvent?.collectLatest { state ->
            when (state) {
                LifeCycleEvent.ON_RESUME -> {
                    // A host resume alone is not enough: the session itself must be in
                    // ResumeEvent, so a session still at StartEvent gets no report here.
                    if (!isResumed && widgetData.lifecycle==PlaybackEvent.ResumeEvent) {
                        isResumed = true
                        lifeCycleListener.markResumed()
                    }
                    if (!isFocused && widgetData.hasFocus && widgetData.lifecycle==PlaybackEvent.ResumeEvent) {
                        isFocused = true
                        lifeCycleListener.markActive()
                    }
                }
                // ON_PAUSE and ON_STOP are handled alike, and the visibility latches are cleared
                // only if a resume had been reported.
                LifeCycleEvent.ON_PAUSE,LifeCycleEvent.ON_STOP -> {
                    if (isResumed) {
                        isResumed = false
                        lifeCycleListener.markPaused()
                        isTwentyFivePercentOrLesserMarked=false
                        isTwentyFivePercentVisibilityMarked=false
                    }
                    if(isFocused){
                        isFocused=false
                        lifeCycleListener.markInactive()
                    }
                }
                else -> {}
            }

        }
    }

    // When the latest host event is not ON_RESUME this effect leaves composition and is cancelled;
    // it restarts on changes to lifecycle or hasFocus, but not on visibleArea alone.
    if(lifecycleEvent?.collectAsState()?.value==LifeCycleEvent.ON_RESUME)
        LaunchedEffect(widgetData.lifecycle,widgetData.hasFocus){

            when(widgetData.lifecycle){
                is PlaybackEvent.ResumeEvent -> {
                    if(!isResumed){
                        isResumed = true
                        lifeCycleListener.markResumed()
                    }
                    // Focus follows hasFocus both ways: true with isFocused false reports active,
                    // false with isFocused true reports inactive, and matching values report
                    // nothing.
                    if(widgetData.hasFocus && !isFocused){
                        isFocused = true
                        lifeCycleListener.markActive()
                    }else if(!widgetData.hasFocus && isFocused){
                        isFocused = false
                        lifeCycleListener.markInactive()
                    }
                }
                is PlaybackEvent.PauseEvent -> {
                    if (isResumed) {
                        isResumed = false
                        lifeCycleListener.markPaused()
                        isTwentyFivePercentOrLesserMarked=false
                        isTwentyFivePercentVisibilityMarked=false
                    }
                    // While paused, focus can only be dropped, never gained.
                    if(!widgetData.hasFocus && isFocused){
                        isFocused = false
                        lifeCycleListener.markInactive()
                    }
                }
                else -> {}
            }

            // report each crossing of the 25% visibility threshold once
            val fractional = widgetData.visibleArea
            // Example: visibleArea 0.2 reports Enabled once and clears the upper latch; a later
            // 0.6 reports Disabled once; 0.1 then reports Enabled again. Exactly 0.25 counts as
            // the lower band, and a value outside 0 to 1 only clears the upper latch.
            when{
                fractional in 0.0f..0.250f->{
                    if(!isTwentyFivePercentOrLesserMarked){
                        isTwentyFivePercentOrLesserMarked = true
                        isTwentyFivePercentVisibilityMarked = false
                        lifeCycleListener.onVisibilityChanged(PlaybackMode.Enabled)
                    }
                }
                fractional > 0.250f && fractional <= 1.0f->{
                    if(!isTwentyFivePercentVisibilityMarked){
                        isTwentyFivePercentVisibilityMarked = true
                        isTwentyFivePercentOrLesserMarked = false

                        lifeCycleListener.onVisibilityChanged(PlaybackMode.Disabled)
                    }
                }
                else -> {
                    isTwentyFivePercentVisibilityMarked =false
                }
            }

        }




    DisposableEffect(Unit){
        onDispose {
            widgetData.lifecycle = PlaybackEvent.StopEvent
            lifeCycleListener.markStopped()
        }
    }


}
