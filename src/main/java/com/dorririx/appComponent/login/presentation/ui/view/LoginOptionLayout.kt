/*
 * A login step that offers Google and email sign-in: the layout is inflated once, and fill copies
 * the title and subtitle from LoginOptionConfig, hides the close, Google or email entry whose flag
 * is false, and builds a terms line with two clickable links. Entry taps go through onClick and
 * link taps through their spans. Both reach the callback set by setLoginOptionCallback, which is
 * read at tap time, so it may be set after fill. resourceProvider must be assigned before fill for
 * the links to be styled.
 */
package com.dorririx.appComponent.login.presentation.ui.view

import android.content.Context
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

import com.dorririx.appComponent.R as AppComponentR
import com.dorririx.common.R
import com.dorririx.common.extentions.gone
import com.dorririx.login_api.callback.LoginOptionCallback
import com.dorririx.login_api.config.LoginOptionConfig
import com.dorririx.login_api.presentation.views.LoginCommonView
import com.dorririx.login_api.presentation.views.LoginOptionView
import resource.ResourceProvider

class LoginOptionLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attr, defStyleAttr), View.OnClickListener,
    LoginOptionView {

    /**
     * Must be assigned from outside before fill; if it is not, reading it throws inside
     * applyLinkSpan's try and the terms text stays unstyled.
     */
    lateinit var resourceProvider: ResourceProvider

    lateinit var commonView: LoginCommonView

    /**
     * Private behind getLoginOptionCallback and setLoginOptionCallback; the span handlers use the
     * getter, so they see whatever callback is set when tapped.
     */
    private var loginOptionCallback: LoginOptionCallback? = null

    private val termsView: TextView

    init {
        inflate(context, AppComponentR.layout.view_login_option, this)

        termsView = findViewById(AppComponentR.id.lblTerms)
    }

    /**
     * A disabled entry is made gone without a listener; this never restores visibility, so the
     * entry stays hidden even if a later fill enables it.
     */
    private fun bindClickListener(view: View, isEnable: Boolean) {
        if (isEnable) {
            view.setOnClickListener(this)
        } else {
            view.gone()
        }
    }

    private fun buildLinkText(optionConfig: LoginOptionConfig): SpannableStringBuilder {
        val termsText = optionConfig.termsText
        val privacyText = optionConfig.privacyText
        val termsClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                getLoginOptionCallback()?.onTermsConditionClick()
            }
        }
        val privacyClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                getLoginOptionCallback()?.onPrivacyClick()
            }
        }
        // The offsets are fixed regardless of the config text: a termsText shorter than 62
        // characters makes setSpan throw, and it is returned without link styling.
        val builder1 = applyLinkSpan(
            text = termsText,
            startIndex = 42,
            endIndex = 62,
            clickableSpan = termsClickableSpan
        )
        val builder2 = applyLinkSpan(
            text = privacyText,
            startIndex = 0,
            endIndex = 14,
            clickableSpan = privacyClickableSpan
        )

        // Spans carry over when appended and move with their text: with a 72-character termsText,
        // the privacy link lands at 73..87 after the space.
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
            // The range includes startIndex and excludes endIndex, so 42..62 marks 20 characters.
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


    override fun fill(loginOptionConfig: LoginOptionConfig) {
        val titleView = findViewById<TextView>(AppComponentR.id.tvTitle)
        val subTitleView = findViewById<TextView>(AppComponentR.id.tvSubTitle)
        val closeView = findViewById<ImageView>(AppComponentR.id.imvClose)
        val googleView = findViewById<View>(AppComponentR.id.layoutGoogle)
        val emailView = findViewById<View>(AppComponentR.id.layoutEmail)
        val linkView = findViewById<TextView>(AppComponentR.id.lblTerms)

        linkView.text = buildLinkText(loginOptionConfig)
        // LinkMovementMethod routes taps to the ClickableSpans; the transparent highlight keeps a
        // tapped link from showing a selection background.
        linkView.movementMethod = LinkMovementMethod.getInstance()
        linkView.highlightColor = android.graphics.Color.TRANSPARENT

        titleView.text = loginOptionConfig.title
        subTitleView.text = loginOptionConfig.subTitle

        bindClickListener(closeView, loginOptionConfig.isCloseEnable)
        bindClickListener(googleView, loginOptionConfig.isGoogleEnable)
        bindClickListener(emailView, loginOptionConfig.isEmailEnable)
        // Builds the link text again and reassigns it with the same movement method and highlight,
        // replacing what was set above.
        linkView.text = buildLinkText(loginOptionConfig)
        linkView.movementMethod = LinkMovementMethod.getInstance()
        linkView.highlightColor = android.graphics.Color.TRANSPARENT
    }

    /**
     * Only the close, Google and email ids are handled; terms and privacy taps reach the callback
     * through the spans.
     */
    override fun onClick(view: View) {
        if (view.id == AppComponentR.id.imvClose) {
            loginOptionCallback?.onOptionCloseClick()
        } else if (view.id == AppComponentR.id.layoutGoogle) {
            loginOptionCallback?.onGoogleLoginClick()
        } else if (view.id == AppComponentR.id.layoutEmail) {
            loginOptionCallback?.onEmailLoginClick()
        }
    }

    override fun show() {
        visibility = View.VISIBLE
    }

    override fun hide() {
        visibility = View.GONE
    }

    fun getLoginOptionCallback(): LoginOptionCallback? {
        return loginOptionCallback
    }

    fun setLoginOptionCallback(loginOptionCallback: LoginOptionCallback?) {
        this.loginOptionCallback = loginOptionCallback
    }
}
