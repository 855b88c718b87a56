/*
 * Shows a bottom sheet of pending multicast join requests, sized to a fraction of the screen
 * height. It shares the invite and stream view models with its parent fragment. It watches the
 * parent's invite list, keeps only invites in the Active state, and hands them to the adapter as
 * request rows. Accept and reject taps on a row are logged through the stream view model, then
 * passed to the invite view model.
 */
package com.dorririx.creation.multicastrequest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorririx.common.extentions.bindView
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.creation.R
import com.dorririx.creation.features.liveStream.CreationInviteVM
import com.dorririx.creation.features.liveStream.CreationStreamVM
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteState
import kotlinx.coroutines.launch

class JoinMulticastReqBottomFragment : BottomSheetDialogFragment() {
    private val recyclerView: RecyclerView by bindView(R.id.joinMulticastRecyclerView)
    private val emptyView: View by bindView(R.id.tvEmptyMulticast)
    private val container: ConstraintLayout by bindView(R.id.joinMulticastContainer)
    private val backButton: AppCompatImageView by bindView(R.id.back)
    private val heightRatio = 0.35f
    private var adapter: JoinMulticastReqAdapter? = null
    /**
     * Both view models are scoped to the parent fragment, so this sheet reads and changes the same
     * invite state the parent holds, rather than a copy of its own.
     */
    private val inviteViewModel: CreationInviteVM by viewModels({ requireParentFragment() })
    private val streamViewModel: CreationStreamVM by viewModels({ requireParentFragment() })

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(
            R.layout.fragment_join_multicast_bottom,
            container,
            false
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the container height to the value DisplayUtils.percentOfScreenHeight returns for
        // heightRatio 0.35, then reassigns layoutParams so the view picks up the new height.
        container.layoutParams =
            (container.layoutParams as ConstraintLayout.LayoutParams?)?.apply { height = DisplayUtils.percentOfScreenHeight(heightRatio) }
        adapter = JoinMulticastReqAdapter().apply {
            setListeners(::onAcceptReq, ::onCancelReq)
        }
        // The adapter is created and attached before observeInvites runs, so the
        // adapter?.updateRequests call there has an adapter to update.
        recyclerView.adapter = adapter
        observeInvites()
        backButton.setOnClickListener {
            onBackClicked()
        }
    }


    private fun onBackClicked() {
        // Dismisses the sheet even if the fragment state has already been saved.
        dismissAllowingStateLoss()
    }

    private fun onAcceptReq(reqModel: MulticastRequestModel) {
        streamViewModel.creationLogger?.logBottomSheetAction(
            "accept",
            reqModel.userId
        )
        // Accepting passes the whole request model, while cancelling passes only its id.
        inviteViewModel.tryAcceptJoinInviteRequest(reqModel)
    }

    private fun onCancelReq(reqModel: MulticastRequestModel) {
        streamViewModel.creationLogger?.logBottomSheetAction(
            "reject",
            reqModel.userId
        )
        inviteViewModel.tryCancelInviteRequest(reqModel.id)
    }

    private fun observeInvites() {
        lifecycleScope.launch {
            // Bound to viewLifecycleOwner so the observer is removed when the view is destroyed.
            inviteViewModel.liveInvites.observe(viewLifecycleOwner) { invites ->
                val alreadySelectedUsers =
                    invites.count { it.state in CreationInviteVM.activeStates }
                adapter?.updateRequests(
                    invites.mapNotNull {
                        // Invites are matched by comparing their state string with
                        // InviteState.Active.toString(). Every other invite maps to null, and
                        // mapNotNull drops it from the list.
                        if (it.state == InviteState.Active.toString()) {
                            // requests stay acceptable while fewer than three invites are selected
                            MulticastRequestModel(
                                it.id, it.userMeta.name, "", it.userMeta.dp,
                                alreadySelectedUsers < 3, it.userMeta.profileId
                            )
                        } else {
                            null
                        }
                    }
                )
            }
        }
    }

    companion object {
        fun newInstance() =
            JoinMulticastReqBottomFragment()
    }
}
