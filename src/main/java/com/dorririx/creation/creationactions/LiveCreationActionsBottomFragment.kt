/*
 * Shows a bottom sheet listing creation actions with the host's name and picture, plus an optional
 * leave-session button. newInstance stores the list and host details in plain fields, and
 * onViewCreated reads them to fill the views and adapter. Each chosen action goes to a
 * CreationStreamVM shared with the parent fragment, and the action's shouldDismiss flag decides
 * whether the sheet closes.
 */
package com.dorririx.creation.creationactions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorririx.common.baseui.RoundedCornerImageView
import com.dorririx.common.extentions.bindView
import com.dorririx.common.extentions.show
import com.dorririx.core.imageLoading.loadImage
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.creation.R
import com.dorririx.creation.features.liveStream.CreationStreamVM

class LiveCreationActionsBottomFragment: BottomSheetDialogFragment() {

    companion object {
        fun newInstance(
                actionOptionsList: ArrayList<CreationAction>,
                userName: String?,
                userDp: String?,
                needLeaveSession: Boolean
        ): LiveCreationActionsBottomFragment {
            // The values go into fields rather than a Bundle, so they exist only on this instance.
            val fragment = LiveCreationActionsBottomFragment()
            fragment.actionOptions = actionOptionsList
            fragment.hostProfileUrl = userDp
            fragment.userName = userName
            fragment.showLeaveSession = needLeaveSession
            return fragment
        }
    }

    private val actionsRecyclerView: RecyclerView by bindView(R.id.creationActionRecyclerView)
    private val hostName: AppCompatTextView by bindView(R.id.hostName)
    private val hostProfileImage: RoundedCornerImageView by bindView(R.id.hostProfileImage)
    private val leaveSessionButton: AppCompatTextView by bindView(R.id.leaveSession)
    private val containerLayout: ConstraintLayout by bindView(R.id.creationActionContainer)
    private val backButton: AppCompatImageView by bindView(R.id.back)
    private var adapter: CreationActionsAdapter? = null
    private val heightRatio = 0.35F
    private var actionOptions: ArrayList<CreationAction> = ArrayList()
    private var showLeaveSession = false
    private var userName: String? = null
    private var hostProfileUrl: String? = null
    /**
     * Scoped to the parent fragment, so actions go to the same view model the parent uses.
     * requireParentFragment throws if this sheet is not shown as a child fragment.
     */
    private val viewModel: CreationStreamVM by viewModels(ownerProducer = {this.requireParentFragment()})

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_co_host_actions_bottom, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The actions and host details are given only by newInstance, so a sheet the system
        // recreates closes instead of showing them empty.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
            return
        }
        // The cast is nullable, and the container's height is set from heightRatio through
        // DimensionUtils.fractionOfScreenHeight.
        val params = (containerLayout.layoutParams as ConstraintLayout.LayoutParams?)
        params?.height = DimensionUtils.fractionOfScreenHeight(heightRatio)
        containerLayout.layoutParams = params
        hostName.text = userName
        hostProfileImage.loadImage(hostProfileUrl)
        adapter = CreationActionsAdapter()
        // Every chosen action is posted first. The sheet then closes only when that action's
        // shouldDismiss is true, otherwise it stays open for more choices.
        adapter?.setActionListener {
            viewModel.postCreationAction(it)
            if (it.shouldDismiss) {
                dismissAllowingStateLoss()
            }
        }
        actionsRecyclerView.adapter = adapter
        // The entities are set after the adapter is attached, and the list is the one newInstance
        // gave, or empty if none was given.
        adapter?.setEntities(actionOptions)
        backButton.setOnClickListener {onBackClicked(it)}
        // When the flag is false, the button keeps the layout's own visibility and gets no click
        // listener.
        if (showLeaveSession) {
            leaveSessionButton.show()
            leaveSessionButton.setOnClickListener{onLeaveSessionClicked(it)}
        }
    }

    /**
     * Only closes the sheet and posts no action to the view model.
     */
    private fun onBackClicked(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onLeaveSessionClicked(view: View) {
        // The sheet closes before the leave action is posted.
        dismissAllowingStateLoss()
        // Action type 7 tells the view model to leave the session
        viewModel.postCreationAction(CreationAction(7, ""))
    }
}
