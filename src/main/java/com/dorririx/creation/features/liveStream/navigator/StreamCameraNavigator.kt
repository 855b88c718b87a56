/*
 * Opens the dialogs, bottom sheets and full-screen fragments of the live-stream camera screen, and
 * builds the share link for a scheduled stream. Sheets and dialogs are shown in the parent
 * fragment's child fragment manager, and confirmation dialogs are built with
 * BaseDialog.DialogBuilder on a themed context. Each confirmation gets a small private
 * EventCallbacks class that holds the arguments fixed at build time and runs the caller's lambda
 * only from notifyFirst. Strings and crash reporting come from component holders that are resolved
 * lazily on first use. showGoingLiveDialog and dismissWaitingDialog find the same dialog through
 * the shared "WaitingCancellableDialog" tag, so they work as a pair.
 */
package com.dorririx.creation.features.liveStream.navigator

import android.net.Uri
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.dorririx.common.baseui.BaseDialog
import com.dorririx.common.user.UserProfile
import com.dorririx.common.user.UserSessionManager
import com.dorririx.common.utils.DateTimeUtil
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.common.utils.ToastUtils
import com.dorririx.creation.R
import com.dorririx.creation.activities.CreationActivity
import com.dorririx.creation.creationactions.CreationAction
import com.dorririx.creation.creationactions.LiveCreationActionsBottomFragment
import com.dorririx.creation.domain.models.AVMediaListItem
import com.dorririx.creation.domain.models.RequestBoardWrapper
import com.dorririx.creation.features.liveStream.AttendeesBottomFragment
import com.dorririx.creation.features.liveStream.ScheduledModel
import com.dorririx.creation.features.liveStream.StreamIdModel
import com.dorririx.creation.features.liveStream.StreamInitModel
import com.dorririx.creation.features.liveStream.StreamStatShareFragment
import com.dorririx.creation.features.liveStream.TrailerInfo
import com.dorririx.creation.features.liveStream.ama.AmaListener
import com.dorririx.creation.features.liveStream.ama.AskMeAnythingBottomFragment
import com.dorririx.creation.features.liveStream.qna.LivePollBottomFragment
import com.dorririx.creation.features.liveStream.qna.PollDismissListener
import com.dorririx.creation.features.liveStream.view.LiveStreamListener
import com.dorririx.creation.features.utils.LiveStreamUserResolver
import com.dorririx.creation.fragments.AVMediaListBottomSheetFragment
import com.dorririx.creation.fragments.ProfileStoriesThumbListFragment
import com.dorririx.creation.fragments.RequestBoardBottomSheetFragment
import com.dorririx.creation.fragments.TrailerListFragment
import com.dorririx.creation.util.dialogs.ScheduleLiveDialog
import com.dorririx.creation.util.dialogs.WaitingCancellableDialog
import com.dorririx.homeImpl.util.NavigationHelper
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import resource.ResourceProvider
import contextutils.ContextThemeUtils
import callbacks.EventCallbacks
import reporting.CrashReportingManager
import callbacks.ItemClickHandler

/**
 * Every method that shows UI goes through parentFragment, so it needs that fragment attached:
 * requireContext and childFragmentManager throw IllegalStateException otherwise.
 */
internal class StreamCameraNavigator(
    private val parentFragment: Fragment,
    private val streamCameraView: LiveStreamListener
) {
    /**
     * Resolved on the first getString call, not when the navigator is built.
     */
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }
    private val crashReportingManager: CrashReportingManager by lazy {
        ReportingComponentHolder.component.crashReportingManager()
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Yes reaches
     * BlockUserListener.notifyFirst, which passes the id fixed here to success. No reaches
     * notifySecond, which is empty.
     */
    fun showBlockUserDialog(success: (String) -> Unit, id: String) {
        val dialogBuilder =
            BaseDialog.DialogBuilder().setContext(ContextThemeUtils.themedContext(parentFragment.requireContext()))
                .setCancelable(false)
                .setMessage(resourceProvider.getString(com.dorririx.common.R.string.block_this_user))
                .setPositiveButton(resourceProvider.getString(R.string.yes))
                .setNegativeButton(resourceProvider.getString(R.string.no))
                .setListener(
                    BlockUserListener(
                        success,
                        id
                    )
                )
                .build()
        dialogBuilder.show()
    }

    /**
     * Works like the block dialog, but three values are captured. A null userId or streamId is
     * passed to success unchanged.
     */
    fun showDeleteCommentsDialog(
        success: ItemClickHandler<String, String?, String?, Unit>,
        id: String,
        userId: String?,
        streamId: String?
    ) {
        val dialogBuilder = BaseDialog.DialogBuilder().setContext(ContextThemeUtils.themedContext(parentFragment.requireContext()))
            .setCancelable(false)
            .setMessage(resourceProvider.getString(com.dorririx.common.R.string.delete_comments))
            .setPositiveButton(resourceProvider.getString(R.string.yes))
            .setNegativeButton(resourceProvider.getString(R.string.no))
            .setListener(DeleteCommentsListener(success, id, userId, streamId))
            .build()
        dialogBuilder.show()
    }

    fun showAmaDialog(
        streamIdModel: StreamIdModel,
        toggleAMAVisibility: Boolean,
        amaEnabled: Boolean,
        amaListener: AmaListener
    ) {
        // create takes the listener before the two flags, so the argument order differs from this
        // method's parameter order.
        AskMeAnythingBottomFragment.create(
            streamIdModel,
            amaListener,
            toggleAMAVisibility,
            amaEnabled
        ).show(parentFragment.childFragmentManager, null)
    }

    /**
     * The tag given to show must stay equal to the one dismissWaitingDialog looks up; otherwise
     * the waiting dialog can never be closed from here.
     */
    fun showGoingLiveDialog() {
        val goingLiveDialog = WaitingCancellableDialog.newInstance(
            resourceProvider.getString(R.string.going_live),
            resourceProvider.getString(R.string.fetching_tokens)
        )
        // Not cancelable, so the user cannot dismiss the dialog while tokens are fetched; only
        // dismissWaitingDialog closes it.
        goingLiveDialog.isCancelable = false
        goingLiveDialog.show(
            parentFragment.childFragmentManager,
            "WaitingCancellableDialog"
        )
        goingLiveDialog.setProgress(0)
    }

    fun showLiveCreationActions(
        actionOptionsList: ArrayList<CreationAction>,
        userName: String?,
        userDp: String?,
        needLeaveSession: Boolean
    ) {
        // With a null tag, every call adds a new sheet, even when one is already open.
        LiveCreationActionsBottomFragment.newInstance(
            actionOptionsList,
            userName,
            userDp,
            needLeaveSession
        )
            .show(parentFragment.childFragmentManager, null)
    }

    fun showLivePollDialog(pollListener: PollDismissListener) {
        // Any exception is logged and no sheet is shown.
        try {
            val qnAFrag =
                LivePollBottomFragment.newInstance(pollListener)
            qnAFrag.show(parentFragment.childFragmentManager, null)
        } catch (e: Exception) {
            crashReportingManager.logException(e)
        }
    }

    fun inflateViewersList(
        it: StreamInitModel,
        scaleUpCameraView: (Boolean) -> Unit
    ) {
        // The lambda given to the sheet always calls scaleUpCameraView(false), so whenever the
        // sheet invokes it, the camera view is not scaled up.
        val fragment = AttendeesBottomFragment.newInstance(LiveStreamUserResolver.resolve(it)) {
            scaleUpCameraView(false)
        }
        fragment.show(parentFragment.childFragmentManager, null)
    }

    /**
     * A null data item is passed straight to the sheet.
     */
    fun showAvMediaList(data: AVMediaListItem?) {
        AVMediaListBottomSheetFragment.newInstance(data)
            .show(parentFragment.childFragmentManager, null)
    }

    fun showProfileStoriesThumbs(
        preSelectedId: String?,
        preSelectedUrl: String?,
        addEditListener: (String, String) -> Unit
    ) {
        // An IllegalStateException is swallowed with no log, so the call simply does nothing. This
        // happens, for example, when the fragment is detached or its state has already been saved.
        try {
            val storiesThumbListFragment =
                ProfileStoriesThumbListFragment.newInstance(preSelectedId, preSelectedUrl)
            // The listener is attached before show, so it is in place by the time the sheet can
            // first call it.
            storiesThumbListFragment.updateAddEditListener(addEditListener)
            storiesThumbListFragment.show(parentFragment.childFragmentManager, null)
        } catch (ignored: IllegalStateException) {
        }
    }

    fun showTrailerList(
        trailerId: String?,
        trailerUrl: String?,
        addEditTrailerListener: ((TrailerInfo) -> Unit)?
    ) {
        // A null addEditTrailerListener is stored as is; the IllegalStateException handling
        // matches showProfileStoriesThumbs.
        try {
            val trailerListFragment = TrailerListFragment.newInstance(trailerId, trailerUrl)
            trailerListFragment.addEditTrailerListener = addEditTrailerListener
            trailerListFragment.show(parentFragment.childFragmentManager, null)
        } catch (ignored: IllegalStateException) {
        }
    }

    /**
     * newInstance returns a nullable fragment, so every call on it uses ?. The when branches are
     * checked in order. For example, with isUpdateVote=true, the sheet showing, isWinner null,
     * launch false and isMinimized false, no branch before the fifth matches, so only setBoardData
     * runs. With isUpdateVote=null, launch=true and isMinimized false, no branch matches and
     * finishRequest runs.
     */
    fun updateRequestBoard(
        data: RequestBoardWrapper,
        isMinimized: Boolean
    ) {
        val requestBoardFragment =
            RequestBoardBottomSheetFragment.newInstance(data)
        when {
            // A vote update reopens the sheet only when it is not already showing
            data.isUpdateVote == true && requestBoardFragment?.isSheetShowing() == false -> {
                showRequestBoardSheet(requestBoardFragment, data)
                return
            }
            data.isWinner == true -> {
                showRequestBoardSheet(requestBoardFragment, data)
                return
            }
            // Only an explicit `isUpdateVote == false` matches. A launch with a null `isUpdateVote` is
            // not reopened here and is handled only by the later branches.
            data.launch == true && data.isUpdateVote == false -> {
                showRequestBoardSheet(requestBoardFragment, data)
                return
            }
            isMinimized -> {
                showRequestBoardSheet(requestBoardFragment, data)
                return
            }
            data.isUpdateVote == true -> {
                requestBoardFragment?.setBoardData(data)
                return
            }
        }
        // Reached only when no branch returned. That means the request is not a winner, not an
        // explicit launch, not minimized and not a vote update.
        requestBoardFragment?.finishRequest()
    }

    /**
     * finishRequest runs on the given instance before a second instance is made from the same data
     * and shown. If newInstance returns null, nothing is shown.
     */
    private fun showRequestBoardSheet(
        requestBoardBottomSheetFragment: RequestBoardBottomSheetFragment?,
        data: RequestBoardWrapper
    ) {
        requestBoardBottomSheetFragment?.finishRequest()
        val newRequestBoardFragment =
            RequestBoardBottomSheetFragment.newInstance(data)

        newRequestBoardFragment?.show(parentFragment.childFragmentManager, null)
    }

    /**
     * Cancelable, but only Yes ends the live session through `backPressed.notifyFirst()`.
     */
    fun showEndLiveConfirmation(backPressed: EventCallbacks) {
        BaseDialog.DialogBuilder()
            .setContext(ContextThemeUtils.themedContext(parentFragment.requireContext()))
            .setCancelable(true)
            .setTitle(resourceProvider.getString(R.string.end_live))
            .setMessage(resourceProvider.getString(R.string.exit_live_alert))
            .setPositiveButton(resourceProvider.getString(R.string.yes))
            .setNegativeButton(resourceProvider.getString(R.string.no))
            .setListener(EndLiveListener(backPressed))
            .build()
            .show()
    }

    fun showStreamTitleFragment(streamIdModel: StreamIdModel, title: String) {
        // The closed stream's stats; the title is not shown there.
        val fragment = StreamStatShareFragment.newInstance(streamIdModel.channelId, streamIdModel.streamId)
        // The hard cast needs the host activity to be a CreationActivity; any other activity, or
        // none, makes the cast throw.
        FragmentUtils.replaceFragment(
            parentFragment.activity as CreationActivity,
            R.id.foreground, fragment, true, -1
        )
    }

    /**
     * Unlike the stories and trailer lists, an IllegalStateException here is sent to crash
     * reporting instead of being dropped silently.
     */
    fun showScheduleLiveDialog(scheduledModel: ScheduledModel? = null, scheduleSource: String) {
        try {
            ScheduleLiveDialog.newInstance(scheduledModel, scheduleSource)
                .show(parentFragment.childFragmentManager, "ScheduleLiveDialog")
        } catch (e: IllegalStateException) {
            crashReportingManager.logException(e)
        }
    }

    /**
     * Does nothing when no dialog has the tag, or when it has one but is not visible. Dismissing
     * with allowed state loss means the call does not throw after the activity has saved its
     * state.
     */
    fun dismissWaitingDialog() {
        val fragment =
            parentFragment.childFragmentManager.findFragmentByTag("WaitingCancellableDialog") as? DialogFragment
        if (fragment != null && fragment.isVisible) {
            fragment.dismissAllowingStateLoss()
        }
    }

    /**
     * notifyFirst ignores its varargs and passes only the id given at build time.
     */
    private class BlockUserListener(
        private val success: (String) -> Unit,
        private val id: String
    ) : EventCallbacks {
        override fun notifyFirst(vararg data: Any?) {
            success.invoke(id)
        }

        override fun notifySecond(vararg data: Any?) {
        }
    }

    private class EndLiveListener(private val backPressed: EventCallbacks) : EventCallbacks {
        override fun notifyFirst(vararg data: Any?) {
            // Any data from the dialog is dropped and `notifyFirst` is called with no arguments.
            backPressed.notifyFirst()
        }

        override fun notifySecond(vararg data: Any?) {
        }
    }

    /**
     * Binds the ScheduledModel when the dialog is built, so the Yes handler deletes that schedule
     * even though the dialog passes no data.
     */
    private class CancelScheduleListener(
        private val deleteSchedule: (ScheduledModel) -> Unit,
        private val scheduledModel: ScheduledModel
    ) : EventCallbacks {
        override fun notifyFirst(vararg data: Any?) {
            deleteSchedule.invoke(scheduledModel)
        }

        override fun notifySecond(vararg data: Any?) {
        }
    }

    /**
     * Forwards the three captured values in the order id, userId, streamId, matching the parameter
     * order of ItemClickHandler.
     */
    private class DeleteCommentsListener(
        private val success: ItemClickHandler<String, String?, String?, Unit>,
        private val id: String,
        private val userId: String?,
        private val streamId: String?
    ) : EventCallbacks {
        override fun notifyFirst(vararg data: Any?) {
            success.invoke(id, userId, streamId)
        }

        override fun notifySecond(vararg data: Any?) {
        }
    }

    /**
     * The user comes from the session singleton at call time. The text is the user's name, a
     * newline, then " @ " and the formatted epochTime. If formatTime gives "7:30 PM" for a user
     * named Host, the text is "Host\n @ 7:30 PM".
     */
    fun shareSchedule(scheduledModel: ScheduledModel) {
        val user = UserSessionManager.getInstance().user
        val text =
            "${user.name}\n @ ${DateTimeUtil.formatTime(scheduledModel.epochTime)}"
        shareLiveStream(text, user)
    }

    /**
     * The first argument goes into the uname parameter, so from shareSchedule it holds the whole
     * name-and-time text, not just the name. appendQueryParameter percent-encodes each value, so
     * the newline and spaces become escapes, and a value containing & cannot break the query.
     */
    private fun shareLiveStream(subTitleOrName: String, user: UserProfile) {
        val uriString = "/share-livestream?share_type=102"
        val uriBuilder = Uri.parse(uriString).buildUpon()
        uriBuilder.appendQueryParameter("uname", subTitleOrName)
        uriBuilder.appendQueryParameter("uid", user.id)
        // image_url takes the result of UserProfile.getDisplayName with the "300x300" size
        // argument, and badge_url takes getBadgeInfo at "56x56".
        uriBuilder.appendQueryParameter(
            "image_url",
            UserProfile.getDisplayName(user, true, "300x300")
        )
        uriBuilder.appendQueryParameter("badge_url", user.getBadgeInfo("56x56"))
        // The result is a relative path plus query, such as
        // "/share-livestream?share_type=102&uname=...&uid=...&image_url=...&badge_url=...". It is
        // shared as is.
        val returnUri = uriBuilder.build().toString()
        NavigationHelper.openShareLink(parentFragment.requireContext(), returnUri)
    }

    /**
     * The title puts " ?" after the cancel_live string, space included. If that string is "Cancel
     * live", the title is "Cancel live ?".
     */
    fun showCancelScheduleConfirmation(
        scheduledModel: ScheduledModel,
        deleteSchedule: (ScheduledModel) -> Unit
    ) {
        // The dialog can be cancelled, and only Yes reaches CancelScheduleListener, so cancelling
        // or tapping No keeps the schedule.
        BaseDialog.DialogBuilder()
            .setContext(ContextThemeUtils.themedContext(parentFragment.requireContext()))
            .setCancelable(true)
            .setTitle("${resourceProvider.getString(R.string.cancel_live)} ?")
            .setMessage(resourceProvider.getString(R.string.cancel_scheduled))
            .setPositiveButton(resourceProvider.getString(R.string.yes))
            .setNegativeButton(resourceProvider.getString(R.string.no))
            .setListener(CancelScheduleListener(deleteSchedule, scheduledModel))
            .build()
            .show()
    }

    /**
     * A null string is passed to ToastUtils unchanged.
     */
    fun showToast(s: String?) {
        ToastUtils.showShortToast(s)
    }
}
