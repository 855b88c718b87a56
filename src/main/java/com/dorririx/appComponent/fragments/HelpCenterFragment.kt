/*
 * Shows the details of a flagged story and lets the user email support about it. newInstance
 * stores the model as a parcelable argument, and detailsModel reads it back lazily. onViewCreated
 * binds the text views and fills them from the model, or navigates back when no model is present.
 * The send button builds a subject and body from formatted string resources and opens an email
 * chooser. If that fails, it shows a toast and logs the exception.
 */
package com.dorririx.appComponent.fragments

import analytics.EventLogger
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import base.BaseFragment
import com.dorririx.appComponent.R
import com.dorririx.appComponent.model.HelpCenterDetailsModel
import com.dorririx.common.extentions.findViewByIdWithClick
import com.dorririx.common.extentions.setSafeClickListener
import com.dorririx.common.network.AppIdManager
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

class HelpCenterFragment : BaseFragment(), View.OnClickListener {

    companion object {
        fun newInstance(detailsModel: HelpCenterDetailsModel): HelpCenterFragment {
            val fragment = HelpCenterFragment()
            val args = Bundle()
            args.putParcelable("details_model", detailsModel)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This is null when there are no arguments or no "details_model" entry, and the safe cast also
     * yields null for any other stored type.
     */
    private val detailsModel: HelpCenterDetailsModel? by lazy { arguments?.getParcelable<HelpCenterDetailsModel>("details_model") as? HelpCenterDetailsModel }

    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().getResourceProvider()
    }

    override fun getStatusBarViewId(): Int {
        return R.id.status_bar_view
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.back_button) {
            navigateBack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the status bar is visible before the view is created.
        setStatusBarVisibility(View.VISIBLE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_help_center, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These lateinit views must be bound here, before the click handler or the model binding
        // below reads them.
        storyUserHandle = view.findViewById(R.id.story_user_handle)
        storyDate = view.findViewById(R.id.story_date)
        storyFlagReason = view.findViewById(R.id.story_flag_reason)
        storyTitle = view.findViewById(R.id.story_name)

        sendButton = view.findViewById(R.id.send_button)
        backButton = view.findViewByIdWithClick(R.id.back_button, this)

        sendButton.setSafeClickListener {
            sendEmail()
            // The event is logged after sendEmail returns, so it is recorded even when starting
            // the chooser failed.
            EventLogger.logEvent("click", "send_email")
        }

        // Without a model there is nothing to show, so the fragment navigates back and leaves the
        // views empty.
        detailsModel?.let {
            storyUserHandle.text = it.userHandle
            storyDate.text = it.date
            storyTitle.text = it.title
            storyFlagReason.text = it.flag
        } ?: navigateBack()
    }

    private lateinit var storyUserHandle: TextView
    private lateinit var storyTitle: TextView
    private lateinit var storyFlagReason: TextView
    private lateinit var storyDate: TextView
    private lateinit var sendButton: TextView
    private lateinit var backButton: TextView

    private fun buildEmailBody(): String {
        // There are six arguments: title, url, date, flag, user handle and app id. Their order
        // must match the placeholders in help_email_text, and any missing model field is passed as
        // null.
        return resourceProvider.getFormattedString(
                com.dorririx.common.R.string.help_email_text,
                arrayOf(detailsModel?.title,
                        detailsModel?.url,
                        detailsModel?.date,
                        detailsModel?.flag,
                        detailsModel?.userHandle,
                        AppIdManager.getInstance().getAppId())
        )
    }

    private fun buildEmailSubject(): String {
        // The subject is formatted with the user handle alone, which is null when no model is
        // present.
        return resourceProvider.getFormattedString(com.dorririx.common.R.string.help_email_subject,
                arrayOf(detailsModel?.userHandle))
    }

    private fun sendEmail() {
        // SENDTO with a bare "mailto:" URI limits the handlers to email apps; the recipient,
        // subject and body travel as extras.
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.data = Uri.parse("mailto:")
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, buildEmailSubject())
        emailIntent.putExtra(Intent.EXTRA_TEXT, buildEmailBody())

        try {
            // Any exception from starting the chooser is caught here, so a failure shows a toast
            // instead of crashing.
            startActivity(Intent.createChooser(emailIntent, "Send Email"));
        } catch (e: Exception) {
            Toast.makeText(AppContextHolder.context, resourceProvider.getString(com.dorririx.common.R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show()
            logger.logException(e)
        }
    }
}
