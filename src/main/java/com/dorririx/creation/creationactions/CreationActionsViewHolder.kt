/*
 * Shows one creation action as a RecyclerView row and turns a tap on it into a change on that
 * action's state. bind chooses by the action's numeric actionType, sets the label and installs a
 * click handler. Most types flip isActionStatus on the shared CreationAction object and then pass
 * that same object to the listener. Type 8 instead opens a LiveOptionProfile picker that writes an
 * audio mode back onto the action. Every bind hides the picker first, so a recycled row never
 * starts with it open.
 */
package com.dorririx.creation.creationactions

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.platform.base.extentions.setSafeOnClickListener
import com.dorririx.creation.R
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider
import callbacks.EventCallbacks

/**
 * Inflates item_creation_actions with attachToRoot false, as RecyclerView needs. parent is kept so
 * setupLiveOptionMode can read strings from its context.
 */
class CreationActionsViewHolder(private val parent: ViewGroup, actionListener: ((CreationAction) -> Unit)?)
    : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_creation_actions, parent, false)) {

    /**
     * Every call goes through ?. so with a null listener a tap still changes the action but tells
     * no one.
     */
    private val listener: ((CreationAction) -> Unit)? = actionListener

    /**
     * requireViewById throws if the layout lacks the id, so a layout change fails at construction
     * rather than at bind.
     */
    private val actionName: AppCompatTextView = itemView.requireViewById(R.id.actionName)
    private val actionContainer: ConstraintLayout = itemView.requireViewById(R.id.itemCreationContainer)

    /**
     * Lazy, so the component is looked up on the first label build, not when the holder is
     * created.
     */
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component().resourceProvider()
    }

    private val optionProfile: LiveOptionProfile = itemView.requireViewById(R.id.actions)

    // Audio mode 1 is shown as voice, any other value as music
    private fun buildAudioModeText(itemValue: Int?): SpannableStringBuilder {
        // Both branches build the same black "Audio Mode: " prefix and differ only in the berry
        // word. start is read before each append, so each span covers exactly the text just added:
        // the prefix is 0..12 and "Voice" is 12..17.
        val actionText: SpannableStringBuilder
        // A null mode falls to the else branch, as does 4, the second value type 8 passes in.
        if (itemValue != null && itemValue == 1) {
            actionText = SpannableStringBuilder()
            val black = ForegroundColorSpan(resourceProvider.getColor(com.dorririx.common.R.color.black))
            var start = actionText.length
            actionText.append("Audio Mode: ")
            actionText.setSpan(black, start, actionText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val berry = ForegroundColorSpan(resourceProvider.getColor(com.dorririx.common.R.color.berry))
            start = actionText.length
            actionText.append("Voice")
            actionText.setSpan(berry, start, actionText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        } else {
            actionText = SpannableStringBuilder()
            val black = ForegroundColorSpan(resourceProvider.getColor(com.dorririx.common.R.color.black))
            var start = actionText.length
            actionText.append("Audio Mode: ")
            actionText.setSpan(black, start, actionText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val berry = ForegroundColorSpan(resourceProvider.getColor(com.dorririx.common.R.color.berry))
            start = actionText.length
            actionText.append("Music")
            actionText.setSpan(berry, start, actionText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return actionText
    }

    /**
     * The name prefix is always black, "ON" is berry and "OFF" is the lighter text color. For
     * "Noise Cancellation" the prefix is 20 characters, so ON spans 20..22.
     */
    private fun buildActionStatusText(actionStatus: Boolean, actionName: String): SpannableStringBuilder {
        val actionText: SpannableStringBuilder
        if (actionStatus) {
            actionText = SpannableStringBuilder()
            val black = ForegroundColorSpan(resourceProvider.getColor(com.dorririx.common.R.color.black))
            var start = actionText.length
            actionText.append("$actionName: ")
            actionText.setSpan(black, start, actionText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val berry = ForegroundColorSpan(resourceProvider.getColor(com.dorririx.common.R.color.berry))
            start = actionText.length
            actionText.append("ON")
            actionText.setSpan(berry, start, actionText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        } else {
            actionText = SpannableStringBuilder()
            val black = ForegroundColorSpan(resourceProvider.getColor(com.dorririx.common.R.color.black))
            var start = actionText.length
            actionText.append("$actionName: ")
            actionText.setSpan(black, start, actionText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val berry = ForegroundColorSpan(resourceProvider.getColor(com.dorririx.common.R.color.black_light_text_color))
            start = actionText.length
            actionText.append("OFF")
            actionText.setSpan(berry, start, actionText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return actionText
    }

    /**
     * Chooses between two string resources only and applies no coloring, unlike the span builders.
     */
    private fun getFlashText(actionStatus: Boolean): String {
        if (actionStatus)
            return resourceProvider.getString(R.string.flash_on)
        return resourceProvider.getString(R.string.flash_off)
    }

    /**
     * true maps to R.string.mute and false to R.string.muted.
     */
    private fun getMuteText(actionStatus: Boolean): String {
        if (actionStatus)
            return resourceProvider.getString(R.string.mute)
        return resourceProvider.getString(R.string.muted)
    }

    fun bind(creationAction: CreationAction) {
        // The position is stored only here, so it stays stale if the row moves without being
        // rebound.
        creationAction.setAbsolutePosition(absoluteAdapterPosition)
        // Holders are reused, so a picker left open by a type-8 row must be hidden before this
        // action is drawn.
        optionProfile.visibility = View.GONE

        // There is no else branch. An unlisted type keeps the label and click handler from the
        // holder's previous binding.
        when (creationAction.actionType) {
            1 -> {
                actionName.text = getMuteText(creationAction.isActionStatus)
                actionContainer.setSafeOnClickListener {
                    // The status is flipped before invoke, so the listener sees the new value. The
                    // label is not redrawn here; it changes only on the next bind.
                    creationAction.setActionStatus(!creationAction.isActionStatus)//creation mute action
                    listener?.invoke(creationAction)
                }
            }
            // Types 2, 4, 5 and 6 behave alike: plain actionName label and a toggle on tap.
            2 -> {
                actionName.text = creationAction.actionName
                actionContainer.setSafeOnClickListener {
                    creationAction.setActionStatus(!creationAction.isActionStatus)
                    listener?.invoke(creationAction)
                }
            }
            4 -> {
                actionName.text = creationAction.actionName
                actionContainer.setSafeOnClickListener {
                    creationAction.setActionStatus(!creationAction.isActionStatus)
                    listener?.invoke(creationAction)
                }
            }
            5 -> {
                actionName.text = creationAction.actionName
                actionContainer.setSafeOnClickListener {
                    creationAction.setActionStatus(!creationAction.isActionStatus)
                    listener?.invoke(creationAction)
                }
            }
            6 -> {
                actionName.text = creationAction.actionName
                actionContainer.setSafeOnClickListener {
                    creationAction.setActionStatus(!creationAction.isActionStatus)
                    listener?.invoke(creationAction)
                }
            }
            8 -> {
                // Cleared on every bind of this type, before the picker is wired.
                creationAction.needsReset = false
                // Picker choice 1 writes audio mode 1, and any other choice writes mode 4.
                setupLiveOptionMode(
                    creationAction, 1,
                    4
                )
            }
            9 -> {
                // Uses the fixed label passed here, not creationAction.actionName.
                actionName.text = buildActionStatusText(creationAction.isActionStatus, "Noise Cancellation")
                actionContainer.setSafeOnClickListener {
                    creationAction.setActionStatus(!creationAction.isActionStatus)//noise cancellation action
                    listener?.invoke(creationAction)
                }
            }
            3 -> {
                actionName.text = getFlashText(creationAction.isActionStatus)
                actionContainer.setSafeOnClickListener {
                    creationAction.setActionStatus(!creationAction.isActionStatus)//creation flash mode action
                    listener?.invoke(creationAction)
                }
            }
            14 -> {
                actionName.text = buildActionStatusText(creationAction.isActionStatus, "Camera Stabilisation")
                actionContainer.setSafeOnClickListener {
                    creationAction.setActionStatus(!creationAction.isActionStatus)//camera stabilization action
                    listener?.invoke(creationAction)
                }
            }
        }
    }

    /**
     * item1 is the mode written for picker choice 1, and item2 the mode for every other choice.
     */
    private fun setupLiveOptionMode(
        creationAction: CreationAction,
        item1: Int,
        item2: Int
    ) {
        actionName.text = buildAudioModeText(creationAction.getAudioMode())
        // A tap only reveals the picker. The mode is changed in its notifyFirst, which also hides
        // it again.
        actionContainer.setSafeOnClickListener {
            optionProfile.visibility = View.VISIBLE
        }
        // A new callback is built on each bind and handed to the picker. Only notifyFirst acts;
        // notifySecond is ignored.
        val actionListener: EventCallbacks = object : EventCallbacks {
            override fun notifyFirst(vararg data: Any) {
                optionProfile.visibility = View.GONE
                // Expects an Int first argument. An empty call throws
                // ArrayIndexOutOfBoundsException, and a non-Int throws ClassCastException.
                val itemSelected = data[0] as Int
                if (itemSelected == 1) {
                    creationAction.setAudioMode(item1)
                } else {
                    creationAction.setAudioMode(item2)
                }
                // The label still shows the old mode until the row is rebound.
                listener?.invoke(creationAction)
            }

            override fun notifySecond(vararg data: Any) {}
        }
        // Preselects choice 1 only when the current mode equals item1. Otherwise it uses 2,
        // including for a null mode; a mode of 4 gives 2.
        var selection = 2
        if (creationAction.getAudioMode() != null && creationAction.getAudioMode() == item1)
            selection = 1
        // The four labels come from parent.context, not resourceProvider, and are passed with the
        // callback and the preselected choice.
        optionProfile.bind(
            actionListener, selection, parent.context.getString(R.string.voice_mode),
            parent.context.getString(R.string.music_mode),
            parent.context.getString(R.string.voice_over_music),
            parent.context.getString(R.string.music_over_voice)
        )
    }
}
