/*
 * Drives a four-box one-time-code entry screen: each box's text watcher calls moveFocus to move
 * focus forward or back, and one shared key listener handles backspace on an empty box by jumping
 * to the previous box. Once all four boxes hold text, the digits are joined into otpToken and sent
 * to loginOtpCallback. The V2 method, which also takes the email and action type, is used if
 * setV2Api(true) was called first; otherwise the plain method is used. The tag on boxes 2 to 4 is
 * state shared by handleEmptyDigit and the backspace handler: a tag of 0 lets the next backspace
 * key-up pass without moving focus. fill, onClick and the resend methods connect the header
 * controls and the resend link to the same callback.
 */
package com.dorririx.loginImpl.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.fragment.InputMethodUtils
import com.dorririx.common.extentions.gone
import com.dorririx.common.extentions.visible
import com.dorririx.loginImpl.R
import com.dorririx.login_api.callback.LoginOtpCallback
import com.dorririx.login_api.config.LoginOtpConfig
import com.dorririx.login_api.presentation.views.LoginOtpView

class LoginOtpLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle : Int = 0
) : ConstraintLayout(context, attrs, defStyle), LoginOtpView, View.OnClickListener {

    /**
     * Chooses which verify method moveFocus calls. It is false until setV2Api is called, so it
     * must be set before the last digit is entered.
     */
    private var v2Api: Boolean = false
    var loginOtpCallback: LoginOtpCallback? = null
    /**
     * Sent along with the code only on the V2 path; the email shown on screen is set separately
     * through setEmailId.
     */
    var emailIdValue: String =""
    var actionTypeValue: String = ""
    /**
     * Holds the last complete code and is set each time all four boxes are filled; clearOtp does
     * not reset it.
     */
    var otpToken: String = ""

    private val emailView: TextView
    private val otpDigit1: EditText
    private val otpDigit2: EditText
    private val otpDigit3: EditText
    private val otpDigit4: EditText

    private val resendOtpTimer: TextView
    private val resendOtp: TextView

    init {
        inflate(context, R.layout.view_login_otp, this)

        emailView = findViewById<TextView>(R.id.tvEmail)!!

        otpDigit1 = findViewById<EditText>(R.id.etOtpDigit1)!!
        otpDigit2 = findViewById<EditText>(R.id.etOtpDigit2)!!
        otpDigit3 = findViewById<EditText>(R.id.etOtpDigit3)!!
        otpDigit4 = findViewById<EditText>(R.id.etOtpDigit4)!!

        resendOtpTimer = findViewById<TextView>(R.id.tvResendOtpTimer)!!
        resendOtp = findViewById<TextView>(R.id.tvResendOtp)!!
        // Taps on the resend link go through onClick to onResendOtpClick.
        resendOtp.setOnClickListener(this)
        // Runs after every box has been found, because the listeners refer to all four boxes.
        setupOtpListeners()

    }

    fun setV2Api(v2Api: Boolean) {
        this.v2Api = v2Api
    }

    /**
     * When enabled, the view's clicks are sent to onClick; when disabled, the view is hidden
     * completely rather than left visible but inert.
     */
    private fun updateClickable(view: View, enable: Boolean) {
        if (enable) {
            view.setOnClickListener(this)
        } else view.gone()
    }

    /**
     * Runs after every text change in a box, with null neighbours for the first and last box. A
     * box holding one character sends focus forward, and an emptied middle or last box defers to
     * handleEmptyDigit. For example, typing "7" into box 3 gives length 1, so focus moves to box
     * 4.
     */
    private fun moveFocus(
        prevOtpEditText: EditText?,
        currentOtpEditText: EditText,
        nextOtpEditText: EditText?
    ) {
        // The first box has no previous box, so emptying it never moves focus.
        if (prevOtpEditText == null && nextOtpEditText != null && currentOtpEditText.length() == 1) {
            nextOtpEditText.requestFocus()
        }

        if (prevOtpEditText != null && nextOtpEditText != null) {
            if (currentOtpEditText.length() == 1) {
                nextOtpEditText.requestFocus()
            } else if (currentOtpEditText.length() == 0) {
                handleEmptyDigit(prevOtpEditText, currentOtpEditText)
            }
        }

        if (prevOtpEditText != null && nextOtpEditText == null) {
            if (currentOtpEditText.length() == 0) {
                handleEmptyDigit(prevOtpEditText, currentOtpEditText)
            } else {
                // Keeps the cursor after the character in the filled last box.
                currentOtpEditText.setSelection(1)
            }
        }

        // Checked after every change, not only in the last box, so filling an earlier gap last
        // still submits; any later edit while all four are filled submits again.
        if (isOtpComplete()) {
            InputMethodUtils.hideKeyboard(otpDigit1)
            otpToken = getEnteredOtp()
            if(v2Api){
                loginOtpCallback?.onVerifyOtpV2Api(getEnteredOtp(), emailIdValue, actionTypeValue)
            } else {
                loginOtpCallback?.onVerifyOtp(getEnteredOtp())
            }
        }
    }

    /**
     * True when each box holds at least one character; the length of each box is not checked here.
     */
    private fun isOtpComplete(): Boolean {
        return otpDigit1.text.toString().isNotEmpty() && otpDigit2.text.toString().isNotEmpty()
                && otpDigit3.text.toString().isNotEmpty() && otpDigit4.text.toString().isNotEmpty()
    }

    /**
     * If the previous box is filled, focus stays on the emptied box with the cursor at 0 and its
     * tag set to 0, so the backspace key-up that follows only clears the tag. If the previous box
     * is empty, focus moves back to it.
     */
    private fun handleEmptyDigit(prevOtpEditText: EditText, currentOtpEditText: EditText) {
        if (prevOtpEditText.text.isNotEmpty()) {
            currentOtpEditText.requestFocus()
            currentOtpEditText.setSelection(0)
            currentOtpEditText.tag = 0
        } else {
            prevOtpEditText.setSelection(0)
            prevOtpEditText.requestFocus()
        }
    }

    private fun setupOtpListeners() {
        val listener = object : View.OnKeyListener {
            private fun handleBackspace(currentOtpEditText: EditText, prevOtpEditText: EditText) {
                // Only an empty, untagged box sends focus back. For example, backspace on box 3
                // holding "5" empties it and tags it, so that key-up only clears the tag; a second
                // backspace then moves focus to box 2.
                if (currentOtpEditText.length() == 0 && currentOtpEditText.tag == null) {
                    if (prevOtpEditText.text.isNotEmpty()) {
                        // Puts the cursor after the existing character so the next backspace
                        // deletes it.
                        prevOtpEditText.setSelection(1)
                    } else {
                        prevOtpEditText.setSelection(0)
                    }

                    prevOtpEditText.requestFocus()
                } else {
                    currentOtpEditText.tag = null
                }
            }

            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                val action = event.action

                // Only key-up is handled; key-down still returns false, so the box performs its
                // own deletion before this code runs.
                if (action == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        when (v.id) {
                            R.id.etOtpDigit4 -> handleBackspace(otpDigit4, otpDigit3)
                            R.id.etOtpDigit3 -> handleBackspace(otpDigit3, otpDigit2)
                            R.id.etOtpDigit2 -> handleBackspace(otpDigit2, otpDigit1)
                        }
                        // The delete key-up is consumed for every box, including box 1, which
                        // matches no branch.
                        return true
                    }
                }

                return false
            }
        }

        otpDigit1.setOnKeyListener(listener)
        otpDigit2.setOnKeyListener(listener)
        otpDigit3.setOnKeyListener(listener)
        otpDigit4.setOnKeyListener(listener)

        // Each watcher passes its own neighbours: box 1 has no previous box and box 4 has no next
        // box.
        otpDigit1.addTextChangedListener(object : EmptyTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                moveFocus(null, otpDigit1, otpDigit2)
            }
        })

        otpDigit2.addTextChangedListener(object : EmptyTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                moveFocus(otpDigit1, otpDigit2, otpDigit3)
            }
        })

        otpDigit3.addTextChangedListener(object : EmptyTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                moveFocus(otpDigit2, otpDigit3, otpDigit4)
            }
        })

        otpDigit4.addTextChangedListener(object : EmptyTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                moveFocus(otpDigit3, otpDigit4, null)
            }
        })
    }

    /**
     * The leading empty string makes the Editables join as text; boxes holding 1, 2, 3 and 4 give
     * "1234".
     */
    private fun getEnteredOtp() = "" + otpDigit1.text + otpDigit2.text + otpDigit3.text + otpDigit4.text

    /**
     * Clears from the last box to the first. Each setText fires its watcher, so handleEmptyDigit
     * tags boxes 4, 3 and 2 along the way; nothing is submitted because the code is incomplete
     * after the first clear. The tags are reset afterwards so the next backspace is not taken up
     * clearing a tag.
     */
    override fun clearOtp() {
        otpDigit4.setText("")
        otpDigit3.setText("")
        otpDigit2.setText("")
        otpDigit1.setText("")
        otpDigit2.tag = null
        otpDigit3.tag = null
        otpDigit4.tag = null
        otpDigit1.requestFocus()
    }

    /**
     * Looks up the header views on every call, sets the title and subtitle, then either connects
     * or hides each of the close, back and change-email controls.
     */
    override fun fill(loginOtpConfig: LoginOtpConfig) {
        val tvChangeEmail = findViewById<TextView>(R.id.tvChangeEmail)!!
        val imvClose = findViewById<ImageView>(R.id.imvClose)!!
        val imvBack = findViewById<ImageView>(R.id.imvBack)!!
        val tvSubTitle = findViewById<TextView>(R.id.tvSubTitle)!!
        val tvTitle = findViewById<TextView>(R.id.tvTitle)!!
        tvTitle.text = loginOtpConfig.title
        tvSubTitle.text = loginOtpConfig.subTitle

        updateClickable(imvClose, loginOtpConfig.isCloseEnable)
        updateClickable(imvBack, loginOtpConfig.isBackEnable)
        updateClickable(tvChangeEmail, loginOtpConfig.isChangeInputEnable)


    }

    override fun hide() {
        this.visibility = GONE
    }

    /**
     * Shows the resend link in place of the countdown; showResendOtpTimer reverses this.
     */
    override fun hideResendOtpTimer() {
        resendOtp.visible()
        resendOtpTimer.gone()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.imvClose -> {
                loginOtpCallback?.onOtpCloseClick()
            }
            R.id.tvChangeEmail -> {
                loginOtpCallback?.onOtpChangeEmailClick()
            }
            R.id.imvBack -> {
                loginOtpCallback?.onOtpBackClick()
            }
            R.id.tvResendOtp -> {
                loginOtpCallback?.onResendOtpClick()
            }
        }
    }

    /**
     * Moves focus to box 1 whenever the view becomes visible; this also runs when an ancestor's
     * visibility changes, which is reported through changedView.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if(visibility == VISIBLE){
            otpDigit1.requestFocus()
        }
    }

    override fun setEmailId(emailId: String?) {
        // Shows "-" when no email is given.
        emailView.text = emailId ?: "-"
    }

    override fun show() {
        this.visibility = VISIBLE
    }

    /**
     * Hides the resend link while the countdown text is shown.
     */
    override fun showResendOtpTimer(text: String) {
        resendOtp.gone()
        resendOtpTimer.visible()
        resendOtpTimer.text = text
    }

    /**
     * Lets each box's watcher override only afterTextChanged.
     */
    abstract class EmptyTextWatcher : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    }

}
