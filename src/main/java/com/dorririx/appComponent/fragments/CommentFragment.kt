/*
 * Shows the comment list for one story inside a bottom sheet held by CommentView. onViewCreated
 * reads the "eid", "cardType" and "scom" arguments and posts showComment, which binds the story,
 * expands the sheet and logs a "CommentClick" event. The fragment has two exits, a back press and
 * a collapse of the sheet, and both lead to closeFragment. onStart and onStop pass the lifecycle
 * on to the view. commentView is assigned in onViewCreated, so it has to exist before onStart
 * runs.
 */
package com.dorririx.appComponent.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import base.BaseWebFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dorririx.appComponent.R
import com.dorririx.appComponent.Tracker.DorririxTracker
import com.dorririx.appComponent.model.StoryItem
import com.dorririx.appComponent.views.CommentView
import com.dorririx.core.util.DorririxLiteConfig

class CommentFragment : BaseWebFragment() {

    /**
     * Assigned in onViewCreated; onStart, onStop and showComment all depend on it being set.
     */
    private lateinit var commentView: CommentView

    /**
     * While enabled it takes every back press and closes the comments screen.
     */
    private val backPressedCallback by lazy {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // It is disabled first so that later back presses go to the dispatcher's other
                // handlers until onVisibilityChanged(true) enables it again.
                this.isEnabled = false
                closeFragment()
            }
        }
    }

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Collapsing the sheet closes the comments screen
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                closeFragment()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenName = "CommentFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.comment_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        commentView = view.findViewById(R.id.comment_view)
        val eid = arguments?.getString("eid")
        val cardType = arguments?.getString("cardType")
        val scomm = arguments?.getString("scom")

        commentView.setBottomSheetCallback(bottomSheetCallback)
        // view.post puts the call on the message queue, so binding and expanding happen after the
        // current layout pass.
        view.post { showComment(eid, cardType, scomm) }
    }

    override fun onStart() {
        super.onStart()
        commentView.start()
    }

    override fun onStop() {
        commentView.stop()
        super.onStop()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            backPressedCallback.isEnabled = true
            // Removing it before adding keeps it registered only once and puts it back on top of
            // the dispatcher's stack. Owning it through this fragment also drops it when the
            // fragment's lifecycle is destroyed.
            backPressedCallback.remove()
            requireActivity().onBackPressedDispatcher.addCallback(
                this,
                backPressedCallback
            )
        } else {
            backPressedCallback.isEnabled = false
        }
    }

    private fun showComment(eid: String?, cardType: String?, scomm: String?) {
        // When comments are disabled, nothing is bound, the sheet is not expanded and no event is
        // tracked.
        if (!DorririxLiteConfig.isCommentEnabled()) return
        val item = StoryItem.fromId(eid)
        // An id that yields no StoryItem (including a missing "eid") stops here without any
        // visible change.
        item ?: return
        commentView.bindStory(item, scomm)
        commentView.setExpanded(true)
        val params = hashMapOf<String, String>()
        // A missing cardType is sent as an empty "scr" value.
        params["scr"] = cardType ?: ""
        DorririxTracker.trackEventWithParams("CommentClick", params)
    }

    companion object {
        /**
         * args should carry the "eid", "cardType" and "scom" strings that onViewCreated reads.
         */
        fun newInstance(args: Bundle): CommentFragment {
            val fragment = CommentFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
