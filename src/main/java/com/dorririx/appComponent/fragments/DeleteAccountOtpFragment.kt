/*
 * Runs a bottom sheet that collects a four-digit OTP to confirm account deletion. onViewCreated
 * binds the views, shows the stored phone number, registers observers on DeleteAccountViewModel's
 * two LiveData streams, wires the digit listeners and starts a 30-second resend countdown. The
 * text watchers and key listener move focus forward as each single-character field fills and back
 * as fields empty; a field's tag tells a later backspace whether to jump. The delete button sends
 * the four joined digits only when every field is filled. A "700" result clears the session and
 * local data, then swaps in the success screen.
 */
package com.dorririx.appComponent.fragments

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
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorririx.analytics_api.data.events.AnalyticsEvent
import com.dorririx.appComponent.R
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.database.DBUtils.AppDatabase
import com.dorririx.appComponent.feed.utility.ChannelsUtility
import com.dorririx.appComponent.model.UserSession
import com.dorririx.appComponent.viewmodels.DeleteAccountViewModel
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.ToastUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.libPreference.sharedPref.SharedPrefs
import com.dorririx.platform.feed.data.source.FollowDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import resource.ResourceProvider
import keyboard.KeyboardUtils

class DeleteAccountOtpFragment : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Event names and the input-method label passed to trackDeleteAccount; otpInputLabel is the
     * label logged when verification fails.
     */
    private val deleteSubmitEvent = "delete_submit"
    private val otpVerifyFailureEvent = "delete_otp_verify_failure"
    private val otpInputLabel = "OTP Input"

    /**
     * Lazy, so the component is first fetched in onViewCreated, when the phone message is
     * formatted.
     */
    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }

    private lateinit var progressBar: ProgressBar
    /**
     * Assigned in onViewCreated; touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var etOtpDigit1: EditText
    lateinit var etOtpDigit2: EditText
    lateinit var etOtpDigit3: EditText
    lateinit var etOtpDigit4: EditText
    lateinit var tvResendOtp: TextView
    lateinit var tvResendOtpTimer: TextView

    /**
     * viewModels() scopes the ViewModel to this fragment, so it outlives configuration changes but
     * is cleared when the fragment goes away.
     */
    val viewModel: DeleteAccountViewModel by viewModels()

    companion object {
        fun newInstance() = DeleteAccountOtpFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.TransparentBottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_delete_acc_otp, container, false)
    }

    /**
     * Keeps the running resend timer so it can be cancelled before a restart and when the view is
     * destroyed; the setter stays private to this class.
     */
    var countDownTimer: CountDownTimer? = null
        private set

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops further ticks from touching the detached resend views.
        countDownTimer?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        etOtpDigit1 = view.findViewById(R.id.etOtpDigit1)
        etOtpDigit2 = view.findViewById(R.id.etOtpDigit2)
        etOtpDigit3 = view.findViewById(R.id.etOtpDigit3)
        etOtpDigit4 = view.findViewById(R.id.etOtpDigit4)
        progressBar = view.findViewById(R.id.progress)

        val tvOtpInfo = view.findViewById<TextView>(R.id.tvOtpInfo)
        tvResendOtpTimer = view.findViewById(R.id.tvResendOtpTimer)
        tvResendOtp = view.findViewById(R.id.tvResendOtp)

        // A missing stored number falls back to "-" so the otp_sent_to format still gets an
        // argument.
        var fullPhone = SharedPrefs.getPhoneNumber()
        if (fullPhone == null) {
            fullPhone = "-"
        }

        val message =
            String.format(resourceProvider.getString(com.dorririx.common.R.string.otp_sent_to), fullPhone)
        tvOtpInfo.text = message

        view.findViewById<View>(R.id.imvClose).setOnClickListener(this)
        view.findViewById<View>(R.id.lblCancel).setOnClickListener(this)
        view.findViewById<View>(R.id.lblDeleteAccount).setOnClickListener(this)

        tvResendOtp.setOnClickListener(this)

        // Observers are attached before any click can call the ViewModel, so no result is missed.
        observeResendOtpStatus()
        observeDeleteAccountStatus()
        setupOtpInputListeners()
        // Resend is hidden for the first 30 seconds after the sheet opens.
        startResendCountdown()
    }

    /**
     * Get the OTP entered by the user
     */
    private fun getEnteredOtp(): String =
        etOtpDigit1.text.toString() + etOtpDigit2.text.toString() + etOtpDigit3.text.toString() + etOtpDigit4.text.toString()

    /**
     * Handle changes in OTP input fields
     */
    private fun handleOtpInputChange(prevOtpEditText: EditText?, currentOtpEditText: EditText, next: EditText?) {
        // Three cases by position: first field (no prev), middle fields, last field (no next).
        // Typing a digit into field 2 moves focus to field 3; clearing field 2 calls
        // focusOtpField(field1, field2).
        if (prevOtpEditText == null && next != null && currentOtpEditText.text.length == 1) {
            next.requestFocus()
        }
        if (prevOtpEditText != null && next != null) {
            if (currentOtpEditText.text.length == 1) {
                next.requestFocus()
            } else if (currentOtpEditText.text.isEmpty()) {
                focusOtpField(prevOtpEditText, currentOtpEditText)
            }
        }
        if (prevOtpEditText != null && next == null) {
            if (currentOtpEditText.text.isEmpty()) {
                focusOtpField(prevOtpEditText, currentOtpEditText)
            } else {
                // The last field keeps focus, with the cursor after its digit.
                currentOtpEditText.setSelection(1)
            }
        }

        // Check if OTP is complete
        if (isOtpComplete()) {
            KeyboardUtils.hideKeyboard(etOtpDigit1)
        }
    }

    /**
     * Check if the OTP input is complete
     */
    private fun isOtpComplete(): Boolean =
        etOtpDigit1.text.toString().isNotEmpty()
                && etOtpDigit2.text.toString().isNotEmpty()
                && etOtpDigit3.text.toString().isNotEmpty()
                && etOtpDigit4.text.toString().isNotEmpty()

    /**
     * Focus on the OTP field
     */
    private fun focusOtpField(prevOtpEditText: EditText, currentOtpEditText: EditText) {
        // If the previous field holds a digit, focus stays here and tag 0 marks the field, so the
        // key-up of the backspace that just emptied it only clears the tag in handleBackspace
        // instead of also jumping back. If the previous field is empty, focus moves to it.
        if (prevOtpEditText.text.isNotEmpty()) {
            currentOtpEditText.requestFocus()
            currentOtpEditText.setSelection(0)
            currentOtpEditText.tag = 0
        } else {
            prevOtpEditText.setSelection(0)
            prevOtpEditText.requestFocus()
        }
    }

    /**
     * Observe the delete account status
     */
    private fun observeDeleteAccountStatus() {
        // The result is a String, compared as text; null or any other value takes the failure
        // branch.
        viewModel.getDeleteStatusLiveData().observe(viewLifecycleOwner) { result ->
            progressBar.hide()
            if ("700" == result) {
                // Logout and table clearing run on Dispatchers.Default in a scope not tied to this
                // fragment, so they are not awaited and keep running after the sheet is dismissed.
                CoroutineScope(Dispatchers.Default).launch {
                    UserSession.getInstance().logout(context, false, false);
                    ChannelsUtility.clearChannelDatabase(AppContextHolder.applicationContext);
                    AppDatabase.getDatabase(AppContextHolder.applicationContext).clearAllTables();
                }
                // Runs at once on the main thread, before the background clearing finishes.
                FollowDataSource.clearFollowData()
                activity?.let { activityInner ->
                    if (activity != null && !activity?.isFinishing!!) {
                        AppContextHolder.showFragment(activityInner, android.R.id.content, DeleteAccountSuccessFragment.newInstance(), true, 0, "DeleteAccountSuccessFragment", true)
                        dismissAllowingStateLoss()
                    }
                }
            } else {
                // Only a failure event is logged; progress is already hidden and the entered
                // digits stay for another try.
                trackDeleteAccount(otpVerifyFailureEvent, otpInputLabel)
            }
        }
    }

    /**
     * Observe the resend OTP status
     */
    private fun observeResendOtpStatus() {
        // A true result restarts the 30-second countdown; false only hides the progress bar and
        // leaves the resend button showing.
        viewModel.getResultLiveData().observe(viewLifecycleOwner) { result ->
            progressBar.hide()
            if (result) {
                startResendCountdown()
            }
        }
    }

    /**
     * Track account deletion events
     */
    private fun trackDeleteAccount(event: String, inputMethod: String) {
        // The !! throws NullPointerException if the dependencies were never set.
        AppComponentHolder.getDependencies()!!
            .invoke()
            .analytics()
            .logEvent(
                AnalyticsEvent(
                    event,
                    "US Acc Delete",
                    null,
                    inputMethod,
                    "Delete Account",
                    null,
                    null,
                    null
                )
            )
    }

    /**
     * Setup OTP input listeners
     */
    private fun setupOtpInputListeners() {
        // Only ACTION_UP of DEL is consumed, so ACTION_DOWN still reaches the EditText and deletes
        // the character first. Field 1 has no branch because there is no earlier field to move to.
        val backKeyListener = View.OnKeyListener { v, keyCode, event ->
            var shouldConsumeEvent = false
            if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL) {
                shouldConsumeEvent = true
                when (v.id) {
                    R.id.etOtpDigit4 -> handleBackspace(etOtpDigit4, etOtpDigit3)
                    R.id.etOtpDigit3 -> handleBackspace(etOtpDigit3, etOtpDigit2)
                    R.id.etOtpDigit2 -> handleBackspace(etOtpDigit2, etOtpDigit1)
                }
            }
            shouldConsumeEvent
        }

        etOtpDigit1.setOnKeyListener(backKeyListener)
        etOtpDigit2.setOnKeyListener(backKeyListener)
        etOtpDigit3.setOnKeyListener(backKeyListener)
        etOtpDigit4.setOnKeyListener(backKeyListener)

        // Each watcher passes its neighbours: null prev for the first field, null next for the
        // last.
        etOtpDigit1.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                handleOtpInputChange(null, etOtpDigit1, etOtpDigit2)
            }
        })

        etOtpDigit2.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                handleOtpInputChange(etOtpDigit1, etOtpDigit2, etOtpDigit3)
            }
        })

        etOtpDigit3.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                handleOtpInputChange(etOtpDigit2, etOtpDigit3, etOtpDigit4)
            }
        })

        etOtpDigit4.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                handleOtpInputChange(etOtpDigit3, etOtpDigit4, null)
            }
        })
    }

    /**
     * Handle backspace key press
     */
    private fun handleBackspace(input: EditText, prevOtpEditText: EditText) {
        // Two presses in a row: the first backspace empties field 3 and tags it (focusOtpField);
        // its key-up clears the tag. The next backspace finds field 3 empty and untagged and moves
        // to field 2, with the cursor after its digit if it has one.
        if (input.length() == 0 && input.tag == null) {
            if (prevOtpEditText.text.isNotEmpty()) {
                prevOtpEditText.setSelection(1)
            } else {
                prevOtpEditText.setSelection(0)
            }
            prevOtpEditText.requestFocus()
        } else if (input.tag != null) {
            input.tag = null
        }
    }

    private fun startResendCountdown() {
        // Cancelling first stops two timers from writing to the same label after a resend.
        countDownTimer?.cancel()
        tvResendOtp.hide()
        tvResendOtpTimer.show()
        val time = 30
        tvResendOtpTimer.text =
            String.format(resourceProvider.getFormattedString(R.string.resend_otp_in, time.toString()))
        // Ticks each second from 30000 ms down; each tick shows whole seconds left, e.g. 12400 ms
        // shows 12.
        countDownTimer = object : CountDownTimer((time * 1000).toLong(), 1000L) {
            override fun onFinish() {
                showResendOtpButtonState()
            }

            override fun onTick(timeInMillis: Long) {
                val time = (timeInMillis / 1000).toString()
                // A tick below one second would show 0, e.g. 900 / 1000 = 0, so the resend button
                // appears at that tick instead.
                if (timeInMillis < 1000) {
                    countDownTimer?.cancel()
                    tvResendOtp.show()
                    tvResendOtpTimer.hide()
                } else {
                    tvResendOtpTimer.text = String.format(
                        resourceProvider.getFormattedString(R.string.resend_otp_in, time)
                    )
                }
            }
        }.start()
    }

    /**
     * Also reached from onFinish; cancelling an already finished timer has no effect.
     */
    private fun showResendOtpButtonState() {
        tvResendOtpTimer.hide()
        tvResendOtp.show()
        countDownTimer?.cancel()
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Close and Cancel both dismiss without touching the ViewModel.
            R.id.imvClose, R.id.lblCancel -> dismissAllowingStateLoss()
            R.id.tvResendOtp -> {
                // The progress bar stays up until observeResendOtpStatus receives a result.
                progressBar.show()
                viewModel.resendDeleteOtp()
            }
            R.id.lblDeleteAccount -> {
                // Submit is logged and sent only when all four fields hold a character; otherwise
                // only a toast is shown.
                if (isOtpComplete()) {
                    trackDeleteAccount(deleteSubmitEvent, "click")
                    viewModel.deleteAccount(getEnteredOtp())
                } else {
                    ToastUtils.showToast(resourceProvider.getString(com.dorririx.common.R.string.enter_valid_otp))
                }
            }
        }
    }
}
