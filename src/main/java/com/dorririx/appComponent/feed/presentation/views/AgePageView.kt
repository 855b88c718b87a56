/*
 * Shows one age page where the user types a birth year. `bindData` stores the listener, server
 * metadata and page index, then fills in the texts. On submit the keyboard is hidden and the input
 * is checked by `YearValidator`. A valid year is written into the metadata's profile data and
 * reported to the listener; an invalid one shows a toast. The host drives focus through
 * `setFocus`, which only has an effect when the index is above zero.
 */
package com.dorririx.appComponent.feed.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import databinding.AgePageBinding
import com.dorririx.appComponent.feed.data.models.detmodels.AgeGenderCardData
import com.dorririx.appComponent.feed.data.models.detmodels.AgeGenderPageData
import com.dorririx.appComponent.feed.presentation.callback.AgeGenderViewListener
import com.dorririx.appComponent.feed.utility.YearValidator
import com.dorririx.common.R
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.ShapeUtils
import com.dorririx.platform.base.extentions.setVisibleIf
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import agegender.AgeGenderServerData
import resource.ResourceProvider
import keyboard.KeyboardUtils

class AgePageView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null
) : BaseAgeGenderView(context!!, attrs) {

    private val binding: AgePageBinding
    var ageGenderViewListener: AgeGenderViewListener? = null
    /**
     * A no-op by default; the back button calls it after hiding the keyboard.
     */
    var backListener: () -> Unit = {}
    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }

    /**
     * This object is edited in place on submit, so the listener receives the year inside it.
     */
    var ageGenderMetaData: AgeGenderServerData? = null

    /**
     * Stays -1 until `bindData` runs; only indices above 0 show `topView` and take keyboard focus.
     */
    var index: Int = -1

    init {
        setLayoutParams(
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
        // Attaches the inflated layout to this view.
        binding = AgePageBinding.inflate(LayoutInflater.from(context), this, true)

        binding.yearInput.clearFocus()
        // Rounded 6dp background, tinted from the shared white color resource.
        binding.yearInput.background = ShapeUtils.roundedBackground(
            resourceProvider.getColor(R.color.white_o_20),
            DimensionUtils.dpToPx(6f),
            0,
            0
        )
        binding.backButton.setOnClickListener {
            onBackClicked(it)
        }

        binding.submitButton.setOnClickListener {
            onSubmitClicked(it)
        }
    }

    private fun onBackClicked(view: View) {
        hideKeyboard()
        backListener.invoke()
    }

    private fun onSubmitClicked(view: View) {
        submitYear()
    }

    private fun hideKeyboard() {
        binding.yearInput.clearFocus()
        KeyboardUtils.hide(binding.yearInput)
    }

    /**
     * Posting delays showing the keyboard until the current focus change has finished.
     */
    private fun handleFocusChange(view: View, hasFocus: Boolean) {
        if(hasFocus) {
            view.post { KeyboardUtils.show(view) }
        }
    }

    private fun setViewData(data: AgeGenderPageData?) {
        binding.topView.setVisibleIf(index > 0)
        binding.heading.setText(data?.getHeading())
        binding.subHeading.setText(data?.getSubHeading())
        binding.submitButton.setText(data?.getCtaText())
    }

    private fun submitYear() {
        hideKeyboard()
        // The raw text goes to the validator unchanged, with no trimming.
        val year = binding.yearInput.text.toString()
        val isValid = YearValidator.isValid(year)
        if(isValid) {
            val profileData = this.ageGenderMetaData?.getProfileData()
            // Writes into the shared metadata, and does nothing if the metadata or its profile
            // data is null.
            profileData?.setBirthYr(year)
            ageGenderViewListener?.onAgeGenderSubmitted(this.ageGenderMetaData, ty, true, false)
        }
        else {
            // Uses the application context, so the toast does not depend on this view staying
            // attached.
            Toast.makeText(AppContextHolder.context, R.string.invalid_year_warning, Toast.LENGTH_LONG).show()
        }
    }

    override fun bindData(
        data: AgeGenderCardData?,
        metaData: AgeGenderServerData?,
        listener: AgeGenderViewListener?,
        index: Int
    ) {
        // The base class gets the same arguments first, before this view keeps its own copies.
        super.bindData(data, metaData, listener, index)
        this.ageGenderViewListener = listener
        this.ageGenderMetaData = metaData
        this.index = index
        setViewData(data?.getData())
    }

    override fun setFocus(hasFocus: Boolean) {
        if(index > 0) {
            // Focus is cleared first, so a later `requestFocus` causes a real focus change and the
            // listener fires.
            binding.yearInput.clearFocus()

            if(hasFocus) {
                // The focus listener is set only when focus is requested, so the keyboard opens
                // for the focused page.
                binding.yearInput.setOnFocusChangeListener { view, hasFocus ->
                    handleFocusChange(
                        view,
                        hasFocus
                    ) }
                binding.yearInput.requestFocus()
                binding.yearInput.requestFocusFromTouch()
            }
            else {
                hideKeyboard()
            }
        }
    }
}
