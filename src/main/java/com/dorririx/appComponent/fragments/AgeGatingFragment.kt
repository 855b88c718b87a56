/*
 * Runs the onboarding age gate: up to six age toggle buttons are labelled from a JSON string list
 * in the age-gating registry, beside a terms checkbox and two labels with clickable links.
 * Selecting a toggle records the bucket and locks the choice, and Confirm is enabled only while a
 * bucket is selected and the terms box is ticked. On Confirm, a bucket whose upper bound is 16 or
 * lower opens an error dialog. Otherwise the seconds since onCreate are logged and the bucket goes
 * to the activity-scoped shared view model. onViewCreated must load the options before labelling
 * the buttons, since labelling reads them.
 */
package com.dorririx.appComponent.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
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
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import aj.AgeGatingFeatureRegistry
import aj.TermsPrivacyRegistry
import com.dorririx.appComponent.R
import com.dorririx.appComponent.logger.AgeGatingLogger
import com.dorririx.appComponent.logger.AgeGatingLoggerImpl
import com.dorririx.appComponent.util.DeeplinkUtils
import com.dorririx.appComponent.viewmodels.OnBoardingSharedViewModel
import com.dorririx.common.extentions.gone
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.gson.GsonParser
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.base.extentions.isNotNullOrEmpty
import resource.ResourceProvider

class AgeGatingFragment : Fragment(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Stays null when the registry's bucket string is empty, which leaves every toggle button
     * hidden.
     */
    private var ageOptions: List<String>? = null
    private val ageBucketKey = "agebucket"
    private val impressionCountKey = "Impression_agegating_Count"
    private val ageBucketSelectedEvent = "age_bucket_selected"
    private val termsCheckboxClicksEvent = "tnc_checkbox_clicks"
    private val privacyPolicyClicksEvent = "privacypolicy_clicks"
    private val timeAgeGatingEvent = "time_agegating"
    private val timeSpentKey = "time_spent"
    private val under16ExitClickEvent = "under16exitclick"
    /**
     * Counts selections in this fragment instance and is sent with each selection event as the
     * impression count.
     */
    private var clickCount =0
    /**
     * Set once in onCreate, so recreating only the view does not restart the time reported on
     * Confirm.
     */
    private var startTimeMillis = 0L
    /**
     * Owned by the activity rather than the fragment, so the age range set here is shared with
     * whatever else uses that activity's instance.
     */
    private val viewModel : OnBoardingSharedViewModel by viewModels(ownerProducer = {
        requireActivity()
    })

    val termsPrivacyFeatReg: TermsPrivacyRegistry  by lazy  {
        FeatureRegistriesComponentHolder.getComponent().termsPrivacyRegistry()
    }

    val ageGatingFeatReg: AgeGatingFeatureRegistry  by lazy  {
        FeatureRegistriesComponentHolder.getComponent().ageGatingFeatureRegistry()
    }
    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }
    private val logger : AgeGatingLogger = AgeGatingLoggerImpl()
    private lateinit var tvConfirm: TextView
    private lateinit var cbTerms: CheckBox
    private lateinit var ageToggleBtnList: List<ToggleButton>
    private var selectedAgeBucket: String? = null
    /**
     * Logs the click only while the activity is not finishing, then opens the privacy URL, falling
     * back to an empty string when the registry value is null.
     */
    private val privacyClickSpan =   object : ClickableSpan() {
        override fun onClick(widget: View) {
            if (activity?.isFinishing == false) {
                logger.logEvent(privacyPolicyClicksEvent)
            }
            openBrowser(termsPrivacyFeatReg.privacyPolicyUrl().value() ?: "")
        }
    }
    /**
     * Unlike the privacy span, this opens the terms URL without logging an event.
     */
    private val termsClickSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            openBrowser(termsPrivacyFeatReg.termsUrl().value() ?: "")
        }
    }

    /**
     * Makes characters start up to end minus one clickable and colours them; any exception is
     * swallowed, so the text is still returned, carrying only the spans set before the failure.
     */
    private fun buildClickableText(
        completeText: String, start: Int, end: Int, span: ClickableSpan?
    ): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder(completeText)
        try {
            val color: Int = resourceProvider.getColor(com.dorririx.common.R.color.yellow_text_color)
            spannableStringBuilder.setSpan(
                span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        } catch (e: Exception) {
        }
        return spannableStringBuilder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startTimeMillis = System.currentTimeMillis()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_age_gating, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvConfirm = view.findViewById(R.id.tvConfirm)
        tvConfirm.setOnClickListener(this);

        cbTerms = view.findViewById(R.id.cbTerms)
        cbTerms.setOnCheckedChangeListener(this);
        // Must run before updateAgeToggleLabels, which reads ageOptions.
        loadAgeOptions()
        ageToggleBtnList = listOf(view.findViewById<ToggleButton>(R.id.toggleBtnOne),
            view.findViewById<ToggleButton>(R.id.toggleBtnTwo),
            view.findViewById<ToggleButton>(R.id.toggleBtnThree),
            view.findViewById<ToggleButton>(R.id.toggleBtnFour),
            view.findViewById<ToggleButton>(R.id.toggleBtnFive),
            view.findViewById<ToggleButton>(R.id.toggleBtnSix))
        updateAgeToggleLabels()
        ageToggleBtnList.forEach {item->
            item.setOnCheckedChangeListener(this)
        }
        val lblPrivacy = view.findViewById<TextView>(R.id.lblPrivacyInfoTwo)
        val lblTerms = view.findViewById<TextView>(R.id.lblTerms)

        // Positions are character offsets into the resource string, so they must change if the
        // string's wording changes.
        setLinkText(lblPrivacy, R.string.age_gating_privacy_two, 16,
            30, privacyClickSpan)
        setLinkText(lblTerms, R.string.dorririx_terms_conditions, 18,
            38, termsClickSpan)

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvConfirm -> {
                // Ignored once the activity is finishing, so neither the dialog nor the view model
                // update happens during teardown.
                activity?.takeIf { !it.isFinishing }?.let {
                    val buckets = selectedAgeBucket?.split("-")
                    // Uses the number after the last dash as the upper bound: "13-16" gives 16 and
                    // shows the error dialog, while "17-24" gives 24 and continues. A label
                    // without a dash gives one part and always continues.
                    if (buckets != null && buckets.size > 1 && buckets.last().trim().toInt() <= 16) {
                        logger.logEvent(under16ExitClickEvent, null)
                        AgeGatingErrorDialog.newInstance().show(childFragmentManager, "AgeGatingErrorDialog")
                    } else {
                        // Integer division truncates to whole seconds, so 12,500 ms since onCreate
                        // is logged as 12.
                        val timeSpent = (System.currentTimeMillis() - startTimeMillis) / 1000
                        val timeSpentData = mapOf(timeSpentKey to timeSpent.toString())
                        logger.logEvent(timeAgeGatingEvent, timeSpentData)
                        viewModel.setAgeRange(selectedAgeBucket ?: "")
                    }
                }
            }
            else -> {}
        }
    }

    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        when(compoundButton.id){
            R.id.toggleBtnOne, R.id.toggleBtnTwo, R.id.toggleBtnThree, R.id.toggleBtnFour, R.id.toggleBtnFive, R.id.toggleBtnSix ->{
                // Unchecking events, including those raised when onAgeToggleSelected clears the
                // other buttons, are ignored here.
                if(isChecked){
                    selectedAgeBucket = compoundButton.text.toString()
                    onAgeToggleSelected(compoundButton)
                }
            }
            R.id.cbTerms ->{
                // Logs only when the box becomes ticked, but Confirm is re-evaluated on both
                // ticking and unticking.
                if(cbTerms.isChecked) {
                    logger.logEvent(termsCheckboxClicksEvent)
                }
                updateConfirmEnabled()
            }
        }
    }

    /**
     * Disables the chosen button so it cannot be unchecked, and re-enables and unchecks every
     * other button. Their unchecked events fall through the isChecked test in onCheckedChanged, so
     * only one bucket stays selected.
     */
    private fun onAgeToggleSelected(clickedView: CompoundButton) {
        clickCount = clickCount +1
        val parameters = mapOf(ageBucketKey to selectedAgeBucket, impressionCountKey to clickCount.toString())
        logger.logEvent(ageBucketSelectedEvent, parameters)
        for (view in ageToggleBtnList) {
            // selectedAgeBucket is already set by the caller, so Confirm reflects the new choice.
            updateConfirmEnabled()
            view.isEnabled = clickedView != view
            view.isChecked = (clickedView == view)
        }

    }

    private fun loadAgeOptions() {
        // The registry value is parsed as a JSON array of strings, one label per toggle button.
        if (!TextUtils.isEmpty(ageGatingFeatReg.ageBuckets().value())) {
            this.ageOptions =  GsonParser.fromJsonList(ageGatingFeatReg.ageBuckets().value(), String::class.java)
        }
    }

    /**
     * Labels the first N buttons in list order with the N options and hides the rest. With four
     * options, buttons one to four show them and buttons five and six are gone. Setting textOn and
     * textOff keeps the label unchanged when the toggle state flips.
     */
    private fun updateAgeToggleLabels() {
        val ageBucks = ageOptions?.size?:0
        for (i in 0 until ageBucks) {
            val ageOption = ageOptions?.get(i)
            ageToggleBtnList[i ].run {
                textOff = ageOption
                textOn = ageOption
                text = ageOption
            }
        }
        for (index in ageBucks until ageToggleBtnList.size) {
            ageToggleBtnList[index].gone()
        }
    }

    private fun updateConfirmEnabled() {
        // Both conditions are needed: a ticked box with no bucket, or a bucket with the box
        // unticked, keeps Confirm disabled.
        tvConfirm.isEnabled = cbTerms.isChecked && selectedAgeBucket.isNotNullOrEmpty()
    }

    private fun setLinkText(
        textView: TextView,
        text: Int,
        highlightStart: Int,
        highlightEnd: Int,
        span: ClickableSpan?
    ) {
        textView.text =
            buildClickableText(resourceProvider.getString(text), highlightStart, highlightEnd, span)
        // Without LinkMovementMethod, the ClickableSpan would not receive clicks.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = Color.TRANSPARENT // prevent TextView change background when highlight
    }

    private fun openBrowser(url: String) {
        // Skips opening the URL while the activity is finishing.
        activity?.takeIf { !it.isFinishing }?.let {
            DeeplinkUtils.openUrl(activity, url)
        }
    }


    companion object
}
