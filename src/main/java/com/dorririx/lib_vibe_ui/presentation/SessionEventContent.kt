/*
 * Composes the overlay layer of a vibe session: the creation overlay, the share and profile
 * sheets, the sticky creation, guest name and GIF sheets, the error handler, player controls and
 * the deleted-sticky view, with analytics tracking around them. The MutableState holders given to
 * the constructor are passed to several of these composables at once, so a value one of them
 * writes is the value the others read on the next recomposition. invoke must run inside a
 * composition, and it starts by handing the analytics scope and zoom scale to the fragment's
 * logger before any event below is tracked. The comment flow is closed out here: when
 * triggerCommentFlow is true, the creation states are reset and the flag is cleared.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.f
import androidx.compose.foundation.layout.h
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.dorririx.lib_vibe_common_api.ZoomLevelConverter
import com.dorririx.lib_vibe_ui.composables.GibberishDetectionErrorHandler
import com.dorririx.lib_vibe_ui.composables.PlayerController
import com.dorririx.lib_vibe_ui.kmp.analytics.SessionEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationBaseEventModel
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationEventDataHolder
import com.dorririx.lib_vibe_ui.kmp.analytics.ShareEngagementEventModel
import com.dorririx.lib_vibe_ui.kmp.analytics.trackEngagementEvent
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackImpressionEvent
import com.dorririx.lib_vibe_ui.sticky.view.StickyDeletedComposable

import app.sticker2.WordClassification
import app.stickynote.StickyNoteCardModel

/**
 * Keeps the state holders and the BoxScope it is given and reads and writes them in place, so
 * whoever created them sees every change. isProfileVisible is a plain Boolean captured at
 * construction, unlike the other flags, so a new value reaches this class only through a new
 * instance; setProfileVisible is how it gets changed.
 */
private class SessionEventContent(
    private val fragment: VibeFragment,
    private val isStickyCreationVisible: MutableState<Boolean>,
    private val isAvVisible: MutableState<Boolean>,
    private val setProfileVisible: (Boolean) -> Unit,
    private val isShareVisible: MutableState<Boolean>,
    private val isProfileVisible: Boolean,
    private val keyboardHeight: State<MutableState<Int>>,
    private val isGifBottomSheetVisible: MutableState<Boolean>,
    private val gifUrl: MutableState<String?>,
    private val stickyCreationEventDataHolder: MutableState<StickyCreationEventDataHolder>,
    private val errorType: MutableState<WordClassification?>,
    private val stickyErrorModel: MutableState<StickyNoteCardModel?>,
    private val username: MutableState<String>,
    private val guestUserSheetVisibility: MutableState<Boolean>,
    private val triggerCommentFlow: MutableState<Boolean>,
    private val recentlyCreatedStickyId: MutableState<String>,
    private val boxScope: BoxScope,
    private val isStickyDeleted: MutableState<Boolean>,
    private val stickyNoUserNameModel: MutableState<StickyNoteCardModel?>
) {

    @Composable
    operator fun invoke(scope: SessionEventScope) {

        fragment.getVibeAnalyticsLogger().setCallback(scope)
        // Runs on every recomposition, so the logger holds the scale for the zoom level current at
        // the latest pass; the share event below repeats the same conversion.
        fragment.getVibeAnalyticsLogger().setZoomPercCurrent(ZoomLevelConverter.toScale(fragment.viewModel.zoomRequester.zoomLevel.value).toString())

        trackEngagementEvent(
            eventCategory = "creation",
            eventAction = "click",
            eventName = "add_sticky_cta",
            screenName = "activity_board",
            content = StickyCreationCtaContent(fragment, isStickyCreationVisible)
        )


        // The impression composable is emitted only while the comment offer helper allows it;
        // otherwise it is absent from the composition.
        if (fragment.viewModel.commentOfferHelper.shouldLogCommentOfferCTAImpression()) {
            fragment.viewModel.featureConfig
            TrackImpressionEvent(
                eventName = "Vibes", eventProperties = null, screenName = "Vibes", content = ImpressionContent(fragment)
            )
        }

        // Emitted only while the creation sheet is visible, and before every sheet that follows in
        // this pass.
        if (isStickyCreationVisible.value) {
            Spacer(modifier = Modifier.f().background(color = Color(0x99FFFFFF))) // Background Overlay
        }
        // Gets a snapshot of the creation flag but the holder itself for AV visibility, so it can
        // write the latter.
        fragment.QuanoRelComponents(
            isStickyCreationVisible.value,
            isAvVisible,
            setProfileVisible,
            remember {
                // remember keeps one lambda across recompositions; with no keys, it keeps the
                // first holder it captured even if this class is recreated with a different one,
                // and the same holds for every remembered lambda below.
                ShareVisibilityLambda(isShareVisible)
            })

        fragment.viewModel.appConfig
        fragment.viewModel.featureConfig
        // The count and zoom scale are turned into strings when this pass runs, so the share event
        // carries the values of the latest recomposition.
        ShareBottomSheet(
            isShareVisible = isShareVisible,
            fragmentManager = fragment.childFragmentManager,
            screenTag = null,
            fragmentTag = "SHARE_FRAGMENT_TAG",
            eventModel = ShareEngagementEventModel(
                helloId = fragment.getVibeAnalyticsLogger().helloId,
                eventModuleSource = "live",
                zoomLevel = ZoomLevelConverter.toScale(fragment.viewModel.zoomRequester.zoomLevel.value).toString(),
                liveStickyCount = fragment.stickyCountViewModel.availableStickyCount.value.toString(),
                isCommentThere = null,
            )
        )


        fragment.viewModel.appConfig
        // Visibility comes from the constructor Boolean, and changes leave through
        // setProfileVisible instead of a state holder.
        ProfileBottomSheet(
            isProfileVisible = isProfileVisible,
            setProfileVisible = setProfileVisible,
            fragmentManager = fragment.childFragmentManager,
            screenTag = null,
            fragmentTag = "PROFILE_FRAGMENT_TAG"
        )
        // Null when there is no screen size requester; collectAsState starts from null, so even
        // with a requester the first pass sees null until the flow emits. The result feeds the
        // error handler, guest sheet and post-sticky tracking.
        val widthSize = fragment.viewModel.screenSizeRequester?.widthSize?.collectAsState(null)?.value


        fragment.viewModel.featureConfig
        // keyboardHeight is unwrapped twice below: the outer State yields the fragment's holder
        // and the inner value is the height itself; isGifLoading simply mirrors GIF sheet
        // visibility.
        StickyCreationSheet(
            gifUrl = gifUrl,
            isStickyCreationVisible = isStickyCreationVisible,
            stickyNoteCardModel = remember {
                NoUserNameModelLambda(stickyNoUserNameModel)
            },
            stickyRepository = fragment.viewModel.stickerRepository,
            showGifBottomSheet = remember {
                ShowGifBottomSheetLambda(isGifBottomSheetVisible)
            },
            showGuestUserSheet = remember {
                ShowGuestUserSheetLambda(guestUserSheetVisibility)
            },
            onStickyCreated = remember {
                RecentlyCreatedStickyIdLambda(recentlyCreatedStickyId)
            },
            onDismiss = remember {
                GifUrlDismissLambda(gifUrl, isStickyCreationVisible)
            },
            keyboardHeight = keyboardHeight.value.value,
            isGifLoading = isGifBottomSheetVisible.value,
            eventModel = StickyCreationBaseEventModel(
                helloId = fragment.getVibeAnalyticsLogger().helloId,
                eventData = null,
                widgetLayoutType = null
            ),
            screenTag = fragment.getVibeAnalyticsLogger().screenTag,
            eventDataHolder = stickyCreationEventDataHolder,
            errorType = remember {
                ErrorTypeLambda(errorType)
            },
            stickyErrorModel = remember {
                ErrorModelLambda(stickyErrorModel)
            },
            inputConnectionHandler = fragment.inputConnectionHandler
        )

        // Receives the same error, username, guest and comment holders as the sheets around it, so
        // its changes drive the guest sheet and the comment-flow block below.
        GibberishDetectionErrorHandler(
            vibeViewModel = fragment.viewModel,
            vibeAnalyticsLogger = fragment.getVibeAnalyticsLogger(),
            errorType = errorType,
            stickyErrorModel = stickyErrorModel,
            eventDataHolder = stickyCreationEventDataHolder,
            username = username,
            guestUserSheetVisibility = guestUserSheetVisibility,
            triggerCommentFlow = triggerCommentFlow,
            keyboardHeightState = keyboardHeight,
            widthSize = widthSize
        )

        // Composed only while the flag is true; once false, the sheet leaves composition and its
        // remembered callbacks are dropped.
        if (guestUserSheetVisibility.value) {
            GuestUserNameSheet(
                keyboardHeight = keyboardHeight.value.value,
                guestUserSheetVisibility = guestUserSheetVisibility.value,
                onDismiss = remember {
                    GuestDismissLambda(guestUserSheetVisibility)
                },
                onGuestNameSubmit = remember {
                    // The submit callback is handed the username, both error holders and
                    // triggerCommentFlow, tying name entry to the comment flow handled next.
                    GuestNameSubmitLambda(username, guestUserSheetVisibility, errorType, stickyErrorModel, triggerCommentFlow)
                },
                widthSize = widthSize,
                username = username.value,
                inputConnectionHandler = fragment.inputConnectionHandler
            )
        }

        // Runs as a side effect directly in composition; clearing the flag last schedules a
        // recomposition in which this block is skipped. Example: a model with id x7 leaves
        // recentlyCreatedStickyId as x7, while a null model stores the text null, because toString
        // is called on the null id.
        if (triggerCommentFlow.value) {
            // Nothing is shown when the repository is null.
            fragment.viewModel.stickerRepository?.showToastWithSticky(stickyErrorModel.value)
            recentlyCreatedStickyId.value = stickyErrorModel.value?.id.toString()
            gifUrl.value = null
            errorType.value = null
            isStickyCreationVisible.value = false
            triggerCommentFlow.value = false
        }

        fragment.viewModel.appConfig
        // Shares gifUrl with the creation sheet, so a pick here and the null reset in the comment
        // flow above act on one holder.
        GifBottomSheet(
            isGifBottomSheetVisible = isGifBottomSheetVisible,
            selectedGifUrl = gifUrl,
            screenTag = null,
            eventData = remember {
                StickyDataHolderLambda(stickyCreationEventDataHolder)
            },
            inputConnectionHandler = fragment.inputConnectionHandler
        )

        // The content gets the no-user-name model, keyboard height, width, username and the
        // creation holders, so tracking can read the same values the sheets use.
        trackEngagementEvent(
            eventCategory = "user_name_sheet",
            eventAction = "click",
            eventName = "post_sticky",
            screenName = "sticky_creation",
            content = PostStickyContent(
                stickyNoUserNameModel,
                keyboardHeight,
                widthSize,
                username,
                fragment,
                stickyCreationEventDataHolder,
                recentlyCreatedStickyId,
                gifUrl,
                isStickyCreationVisible
            )
        )

        // Gets only a snapshot of the creation flag, so it recomposes whenever that flag changes.
        PlayerController(
            modifier = Modifier.f(),
            vibeViewModel = fragment.viewModel,
            isStickyCreationVisible = isStickyCreationVisible.value
        )


        // Called on every recomposition of this content, not once.
        fragment.update()

        StickyDeletedComposable(
            modifier = boxScope.run {
                // align exists only as a BoxScope extension, so the stored scope is used to build
                // this modifier outside the box's own lambda.
                Modifier.align(Alignment.b()).h().background(color = Color(0xE6FFFFFF))
            }, isStickyDeleted
        )

        fragment.viewModel.featureConfig
        val drawBoxesOnGrid: Boolean? = null
        if (drawBoxesOnGrid == true) {
            fragment.drawGridBoxes()
            fragment.onDraw()
        }

    }
}
