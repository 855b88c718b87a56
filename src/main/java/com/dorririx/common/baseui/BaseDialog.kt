package com.dorririx.common.baseui

import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import callbacks.EventCallbacks

/**
 * The plain question dialog of the creation screens: a title, a message and up to two buttons.
 * The positive button answers the callback's notifyFirst, the negative one its notifySecond, each
 * with this dialog, after the dialog is closed.
 */
class BaseDialog private constructor(private val dialog: AlertDialog) {

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }

    val isShowing: Boolean
        get() = dialog.isShowing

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
            val builder = AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable)
            if (!TextUtils.isEmpty(title)) builder.setTitle(title)
            var baseDialog: BaseDialog? = null
            if (!TextUtils.isEmpty(positive)) {
                builder.setPositiveButton(positive) { _, _ -> callback?.notifyFirst(baseDialog) }
            }
            if (!TextUtils.isEmpty(negative)) {
                builder.setNegativeButton(negative) { _, _ -> callback?.notifySecond(baseDialog) }
            }
            baseDialog = BaseDialog(builder.create())
            baseDialog.show()
            return baseDialog
        }
    }
}
