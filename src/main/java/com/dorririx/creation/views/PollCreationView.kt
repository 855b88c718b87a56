/*
 * Editor view for creating one poll from a KoralTemplate. init inflates the layout, builds an
 * editable poll widget for the template type and wires the done, delete and question-focus
 * handlers. Each action goes through transitionTo, which stores the new ViewState before
 * refreshState acts on it. The keyboard state focuses the question and shows the keyboard, the
 * done state submits, and the default state only hides the keyboard. A successful submit detaches
 * the widget, makes it non-interactable and hands it to the delegate. Deletion is left entirely to
 * the delegate.
 */
package com.dorririx.creation.views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import com.inmobi.koral.enums.PollTemplateType
import com.inmobi.koral.model.KoralTemplate
import com.dorririx.common.extentions.afterLayout
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.creation.R
import iu.EmojiRatingPollView
import iu.StarRatingPollView
import iu.TextChoicePollView
import iu.YesNoPollView
import ly.img.dorririx.poll.PollView
import app.fragment.InputMethodUtils
import pj.PollConfig

class PollCreationView(private var mPollWidget: PollView?, context: Context,
                       private val mTemplate: KoralTemplate, private val mDelegate: PollCreationDelegate) : FrameLayout(context) {

    private val rootView: View
    private var viewState: ViewState

    interface PollCreationDelegate {
        fun onPollSubmitted(pollWidget: PollView?)
        fun onDeleteRequested()
    }

    init {
        rootView = inflate(context, R.layout.view_create_poll, this)
        // Starting in the keyboard state does not show the keyboard by itself, because
        // refreshState runs only on a transition.
        viewState = ViewState.STATE_KEYBOARD
        addPollWidget()
        rootView.requireViewById<ImageView>(R.id.edit_done).setOnClickListener { onEditDoneClicked(it) }
        rootView.requireViewById<ImageView>(R.id.delete_btn).setOnClickListener { onDeleteClicked(it) }
        mPollWidget?.questionEditText?.onFocusChangeListener = OnFocusChangeListener { v, hasFocus -> onQuestionFocusChanged(v, hasFocus) }
        // This moves the cursor to the end of any existing question text.
        mPollWidget?.questionEditText?.text?.let { mPollWidget?.questionEditText?.setSelection(it.length) }
    }


    private fun onEditDoneClicked(view: View) {
        transitionTo(ViewState.STATE_DONE)
    }

    private fun onDeleteClicked(view: View) {
        mDelegate.onDeleteRequested()
    }

    private fun onQuestionFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            transitionTo(ViewState.STATE_KEYBOARD)
        } else {
            transitionTo(ViewState.STATE_DEFAULT)
        }
    }

    private fun addPollWidget() {
        // The config is read from the widget passed in before removePollWidget can clear it, so
        // its content carries over. Without a widget, a fresh PollConfig is built from the
        // template.
        val config = mPollWidget?.config ?: PollConfig(mTemplate)
        removePollWidget()
        mPollWidget = when (mTemplate.templateType) {
            PollTemplateType.YES_NO -> YesNoPollView(context, config, PollView.State.EDITABLE)
            PollTemplateType.STAR_RATING -> StarRatingPollView(context, config, PollView.State.EDITABLE)
            PollTemplateType.EMOJI_RATING -> EmojiRatingPollView(context, config, PollView.State.EDITABLE)
            PollTemplateType.TEXT_CHOICE -> TextChoicePollView(context, config, PollView.State.EDITABLE)
            else -> null
        }
        rootView.findViewById<FrameLayout>(R.id.poll_widget_container).apply {
            addView(this@PollCreationView.mPollWidget)
            // initialize runs only after the container has laid out the new widget.
            afterLayout {
                mPollWidget?.initialize()
            }
        }
    }

    private fun submitPoll() {
        //Check question not empty
        if (!mPollWidget!!.hasQuestion()) {
            // An empty question shows a toast and returns, leaving viewState as STATE_DONE without
            // any submission.
            Toast.makeText(AppContextHolder.appContext,
                    "Provide question/options text", Toast.LENGTH_LONG).show()
            return
        }
        hideKeyboard()
        (mPollWidget?.parent as ViewGroup).removeView(mPollWidget)
        mPollWidget?.applyState(PollView.State.NON_INTERACTABLE)
        mPollWidget?.submitQuestion()
        mDelegate.onPollSubmitted(mPollWidget)
    }

    private fun refreshState() {
        hideKeyboard()
        val currentState = viewState
        // Every state hides the keyboard first. The keyboard state then focuses the question and
        // shows the keyboard again.
        when (currentState) {
            PollCreationView.ViewState.STATE_DONE -> submitPoll()
            PollCreationView.ViewState.STATE_KEYBOARD -> {
                mPollWidget?.questionEditText?.requestFocus()
                InputMethodUtils.showKeyboard(mPollWidget?.questionEditText)
            }
            else -> {
            }
        }
    }

    private fun transitionTo(viewState: ViewState) {
        setViewState(viewState)
        refreshState()
    }


    private fun removePollWidget() {
        // Only a widget that has a parent is removed and cleared. A widget without a parent stays
        // referenced.
        if (mPollWidget != null && mPollWidget?.parent != null) {
            (mPollWidget?.parent as ViewGroup).removeView(mPollWidget)
            mPollWidget = null
        }
    }

    private fun hideKeyboard() {
        InputMethodUtils.hideKeyboard(mPollWidget?.questionEditText)
    }

    private fun setViewState(viewState: ViewState) {
        this.viewState = viewState
    }

    /**
     * This only requests focus. The keyboard and viewState are handled by the focus listener set
     * in init.
     */
    fun requestQuestionFocus() {
        mPollWidget?.questionEditText?.requestFocus()
    }

    private enum class ViewState {
        STATE_DEFAULT,
        STATE_KEYBOARD,
        STATE_DONE
    }
}
