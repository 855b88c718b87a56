/*
 * Builds the Vibe screen's content from a VibeFragment's render methods, view models, analytics
 * logger and social repository, together with a set of hoisted Compose states passed in through
 * the constructor. invoke is called inside a composition with a FilterChipView. It first pushes
 * the session scope and zoom level into the logger, then emits the content, sheets and dialogs in
 * a fixed order. These pieces talk to each other only by writing the shared states. For example,
 * the guest-name dialog sets username and triggerCommentFlow, and a later composition of invoke
 * posts the pending sticky and resets the creation states.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.a
import androidx.compose.foundation.layout.l
import androidx.compose.foundation.layout.n
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.selrofen.dorririx.bff_models.consumption.vibes.StreamStatus
import com.dorririx.lib_vibe_common_api.ZoomLevelConverter
import com.dorririx.lib_vibe_ui.composables.GibberishErrorComposable
import com.dorririx.lib_vibe_ui.composables.PlayerController
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventComposable
import com.dorririx.lib_vibe_ui.kmp.analytics.FilterChipView
import com.dorririx.lib_vibe_ui.kmp.analytics.ImpressionEventComposable
import com.dorririx.lib_vibe_ui.kmp.analytics.ShareEventInfo
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationEventDataHolder
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyEventInfo
import com.dorririx.lib_vibe_ui.sticky.view.stickyDeletedComposable

import stickymodels.StickyErrorModel

import com.dorririx.lib_buzz_api.data.model.ErrorType

// Content of the TrackSessionEvent block in VibeFragment.setContent
internal class VibeFragmentContentLambda(
    private val fragment: VibeFragment,
    private val isStickyCreationVisible: MutableState<Boolean>,
    private val isAvVisible: MutableState<Boolean>,
    private val setProfileVisible: (Boolean) -> Unit,
    private val isShareVisible: MutableState<Boolean>,
    private val isProfileVisible: Boolean,
    private val keyboardHeight: State<MutableState<Int>>,
    private val isGifBottomSheetVisible: MutableState<Boolean>,
    private val gifUrl: MutableState<String?>,
    private val stickyNoUserNameModel: MutableState<StickyErrorModel?>,
    private val guestUserSheetVisibility: MutableState<Boolean>,
    private val recentlyCreatedStickyId: MutableState<String?>,
    private val stickyCreationEventDataHolder: MutableState<StickyCreationEventDataHolder?>,
    private val errorType: MutableState<ErrorType?>,
    private val stickyErrorModel: MutableState<StickyErrorModel?>,
    private val username: MutableState<String?>,
    private val triggerCommentFlow: MutableState<Boolean>,
    private val thisBox: BoxScope,
    private val isStickyDeleted: MutableState<Boolean>,
) {
    /**
     * Runs again on every recomposition, so every plain call and the triggerCommentFlow block
     * below repeat whenever any state read here changes.
     */
    @Composable
    operator fun invoke(trackSessionScope: FilterChipView) {
        // Both logger setters run before any event wrapper below is composed, on each pass.
        fragment.analyticsLogger.setTrackSessionScope(trackSessionScope)
        fragment.analyticsLogger.setZoomLevel(
            ZoomLevelConverter.toValue(fragment.vibeViewModel.zoomState().zoomLevel().value).toString()
        )
        // Only the add-sticky CTA is wrapped, so only its clicks are reported with these four
        // attributes.
        EngagementEventComposable(
            screen = "creation",
            name = "click",
            element = "add_sticky_cta",
            context = "activity_board",
        ) {
            fragment.renderAddStickyCta(isStickyCreationVisible)
        }


        // The Vibes content is composed inside the impression wrapper while impressions are
        // enabled, and directly otherwise.
        if (fragment.vibeViewModel.config().isImpressionEnabled()) {
            // Null when vibeDetails is absent; it is passed through unchanged.
            val chipView =
                fragment.vibeViewModel.vibeDetails()?.chipView()
            ImpressionEventComposable(
                impressionKey = "Vibes",
                filterChipView = chipView,
                module = "Vibes",
            ) {
                fragment.renderVibesContent()
            }
        } else {
            fragment.renderVibesContent()
        }

        if (isStickyCreationVisible.value) {
            // Translucent scrim while a sticky is being created
            a(Modifier.l().background(Color(0x99FFFFFF)))
        }
        // The share lambda only raises isShareVisible, which ShareBottomSheet below reads, so
        // opening share never goes through the fragment.
        fragment.renderViewingZone(
            isStickyCreationVisible.value,
            isAvVisible,
            setProfileVisible,
            { isShareVisible.value = true },
        )
        // The ShareEventInfo is rebuilt on each composition. Stream status is always the live
        // name, and the zoom level is converted the same way as for setZoomLevel above.
        ShareBottomSheet(
            isShareVisible,
            fragment.childFragmentManager,
            fragment.vibeViewModel.sheetData()?.shareContent(),
            "SHARE_FRAGMENT_TAG",
            ShareEventInfo(
                fragment.analyticsLogger.pageId(),
                StreamStatus.live.name,
                ZoomLevelConverter.toValue(fragment.vibeViewModel.zoomState().zoomLevel().value).toString(),
                fragment.viewerViewModel.viewerCount().value.toString(),
                fragment.vibeViewModel.vibeDetails()?.eventAttributes(fragment.analyticsLogger.source()),
            ),
        )
        // isProfileVisible is a plain Boolean fixed at construction, so this sheet sees a new
        // value only through a new instance; hiding goes through setProfileVisible.
        ProfileBottomSheet(
            isProfileVisible,
            setProfileVisible,
            fragment.childFragmentManager,
            fragment.vibeViewModel.sheetData()?.profileData(),
            "PROFILE_FRAGMENT_TAG",
        )

        // Null when there is no live story state or before the duration flow emits; this value is
        // handed to the guest dialog, name sheet and error composable.
        val videoDuration: Long? = fragment.vibeViewModel.liveStoryState()?.durationFlow()
            ?.collectAsState(initial = null)?.value

        // keyboardHeight wraps a MutableState inside a State, so two value reads reach the Int,
        // and reading both subscribes this composition to either layer changing.
        val keyboardHeightValue = keyboardHeight.value.value
        // Every lambda here only writes a hoisted state. The last unnamed one closes creation by
        // clearing the GIF URL and hiding the creation overlay.
        addCommentsSheet(
            gifUrl,
            isStickyCreationVisible,
            { stickyNoUserNameModel.value = it },
            fragment.vibeViewModel.stickyController(),
            { isGifBottomSheetVisible.value = true },
            { guestUserSheetVisibility.value = true },
            { recentlyCreatedStickyId.value = it },
            {
                gifUrl.value = null
                isStickyCreationVisible.value = false
            },
            keyboardHeightValue,
            isGifBottomSheetVisible.value,
            StickyEventInfo(
                fragment.analyticsLogger.pageId(),
                fragment.vibeViewModel.vibeDetails()?.eventAttributes(fragment.analyticsLogger.source()),
                null,
            ),
            fragment.analyticsLogger.screenName(),
            stickyCreationEventDataHolder,
            { errorType.value = it },
            { stickyErrorModel.value = it },
            fragment.socialRepository,
        )

        // Receives the states themselves rather than their values, so it can write errorType,
        // username, guest sheet visibility and triggerCommentFlow directly.
        GibberishErrorComposable(
            fragment.vibeViewModel,
            fragment.analyticsLogger,
            errorType,
            stickyErrorModel,
            stickyCreationEventDataHolder,
            username,
            guestUserSheetVisibility,
            triggerCommentFlow,
            keyboardHeight,
            videoDuration,
        )

        if (guestUserSheetVisibility.value) {
            // Composed only while guestUserSheetVisibility is true, so the visibility value passed
            // here is always true.
            stickyGuestUserConfirmationDialog(
                keyboardHeight.value.value,
                guestUserSheetVisibility.value,
                { guestUserSheetVisibility.value = false },
                { name ->
                    username.value = name
                    guestUserSheetVisibility.value = false
                    errorType.value = null
                    // Posting is triggered only if a sticky is waiting in stickyErrorModel; with
                    // it null, submitting a name just stores the name and closes the dialog.
                    triggerCommentFlow.value = stickyErrorModel.value != null
                },
                videoDuration,
                username.value,
                fragment.socialRepository,
            )
        }

        // Posts the pending sticky once the guest user has provided a name
        if (triggerCommentFlow.value) {
            // With no sticky controller nothing is posted, but the states below are still reset.
            fragment.vibeViewModel.stickyController()?.addSticky(stickyErrorModel.value)
            recentlyCreatedStickyId.value = stickyErrorModel.value?.stickyId().toString()
            gifUrl.value = null
            errorType.value = null
            isStickyCreationVisible.value = false
            // Cleared last so the block runs once per trigger; this write schedules a
            // recomposition in which the condition is false. stickyErrorModel itself is not
            // cleared here.
            triggerCommentFlow.value = false
        }

        // gifUrl is shared with addCommentsSheet; the fourth argument's lambda clears
        // stickyCreationEventDataHolder.
        GifBottomSheet(
            isGifBottomSheetVisible,
            gifUrl,
            fragment.vibeViewModel.sheetData()?.gifSheetData(),
            { stickyCreationEventDataHolder.value = null },
            fragment.socialRepository,
        )
        EngagementEventComposable(
            screen = "user_name_sheet",
            name = "click",
            element = "post_sticky",
            context = "sticky_creation",
        ) {
            // Copied to a local because a MutableState's value cannot be smart-cast to non-null.
            val errorModel = stickyNoUserNameModel.value
            if (errorModel != null) {
                // closeSticky clears stickyNoUserNameModel, so the next composition removes this
                // sheet, and it also resets the GIF and the creation overlay.
                StickyNameComposable(
                    stickyErrorModel = errorModel,
                    bottomPadding = keyboardHeight.value.value,
                    duration = videoDuration,
                    username = username,
                    stickyCreationEventDataHolder = stickyCreationEventDataHolder,
                    setStickyId = { recentlyCreatedStickyId.value = it },
                    closeSticky = {
                        stickyNoUserNameModel.value = null
                        gifUrl.value = null
                        isStickyCreationVisible.value = false
                    },
                    nudgesAnalyticsListener = fragment.socialRepository,
                )
            }
        }
        // Receives the creation flag as a plain Boolean, so it recomposes when sticky creation
        // opens or closes.
        PlayerController(
            Modifier.l(),
            fragment.vibeViewModel,
            isStickyCreationVisible.value,
        )

        fragment.renderLoadingZone()
        // align is a BoxScope extension, hence the with(thisBox) block to build the banner
        // modifier outside the box lambda.
        stickyDeletedComposable(
            with(thisBox) { Modifier.align(Alignment.Companion.b()) }
                .n()
                .background(Color(0xE6FFFFFF)),
            isStickyDeleted,
        )
        // A null vibeDetails or a missing flow yields null, which the check below treats the same
        // as false.
        val showLoadingOverlay = fragment.vibeViewModel.vibeDetails()?.loadingOverlayVisible()
            ?.collectAsState()?.value
        if (showLoadingOverlay == true) {
            fragment.renderLoadingOverlay()
            // Called once each time the overlay appears, not on every recomposition.
            LaunchedEffect(Unit) {
                // Keyed on Unit, so it restarts only when this branch leaves and re-enters the
                // composition.
                fragment.trackVideoEnd()
            }
        }
    }
}
