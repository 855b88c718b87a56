/*
 * A sign-up form with a name field, up to six age-range toggles and three gender toggles; each
 * toggle group allows only one choice. onCheckedChanged passes a newly checked toggle's text to
 * loginSignUpCallback, then updateToggleSelection leaves only that toggle checked and disabled.
 * bindSignUpConfig labels the age toggles from the config, preselects the one matching the age
 * range saved in PermanentPrefs, and hides toggles left without a label. Name edits and taps on
 * the sign-up text go straight to the callback.
 */
package com.dorririx.loginImpl.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import android.widget.ToggleButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.common.extentions.gone
import com.dorririx.libPreference.sharedPref.PermanentPrefs
import com.dorririx.loginImpl.R
import com.dorririx.login_api.callback.LoginSignUpCallback
import com.dorririx.login_api.config.SignUpConfig

class LoginSignUpLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {
    private val nameEditText: EditText
    private val ageRangeToggles: List<ToggleButton>
    private val genderToggles: List<ToggleButton>
    /**
     * Every use is null-safe, so events raised before this is set are dropped, including an age
     * range preselected by bindSignUpConfig.
     */
    var loginSignUpCallback: LoginSignUpCallback? = null

    init {
        inflate(context, R.layout.view_login_signup, this)
        nameEditText = findViewById<EditText>(R.id.etName)!!
        val signUpView: TextView = findViewById<TextView>(R.id.tvSignUp)!!

        ageRangeToggles = listOf<ToggleButton>(
            findViewById<ToggleButton>(R.id.toggleBtnOne)!!,
            findViewById<ToggleButton>(R.id.toggleBtnTwo)!!,
            findViewById<ToggleButton>(R.id.toggleBtnThree)!!,
            findViewById<ToggleButton>(R.id.toggleBtnFour)!!,
            findViewById<ToggleButton>(R.id.toggleBtnFive)!!,
            findViewById<ToggleButton>(R.id.toggleBtnSix)!!
        )
        genderToggles = listOf<ToggleButton>(
            findViewById<ToggleButton>(R.id.toggleBtnMale)!!,
            findViewById<ToggleButton>(R.id.toggleBtnFemale)!!,
            findViewById<ToggleButton>(R.id.toggleBtnOthers)!!
        )
        // Both groups share this class as their listener; onCheckedChanged tells them apart by
        // view id.
        setOnCheckedChangeListener(ageRangeToggles);
        setOnCheckedChangeListener(genderToggles);
        signUpView.setOnClickListener(this);
        nameEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Reports the field's full current text on every change.
                loginSignUpCallback?.onNameTextChange(nameEditText.text.toString())
            }


        });
    }

    /**
     * Makes a group single-choice: the chosen button ends checked and disabled so tapping it again
     * cannot uncheck it, and every other button ends enabled and unchecked. The uncheck events
     * this raises reach onCheckedChanged with isChecked false and are ignored.
     */
    private fun updateToggleSelection(
        toggleBtnList: List<ToggleButton>,
        compoundButton: CompoundButton?
    ) {
        for (curButton in toggleBtnList) {
            curButton.isEnabled = compoundButton != curButton
            curButton.isChecked = compoundButton == curButton
        }
    }

    /**
     * Labels the toggles in list order and selects the toggle whose label equals the saved consent
     * age range. If that toggle is already checked, no change event will fire, so the callback is
     * called directly. Otherwise, checking it in updateToggleSelection triggers onCheckedChanged,
     * which reports it.
     */
    private fun setAgeRangeText(ageRangeList: List<String>?) {
        val ageRangeSavedInPref = PermanentPrefs.consentAgeRange;
        var size = 0
        ageRangeList?.let {
            size = it.size
        }
        if (size > 0) {
            for (cnt in 0 until size) {
                val label: String? = ageRangeList?.get(cnt)
                // The list must hold no more than six labels, one for each toggle.
                ageRangeToggles[cnt].setTextOff(label)
                ageRangeToggles[cnt].setTextOn(label)
                ageRangeToggles[cnt].text=label
                if (label == ageRangeSavedInPref) {
                    if (ageRangeToggles[cnt].isChecked)
                        loginSignUpCallback?.onAgeRangeSelected(label.toString())
                    updateToggleSelection(ageRangeToggles, ageRangeToggles[cnt])
                }
            }
        }
        // Toggles without an age range label are hidden
        for (cnt in size until ageRangeToggles.size) {
            // With four labels, toggles five and six are hidden; an empty list hides all six.
            ageRangeToggles[cnt].gone()
        }
    }

    private fun setOnCheckedChangeListener(toggleBtnList: List<ToggleButton>) {
        for (curBtn in toggleBtnList) {
            curBtn.setOnCheckedChangeListener(this);
        }
    }

    /**
     * A null ageRangeList leaves every age toggle unlabeled and visible. Registering the listeners
     * again sets the same listener that init already set.
     */
    public fun bindSignUpConfig(signUpConfig: SignUpConfig) {
        signUpConfig.ageRangeList?.let { setAgeRangeText(it) };
        for (curBtn in ageRangeToggles) {
            curBtn.setOnCheckedChangeListener(this);
        }
    }


    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        val id = compoundButton.id
        // The toggle ids must match the buttons placed in ageRangeToggles and genderToggles.
        if (id == R.id.toggleBtnOne || id == R.id.toggleBtnTwo || id == R.id.toggleBtnThree || id == R.id.toggleBtnFour || id == R.id.toggleBtnFive || id == R.id.toggleBtnSix) {
            // Uncheck events, including those raised by updateToggleSelection, are ignored.
            if (isChecked) {
                loginSignUpCallback?.onAgeRangeSelected(compoundButton.text.toString())
                updateToggleSelection(ageRangeToggles, compoundButton)
            }
        } else if (id == R.id.toggleBtnMale || id == R.id.toggleBtnFemale || id == R.id.toggleBtnOthers) {
            if (isChecked) {
                loginSignUpCallback?.onGenderSelected(compoundButton.text.toString())
                updateToggleSelection(genderToggles, compoundButton)
            }
        }
    }

    override fun onClick(view: View) {
        // Only the sign-up text is registered with this listener.
        if (view.id == R.id.tvSignUp) {
            loginSignUpCallback?.onSignUpClick()
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }
}
