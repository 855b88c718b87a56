/*
 * Provides a sign-up form view with a name field, six age-range toggles and three gender toggles,
 * and passes every choice to loginSignUpCallback. Each toggle set acts as a single-choice group:
 * onCheckedChanged reports a newly checked button, and updateToggleGroup then checks and locks it
 * while unchecking the rest. fill relabels the age buttons from the config, hides unused ones and
 * pre-selects the range stored in SharedPrefs. The listeners are attached in init, before fill
 * runs.
 */
package com.dorririx.appComponent.login.presentation.ui.view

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
import com.dorririx.appComponent.R
import com.dorririx.common.extentions.hide
import com.dorririx.libPreference.sharedPref.SharedPrefs
import com.dorririx.login_api.callback.LoginSignUpCallback
import com.dorririx.login_api.config.SignUpConfig

class LoginSignUpLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private val etName: EditText
    private val ageRangeButtons: List<ToggleButton>
    private val genderButtons: List<ToggleButton>
    var loginSignUpCallback: LoginSignUpCallback? = null
    init {
        inflate(context, R.layout.view_login_signup, this)
        etName = findViewById(R.id.etName)
        val signUpText: TextView = findViewById(R.id.tvSignUp)
        ageRangeButtons = listOf<ToggleButton>(
            findViewById(R.id.toggleBtnOne),
            findViewById(R.id.toggleBtnTwo),
            findViewById(R.id.toggleBtnThree),
            findViewById(R.id.toggleBtnFour),
            findViewById(R.id.toggleBtnFive),
            findViewById(R.id.toggleBtnSix)
        )
        genderButtons = listOf<ToggleButton>(
            findViewById(R.id.toggleBtnMale),
            findViewById(R.id.toggleBtnFemale),
            findViewById(R.id.toggleBtnOthers)
        )
        setOnCheckedChangeListener(ageRangeButtons)
        setOnCheckedChangeListener(genderButtons)
        signUpText.setOnClickListener(this)

        // The full current name is reported on each change, including text set from code.
        etName.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
               loginSignUpCallback?.onNameTextChange(etName.text.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }


    /**
     * The chosen button is disabled so it cannot be unchecked by a tap. Unchecking the others
     * fires onCheckedChanged with false, which is ignored.
     */
    private fun updateToggleGroup(
        group: List<ToggleButton>,
        target: CompoundButton
    ) {
        for (btn in group) {
            btn.isEnabled = target != btn
            btn.isChecked = target == btn
        }
    }

    /**
     * Buttons are matched by list position, so the list may hold at most six entries; a four-entry
     * list labels buttons one to four and hides five and six.
     */
    private fun setAgeRangeText(ageRangeList: List<String?>?) {
        val ageRangeStoredInSP = SharedPrefs.getAgeRange()
        val size = ageRangeList?.size ?: 0
        if (size > 0) {
            for (i in 0 until size) {
                val text = ageRangeList?.get(i)
                ageRangeButtons[i].textOff = text
                ageRangeButtons[i].textOn = text
                ageRangeButtons[i].text = text

                // When the stored range matches this label, that button becomes the selected one.
                if (text == ageRangeStoredInSP) {
                    // If the button is already checked, updateToggleGroup changes nothing and
                    // fires no listener, so the selection is reported here. Otherwise, checking it
                    // fires onCheckedChanged, which reports it.
                    if (ageRangeButtons[i].isChecked)
                        loginSignUpCallback?.onAgeRangeSelected(text.toString())
                    updateToggleGroup(ageRangeButtons, ageRangeButtons[i])
                }
            }
        }

        // Hide the buttons that have no age range to show
        for (i in size until ageRangeButtons.size) {
            ageRangeButtons[i].hide()
        }
    }

    private fun setOnCheckedChangeListener(buttons: List<ToggleButton>) {
        for (button in buttons) {
            button.setOnCheckedChangeListener(this)
        }
    }

    /**
     * Passing a null list leaves the age buttons with their layout labels and all visible.
     */
    fun fill(signUpConfig: SignUpConfig) {
        if (signUpConfig.ageRangeList != null)
            setAgeRangeText(signUpConfig.ageRangeList)
        // The same listener was already attached in init, so this only replaces it with itself.
        for (button in ageRangeButtons) {
            button.setOnCheckedChangeListener(this)
        }
    }

    /**
     * Only checks are acted on. Unchecks, including those made by updateToggleGroup, pass through
     * without effect.
     */
    override fun onCheckedChanged(
        buttonView: CompoundButton, isChecked: Boolean
    ) {
        val id: Int = buttonView.id
        if (id == R.id.toggleBtnOne || id == R.id.toggleBtnTwo ||
            id == R.id.toggleBtnThree || id == R.id.toggleBtnFour ||
            id == R.id.toggleBtnFive || id == R.id.toggleBtnSix
        ) {
            if (isChecked) {
                loginSignUpCallback?.onAgeRangeSelected(buttonView.text.toString())
                updateToggleGroup(ageRangeButtons, buttonView)
            }
        } else if ((id == R.id.toggleBtnMale) || (id == R.id.toggleBtnFemale) ||
            (id == R.id.toggleBtnOthers)
        ) {
            if (isChecked) {
                loginSignUpCallback?.onGenderSelected(buttonView.text.toString())
                updateToggleGroup(genderButtons, buttonView)
            }
        }
    }

    /**
     * Only the sign-up text is registered with this listener, in init.
     */
    override fun onClick(v: View) {
        val id: Int = v.id
        if (id == R.id.tvSignUp) {
            loginSignUpCallback?.onSignUpClick()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

    }
}
