/*
 * Renders an email-entry login screen inflated from view_login_email and turns user actions into
 * LoginEmailCallback calls. The constructor inflates the layout, caches the input, verify button
 * and terms label, and wires the verify click and a text watcher. fill then applies a
 * LoginEmailConfig: it builds the terms label from two link spans and enables close and back only
 * when the config allows. Every event reaches the callback through a null-safe call, so events
 * arriving while loginEmailCallback is null are dropped, and the callback can be assigned before
 * or after fill.
 */
package com.dorririx.loginImpl.view

import android.content.Context
import android.graphics.Color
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
import com.dorririx.common.R as CommonR
import com.dorririx.common.extentions.gone
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.loginImpl.R
import com.dorririx.login_api.callback.LoginEmailCallback
import com.dorririx.login_api.config.LoginEmailConfig
import com.dorririx.login_api.presentation.views.LoginInputView
import resource.ResourceProvider

class LoginEmailLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, LoginInputView {

    /**
     * Resolved on first access, which is the first buildLinkSpan call inside fill, not at
     * construction.
     */
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }
    var loginEmailCallback: LoginEmailCallback? = null

    private val emailInput: EditText
    private val verifyButton: TextView
    private val termsLabel: TextView

    init {
        inflate(context, R.layout.view_login_email, this)
        // The !! makes construction fail with a NullPointerException if the inflated layout lacks
        // any of these ids.
        emailInput = findViewById<EditText>(R.id.etEmail)!!
        verifyButton = findViewById<TextView>(R.id.lblVerify)!!
        // The verify button is routed to onClick from construction on, unlike close and back,
        // which only fill wires.
        verifyButton.setOnClickListener(this)
        termsLabel = findViewById<TextView>(R.id.lblTerms)!!

        emailInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Sends the whole current text on every edit, not just the changed part; clearing
            // non-empty text through clearEmail therefore also reports an empty string.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                loginEmailCallback?.onEmailTextChange(emailInput.text.toString())
            }
        })
    }

    /**
     * Enabling attaches this view's shared onClick, which dispatches by id; disabling calls gone
     * instead and attaches no listener.
     */
    private fun setClickableOrHide(view: View, isEnable: Boolean) {
        if (isEnable) view.setOnClickListener(this) else view.gone()
    }

    private fun buildTermsSpannable(loginEmailConfig: LoginEmailConfig): SpannableStringBuilder {
        val terms = loginEmailConfig.termsText
        val privacy = loginEmailConfig.privacyText
        val termClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                loginEmailCallback?.onTermsConditionClick()
            }
        }
        val privacyClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                loginEmailCallback?.onPrivacyClick()
            }
        }

        // The offsets index into each config string: characters 40 up to 59 of termsText and 0 up
        // to 13 of privacyText become links.
        val termSpan = buildLinkSpan(terms, 40, 60, termClickableSpan)
        val privacySpan = buildLinkSpan(privacy, 0, 14, privacyClickableSpan)

        // Appending a Spanned keeps its spans, shifted by the current length: with a 70-character
        // termsText the privacy link lands on 71 up to 85 of the result.
        return SpannableStringBuilder().apply {
            append(termSpan)
            append(" ")
            append(privacySpan)
        }
    }

    // If the spans cannot be applied, the text is returned unstyled.
    private fun buildLinkSpan(
        text: String,
        start: Int,
        end: Int,
        clickableSpan: ClickableSpan
    ): SpannableStringBuilder {
        // The color is fetched before any span is set and all three spans share one range, so the
        // result carries either all three spans or none; a 50-character text with end 60 makes
        // setSpan throw and yields plain text.
        return SpannableStringBuilder(text).apply {
            try {
                val highlightTextColor = resourceProvider.getColor(CommonR.color.yellow_text_color)
                setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(
                    ForegroundColorSpan(highlightTextColor),
                    start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                setSpan(TypefaceSpan("sora_extrabold"), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            } catch (e: Exception) {
            }
        }
    }

    override fun clearEmail() {
        emailInput.text.clear()
    }

    /**
     * Looks the header views up on each call; the !! throws if an id is missing.
     */
    override fun fill(loginEmailConfig: LoginEmailConfig) {
        val title = findViewById<TextView>(R.id.tvTitle)!!
        val subTitle = findViewById<TextView>(R.id.tvSubTitle)!!
        val closeView = findViewById<ImageView>(R.id.imvClose)!!
        val backView = findViewById<ImageView>(R.id.imvBack)!!

        emailInput.hint = loginEmailConfig.hint
        title.text = loginEmailConfig.title
        subTitle.text = loginEmailConfig.subTitle
        verifyButton.isEnabled = loginEmailConfig.isVerifyEnable
        termsLabel.text = buildTermsSpannable(loginEmailConfig)
        // LinkMovementMethod is what lets taps reach the ClickableSpans; the transparent highlight
        // suppresses the tap tint.
        termsLabel.movementMethod = LinkMovementMethod.getInstance()
        termsLabel.highlightColor = Color.TRANSPARENT

        setClickableOrHide(closeView, loginEmailConfig.isCloseEnable)
        setClickableOrHide(backView, loginEmailConfig.isBackEnable)

    }

    override fun hide() {
        visibility = View.GONE
    }

    /**
     * Ids other than these three are ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.imvClose -> {
                loginEmailCallback?.onEmailCloseClick()
            }
            R.id.imvBack -> {
                loginEmailCallback?.onEmailBackClick()
            }
            R.id.lblVerify -> {
                loginEmailCallback?.onVerifyEmailClick()
            }
        }
    }

    override fun setVerifyBtnState(isEnable: Boolean?) {
        // A null state disables the button.
        verifyButton.isEnabled = isEnable ?: false
    }

    override fun show() {
        visibility = View.VISIBLE
    }
}
