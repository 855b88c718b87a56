/*
 * Builds the VibeFragment screen as a (Composer, Int) callback: after an early-exit check, it
 * opens a root layout node whose modifier chain carries Color.White and a
 * VibeFragmentSetContentPositionLambda, then creates or reuses a run of state holders stored
 * through the composer. A three-valued isTransitionEnded flag is shared by two small callbacks
 * that set it true or false. Those callbacks, the overlay-visibility state and a screen-size Long
 * go to the fragment's ActivityZoneStandalone content. The remaining states, plus the fragment and
 * the box scope, are packed into a VibeFragmentSetContentBodyLambda that is handed to
 * logSessionEvent for the session-start event.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.WindowInsetsPadding_androidKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.SnapshotStateKt
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.OnGloballyPositionedModifierKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.CompositionLocalsKt
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import com.dorririx.lib_vibe_common_api.ZoomLevel
import com.dorririx.lib_vibe_common_api.ZoomLevelConverter
import com.dorririx.lib_vibe_ui.analytics.logSessionEvent
import com.dorririx.lib_vibe_ui.kmp.activityBoard.ActivityZoneStandalone
import com.dorririx.common.user.UserProfile

@Suppress("UNCHECKED_CAST")
internal class VibeFragmentSetContentLambda(
    private val fragment: VibeFragment
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Only bits 0, 1 and 3 of changed are tested, and both conditions are needed to skip. With
        // changed = 2 or 6, masking with 0xb gives 2, because 6 loses its value-4 bit, so
        // composer.k() is consulted. With changed = 3 the result is 3 and the body always runs. On
        // the skip path only composer.L() runs, including neither ComposerKt tracing call.
        if ((changed and 0xb) == 2 && composer.k()) {
            composer.L()
            return
        }
        // ComposerKt.b0 here and ComposerKt.a0 at the end each run only when ComposerKt.Q() is
        // true, so the two checks must stay paired around the whole body.
        if (ComposerKt.Q()) {
            ComposerKt.b0(
                1677467769,
                changed,
                -1,
                "com.dorririx.lib_vibe_ui.presentation.VibeFragment.setContent.<anonymous>.<anonymous>.<anonymous> (VibeFragment.kt:221)"
            )
        }
        // The modifier is assembled before any composer group opens, and the position callback
        // captures the fragment itself rather than any of the states created below.
        val modifier = OnGloballyPositionedModifierKt.a(
            BackgroundKt.d(
                SizeKt.l(WindowInsetsPadding_androidKt.b(Modifier.Companion), 0f, 1, null),
                Color.White,
                null,
                2,
                null
            ),
            VibeFragmentSetContentPositionLambda(fragment)
        )

        // Root box layout node
        composer.B(733328855)
        // The measure policy is built from Alignment.Companion.o() and false inside the 733328855
        // group and is the first value written into the node by Updater.c.
        val measurePolicy: MeasurePolicy = BoxKt.h(Alignment.Companion.o(), false, composer, 0)
        composer.B(-1323940314)
        // These three values are read before the node is created and are written to it in the same
        // order, each paired with its own ComposeUiNode.Companion accessor (d for the measure
        // policy, then b, c and f).
        val density: Density = composer.q(CompositionLocalsKt.e())
        val layoutDirection: LayoutDirection = composer.q(CompositionLocalsKt.k())
        val viewConfiguration: ViewConfiguration = composer.q(CompositionLocalsKt.o())
        val node = ComposeUiNode.Companion
        val factory: () -> ComposeUiNode = node.a()
        val materialized = LayoutKt.b(modifier)
        // If composer.m() is not an Applier, androidx.compose.runtime.f_2.c() is called before the
        // node setup continues.
        if (composer.m() !is Applier<*>) {
            androidx.compose.runtime.f_2.c()
        }
        composer.I()
        // Between composer.I() and composer.J(), the factory from node.a() is passed to composer.l
        // only when composer.h() is true; otherwise composer.t() runs instead.
        if (composer.h()) {
            composer.l(factory)
        } else {
            composer.t()
        }
        composer.J()
        val updater = Updater.a(composer)
        Updater.c(updater, measurePolicy, node.d())
        Updater.c(updater, density, node.b())
        Updater.c(updater, layoutDirection, node.c())
        Updater.c(updater, viewConfiguration, node.f())
        composer.d()
        // The materialized modifier from LayoutKt.b is invoked only after composer.d(), with the
        // composer wrapped first by SkippableUpdater.b and then by SkippableUpdater.a.
        materialized.invoke(SkippableUpdater.a(SkippableUpdater.b(composer)), composer, 0)
        composer.B(2058660585)
        val boxScope = BoxScopeInstance

        // Remembered states handed to the session content
        composer.B(-492369756)
        // Every state block follows one pattern: composer.C() is compared with
        // Composer.Companion.a(), and only on a match is a new SnapshotStateKt state built and
        // passed to composer.u; otherwise the object C() returned is cast and used. All blocks
        // share the key -492369756, so only their order tells them apart. Inserting, removing or
        // reordering one shifts which object each later cast receives and can throw
        // ClassCastException.
        var rememberedWaterMark = composer.C()
        val composerCompanion = Composer.Companion
        if (rememberedWaterMark == composerCompanion.a()) {
            rememberedWaterMark = SnapshotStateKt.i(false, null, 2, null)
            composer.u(rememberedWaterMark)
        }
        composer.S()
        val isWaterMarkDismissed = rememberedWaterMark as MutableState<Boolean>

        composer.B(-492369756)
        var rememberedSessionEnded = composer.C()
        if (rememberedSessionEnded == composerCompanion.a()) {
            rememberedSessionEnded = SnapshotStateKt.i(false, null, 2, null)
            composer.u(rememberedSessionEnded)
        }
        composer.S()
        val isSessionEnded = rememberedSessionEnded as MutableState<Boolean>

        composer.B(-492369756)
        var rememberedRemoveTransition = composer.C()
        if (rememberedRemoveTransition == composerCompanion.a()) {
            rememberedRemoveTransition = SnapshotStateKt.i(false, null, 2, null)
            composer.u(rememberedRemoveTransition)
        }
        composer.S()
        val shouldRemoveTransitionState = rememberedRemoveTransition as MutableState<Boolean>
        // Only this state is split: a Boolean read through v() now and a (Boolean) -> Unit taken
        // through i(). The body lambda receives those two values instead of the state object, so
        // its Boolean is the one current when this invoke ran.
        val shouldRemoveTransition: Boolean = shouldRemoveTransitionState.v()
        val setShouldRemoveTransition: (Boolean) -> Unit = shouldRemoveTransitionState.i()

        composer.B(-492369756)
        var rememberedHeight = composer.C()
        if (rememberedHeight == composerCompanion.a()) {
            // height starts as null and is typed only as Any? here, like the translate-Y,
            // overlay-size, sheet-height and overlay-rect states; this function never reads any of
            // them and only forwards them to the body lambda.
            rememberedHeight = SnapshotStateKt.i(null, null, 2, null)
            composer.u(rememberedHeight)
        }
        composer.S()
        val height = rememberedHeight as MutableState<Any?>

        composer.B(-492369756)
        var rememberedShowBottomSheet = composer.C()
        if (rememberedShowBottomSheet == composerCompanion.a()) {
            rememberedShowBottomSheet = SnapshotStateKt.i(false, null, 2, null)
            composer.u(rememberedShowBottomSheet)
        }
        composer.S()
        val showBottomSheet = rememberedShowBottomSheet as MutableState<Boolean>

        composer.B(-492369756)
        var rememberedTranslateY = composer.C()
        if (rememberedTranslateY == composerCompanion.a()) {
            rememberedTranslateY = SnapshotStateKt.i(null, null, 2, null)
            composer.u(rememberedTranslateY)
        }
        composer.S()
        val bottomSheetTranslateY = rememberedTranslateY as MutableState<Any?>

        composer.B(-492369756)
        var rememberedSheetExpanded = composer.C()
        if (rememberedSheetExpanded == composerCompanion.a()) {
            rememberedSheetExpanded = SnapshotStateKt.i(false, null, 2, null)
            composer.u(rememberedSheetExpanded)
        }
        composer.S()
        val isBottomSheetExpanded = rememberedSheetExpanded as MutableState<Boolean>

        composer.B(-492369756)
        var rememberedTransitionEnded = composer.C()
        if (rememberedTransitionEnded == composerCompanion.a()) {
            // isTransitionEnded starts null. The two callbacks built below write only true or
            // false to it, so its three values must all be handled by readers.
            rememberedTransitionEnded = SnapshotStateKt.i(null, null, 2, null)
            composer.u(rememberedTransitionEnded)
        }
        composer.S()
        val isTransitionEnded = rememberedTransitionEnded as MutableState<Boolean?>

        // Unlike the screen-size state, this is outside any composer block: a new
        // VibeFragmentKeyboardHeightLambda is constructed and passed to SnapshotStateKt.d on every
        // invoke, whereas the screen-size lambda is built only when its block finds the sentinel.
        val keyboardHeight: State<*> = SnapshotStateKt.d(VibeFragmentKeyboardHeightLambda(fragment))

        composer.B(-492369756)
        var rememberedScreenSize = composer.C()
        if (rememberedScreenSize == composerCompanion.a()) {
            rememberedScreenSize = SnapshotStateKt.d(VibeFragmentScreenSizeLambda(fragment))
            composer.u(rememberedScreenSize)
        }
        composer.S()
        val screenSize = rememberedScreenSize as State<*>

        composer.B(-492369756)
        var rememberedUser = composer.C()
        if (rememberedUser == composerCompanion.a()) {
            // The view model's current user is looked up only when this block builds a new state;
            // a null currentUser() result gives a null initial value.
            val currentUser: UserProfile? = fragment.viewModel().currentUser()
            rememberedUser = SnapshotStateKt.i(currentUser?.userName, null, 2, null)
            composer.u(rememberedUser)
        }
        composer.S()
        val localUser = rememberedUser as MutableState<String?>

        composer.B(-492369756)
        var rememberedOverlayVisible = composer.C()
        if (rememberedOverlayVisible == composerCompanion.a()) {
            rememberedOverlayVisible = SnapshotStateKt.i(false, null, 2, null)
            composer.u(rememberedOverlayVisible)
        }
        composer.S()
        val totalCountOverlayVisible = rememberedOverlayVisible as MutableState<Boolean>

        composer.B(-492369756)
        var rememberedInteracting = composer.C()
        if (rememberedInteracting == composerCompanion.a()) {
            rememberedInteracting = SnapshotStateKt.i(false, null, 2, null)
            composer.u(rememberedInteracting)
        }
        composer.S()
        val isInteracting = rememberedInteracting as MutableState<Boolean>

        ZoomLevelConverter.convert(fragment.viewModel().zoomState().zoomLevel().value as ZoomLevel)

        composer.B(-492369756)
        var rememberedOverlaySize = composer.C()
        if (rememberedOverlaySize == composerCompanion.a()) {
            rememberedOverlaySize = SnapshotStateKt.i(null, null, 2, null)
            composer.u(rememberedOverlaySize)
        }
        composer.S()
        val overlaySize = rememberedOverlaySize as MutableState<Any?>

        composer.B(-492369756)
        var rememberedSheetHeight = composer.C()
        if (rememberedSheetHeight == composerCompanion.a()) {
            rememberedSheetHeight = SnapshotStateKt.i(null, null, 2, null)
            composer.u(rememberedSheetHeight)
        }
        composer.S()
        val bottomSheetHeight = rememberedSheetHeight as MutableState<Any?>

        composer.B(-492369756)
        var rememberedInteractionLocked = composer.C()
        if (rememberedInteractionLocked == composerCompanion.a()) {
            rememberedInteractionLocked = SnapshotStateKt.i(false, null, 2, null)
            composer.u(rememberedInteractionLocked)
        }
        composer.S()
        val isInteractionLocked = rememberedInteractionLocked as MutableState<Boolean>

        composer.B(-492369756)
        var rememberedOverlayRect = composer.C()
        if (rememberedOverlayRect == composerCompanion.a()) {
            rememberedOverlayRect = SnapshotStateKt.i(null, null, 2, null)
            composer.u(rememberedOverlayRect)
        }
        composer.S()
        val overlayRect = rememberedOverlayRect as MutableState<Any?>

        val activityZoneState: ActivityZoneStandalone = fragment.activityZoneState()
        // The screen-size state's value must itself be a MutableState whose value casts to x0.p_2;
        // if either cast fails, ClassCastException is thrown. The Long from j() is read once per
        // invoke and passed to Content.
        val screenSizeValue: Long = ((screenSize.value as MutableState<*>).value as x0.p_2).j()

        // Callbacks are remembered per isTransitionEnded state instance
        composer.B(1157296644)
        // onFinished is rebuilt when composer.T(isTransitionEnded) returns true or when the slot
        // holds the sentinel. The dismiss block repeats this with the same key 1157296644, and
        // both callbacks capture only isTransitionEnded.
        val finishedKeyChanged = composer.T(isTransitionEnded)
        var rememberedOnFinished = composer.C()
        if (finishedKeyChanged || rememberedOnFinished == composerCompanion.a()) {
            rememberedOnFinished = VibeFragmentSetContentClickLambda(isTransitionEnded)
            composer.u(rememberedOnFinished)
        }
        composer.S()
        val onFinished = rememberedOnFinished as () -> Unit

        composer.B(1157296644)
        val dismissKeyChanged = composer.T(isTransitionEnded)
        var rememberedOnDismiss = composer.C()
        if (dismissKeyChanged || rememberedOnDismiss == composerCompanion.a()) {
            rememberedOnDismiss = VibeFragmentSetContentDismissLambda(isTransitionEnded)
            composer.u(rememberedOnDismiss)
        }
        composer.S()
        // totalCountOverlayVisible is passed here and again to the body lambda, so the activity
        // zone content and the body share one state object.
        activityZoneState.Content(
            onFinished,
            rememberedOnDismiss as () -> Unit,
            totalCountOverlayVisible,
            screenSizeValue,
            composer,
            33152
        )

        // The session id is read from fragment.sessionTracker() on every invoke. The composable
        // argument wraps VibeFragmentSetContentBodyLambda under key 1058967962 and is built before
        // logSessionEvent is called.
        logSessionEvent(
            "Vibes_session_start",
            null,
            fragment.sessionTracker().sessionId(),
            "Vibes",
            null,
            null,
            null,
            null,
            null,
            ComposableLambdaKt.b(
                composer,
                1058967962,
                true,
                VibeFragmentSetContentBodyLambda(
                    fragment,
                    isWaterMarkDismissed,
                    isInteracting,
                    setShouldRemoveTransition,
                    isSessionEnded,
                    shouldRemoveTransition,
                    keyboardHeight,
                    isBottomSheetExpanded,
                    bottomSheetTranslateY,
                    height,
                    showBottomSheet,
                    isTransitionEnded,
                    overlaySize,
                    overlayRect,
                    bottomSheetHeight,
                    localUser,
                    isInteractionLocked,
                    boxScope,
                    totalCountOverlayVisible
                )
            ),
            composer,
            805309446,
            498
        )
        // These closing calls run after the body is handed to logSessionEvent. The three S calls
        // match, by count, the three B keys opened for the root layout (733328855, -1323940314,
        // 2058660585), the same B-then-S pairing each state block uses, so adding a B before this
        // point needs a matching S.
        composer.S()
        composer.v()
        composer.S()
        composer.S()
        if (ComposerKt.Q()) {
            ComposerKt.a0()
        }
    }
}

/**
 * Writes true into the captured isTransitionEnded state and holds nothing else, so instances
 * differ only by the state they captured.
 */
internal class VibeFragmentSetContentClickLambda(
    private val state: MutableState<Boolean?>
) : () -> Unit {
    override fun invoke() {
        state.value = true
    }
}

/**
 * Counterpart of the click callback: it writes false, so after either callback has run the state
 * is no longer null.
 */
internal class VibeFragmentSetContentDismissLambda(
    private val state: MutableState<Boolean?>
) : () -> Unit {
    override fun invoke() {
        state.value = false
    }
}
