/*
 * A login step for entering an email: the layout is inflated once, each text change and the close,
 * back and verify taps go to loginEmailCallback, and a terms line carries two clickable links that
 * call the same callback. fill copies texts and flags from LoginEmailConfig into the views and
 * hides close or back when their flags are false. The callback is read when an event happens, so
 * it can be set after fill. show and hide switch the whole layout between VISIBLE and GONE.
 */
package com.dorririx.appComponent.login.presentation.ui.view

import android.content.Context
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorririx.appComponent.R as AppComponentR
import com.dorririx.common.R
import com.dorririx.common.extentions.gone
import com.dorririx.login_api.callback.LoginEmailCallback
import com.dorririx.login_api.config.LoginEmailConfig
import com.dorririx.login_api.presentation.views.LoginInputView
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

class LoginEmailLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attr, defStyleAttr), View.OnClickListener,
    LoginInputView {

    /**
     * Resolved on first use, which is the first applyLinkSpan call during fill, not at
     * construction.
     */
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder
            .get()
            .getResourceProvider()
    }

    private val emailEditText: EditText
    private val verifyButton: TextView
    private val termsView: TextView

    var loginEmailCallback: LoginEmailCallback? = null

    /**
     * Verify gets its listener here unconditionally, while close and back get theirs only in fill.
     */
    init {
        inflate(context, AppComponentR.layout.view_login_email, this)
        emailEditText = findViewById(AppComponentR.id.etEmail)
        verifyButton = findViewById(AppComponentR.id.lblVerify)
        verifyButton.setOnClickListener(this)
        termsView = findViewById(AppComponentR.id.lblTerms)
        emailEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Reads the whole field rather than s, so the callback always receives the full
            // current text; clearing a non-empty field through clearEmail also lands here, with an
            // empty string.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                loginEmailCallback?.onEmailTextChange(emailEditText.text.toString())
            }
            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    /**
     * A disabled view is made gone and gets no listener; nothing here makes it visible again, so a
     * later fill with the flag true only attaches the listener.
     */
    private fun bindClickListener(view: View, isEnable: Boolean) {
        if (isEnable) {
            view.setOnClickListener(this)
        } else {
            view.gone()
        }
    }

    private fun buildLinkText(emailConfig: LoginEmailConfig): SpannableStringBuilder {
        val termsText = emailConfig.termsText
        val privacyText = emailConfig.privacyText
        val termsClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                loginEmailCallback?.onTermsConditionClick()
            }
        }
        val privacyClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                loginEmailCallback?.onPrivacyClick()
            }
        }
        // The offsets are fixed and do not depend on the config text: a termsText shorter than 60
        // characters makes setSpan throw, and it comes back unstyled.
        val builder1 = applyLinkSpan(
            text = termsText,
            startIndex = 40,
            endIndex = 60,
            clickableSpan = termsClickableSpan
        )
        val builder2 = applyLinkSpan(
            text = privacyText,
            startIndex = 0,
            endIndex = 14,
            clickableSpan = privacyClickableSpan
        )

        // Appended builders keep their spans, shifted with their text: with a 70-character
        // termsText, the privacy link moves from 0..14 to 71..85 after the added space.
        val mainBuilder = SpannableStringBuilder()
        mainBuilder.append(builder1)
        mainBuilder.append(" ")
        mainBuilder.append(builder2)
        return mainBuilder
    }

    private fun applyLinkSpan(
        text: String,
        startIndex: Int,
        endIndex: Int,
        clickableSpan: ClickableSpan
    ): SpannableStringBuilder {
        // The color is fetched before any span is set, so a failed color lookup or an out-of-range
        // index returns the text with no spans at all.
        val builder = SpannableStringBuilder(text)
        try {
            val textColor = resourceProvider.getColor(R.color.yellow_text_color)
            // The range includes startIndex and excludes endIndex, so 40..60 marks 20 characters.
            builder.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            builder.setSpan(
                ForegroundColorSpan(textColor),
                startIndex,
                endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                TypefaceSpan("urbanist_extrabold"),
                startIndex,
                endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        } catch (e: Exception) {
            // On failure the text is returned without the link styling
        }
        return builder
    }

    override fun clearEmail() {
        emailEditText.text.clear()
    }

    override fun fill(loginEmailConfig: LoginEmailConfig) {
        val titleView = findViewById<TextView>(AppComponentR.id.tvTitle)
        val subTitleView = findViewById<TextView>(AppComponentR.id.tvSubTitle)
        val closeView = findViewById<ImageView>(AppComponentR.id.imvClose)
        val backView = findViewById<ImageView>(AppComponentR.id.imvBack)

        emailEditText.hint = loginEmailConfig.hint
        titleView.text = loginEmailConfig.title
        subTitleView.text = loginEmailConfig.subTitle
        // This only sets the initial state; setVerifyBtnState can change it later.
        verifyButton.setEnabled(loginEmailConfig.isVerifyEnable)
        termsView.text = buildLinkText(loginEmailConfig)
        // Without LinkMovementMethod the ClickableSpans receive no taps; the transparent highlight
        // hides the selection background on tap.
        termsView.movementMethod = LinkMovementMethod.getInstance()
        termsView.highlightColor = android.graphics.Color.TRANSPARENT

        bindClickListener(closeView, loginEmailConfig.isCloseEnable)
        bindClickListener(backView, loginEmailConfig.isBackEnable)
    }

    /**
     * Any other id is ignored; link taps reach the callback through the spans instead.
     */
    override fun onClick(view: View) {
        if (view.id == AppComponentR.id.imvClose) {
            loginEmailCallback?.onEmailCloseClick()
        } else if (view.id == AppComponentR.id.imvBack) {
            loginEmailCallback?.onEmailBackClick()
        } else if (view.id == AppComponentR.id.lblVerify) {
            loginEmailCallback?.onVerifyEmailClick()
        }
    }

    override fun setVerifyBtnState(isEnable: Boolean?) {
      // A null state counts as disabled.
      verifyButton.setEnabled(isEnable ?: false)
    }

    override fun show() {
        visibility = View.VISIBLE
    }

    override fun hide() {
        visibility = View.GONE
    }
}
