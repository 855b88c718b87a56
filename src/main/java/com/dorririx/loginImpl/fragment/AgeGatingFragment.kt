/*
 * Runs an age-gating screen. It has up to six toggle buttons labelled from a JSON list in a
 * feature flag, a terms checkbox and two text links whose URLs also come from feature flags.
 * onViewCreated finds the views, loads and binds the age labels, then attaches listeners. Picking
 * a toggle makes it the only selection, and both toggles and the checkbox re-evaluate the confirm
 * button. Confirm parses the chosen label and either shows the error dialog or reports it to the
 * listener, with analytics logged at each step.
 */
package com.dorririx.loginImpl.fragment

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.ToggleButton
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.gating.AgeGatingFeatureFlags
import app.gating.TermsPrivacyFeatures
import app.links.ExternalLinkHandler
import com.dorririx.appComponent.fragments.AgeGatingErrorDialog
import com.dorririx.common.extentions.gone
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.gson.GsonParser
import com.dorririx.loginImpl.R
import com.dorririx.loginImpl.analytics.AgeGatingLogger
import com.dorririx.loginImpl.analytics.AgeGatingLoggerImpl
import com.dorririx.loginImpl.di.LoginComponentHolder
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import profile.callbacks.AgeRangeListener
import resource.ResourceProvider

/**
 * Confirm is enabled only when an age range is picked and the terms box is checked. Ranges ending
 * at 16 or below show an error dialog instead of reporting the range. One the system recreates
 * has no listener; its host replaces it with a new one.
 */
class AgeGatingFragment(
    private val onBoardingViewModel: AgeRangeListener? = null
) : Fragment(),
    View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

    private val ageBucketKey = "agebucket"
    private var selectedAge: String? = null
    /**
     * Throws if LoginComponentHolder.dependenciesProvider is unset when a link is first opened.
     */
    val activityFragmentLauncher: ExternalLinkHandler by lazy {
        LoginComponentHolder.dependenciesProvider!!.invoke().getActivityFragmentLauncher()
    }
    val termsPrivacyFeatReg: TermsPrivacyFeatures by lazy {
        FeatureRegistriesComponentHolder.getComponent().termsPrivacyFeatures
    }
    val ageGatingFeatReg: AgeGatingFeatureFlags by lazy {
        FeatureRegistriesComponentHolder.getComponent().ageGatingFeatureFlags
    }
    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().getResourceProvider()
    }
    private lateinit var tvConfirm: TextView
    private lateinit var cbTerms: CheckBox
    /**
     * Set in onCreate; confirm subtracts it to report time spent on the screen.
     */
    private var startTimeMillis: Long = 0L
    /**
     * Not reset between picks. The third selection in this instance is sent as "3" under
     * impressionEventName, which serves as a parameter key here.
     */
    private var ageSelectionCount: Int = 0
    private lateinit var ageToggleBtnList: List<ToggleButton>
    /**
     * Stays null when the flag is empty, and then every toggle button is hidden.
     */
    private var ageOptions: List<String>? = null
    private val analyticsLogger: AgeGatingLogger = AgeGatingLoggerImpl()
    private val impressionEventName: String = "Impression_agegating_Count"
    private val ageBucketSelectedEvent = "age_bucket_selected"
    private val termsCheckboxEvent = "tnc_checkbox_clicks"
    private val timeAgeGatingEvent = "time_agegating"
    private val under16ExitEvent = "under16exitclick"
    private val timeSpentKey = "time_spent"
    private val privacyClickEvent = "privacypolicy_clicks"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startTimeMillis = System.currentTimeMillis()
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_age_gating, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvConfirm = view.findViewById(R.id.tvConfirm)!!
        tvConfirm.setOnClickListener(this)
        cbTerms = view.findViewById(R.id.cbTerms)!!
        cbTerms.setOnCheckedChangeListener(this)
        // Must run before bindAgeOptions, which reads ageOptions.
        loadAgeOptions()
        ageToggleBtnList = listOf<ToggleButton>(
            view.findViewById(R.id.toggleBtnOne)!!,
            view.findViewById(R.id.toggleBtnTwo)!!,
            view.findViewById(R.id.toggleBtnThree)!!,
            view.findViewById(R.id.toggleBtnFour)!!,
            view.findViewById(R.id.toggleBtnFive)!!,
            view.findViewById(R.id.toggleBtnSix)!!
        )
        bindAgeOptions()
        // All six buttons get the listener, including ones bindAgeOptions hid.
        ageToggleBtnList.forEach { it.setOnCheckedChangeListener(this) }
        val lblPrivacyInfoTwo = view.findViewById<TextView>(R.id.lblPrivacyInfoTwo)!!
        val lblTerms = view.findViewById<TextView>(R.id.lblTerms)!!
        // Offsets are character positions in the string resource with an exclusive end, so 16 and
        // 30 style the characters at index 16 through 29.
        lblPrivacyInfoTwo.setLinkText(R.string.age_gating_privacy_two, 16, 30, privacyLinkSpan)
        lblTerms.setLinkText(R.string.dorririx_terms_conditions, 18, 38, termsLinkSpan)
    }

    /**
     * The URL is read from the flag at click time, and a null value opens an empty string.
     */
    private val termsLinkSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            openUrl(termsPrivacyFeatReg.termsLink.stringValue ?:"")
        }
    }
    private val privacyLinkSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            // The analytics event is skipped while the activity finishes, but openUrl still runs
            // and makes its own check.
            if (activity?.isFinishing == false) {
                analyticsLogger.logEvent(privacyClickEvent)
            }
            openUrl(termsPrivacyFeatReg.privacyLink.stringValue ?:"")
        }
    }

    private fun buildClickableText(
        text: String,
        linkStart: Int,
        linkEnd: Int,
        clickableSpan: ClickableSpan
    ): SpannableStringBuilder {
        val builder = SpannableStringBuilder(text)
        // If the offsets fall outside the text, setSpan throws and the exception is swallowed, so
        // the label shows plain text with no link.
        try {
            val color = resourceProvider.getColor(com.dorririx.common.R.color.yellow_text_color)
            builder.setSpan(clickableSpan, linkStart, linkEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            builder.setSpan(
                ForegroundColorSpan(color),
                linkStart,
                linkEnd,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

        } catch (e: Exception) {
        }
        return builder
    }


    /**
     * Also fires for the programmatic checks made in onAgeToggled; unchecks of toggles are
     * ignored.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        when (compoundButton.id) {
            R.id.toggleBtnOne,
            R.id.toggleBtnTwo,
            R.id.toggleBtnThree,
            R.id.toggleBtnFour,
            R.id.toggleBtnFive,
            R.id.toggleBtnSix -> {
                if (isChecked) {
                    //Disable previous selected buttons and set the selected age
                    selectedAge = compoundButton.text.toString()
                    onAgeToggled(compoundButton)
                }
            }
            R.id.cbTerms -> {
                // The event is logged only on checking; unchecking just re-evaluates confirm.
                if (cbTerms.isChecked) {
                    analyticsLogger.logEvent(termsCheckboxEvent)
                }
                updateConfirmEnabled()
            }
        }
    }

    private fun onAgeToggled(buttonView: CompoundButton) {
        ageSelectionCount += 1
        analyticsLogger.logEvent(
            ageBucketSelectedEvent,
            mapOf(ageBucketKey to selectedAge, impressionEventName to ageSelectionCount.toString())
        )
        // Each pass unchecks and re-enables the other buttons and disables the chosen one so it
        // cannot be unchecked by tapping. The unchecks re-enter onCheckedChanged with isChecked
        // false and do nothing.
        for (toggleButton in ageToggleBtnList) {
                updateConfirmEnabled()
                toggleButton.isEnabled = buttonView != toggleButton
                toggleButton.isChecked = buttonView == toggleButton
        }
    }

    private fun updateConfirmEnabled() {
        // With the box checked and "18-24" selected, confirm is enabled; unchecking the box or
        // having no selection disables it.
        tvConfirm.isEnabled = cbTerms.isChecked && !selectedAge.isNullOrBlank()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvConfirm -> {
               activity?.apply{
                   if(!isFinishing){
                       // Verify age
                       val ageList = selectedAge?.split("-")
                       // The last part after "-" is compared. "13-16" gives 16 and shows the
                       // dialog. "17-24" gives 24 and continues. A label with no "-" yields one
                       // element and always continues.
                       if(ageList!=null && ageList.size >1 && ageList[ageList.size-1].trim().toInt()<=16 ){
                           analyticsLogger.logEvent(under16ExitEvent, null)
                           AgeGatingErrorDialog.newInstance().show(childFragmentManager,"AgeGatingErrorDialog")
                       }else{
                           // Integer division truncates, so 12,500 ms since onCreate is reported
                           // as "12".
                           val timeSpentInSeconds = (System.currentTimeMillis() - startTimeMillis) / 1000
                           analyticsLogger.logEvent(timeAgeGatingEvent,mapOf(timeSpentKey to timeSpentInSeconds.toString()))
                           // With no listener, as after recreation, confirm logs time but reports
                           // nothing.
                           onBoardingViewModel?.onAgeRangeSelected(selectedAge?:"")
                       }
                   }
               }
            }
        }
    }

    /**
     * Does nothing when the fragment is detached or the activity is finishing.
     */
    private fun openUrl(url: String) {
        activity?.apply{
            if(!isFinishing){
                activityFragmentLauncher.openUrl(this, url)
            }
        }
    }

    private fun TextView.setLinkText(
        @StringRes linkResId: Int,
        linkStart: Int,
        linkEnd: Int,
        linkClickableSpan: ClickableSpan
    ) {
        val longBuilder = buildClickableText(
            resourceProvider.getString(linkResId), linkStart,
            linkEnd, linkClickableSpan
        )
        text = longBuilder
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        movementMethod = LinkMovementMethod.getInstance()
        // A zero highlight color is fully transparent, so tapping the link leaves no highlight
        // behind the text.
        highlightColor = 0
    }

    private fun loadAgeOptions() {
        // The flag is expected to hold a JSON array of strings, such as ["13-16","17-24"].
        if(!TextUtils.isEmpty(ageGatingFeatReg.ageRanges.stringValue)){
           ageOptions =  GsonParser.fromJsonList(ageGatingFeatReg.ageRanges.stringValue,String::class.java)
        }
    }
    private fun bindAgeOptions(){
        val optionsCount = ageOptions?.size?:0
        if(optionsCount>0){
            // Option i labels button i and sets textOn and textOff too, so the toggle keeps the
            // same text when checked.
            for(i in 0 until optionsCount){
                val ageOption = ageOptions?.get(index = i)
                ageToggleBtnList[i].apply {
                    textOff = ageOption
                    textOn = ageOption
                    text = ageOption
                }
            }
        }

        // With four options, the fifth and sixth buttons are hidden; with none, all six are.
        for(i in optionsCount until ageToggleBtnList.size){
            ageToggleBtnList[i].gone()
        }
    }

    companion object {
        /**
         * Prefer this factory so the fragment has a listener to report the selected range to.
         */
        fun newInstance(onBoardingViewModel: AgeRangeListener) = AgeGatingFragment(onBoardingViewModel)
    }

}
