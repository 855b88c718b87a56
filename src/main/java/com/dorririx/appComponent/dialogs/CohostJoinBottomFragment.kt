/*
 * Shows a bottom sheet inviting the user to join a live stream as co-host, with the inviter's name
 * and either their avatar or initials. Invite details come from a parcelable StreamInvite or from
 * a url's query parameters, and onViewCreated reads both before initViews fills the views. Tapping
 * join first requests permissions; on success the join request is sent on a background coroutine
 * and the sheet dismisses on the main thread. A refusal switches the sheet to a permission-denied
 * state. Cancel and close both send a decline event through the root view model's
 * StreamInviteUseCase.
 */
package com.dorririx.appComponent.dialogs

import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.dorririx.appComponent.R
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.viewmodels.RootActivityViewModel
import com.dorririx.appComponent.viewmodels.StreamInviteUseCase
import com.dorririx.common.extentions.bindView
import com.dorririx.common.extentions.gone
import com.dorririx.common.extentions.visible
import com.dorririx.common.imageLoading.loadImage
import com.dorririx.common.live.invite.StreamInvite
import com.dorririx.common.live.loggers.LiveLogger
import com.dorririx.common.utils.dp
import com.dorririx.common.utils.showToast
import com.dorririx.core.permission.PermissionHelper
import com.dorririx.core.permission.createPermissionRequest
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.feed.presentation.viewmodel.LiveSharedViewModel
import com.dorririx.platform.live.invites.ViewerInviteHandler
import com.dorririx.platform.live.page.domain.LiveLoggerImp
import com.dorririx.platform.utility.InitialsFormatter
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import resource.ResourceProvider
import base.BaseFragment
import callbacks.Callback

/**
 * Reads its arguments in two places: onCreate sets streamInvite for logging, and onViewCreated
 * sets it again along with the displayed name and image.
 */
class CohostJoinBottomFragment : BaseFragment() {

    val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.getDependencies().resourceProvider() }
    private var coHostName: String? = null
    private var coHostImageUrl: String? = null
    private var streamInvite: StreamInvite? = null
    /**
     * Bundle key shared by newInstanceFromInvite, which writes it, and by onCreate and
     * onViewCreated, which read it back.
     */
    private val inviteArgKey = "stream_invite"
    private val rootViewModel: RootActivityViewModel by activityViewModels()
    /**
     * Scoped to the parent fragment, so reading it throws when this fragment has no parent;
     * getLiveSharedViewModelOrNull guards that case.
     */
    private val liveSharedViewModel: LiveSharedViewModel by viewModels(ownerProducer = {
        requireParentFragment()
    })

    /**
     * Uses the parent's shared logger when there is one, otherwise creates a new logger tied to
     * this fragment's lifecycleScope.
     */
    private val liveLogger: LiveLoggerImp by lazy {
        getLiveSharedViewModelOrNull()?.liveLogger ?: LiveLoggerImp(requireContext(), lifecycleScope)
    }

    val liveDebugEventsLogger: LiveLogger by lazy {
        AppComponentHolder.getDependencies()!!.invoke().liveDebugEventsLogger()
    }

    private val titleView: AppCompatTextView by bindView(R.id.title)
    private val cohostNameView: AppCompatTextView by bindView(R.id.cohost_name)
    private val userImageView: AppCompatImageView by bindView(R.id.user_image_view)
    private val cohostMsgView: AppCompatTextView by bindView(R.id.cohost_msg)
    private val joinNowView: AppCompatTextView by bindView(R.id.join_now)
    private val cancelView: View by bindView(R.id.cancel)
    private val closeView: View by bindView(R.id.close)
    private val joinNowLayout: View by bindView(R.id.join_now_layout)
    private val joinProgress: ProgressBar by bindView(R.id.join_progress)
    private val containerView: View by bindView(R.id.container)
    private val userNameInitialsView: AppCompatTextView by bindView(R.id.user_name_initials)
    private val parentContainer: View by bindView(R.id.parent_container)

    private var inviteUseCase: StreamInviteUseCase? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentTag = "CohostJoinBottomsheet"
        // Null when the sheet was built from a url, and logInviteReceived then gets null.
        streamInvite = arguments?.getParcelable<StreamInvite>(inviteArgKey)
        liveDebugEventsLogger.logInviteReceived(streamInvite)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cohost_join_bottom, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Url parameters are applied first and the parcelable invite after them, so the invite
        // wins: a url with userName=A plus an invite whose userMeta.userName is B shows B.
        arguments?.let {
            val url = it.getString("url")
            url?.let {
                val uri = Uri.parse(it)
                uri.getQueryParameter("userName")?.let {
                    coHostName = it
                }
                uri.getQueryParameter("userImageUrl")?.let {
                    coHostImageUrl = it
                }
            }
            it.getParcelable<StreamInvite>(inviteArgKey)?.let {
                streamInvite = it
                coHostName = it.userMeta.userName
                coHostImageUrl = it.userMeta.profileImageUrl
            }
        }
        // Runs after the fields above are set, because initViews reads coHostName and
        // coHostImageUrl.
        initViews()
        // Set only here; if a cancel runs while this is still null, the decline event is skipped.
        inviteUseCase = rootViewModel.streamInviteUseCase
    }

    /**
     * Passed to the permission request: onSuccess runs once permissions are granted and onFailure
     * runs when they are refused.
     */
    private val actionListener = object : Callback {
        override fun onSuccess(vararg data: Any?) {
            // Swaps the join button for a spinner and disables the layout so a second tap cannot
            // send a second request while the first is pending.
            if (isMobile() && isAdded) {
                joinNowView.gone()
                cancelView.gone()
                joinProgress.visible()
                joinNowLayout.isEnabled = false
            }
            // With no invite, as on the url path, nothing is sent and the sheet stays open with
            // its spinner showing.
            streamInvite?.let { invite ->
                if (isAdded) {
                    liveLogger.logCohostJoin(invite.streamId, invite.userMeta.userId)
                }
                // The network submit runs on Dispatchers.Default, and only the dismiss moves to
                // the main thread.
                lifecycleScope.launch(Dispatchers.Default) {
                    val successJoin = ViewerInviteHandler.submitRequestToStream(invite.id)
                    if(successJoin) {
                        showToast("PLEASE_WAIT")
                        liveDebugEventsLogger.logJoinRequested(streamInvite)
                    } else {
                        liveDebugEventsLogger.logJoinFailed(invite)
                        showJoinFailed()
                    }
                    // Dismisses whether or not the join succeeded; failures surface only through
                    // the toast.
                    withContext(Dispatchers.Main) {
                        dismissFragment()
                    }
                }
            }

        }

        override fun onFailure(vararg data: Any?) {
            showPermissionDeniedState()
        }
    }

    private fun initViews() {
        // Without a name the view keeps its layout text.
        coHostName?.let {
            cohostNameView.text = it
        }
        cohostMsgView.text = resourceProvider.getString(com.dorririx.common.R.string.co_host_join_msg)
        // With no image url, shows the initials of coHostName on an oval in the strawberry colour;
        // if the name is also null, the initials text is null.
        if (coHostImageUrl.isNullOrEmpty()) {
            userImageView.gone()
            userNameInitialsView.visible()
            userNameInitialsView.text = coHostName?.let { InitialsFormatter.getInitials(it) }
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(resourceProvider.getColor(com.dorririx.common.R.color.strawberry))
            }
            userNameInitialsView.background = drawable
        } else {
            userNameInitialsView.gone()
            coHostImageUrl?.let {
                userImageView.visible()
                userImageView.loadImage(it)
            }
        }
        // The backgrounds here are built in code: cancel is a white rounded box with a thin
        // border, close is an oval, and join is a strawberry rounded box.
        cancelView.background = GradientDrawable().apply {
            cornerRadius = 4f.dp
            setStroke(1.dp, resourceProvider.getColor(com.dorririx.common.R.color.black_10))
            setColor(resourceProvider.getColor(com.dorririx.common.R.color.white))
        }
        // Cancel and close behave the same way: log, send the decline, then dismiss.
        cancelView.setOnClickListener {
            liveDebugEventsLogger.logInviteCancelled()
            cancelInvite()
            dismissFragment()
        }
        closeView.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(resourceProvider.getColor(com.dorririx.common.R.color.poll_timer_color))
        }
        closeView.setOnClickListener {
            liveDebugEventsLogger.logInviteCancelled()
            cancelInvite()
            dismissFragment()
        }

        joinNowLayout.background = GradientDrawable().apply {
            cornerRadius = 4f.dp
            setColor(resourceProvider.getColor(com.dorririx.common.R.color.strawberry))
        }
        joinNowLayout.setOnClickListener {
            liveDebugEventsLogger.logJoinClicked()
            // Each tap starts a new permission request with the same listener, so after a refusal
            // the relabelled button asks again.
            requestPermissions(actionListener)
        }
    }

    /**
     * The catch covers requireParentFragment throwing when the fragment has no parent; the
     * liveLogger fallback depends on this returning null.
     */
    private fun getLiveSharedViewModelOrNull(): LiveSharedViewModel? {
        return try {
            liveSharedViewModel
        } catch (e: Exception) {
            null
        }
    }

    private fun showPermissionDeniedState() {
        // Does nothing when the fragment is detached or isMobile() is false. It hides only the
        // image view, so an initials badge stays visible, and the name view is reused for the
        // denial title.
        if (isMobile() && isAdded) {
            titleView.text = resourceProvider.getString(com.dorririx.common.R.string.oops)
            cohostNameView.text = resourceProvider.getString(com.dorririx.common.R.string.permission_denied_title)
            cohostNameView.gravity = Gravity.CENTER
            cohostMsgView.text = resourceProvider.getString(com.dorririx.common.R.string.permission_denied_msg)
            userImageView.visibility = View.GONE
            joinNowView.text = resourceProvider.getString(com.dorririx.common.R.string.give_permission)
        }
    }

    private fun cancelInvite() {
        // Runs in the background and returns without sending anything when there is no invite id.
        lifecycleScope.launch(Dispatchers.Default) {
            val id = streamInvite?.id ?: return@launch
            inviteUseCase?.dispatchInviteEvent(id, InviteEvent.DeclineEvent)
        }
    }

    private fun requestPermissions(callback: Callback) {
        val permissionRequest =
            createPermissionRequest(
                requireContext(),
                35,
                callback
            )
        // The rationale text is passed along with the request, which carries the callback that
        // receives the result.
        PermissionHelper.checkAndRequest(requireContext(), permissionRequest, "Allow ExampleApp to access Camera, Microphone And Storage permissions?")
    }

    companion object {
        /**
         * Writes the invite under the instance's inviteArgKey, which onCreate and onViewCreated
         * later read back.
         */
        fun newInstanceFromInvite(streamInvite: StreamInvite): CohostJoinBottomFragment {
            val args = CohostJoinBottomFragment()
            args.arguments = Bundle().apply {
                putParcelable(args.inviteArgKey, streamInvite)
            }
            return args
        }

        /**
         * Only the url is stored, so the name and image come from its userName and userImageUrl
         * query parameters, and joining sends no request.
         */
        fun newInstanceFromUrl(url: String): CohostJoinBottomFragment {
            val args = CohostJoinBottomFragment()
            args.arguments = Bundle().apply {
                putString("url", url)
            }
            return args
        }

        /**
         * Lives in the companion so the background coroutine in actionListener can call it.
         */
        fun showJoinFailed() {
            showToast("Joining failed")
        }
    }
}
