/*
 * Implements LoginOtpView as a four-box code entry view and forwards user actions to
 * loginOtpCallback. A text watcher on each box calls updateFocus. updateFocus moves focus forward
 * after a digit and back when a box empties. Once all four boxes hold text, it hides the keyboard,
 * stores the code in otpToken and calls the V2 or the plain verify callback, chosen by v2Api. A
 * shared key listener handles delete key releases on boxes two to four, using each box's tag as a
 * one-shot flag. The resend link is bound at construction; close, back and change-email are bound
 * or hidden only when fill runs.
 */
package com.dorririx.appComponent.login.presentation.ui.view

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
import com.dorririx.appComponent.R
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.login_api.callback.LoginOtpCallback
import com.dorririx.login_api.config.LoginOtpConfig
import com.dorririx.login_api.presentation.views.LoginOtpView
import util.KeyboardUtils

class LoginOtpLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, LoginOtpView {

    private val emailText: TextView
    private val otpDigit1: EditText
    private val otpDigit2: EditText
    private val otpDigit3: EditText
    private val otpDigit4: EditText
    private val resendOtpTimer: TextView
    private val resendOtp: TextView
    /**
     * When true, the finished code goes to onVerifyOtpV2Api together with emailIdValue and
     * actionTypeValue; otherwise it goes to onVerifyOtp with the code alone.
     */
    var v2Api = false
    var loginOtpCallback: LoginOtpCallback? = null
    var emailIdValue = ""
    var actionTypeValue = "";
    /**
     * Set only by updateFocus when all four boxes are filled; clearOtp does not reset it.
     */
    var otpToken = "";



    /**
     * The views must be looked up before setupListeners runs, because the listeners read these
     * fields.
     */
    init {
        inflate(context, R.layout.view_login_otp, this)
        emailText = findViewById(R.id.tvEmail)
        otpDigit1 = findViewById(R.id.etOtpDigit1)
        otpDigit2 = findViewById(R.id.etOtpDigit2)
        otpDigit3 = findViewById(R.id.etOtpDigit3)
        otpDigit4 = findViewById(R.id.etOtpDigit4)
        resendOtpTimer = findViewById(R.id.tvResendOtpTimer)
        resendOtp = findViewById(R.id.tvResendOtp)
        resendOtp.setOnClickListener(this)
        setupListeners()
    }

    /**
     * Empty boxes add nothing, so boxes holding "1", "2", "" and "4" give "124".
     */
    private fun getEnteredOtp() = otpDigit1.text.toString() + otpDigit2.text.toString() +
            otpDigit3.text.toString() + otpDigit4.text.toString()

    /**
     * A disabled control is hidden rather than left without a listener; an enabled one sends its
     * clicks to onClick.
     */
    private fun bindClickOrHide(view: View, enable: Boolean) {
        if (enable) {
            view.setOnClickListener(this)
        } else {
            view.hide()
        }
    }

    override fun setEmailId(emailId: String?) {
        // A null email is shown as "-".
        emailText.text = emailId ?: "-"
    }

    override fun fill(loginOtpConfig: LoginOtpConfig) {
        val titleText: TextView = findViewById(R.id.tvTitle)
        val subTitleText: TextView = findViewById(R.id.tvSubTitle)
        val changeEmail: TextView = findViewById(R.id.tvChangeEmail)
        val imvClose: ImageView = findViewById(R.id.imvClose)
        val imvBack: ImageView = findViewById(R.id.imvBack)
        titleText.text = loginOtpConfig.title
        subTitleText.text = loginOtpConfig.subTitle
        bindClickOrHide(imvClose, loginOtpConfig.isCloseEnable)
        bindClickOrHide(imvBack, loginOtpConfig.isBackEnable)
        bindClickOrHide(changeEmail, loginOtpConfig.isChangeInputEnable)
    }


    /**
     * A null prev marks the first box and a null next marks the last box. For example, typing "7"
     * into box 2 gives prev=box1, curr="7" and next=box3, so focus moves to box 3.
     */
    private fun updateFocus(
        prev: EditText?,
        curr: EditText,
        next: EditText?
    ) {
        // In the first box only forward movement happens, so emptying box 1 leaves focus where it
        // is.
        if (prev == null && next != null && curr.text.length == 1) {
            next.requestFocus()
        }
        if (prev != null && next != null) {
            if (curr.text.length == 1) {
                next.requestFocus()
            } else if (curr.text.isEmpty()) {
                focusPrevious(prev, curr)
            }
        }
        // In the last box a digit keeps focus there, with the cursor placed after the digit.
        if (prev != null && next == null) {
            if (curr.text.isEmpty()) {
                focusPrevious(prev, curr)
            } else {
                curr.setSelection(1)
            }
        }

        // This runs after every text change in any box, so each time the boxes become full again
        // the verify callback fires again.
        if(isOtpComplete()){
            KeyboardUtils.hideKeyboard(otpDigit1)
            otpToken = getEnteredOtp();

            if(v2Api){
                loginOtpCallback?.onVerifyOtpV2Api(getEnteredOtp(),emailIdValue,actionTypeValue);
            }else {
                loginOtpCallback?.onVerifyOtp(getEnteredOtp());
            }
        }
    }

    private fun isOtpComplete() : Boolean{
       return otpDigit1.text.toString().isNotEmpty() && otpDigit2.text.toString().isNotEmpty()
                && otpDigit3.text.toString().isNotEmpty() && otpDigit4.text.toString().isNotEmpty()
    }

    /**
     * Deleting a digit in box 3 while box 2 still has one keeps focus on box 3. The key-up of that
     * same delete only clears the tag, and a second delete then moves to box 2.
     */
    private fun focusPrevious(
        prev: EditText,
        curr: EditText
    ) {
        if (prev.text.isNotEmpty()) {
            curr.requestFocus()
            curr.setSelection(0)
            // The tag makes the next delete key press on this field only clear the tag instead of moving focus back
            curr.tag = 0
        } else {
            // If the previous box is already empty, focus jumps straight back to it.
            prev.setSelection(0)
            prev.requestFocus()
        }
    }

    private fun setupListeners() {
        // Only key-up events are consumed, so the key-down still reaches the EditText and performs
        // the actual deletion.
        val keyListener: View.OnKeyListener = object : View.OnKeyListener {
            private fun clearAndFocus(
                curr: EditText,
                prev: EditText
            ) {
                // Focus moves back only when the box is already empty and no tag was left by
                // focusPrevious; otherwise this press just clears the tag.
                if (curr.length() == 0 && curr.tag == null) {
                    // With a digit in the previous box, the cursor goes after it so the next
                    // delete removes that digit.
                    if (prev.text.length > 0) {
                        prev.setSelection(1)
                    } else {
                        prev.setSelection(0)
                    }
                    prev.requestFocus()
                } else {
                    curr.tag = null
                }
            }

            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL) {
                    val id: Int = v.id
                    if (id == R.id.etOtpDigit4) {
                        clearAndFocus(otpDigit4, otpDigit3)
                    } else if (id == R.id.etOtpDigit3) {
                        clearAndFocus(otpDigit3, otpDigit2)
                    } else if (id == R.id.etOtpDigit2) {
                        clearAndFocus(otpDigit2, otpDigit1)
                    }
                    // Every delete key-up is consumed, including one on box 1, which has no
                    // previous box to move to.
                    return true
                }
                return false
            }
        }

        otpDigit1.setOnKeyListener(keyListener)
        otpDigit2.setOnKeyListener(keyListener)
        otpDigit3.setOnKeyListener(keyListener)
        otpDigit4.setOnKeyListener(keyListener)
        // Each box passes its own neighbours, and the first and last boxes pass null on the
        // missing side.
        otpDigit1.addTextChangedListener(object : LinkClickListener() {
            override fun afterTextChanged(s: Editable) {
                updateFocus(null, otpDigit1, otpDigit2)
            }
        })
        otpDigit2.addTextChangedListener(object : LinkClickListener() {
            override fun afterTextChanged(s: Editable) {
                updateFocus(otpDigit1, otpDigit2, otpDigit3)
            }
        })
        otpDigit3.addTextChangedListener(object : LinkClickListener() {
            override fun afterTextChanged(s: Editable) {
                updateFocus(otpDigit2,otpDigit3, otpDigit4)
            }
        })
        otpDigit4.addTextChangedListener(object : LinkClickListener() {
            override fun afterTextChanged(s: Editable) {
                updateFocus(otpDigit3, otpDigit4, null)
            }
        })
    }

    /**
     * The resend link is bound in init, and the other three ids receive clicks only after fill has
     * enabled them.
     */
    override fun onClick(v: View) {
        val id: Int = v.id
        if (id == R.id.imvClose) {
            loginOtpCallback?.onOtpCloseClick()
        } else if (id == R.id.tvChangeEmail) {
            loginOtpCallback?.onOtpChangeEmailClick()
        } else if (id == R.id.imvBack) {
            loginOtpCallback?.onOtpBackClick()
        } else if (id == R.id.tvResendOtp) {
            loginOtpCallback?.onResendOtpClick()
        }
    }

    /**
     * The resend link and the countdown text take turns being visible.
     */
    override fun showResendOtpTimer(timerText: String) {
        resendOtp.hide()
        resendOtpTimer.show()
        resendOtpTimer.text = timerText
    }

    override fun hideResendOtpTimer() {
        resendOtp.show()
        resendOtpTimer.hide()
    }

    override fun show() {
        visibility = VISIBLE
    }

    override fun hide() {
        visibility = GONE
    }

    /**
     * Each setText triggers updateFocus, which leaves tags on boxes 2 to 4 through focusPrevious.
     * The tags are reset afterwards so the next delete press is not swallowed.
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

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            // May be called from the super constructor before the fields are set
            otpDigit1?.requestFocus()
        }
    }

    /**
     * A no-op TextWatcher base, so the watchers in setupListeners override only afterTextChanged.
     */
    open class LinkClickListener : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {}
    }
}
