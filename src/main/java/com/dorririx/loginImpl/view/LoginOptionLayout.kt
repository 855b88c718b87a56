/*
 * Renders the login option screen inflated from view_login_option and turns its taps into
 * LoginOptionCallback calls. Unlike the email screen, it takes resourceProvider and commonView
 * from its owner as lateinit properties rather than looking them up itself. fill applies a
 * LoginOptionConfig: it builds the clickable terms label and, per flag, wires or hides the close,
 * Google and email entries, all of which dispatch through onClick by view id. Callback calls are
 * null-safe, so taps while loginOptionCallback is null are dropped.
 */
package com.dorririx.loginImpl.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.common.R as CommonR
import com.dorririx.common.extentions.gone
import com.dorririx.loginImpl.R
import com.dorririx.login_api.callback.LoginOptionCallback
import com.dorririx.login_api.config.LoginOptionConfig
import com.dorririx.login_api.presentation.views.LoginCommonView
import com.dorririx.login_api.presentation.views.LoginOptionView
import resource.ResourceProvider

class LoginOptionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, LoginOptionView {

    /**
     * Must be assigned before fill for the terms links to be styled and clickable; reading it
     * unset throws inside buildLinkSpan's try, so the label comes back as plain text.
     */
    lateinit var resourceProvider: ResourceProvider
    lateinit var commonView: LoginCommonView
    var loginOptionCallback: LoginOptionCallback? = null

    private val termsLabel: TextView

    init {
        inflate(context, R.layout.view_login_option, this)
        termsLabel = findViewById<TextView>(R.id.lblTerms)!!
    }

    /**
     * An enabled view gets the shared onClick listener; a disabled one goes through gone and gets
     * no listener.
     */
    private fun setClickableOrHide(view: View, isEnable: Boolean) {
        if (isEnable) view.setOnClickListener(this) else view.gone()
    }

    private fun buildTermsSpannable(loginOptionConfig: LoginOptionConfig): SpannableStringBuilder {
        val terms = loginOptionConfig.termsText
        val privacy = loginOptionConfig.privacyText
        val termClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                loginOptionCallback?.onTermsConditionClick()
            }
        }
        val privacyClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                loginOptionCallback?.onPrivacyClick()
            }
        }

        // Characters 42 up to 61 of termsText and 0 up to 13 of privacyText become links; the
        // privacy range shifts by termsText length plus one once appended after the space.
        val termSpan = buildLinkSpan(terms, 42, 62, termClickableSpan)
        val privacySpan = buildLinkSpan(privacy, 0, 14, privacyClickableSpan)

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
        // Because the color lookup precedes every setSpan and all spans share one range, the
        // result has all three spans or none; SPAN_INCLUSIVE_EXCLUSIVE extends them over text
        // inserted at their start but not at their end.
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


    override fun fill(loginOptionConfig: LoginOptionConfig) {
        val title = findViewById<TextView>(R.id.tvTitle)!!
        val subTitle = findViewById<TextView>(R.id.tvSubTitle)!!
        val closeView = findViewById<ImageView>(R.id.imvClose)!!
        val emailLayout = findViewById<View>(R.id.layoutEmail)!!
        val googleLayout = findViewById<View>(R.id.layoutGoogle)!!

        val termsLabel = findViewById<TextView>(R.id.lblTerms)!!

        termsLabel.text = buildTermsSpannable(loginOptionConfig)
        // Without LinkMovementMethod the ClickableSpans would not receive taps; the transparent
        // highlight hides the tap tint.
        termsLabel.movementMethod = LinkMovementMethod.getInstance()
        termsLabel.highlightColor = Color.TRANSPARENT
        title.text = loginOptionConfig.title
        subTitle.text = loginOptionConfig.subTitle

        // Each entry is independent: with isGoogleEnable false and isEmailEnable true, only the
        // email layout stays tappable and routes to onEmailLoginClick.
        setClickableOrHide(closeView, loginOptionConfig.isCloseEnable)
        setClickableOrHide(googleLayout, loginOptionConfig.isGoogleEnable)
        setClickableOrHide(emailLayout, loginOptionConfig.isEmailEnable)

        termsLabel.text = buildTermsSpannable(loginOptionConfig)
        termsLabel.movementMethod = LinkMovementMethod.getInstance()
        termsLabel.highlightColor = Color.TRANSPARENT

    }

    override fun hide() {
        visibility = View.GONE
    }

    /**
     * Matches the ids wired in fill; any other id is ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.imvClose -> {
                loginOptionCallback?.onOptionCloseClick()
            }
            R.id.layoutGoogle -> {
                loginOptionCallback?.onGoogleLoginClick()
            }
            R.id.layoutEmail -> {
                loginOptionCallback?.onEmailLoginClick()
            }
        }
    }



    override fun show() {
        visibility = View.VISIBLE
    }
}
