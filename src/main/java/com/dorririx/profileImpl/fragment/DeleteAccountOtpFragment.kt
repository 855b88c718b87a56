/*
 * Collects a four-character code in a bottom sheet, sends it to DeleteAccountViewModel to
 * deactivate the account, and keeps the resend link hidden behind a 30-second countdown.
 * onViewCreated binds the lateinit views, then registers two LiveData observers on the view
 * lifecycle, wires the digit listeners and starts the first countdown; everything else depends on
 * those views being bound first. Text watchers and one shared key listener move focus between the
 * four EditTexts, and they share each digit's view tag so that one backspace is skipped. A delete
 * status of "700" logs the user out and opens DeleteAccountSuccessFragment, any other status logs
 * a failure event, and a true resend result restarts the countdown.
 */
package com.dorririx.profileImpl.fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.di.UserManager
import com.dorririx.core.source.FollowDataSource
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import com.dorririx.profileImpl.R
import com.dorririx.profileImpl.di.ProfileComponentHolder
import com.dorririx.profileImpl.viewmodel.DeleteAccountViewModel
import com.dorririx.analytics_api.data.events.EngagementEvent
import app.fragment.InputMethodUtils
import app.story2.UserSession
import resource.ResourceProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Bottom sheet that takes the OTP for account deletion.
 * This fragment:
 * 1. Displays four OTP boxes with focus moving between them
 * 2. Submits the OTP to delete the account and lets the user resend the OTP
 * 3. Opens the success screen after deletion and logs an event on failure
 */
class DeleteAccountOtpFragment: BottomSheetDialogFragment(), View.OnClickListener {

    companion object {
        fun newInstance() = DeleteAccountOtpFragment()
    }

    lateinit var etOtpDigit1: EditText
    lateinit var etOtpDigit2: EditText
    lateinit var etOtpDigit3: EditText
    lateinit var etOtpDigit4: EditText
    private lateinit var progressBar: ProgressBar
    lateinit var tvResendOtp: TextView
    lateinit var tvResendOtpTimer: TextView
    /**
     * Only this class assigns the timer, but other code can read it; it is cancelled before each
     * restart and when the view is destroyed.
     */
    var countDownTimer: CountDownTimer? = null
        private set
    /**
     * Resolved on first use; the !! throws if ProfileComponentHolder has no component provider at
     * that point.
     */
    val coreModuleBridge: UserManager by lazy { ProfileComponentHolder.componentProvider!!.invoke().getCoreComponent() }
    private val submitEventName = "delete_submit"
    private val verifyFailureEventName = "delete_otp_verify_failure"
    private val otpScreenName = "OTP Input"

    val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.getComponent().resourceProvider() }

    /**
     * Joins the boxes in order, so "1", "2", "3", "4" give "1234"; it is called only after
     * isOtpComplete passed.
     */
    private fun enteredOtp(): String {
        return etOtpDigit1.text.toString() +
                etOtpDigit2.text.toString() +
                etOtpDigit3.text.toString() +
                etOtpDigit4.text.toString()
    }

    /**
     * Runs after every text change of one box; a null prev marks the first box and a null next
     * marks the last, which selects one of the three branches below.
     */
    private fun moveFocusBetweenDigits(
        prevOtpEditText: EditText?,
        currentOtpEditText: EditText,
        nextOtpEditText: EditText?
    ) {
        // In the first box, a single character moves focus to box two; clearing it moves focus
        // nowhere.
        if (prevOtpEditText == null && nextOtpEditText != null) {
            if (currentOtpEditText.text.length == 1) {
                nextOtpEditText.requestFocus()
            }
        }

        if (prevOtpEditText != null && nextOtpEditText != null) {
            if (currentOtpEditText.text.length == 1) {
                nextOtpEditText.requestFocus()
            } else {
                // A middle box that was just emptied hands off to focusPreviousDigit, which
                // decides between staying and stepping back.
                if (currentOtpEditText.text.isEmpty()) {
                    focusPreviousDigit(prevOtpEditText, currentOtpEditText)
                }
            }
        }

        if (prevOtpEditText != null && nextOtpEditText == null) {
            if (currentOtpEditText.text.isEmpty()) {
                focusPreviousDigit(prevOtpEditText, currentOtpEditText)
            } else {
                // Keeps the cursor after the single character of the last box instead of before
                // it.
                currentOtpEditText.setSelection(1)
            }
        }
        // Checked after each change, so the keyboard closes as soon as the fourth box is filled,
        // whichever box was typed last.
        if (isOtpComplete()) {
            InputMethodUtils.hideKeyboard(etOtpDigit1)
        }
    }

    private fun isOtpComplete(): Boolean {
        return etOtpDigit1.text.toString().isNotEmpty() &&
                etOtpDigit2.text.toString().isNotEmpty() &&
                etOtpDigit3.text.toString().isNotEmpty() &&
                etOtpDigit4.text.toString().isNotEmpty()
    }

    /**
     * If the previous box still has a digit, focus stays here with tag 0, so the key listener
     * ignores the backspace that just emptied this box; if the previous box is empty, focus moves
     * back to it.
     */
    private fun focusPreviousDigit(prevOtpEditText: EditText, currentOtpEditText: EditText) {
        if (prevOtpEditText.text.isNotEmpty()) {
            currentOtpEditText.requestFocus()
            currentOtpEditText.setSelection(0)
            currentOtpEditText.tag = 0
        } else {
            prevOtpEditText.setSelection(0)
            prevOtpEditText.requestFocus()
        }
    }

    val viewModel: DeleteAccountViewModel by viewModels()

    private fun observeDeleteAccountStatus() {
        // Tied to viewLifecycleOwner, so nothing is delivered after onDestroyView; the progress
        // bar is hidden for every status, success or not.
        viewModel.deleteAccountStatus.observe(viewLifecycleOwner) {
            progressBar.hide()
            if ("700" == it) { // Success
                // Log out the user
                CoroutineScope(Dispatchers.IO).launch {
                    UserSession.getInstance().logout(context, false, false)
                    coreModuleBridge.refreshUser()
                }

                // Called on the main thread right away and does not wait for the logout coroutine.
                FollowDataSource.reset()

                // Show success screen full screen
                activity?.let { activity ->
                    if (!activity.isFinishing) {
                        // The success screen is added over android.R.id.content of the hosting
                        // activity and the sheet is dismissed only when that activity is not
                        // finishing; otherwise the sheet stays open.
                        FragmentUtils.addFragmentWithTransition(
                            activity, android.R.id.content,
                            DeleteAccountSuccessFragment.newInstance(),
                            true, 0, "DeleteAccountSuccessFragment", true
                        )
                        // Dismiss this bottom sheet
                        dismissAllowingStateLoss()
                    }
                }
            } else { // Failure
                // Any status other than "700", including null, counts as a failed verification.
                logAnalyticsEvent(verifyFailureEventName, otpScreenName)
            }
        }
    }

    private fun observeResendOtpStatus() {
        viewModel.result.observe(viewLifecycleOwner) {
            progressBar.hide()
            // A false result only hides the progress bar and leaves the resend link as it was.
            if(it) {
                startResendCountdown()
            }
        }
    }

    /**
     * The !! throws if the component provider is null; only the event type and the action vary
     * between calls.
     */
    private fun logAnalyticsEvent(eventType: String, action: String) {
        ProfileComponentHolder.componentProvider!!.invoke().getAnalyticsTracker().insertEvent(EngagementEvent(eventType, "US Acc Delete", null, action, "Delete Account", null, null, null))
    }

    private fun setupOtpInputs() {
        // Backspace on an empty digit moves focus to the previous one
        val keyListener = object : View.OnKeyListener {
            // Backspace on an empty box with no tag moves focus back, leaving the cursor after the
            // previous digit, or at 0 if that box is empty. A tag set by focusPreviousDigit is
            // cleared instead, so the keystroke that emptied the box does not also jump. For
            // example, with boxes 1 and 2 filled, deleting box 2 keeps focus there; the next
            // backspace moves to box 1.
            private fun clearDigit(currentOtpEditText: EditText, prevOtpEditText: EditText) {
                if (currentOtpEditText.length() == 0 && currentOtpEditText.tag == null) {
                    if (prevOtpEditText.text.isNotEmpty()) {
                        prevOtpEditText.setSelection(1)
                    } else {
                        prevOtpEditText.setSelection(0)
                    }
                    prevOtpEditText.requestFocus()
                } else if (currentOtpEditText.tag != null) {
                    currentOtpEditText.tag = null
                }
            }

            override fun onKey(
                v: View,
                keyCode: Int,
                event: KeyEvent
            ): Boolean {
                // Acts on key-up, after the text watcher has already seen the deletion and
                // possibly set the tag.
                if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL){
                    when(v.id){
                        R.id.etOtpDigit4 ->{
                            clearDigit(etOtpDigit4, etOtpDigit3)
                        }
                        R.id.etOtpDigit3 ->{
                            clearDigit(etOtpDigit3, etOtpDigit2)
                        }
                        R.id.etOtpDigit2 ->{
                            clearDigit(etOtpDigit2, etOtpDigit1)
                        }
                    }
                    // Every backspace key-up is consumed, box one included, even though no branch
                    // handles box one.
                    return true
                }
                return false
            }
        }

        etOtpDigit1.setOnKeyListener(keyListener)
        etOtpDigit2.setOnKeyListener(keyListener)
        etOtpDigit3.setOnKeyListener(keyListener)
        etOtpDigit4.setOnKeyListener(keyListener)

        etOtpDigit1.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                moveFocusBetweenDigits(null, etOtpDigit1, etOtpDigit2)
            }
        })
        etOtpDigit2.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                moveFocusBetweenDigits(etOtpDigit1, etOtpDigit2, etOtpDigit3)
            }
        })
        etOtpDigit3.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                moveFocusBetweenDigits(etOtpDigit2, etOtpDigit3, etOtpDigit4)
            }
        })
        etOtpDigit4.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                moveFocusBetweenDigits(etOtpDigit3, etOtpDigit4, null)
            }
        })
    }

    /**
     * Cancels any running timer first, so two timers never update the same label, and shows "30"
     * before the first tick arrives.
     */
    private fun startResendCountdown() {
        countDownTimer?.cancel()
        tvResendOtp.hide()
        tvResendOtpTimer.show()
        tvResendOtpTimer.text = resourceProvider
            .format(R.string.resend_otp_in, "30")
            .format()
        countDownTimer = object : CountDownTimer(30000, 1000) { // 30 seconds
            override fun onTick(millisUntilFinished: Long) {
                // Integer division rounds down, so 29,600 ms remaining shows "29".
                val secondsRemaining = (millisUntilFinished / 1000).toString()
                if (millisUntilFinished >= 1000) {
                    tvResendOtpTimer.text = resourceProvider
                        .format(R.string.resend_otp_in, secondsRemaining)
                        .format()
                }
                else { // When seconds are 0
                    // A tick with under one second left swaps the timer label for the resend link
                    // early, which gives the same result as onFinish.
                    countDownTimer?.cancel()
                    tvResendOtp.show()
                    tvResendOtpTimer.hide()
                }
            }

            override fun onFinish() {
                showResendOtpButton()
            }

        }.start()
    }

    // Shows the resend button in place of the countdown and stops the timer
    private fun showResendOtpButton() {
        tvResendOtpTimer.hide()
        tvResendOtp.show()
        countDownTimer?.cancel()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.imvClose, R.id.lblCancel -> {
                // Close the bottom sheet
                dismissAllowingStateLoss()
            }
            // The countdown restarts only when the view model reports true through
            // observeResendOtpStatus.
            R.id.tvResendOtp -> {
                progressBar.show()
                viewModel.resendOtp()
            }
            R.id.lblDeleteAccount -> {
                // Blocks submission until all four boxes are non-empty; otherwise only a toast is
                // shown and no event is logged.
                if (isOtpComplete()) {
                    logAnalyticsEvent(submitEventName, "click")
                    viewModel.deactivateAccount(enteredOtp())
                } else {
                    ToastUtils.showShortToast(resourceProvider.getString(com.dorririx.common.R.string.enter_valid_otp))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before the dialog is built, for the frameless transparent style to
        // take effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.TransparentBottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_delete_acc_otp, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops ticks from writing to labels that no longer belong to a live view.
        countDownTimer?.cancel()
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        etOtpDigit1 = v.requireViewById(R.id.etOtpDigit1)
        etOtpDigit2 = v.requireViewById(R.id.etOtpDigit2)
        etOtpDigit3 = v.requireViewById(R.id.etOtpDigit3)
        etOtpDigit4 = v.requireViewById(R.id.etOtpDigit4)
        progressBar = v.requireViewById(R.id.progress)

        val tvOtpInfo = v.requireViewById<TextView>(R.id.tvOtpInfo)
        tvResendOtpTimer = v.requireViewById(R.id.tvResendOtpTimer)
        tvResendOtp = v.requireViewById(R.id.tvResendOtp)

        // A missing stored email shows "-" in the info text.
        val email = DorririxPrefs.emailId ?: "-"
        tvOtpInfo.text = resourceProvider.getString(com.dorririx.common.R.string.otp_sent_to)
            .format(email)

        v.requireViewById<View>(R.id.imvClose).setOnClickListener(this)
        v.requireViewById<View>(R.id.lblCancel).setOnClickListener(this)
        v.requireViewById<View>(R.id.lblDeleteAccount).setOnClickListener(this)
        tvResendOtp.setOnClickListener(this)

        observeResendOtpStatus()
        observeDeleteAccountStatus()
        setupOtpInputs()
        // Start countdown immediately
        startResendCountdown()
    }
}
