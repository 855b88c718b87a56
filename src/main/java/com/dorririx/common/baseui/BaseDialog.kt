package com.dorririx.common.baseui

import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import callbacks.EventCallbacks

/**
 * The plain question dialog of the creation screens: a title, a message and up to two buttons.
 * The positive button answers the callback's notifyFirst, the negative one its notifySecond, each
 * with this dialog, after the dialog is closed.
 */
class BaseDialog private constructor(private val dialog: AlertDialog?) {

    fun show() {
        dialog?.show()
    }

    fun dismiss() {
        if (dialog?.isShowing == true) dialog.dismiss()
    }

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    /**
     * Gathers the parts of the dialog; build() makes it without showing it. Without a context
     * the dialog built shows nothing.
     */
    class DialogBuilder {
        private var context: Context? = null
        private var cancelable = true
        private var title: String? = null
        private var message: String? = null
        private var icon = 0
        private var view: View? = null
        private var positive: String? = null
        private var negative: String? = null
        private var listener: EventCallbacks? = null

        fun setContext(context: Context?) = apply { this.context = context }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setTitle(title: String?) = apply { this.title = title }
        fun setMessage(message: String?) = apply { this.message = message }
        fun setIcon(icon: Int) = apply { this.icon = icon }
        fun setView(view: View?) = apply { this.view = view }
        fun setPositiveButton(text: String?) = apply { positive = text }
        fun setNegativeButton(text: String?) = apply { negative = text }
        fun setListener(listener: EventCallbacks?) = apply { this.listener = listener }

        fun build(): BaseDialog {
            val context = context ?: return BaseDialog(null)
            val builder = AlertDialog.Builder(context).setCancelable(cancelable)
            if (!TextUtils.isEmpty(title)) builder.setTitle(title)
            if (!TextUtils.isEmpty(message)) builder.setMessage(message)
            if (icon != 0) builder.setIcon(icon)
            view?.let { builder.setView(it) }
            var baseDialog: BaseDialog? = null
            val listener = listener
            if (!TextUtils.isEmpty(positive)) {
                builder.setPositiveButton(positive) { _, _ -> listener?.notifyFirst(baseDialog) }
            }
            if (!TextUtils.isEmpty(negative)) {
                builder.setNegativeButton(negative) { _, _ -> listener?.notifySecond(baseDialog) }
            }
            baseDialog = BaseDialog(builder.create())
            return baseDialog
        }
    }

    companion object {

        /**
         * Shows the dialog at once. An empty title or button text leaves that part out; without
         * a context nothing is shown and null is returned.
         */
        @JvmStatic
        fun showConfirmation(
            context: Context?,
            title: String?,
            message: String?,
            positive: String?,
            negative: String?,
            cancelable: Boolean,
            callback: EventCallbacks?
        ): BaseDialog? {
            context ?: return null
            return DialogBuilder().setContext(context).setCancelable(cancelable).setTitle(title)
                .setMessage(message).setPositiveButton(positive).setNegativeButton(negative)
                .setListener(callback).build().also { it.show() }
        }
    }
}
